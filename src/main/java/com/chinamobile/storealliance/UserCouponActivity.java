/*
 * Shows the user's coupons as a paged list with two tabs, all coupons and those near expiry, and
 * offers a shake search for coupons when a list is empty. The type field picks the tab;
 * initListType resets the adapter and pageNo and then calls executeQueryCoupons. onScroll raises
 * pageNo and requests the next page, and onSuccess appends it and re-attaches the scroll listener.
 * showEmptyLoad reads type and noParent to choose between a shake prompt and a back-to-all prompt.
 * excuteShake posts a separate request whose random result opens CouponDetailtActivity.
 */
package com.chinamobile.storealliance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.adapter.UserCouponListAdapter;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.Coupon;
import com.chinamobile.storealliance.model.UserCoupon;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.ShakeListener;
import com.chinamobile.storealliance.utils.UMengUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>文件名称: UserCouponActivity.java </p>
 * <p>文件描述: 用户优惠券列表 </p>
 * 
 *
 */
public class UserCouponActivity extends BaseActivity implements HttpTaskListener, AbsListView.OnScrollListener,
									RetryCallback, View.OnClickListener, AdapterView.OnItemClickListener, ShakeListener.OnShakeListener {

	private static final String LOG_TAG = "UserCoupon";
	
	/**
	 * Task id for the shake request; the list query uses id 0.
	 */
	private static final int SHAKE_QUERY = 1001;
	
	private ListView mListView;
	
	private TextView all, nearEnd;
	
	private LinearLayout empty;
	
	private UserCouponListAdapter mAdapter;
	
	private HttpTask task;
	
	/**
	 * Page number starting at 1; onScroll raises it and initListType sets it back to 1.
	 */
	private int pageNo = 1;
	
	private int type = 0;	//0:全部   1:即将过期券
	
	private ShakeListener skl;
	

	/**
	 * Kept between shakes, so the last known coordinates are reused when no current fix is
	 * available.
	 */
	private String mapLong;				//经度
	private String mapDim;				//纬度
	/**
	 * Set when the all-coupons tab returned nothing on its first page; nothing in this class
	 * clears it.
	 */
	private boolean noParent = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_coupon);
		setHeadTitle(R.string.my_privilege);
		
		empty = (LinearLayout) findViewById(R.id.ll_empty);
		skl = new ShakeListener(this);
		
		mListView = (ListView) findViewById(R.id.user_couponList);
		mAdapter = new UserCouponListAdapter(this, mListView, R.layout.usercoupon_list_item, this);
		mAdapter.setEmptyString(R.string.empty_search);
		
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		findViewById(R.id.btn_return).setOnClickListener(this);
		
		all = (TextView)findViewById(R.id.coupon_all);
		all.setOnClickListener(this);
		nearEnd = (TextView)findViewById(R.id.coupon_near_end);
		nearEnd.setOnClickListener(this);
		
		// The tabs are first drawn for type 0; when the near-expiry extra is set, initListType
		// redraws them for type 1.
		all.setBackgroundResource(type == 0 ? R.drawable.myorder_checked : R.drawable.myorder_unchecked);
		nearEnd.setBackgroundResource(type == 1 ? R.drawable.myorder_checked : R.drawable.myorder_unchecked);
		
		if(getIntent().getBooleanExtra("IS_NEAR_END", false)){
			type = 1;
			initListType();
		}else
			executeQueryCoupons();
	}

	@Override
	protected void cancelTask() {
		if (task != null) {
			task.cancel(true);
		}
	}
	
	/**
	 * The list is shown and the empty view hidden before every request, so an earlier empty state
	 * does not cover the results of a new tab or page.
	 */
	private void executeQueryCoupons(){
		mListView.setVisibility(View.VISIBLE);
		empty.setVisibility(View.GONE);
		
		task = new HttpTask(0, this);
		JSONObject postData = new JSONObject();
		try {
			postData.put("VERSION", version);
			postData.put("AREA_CODE", setting.getString("areacode", "025"));
			// 统一终端识别码
			postData.put("TERMINAL_ID", (AccountInfo.terminalId == null ? "" : AccountInfo.terminalId));
			// 用户验证标示
			postData.put("USER_ID", (AccountInfo.userId == null ? "" : AccountInfo.userId));
			// 当前页码
			postData.put("PAGE_NO", String.valueOf(pageNo));
			
			//签名
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");

			postData.put("CHECK_KW", kw == null?"":kw);
			postData.put("CHECK_SID", sid == null?"":sid);

			// The tab value, 0 or 1, is sent as IS_NEAR_END.
			postData.put("IS_NEAR_END", type);
			
			task.execute(new String[]{ "http://203.0.113.10:8080/client/ucListYhq", postData.toString(), kw, sid });
			
			if(pageNo == 1)
				showInfoProgressDialog();
			
		} catch (JSONException ex) {
		    LogUtil.w(LOG_TAG, ex.getLocalizedMessage());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(empty.getVisibility() == View.VISIBLE){
			if(skl == null)
				skl = new ShakeListener(this);
			skl.setOnShakeListener(this);
			skl.start();
		}
		UMengUtil.onEvent(this, "myCouponList");
	}
	
	/**
	 * The adapter state and pageNo must be reset before the query; otherwise the new tab's rows
	 * would be appended to the old ones and requested from the old page.
	 */
	private void initListType(){
		all.setBackgroundResource(type == 0 ? R.drawable.myorder_checked : R.drawable.myorder_unchecked);
		nearEnd.setBackgroundResource(type == 1 ? R.drawable.myorder_checked : R.drawable.myorder_unchecked);
		
		mAdapter.list.clear();
		mAdapter.noMore = false;
		mAdapter.empty = false;
		mAdapter.networkError = false;
		mAdapter.notifyDataSetChanged();
		pageNo = 1;
		executeQueryCoupons();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return: {
			UMengUtil.onEvent(this, "myCouponListReturn");
			finish();
		}
			break;
		case R.id.coupon_all: {
			// Tapping the tab that is already selected does nothing.
			if(type == 1){
				type = 0;
				initListType();
			}
		}
			break;
		case R.id.coupon_near_end: {
			if(type == 0){
				type = 1;
				initListType();
			}
		}
			break;
		case R.id.btn_empty: {
			// On the near-expiry tab, when the all tab has had coupons, the empty button is
			// labelled back and switches to the all tab; otherwise it runs the shake search.
			if(noParent || type != 1)
				excuteShake();
			else{
				type = 0;
				skl.setOnShakeListener(null);
				initListType();
			}
		}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onRetry() {
		mAdapter.networkError = false;
		mAdapter.notifyDataSetChanged();
		executeQueryCoupons();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(mAdapter.noMore){
			mListView.setOnScrollListener(null);
			return;
		}
		// The last row is visible, for example 3 + 7 == 10, so the next page is loaded. The
		// listener is removed first so further scroll events cannot send the same page twice.
		if(firstVisibleItem + visibleItemCount == totalItemCount){
			mListView.setOnScrollListener(null);
			pageNo ++;
			executeQueryCoupons();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		if(isFinishing()){
			return;
		}
		hideInfoProgressDialog();
		switch (id) {
		case 0: {
			try {
				skl.setOnShakeListener(null);
				// A missing DATA key throws here, and the catch then shows the empty view.
				JSONArray dataArray = jsonObject.getJSONArray("DATA");
				int len = dataArray.length();
				if(len == 0){
					if(mAdapter.list.size() == 0){
						
						// An empty all tab marks noParent, which makes showEmptyLoad show the
						// shake prompt even on the near-expiry tab.
						if(type == 0)	noParent = true;
						
						showEmptyLoad();
					}
					
					mAdapter.noMore = true;
					mAdapter.notifyDataSetChanged();
					return;
				}
				
				for(int i = 0; i < len; i ++){
					UserCoupon tmp = ModelUtil.readUcCoupon(dataArray.getJSONObject(i));
					if(tmp != null){
						mAdapter.list.add(tmp);
					}
				}
				
				// Fewer than 10 items is taken as the last page; a full page keeps paging until an
				// empty page ends it.
				if(len < 10){
					mAdapter.noMore = true;
				}
				mAdapter.notifyDataSetChanged();
				mListView.setOnScrollListener(this);
				
			} catch (JSONException ex) {
				// showEmptyLoad hides the list even if earlier pages had rows.
				showEmptyLoad();
				LogUtil.w(LOG_TAG, ex.getMessage());
			}
		}
			break;
		case SHAKE_QUERY: {
			try {
				JSONArray dataArray = jsonObject.getJSONArray("DATA");
				// Picks an index in [0, length); with length 5 and a random value of 0.5 it gives
				// 2. An empty array makes getJSONObject throw, which is logged.
				int ran = (int) (dataArray.length() * Math.random());
				JSONObject obj = dataArray.getJSONObject(ran);
				Coupon model = ModelUtil.readCoupon(obj);
				Intent intent = new Intent(UserCouponActivity.this, CouponDetailtActivity.class);
				intent.putExtra("id", model.id);
				intent.putExtra("name", model.name);
				intent.putExtra("enddate", model.endTime);
				intent.putExtra("downcnt", model.downCnt);
				intent.putExtra("img", model.img);
				intent.putExtra("COUPON_DETAIL", model);
				startActivity(intent);
				
			} catch (JSONException e) {
				LogUtil.e(LOG_TAG, "err:", e);
			}
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * With type 1 and noParent false, it shows the empty-search title, a back button and no hint.
	 * In every other case it shows the coupon shake prompt.
	 */
	private void showEmptyLoad(){
		int title = R.string.empty_coupon_title;
		int btn = R.string.shake_btn;
		int hint = R.string.empty_coupon_content;
		if(!noParent && type == 1){
			title = R.string.empty_search;
			btn = R.string.back;
			hint = 0;
		}
		mAdapter.empty = true;
		mListView.setVisibility(View.GONE);
		empty.setVisibility(View.VISIBLE);
		
		// The layout is built once; later calls only replace its texts, because the wording
		// depends on the current tab.
		if(empty.getChildCount() == 0){
			View layout = Util.showEmptySim(this, this, title, hint, btn);
			TextView text = (TextView)layout.findViewById(R.id.empty_comment);
			text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shake_icon, 0, 0, 0);
			empty.addView(layout);
		}else 
			Util.updateEmptySim(empty, title, btn, hint);
		
		skl.start();
		skl.setOnShakeListener(this);
		
		// Without a terminal id the shake gesture stays disabled; the empty button can still start
		// a shake.
		if(AccountInfo.terminalId == null || AccountInfo.terminalId.length() == 0){
			skl.setOnShakeListener(null);
		}
	}
	
	@Override
	public void onDestroy() {
		if(skl != null)
			skl.stop();
		super.onDestroy();
	}

	@Override
	public void onException(int id) {
		if(isFinishing()){
			return;
		}
		hideInfoProgressDialog();
		// The list is made visible again so the adapter's error state can be seen in place of the
		// empty view.
		mListView.setVisibility(View.VISIBLE);
		empty.setVisibility(View.GONE);
		mAdapter.networkError = true;
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		try {
			// Reads the adapter list directly; an out-of-range position throws and is swallowed,
			// so the tap does nothing.
			UserCoupon coupon = mAdapter.list.get(position);
			Intent intent = new Intent(this, CouponDetailtActivity.class);
			intent.putExtra("id", coupon.CouponId);
			intent.putExtra("name", coupon.CouponName);
			startActivity(intent);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onShake() {
		excuteShake();
	}

	/** 摇一搜优惠券 **/
	private void excuteShake(){
		// The listener is detached before the request so one shake sends only one request;
		// showEmptyLoad or onResume re-arm it.
		skl.setOnShakeListener(null);
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(200);
		
		HttpTask task = new HttpTask(SHAKE_QUERY, this);
		JSONObject postData = new JSONObject();
		try {
			postData.put("VERSION", Util.getVersionName(UserCouponActivity.this));
			postData.put("AREA_CODE", setting.getString("areacode", "025"));
			// PAGE_NO is sent as a number here, while the list query sends it as a string.
			postData.put("PAGE_NO", 1);
			postData.put("SEARCH_TYPE", 1);
			
			BDLocation bdLocation = BaiduLocationService.bdLocation;
			// A coordinate equal to Double.MIN_VALUE is treated as no fix and leaves the stored
			// values unchanged.
			if(bdLocation != null && bdLocation.getLatitude() != Double.MIN_VALUE && bdLocation.getLongitude() != Double.MIN_VALUE){
				mapLong = String.valueOf(bdLocation.getLongitude());
				mapDim = String.valueOf(bdLocation.getLatitude());
			}
			// Coordinates are sent only after a fix has been seen at least once.
			if(mapLong != null && mapDim != null){
				postData.put("MAP_LONG", mapLong);
				postData.put("MAP_DIM", mapDim);
			}
			
			String kw = Util.getVerifyString();
			
			String sid = PreferenceUtil.getValue(UserCouponActivity.this, "store_alliance", "SID", "");

			postData.put("CHECK_KW", kw == null?"":kw);
			postData.put("CHECK_SID", sid == null?"":sid);
			
			task.execute(new String[] { "http://203.0.113.10:8080/client/selectmms", postData.toString(), kw, sid });
			
			showInfoProgressDialog();
			
		} catch (JSONException e) {
			LogUtil.w(LOG_TAG, "Exception");
		}
	}
	
}
