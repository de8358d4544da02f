/*
 * Lists the signed-in user's check-ins page by page and opens a detail screen for a tapped entry.
 * Each request goes through an HttpTask, and onSuccess routes the reply by task id: 0 for a page
 * of check-ins, SHAKE_QUERY for a shop search. When the first page comes back empty, an empty view
 * is shown and a ShakeListener is started; a shake or the empty view's button searches shops and
 * opens a random one. pageNo and the adapter's list, noMore, empty and networkError fields are the
 * state that the fetch, scroll and retry paths share.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.adapter.UserCheckinListAdapter;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.Shop;
import com.chinamobile.storealliance.model.ShopDetailInfo;
import com.chinamobile.storealliance.model.UserCheckin;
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

public class UserCheckinActivity extends BaseActivity implements HttpTaskListener,
		AbsListView.OnScrollListener, RetryCallback, View.OnClickListener,AdapterView.OnItemClickListener,
		ShakeListener.OnShakeListener {
	
	private static final String LOG_TAG = "UserCheckin";
	private ListView mListView;
	private LinearLayout empty;
	private UserCheckinListAdapter mAdapter;
	/**
	 * One-based page index; onScroll raises it before each next-page request, and a retry sends
	 * the same page again.
	 */
	private int pageNo = 1;
	/**
	 * Holds only the latest list request, so cancelTask never cancels a shake search, which uses
	 * its own local task.
	 */
	private HttpTask task;
	private ShakeListener skl;
	
	/**
	 * Task id that tells a shop-search reply apart from a check-in page (id 0) in onSuccess.
	 */
	private static final int SHAKE_QUERY = 1001;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.d(LOG_TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_checkin);
		setHeadTitle(R.string.my_sign);
		
		// Created here but started only once the empty view is shown.
		skl = new ShakeListener(this);
		
		mListView = (ListView) findViewById(R.id.user_checkinList);
		mAdapter = new UserCheckinListAdapter(this, mListView, R.layout.usercheckin_list_item, this);
		mAdapter.setEmptyString(R.string.empty_search);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		empty = (LinearLayout)findViewById(R.id.ll_empty);
		
		findViewById(R.id.btn_return).setOnClickListener(this);
		
		executeQueryCheckins();
	}
	
	@Override
	protected void cancelTask() {
		if(task != null) {
			task.cancel(true);
		}
	}
	
	private void executeQueryCheckins() {
		task = new HttpTask(0, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", version);
			json.put("AREA_CODE", setting.getString("areacode", "025"));
			json.put("TERMINAL_ID", (AccountInfo.terminalId == null) ? "" : AccountInfo.terminalId);
			json.put("USER_ID", (AccountInfo.userId == null) ? "" : AccountInfo.userId);
			json.put("PAGE_NO", "" + pageNo);
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			json.put("CHECK_KW", (kw == null) ? "" : kw);
			json.put("CHECK_SID", (sid == null) ? "" : sid);
			task.execute("http://203.0.113.10:8080/client/ucListCheckin", json.toString(), kw, sid);
			// Only the first page shows the blocking progress dialog; later pages load while the
			// list stays visible.
			if(pageNo == 1) {
				showInfoProgressDialog();
			}
		} catch (JSONException e) {
			LogUtil.w(LOG_TAG, e.getLocalizedMessage());
		}
	}
	
	@Override
	public void onDestroy() {
		if(skl != null) {
			skl.stop();
		}
		super.onDestroy();
	}
	
	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		// Replies that arrive after the screen starts finishing are dropped.
		if(isFinishing()) {
			return;
		}
		JSONArray array;
		int len;
		hideInfoProgressDialog();
		
		switch(id) {
		case SHAKE_QUERY:
			try {
				// open a randomly chosen shop from the results
				array = jsonObject.getJSONArray("DATA");
				// Math.random is in [0,1), so pos is in 0..length-1: with 10 shops and 0.37 it
				// picks index 3. An empty DATA array makes getJSONObject throw, the catch drops it
				// and no shop opens.
				int pos = (int)(array.length() * Math.random());
				JSONObject json = array.getJSONObject(pos);
				
				Shop shop = ModelUtil.readShop(json);
				
				Intent intent = new Intent(this, ShopDetailActivity.class);
				intent.putExtra("shopid", shop.id);
				intent.putExtra("shopname", shop.name);
				intent.putExtra("SHOP", shop);
				startActivity(intent);
			} catch(Exception e) {
			}
			break;
		case 0:
			try {
				array = jsonObject.getJSONArray("DATA");
				len = array.length();
				// An empty page shows the empty view only when nothing has been loaded yet;
				// otherwise it just marks the list as finished.
				if(len == 0) {
					if(mAdapter.list.size() == 0) {
						mAdapter.empty = true;
						showEmptyLoad();
					}
					mAdapter.noMore = true;
					mAdapter.notifyDataSetChanged();
					break;
				}
				
				for(int i = 0; i < len; i++) {
					UserCheckin checkin = ModelUtil.readUcCheckin(array.getJSONObject(i));
					if(checkin != null) {
						mAdapter.list.add(checkin);
					}
				}
				// A page with fewer than 10 entries is taken as the last one: 7 entries sets
				// noMore, while 10 entries allow another fetch that may come back with 0.
				if(len < 10) {
					mAdapter.noMore = true;
				}

				mAdapter.notifyDataSetChanged();
				// The scroll listener is attached only once a page has arrived, and onScroll
				// removes it before fetching, so scrolling starts at most one page request at a
				// time.
				mListView.setOnScrollListener(this);
				
			} catch (JSONException e) {
				// A malformed reply switches to the empty view even if earlier pages were already
				// listed.
				showEmptyLoad();
				LogUtil.w(LOG_TAG, e.getMessage());
			}
			break;
		default:
			break;
		}
	}
	
	
	private void showEmptyLoad() {
		mListView.setVisibility(View.GONE);
		empty.setVisibility(View.VISIBLE);
		// The child check makes the empty view and shake listener set up only once; later calls
		// only toggle visibility.
		if(empty.getChildCount() == 0) {
			View view = Util.showEmptySim(this, this, R.string.empty_checkin_title, R.string.empty_comment_shake, R.string.shake_btn);
			((TextView)view.findViewById(R.id.empty_comment)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.shake_icon, 0, 0, 0);
			empty.addView(view);
			skl.setOnShakeListener(this);
			skl.start();
		}
	}
	
	@Override
	public void onException(int id) {
		if(isFinishing()) return;
		hideInfoProgressDialog();
		// The adapter, which was given this activity as its RetryCallback, shows its error state
		// from this flag and calls onRetry from there.
		mAdapter.networkError = true;
		mAdapter.notifyDataSetChanged();
	}


	@Override
	public void onRetry() {
		mAdapter.networkError = false;
		mAdapter.notifyDataSetChanged();
		executeQueryCheckins();
	}
	
	@Override
	public void changeActivity() {
		// Re-runs the request for the current pageNo.
		executeQueryCheckins();
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if(mAdapter.noMore) {
			mListView.setOnScrollListener(null);
			return;
		}
		// When the last row is visible, the listener is removed before the fetch so the repeated
		// scroll callbacks do not send the same page twice.
		if(firstVisibleItem + visibleItemCount == totalItemCount) {
			mListView.setOnScrollListener(null);
			pageNo++;
			executeQueryCheckins();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Shake detection resumes only while the empty view is showing, for example after coming
		// back from a shop opened by a shake.
		if(empty.getVisibility() == View.VISIBLE) {
			if(skl == null) {
				skl = new ShakeListener(this);
			}
			skl.setOnShakeListener(this);
			skl.start();
		}
		UMengUtil.onEvent(this, "myCheckinList");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_return:
			UMengUtil.onEvent(this, "myCheckinListReturn");
			finish();
			break;
		case R.id.btn_empty:
			excuteShake();
			break;
		default:
			super.onClick(v);
		}
	}
	
	
	@Override
	public void onShake() {
		excuteShake();
	}
	
	private void excuteShake() {
		// Detached so further shakes don't start more searches; onResume attaches it again while
		// the empty view is visible.
		skl.setOnShakeListener(null);
		Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
		vibrator.vibrate(200);
		
		HttpTask task = new HttpTask(SHAKE_QUERY, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", version);
			json.put("AREA_CODE", setting.getString("areacode", "025"));
			json.put("MAP_TYPE", "baidu");
			json.put("SCORE_ORDER", "1");
			json.put("PAGE_NO", "1");
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			json.put("CHECK_KW", (kw == null) ? "" : kw);
			json.put("CHECK_SID", (sid == null) ? "" : sid);
			task.execute("http://203.0.113.10:8080/client/newsearchshop", json.toString(), kw, sid);
			showInfoProgressDialog();
		} catch (JSONException e) {
			LogUtil.w(LOG_TAG, "Exception");
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		try {
			UserCheckin checkin = mAdapter.getItem(position);
			// ShopDetailInfo is static shared state: it is cleared if it was marked, filled from
			// this check-in, then marked again; UserCheckCommActivity reads the shop's id, name,
			// image and grade from it.
			if(ShopDetailInfo.isNeedClear()) {
				ShopDetailInfo.Clear();
			}
			ShopDetailInfo.shopId = checkin.shopId;
			ShopDetailInfo.shopIMG = checkin.ShopImage;
			ShopDetailInfo.shopScore = checkin.level;
			ShopDetailInfo.shopName = checkin.ShopName;
			ShopDetailInfo.shopSort = checkin.sort;
			ShopDetailInfo.shopCommCount = checkin.commentCnt;
			ShopDetailInfo.shopGrade = checkin.grade;
			ShopDetailInfo.NeedClear();
			Intent intent = new Intent(this, UserCheckCommActivity.class);
			// The list holds the current user's own check-ins, so the avatar comes from the
			// account rather than the entry.
			intent.putExtra("USER_PHOTO", AccountInfo.userPhoto);
			intent.putExtra("LEVEL", checkin.level);
			intent.putExtra("FLAG", "checkin_user");
			intent.putExtra("CONT", checkin.cont);
			intent.putExtra("IMG", checkin.img);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}catch(Exception e){
			return;
		}
	}
}
