/*
 * Shows the signed-in user's comments as a paged list, opens a comment in detail when tapped, and
 * offers a shake-to-open-a-random-shop action when the list is empty. executeQueryComments posts
 * one page request per call, and onSuccess appends the page to the adapter and re-attaches the
 * scroll listener. onScroll then raises pageNo and requests the next page, so only one page
 * request is in flight at a time. onSuccess and onException share the adapter's flags (empty,
 * noMore, networkError), which decide what the list footer shows. The shake listener is armed only
 * while the empty view is visible, and shakeSearch sends a second request type whose result starts
 * ShopDetailActivity.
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

import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.adapter.UserCommentListAdapter;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.Shop;
import com.chinamobile.storealliance.model.UserComment;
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
 * <p>文件名称: UserCommentsActivity.java </p>
 * <p>文件描述: 用户评论列表 </p>
 * 
 *
 */
public class UserCommentsActivity extends BaseActivity implements HttpTaskListener, AbsListView.OnScrollListener,
		RetryCallback, View.OnClickListener, AdapterView.OnItemClickListener, ShakeListener.OnShakeListener {

	private static final String LOG_TAG = "UserComments";
	
	/**
	 * Task id for the shake search; onSuccess tells its result apart from the list query, which
	 * uses id 0.
	 */
	private static final int QUERY_TASK = 1001;
	
	private ListView mListView;
	
	private LinearLayout empty;
	
	private UserCommentListAdapter mAdapter;
	
	private HttpTask task;
	
	/**
	 * Page number starting at 1; onScroll raises it before each follow-up request, and nothing in
	 * this class resets it.
	 */
	private int pageNo = 1;
	
	/**
	 * Created in onCreate, started only when the empty view shows, and stopped in onDestroy.
	 */
	private ShakeListener skl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usercenter_comments);
		setHeadTitle(R.string.my_comment);
		
		mListView = (ListView) findViewById(R.id.user_commentsList);
		mAdapter = new UserCommentListAdapter(this, mListView, R.layout.usercomment_list_item, this);
		mAdapter.setEmptyString(R.string.empty_search);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		empty = (LinearLayout) findViewById(R.id.ll_empty);
		skl = new ShakeListener(this);
		
		findViewById(R.id.btn_return).setOnClickListener(this);
		
		// The first page is requested as soon as the screen is built.
		executeQueryComments();
	}

	/**
	 * Only the list request kept in task is cancelled; shakeSearch keeps its request in a local
	 * variable, which this method does not reach.
	 */
	@Override
	protected void cancelTask() {
		if (task != null) {
			task.cancel(true);
		}
	}
	
	/**
	 * Empty strings replace null account fields, so every key is always present in the body. kw
	 * and sid go into the body and are also passed as extra task arguments. The answer arrives in
	 * onSuccess with id 0 or in onException.
	 */
	private void executeQueryComments(){
		task = new HttpTask(0, this);
		JSONObject postData = new JSONObject();
		try {
			postData.put("VERSION", version);
			postData.put("AREA_CODE", setting.getString("areacode", "025"));
			// 统一终端识别码
			postData.put("TERMINAL_ID", (AccountInfo.terminalId == null ? "" : AccountInfo.terminalId));
			// 用户验证标示
			postData.put("USER_ID", (AccountInfo.userId == null ? "" : AccountInfo.userId));
			// 用户ID，可为空字符
			postData.put("U_ID", (AccountInfo.uid == null ? "" : AccountInfo.uid));
			// 当前页码
			postData.put("PAGE_NO", String.valueOf(pageNo));
			
			//签名
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");

			postData.put("CHECK_KW", kw == null?"":kw);
			postData.put("CHECK_SID", sid == null?"":sid);
			
			task.execute(new String[]{ "http://203.0.113.10:8080/client/ucListComments", postData.toString(), kw, sid });
			
			// The blocking dialog appears only for the first page; later pages load while the list
			// stays usable. Both callbacks hide it.
			if(pageNo == 1)
				showInfoProgressDialog();
			
		} catch (JSONException ex) {
		    LogUtil.w(LOG_TAG, ex.getLocalizedMessage());
		}
	}
	
	@Override
	public void onDestroy() {
		if(skl != null)
			skl.stop();
		super.onDestroy();
	}
	
	@Override
	public void changeActivity() {
		executeQueryComments();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Shaking is the empty-state action, so the listener is re-armed only while the empty view
		// is on screen.
		if(empty.getVisibility() == View.VISIBLE){
			if(skl == null)
				skl = new ShakeListener(this);
			skl.setOnShakeListener(this);
			skl.start();
		}
		UMengUtil.onEvent(this, "myCommentList");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return: {
			UMengUtil.onEvent(this, "myCommentListReturn");
			finish();
		}
			break;
		case R.id.btn_empty: {
			shakeSearch();
		}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * Clearing networkError removes the retry state from the adapter. The same pageNo is requested
	 * again; onScroll already raised it, so the failed page is retried rather than skipped.
	 */
	@Override
	public void onRetry() {
		mAdapter.networkError = false;
		mAdapter.notifyDataSetChanged();
		executeQueryComments();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Once noMore is set, the listener is removed and nothing re-attaches it, because only a
		// page with items reaches the re-attach in onSuccess.
		if(mAdapter.noMore){
			mListView.setOnScrollListener(null);
			return;
		}
		// The last row is visible, for example first 5 + visible 5 == total 10, so page 2 is
		// loaded. The listener is removed first so further scroll events cannot send a duplicate
		// request for the same page.
		if(firstVisibleItem + visibleItemCount == totalItemCount){
			mListView.setOnScrollListener(null);
			pageNo ++;
			executeQueryComments();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		// A response can still arrive after finish() has been called; it is dropped then.
		if(isFinishing()){
			return;
		}
		hideInfoProgressDialog();
		switch (id) {
		case 0: {
			try {
				// Shaking is disabled while a list result is handled and is re-armed below only
				// for an empty first page.
				skl.setOnShakeListener(null);
				JSONArray dataArray;
				// With no DATA key, paging ends and the adapter is marked empty only if nothing
				// was loaded before, but the empty view is not shown.
				if(jsonObject.has("DATA")){
					dataArray = jsonObject.getJSONArray("DATA");
				}else{
					if(mAdapter.list.size() == 0){
						mAdapter.empty = true;
					}
					mAdapter.noMore = true;
					mAdapter.notifyDataSetChanged();
					return;
				}
				int len = dataArray.length();
				if(len == 0){
					if(mAdapter.list.size() == 0){
						mAdapter.empty = true;
						mListView.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
						
						// The empty layout is built once and reused when the list is empty again.
						if(empty.getChildCount() == 0){
							View layout = Util.showEmptySim(this, this, R.string.empty_comment_title, R.string.empty_comment_shake, R.string.shake_btn);
							TextView text = (TextView)layout.findViewById(R.id.empty_comment);
							text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shake_icon, 0, 0, 0);
							empty.addView(layout);
						}
						skl.start();
						skl.setOnShakeListener(this);
					}
					
					mAdapter.noMore = true;
					mAdapter.notifyDataSetChanged();
					return;
				}
				
				for(int i = 0; i < len; i ++){
					UserComment cm = ModelUtil.readUcComment(dataArray.getJSONObject(i));
					// Entries that readUcComment returns as null are skipped, so the list can grow
					// by fewer than len.
					if(cm != null){
						mAdapter.list.add(cm);
					}
				}
				
				// A short page is taken as the last one. For example, 7 items set noMore. A full
				// page of 10 keeps paging, and if the next page is empty the len == 0 branch ends
				// it.
				if(len < 10){
					mAdapter.noMore = true;
				}
				mAdapter.notifyDataSetChanged();
				// The listener is re-attached so that reaching the bottom again loads the next
				// page.
				mListView.setOnScrollListener(this);
				
			} catch (JSONException ex) {
				LogUtil.w(LOG_TAG, ex.getMessage());
			}
		}
			break;
		case QUERY_TASK: {
			try {
				JSONArray dataArray = jsonObject.getJSONArray("DATA");
				int len = dataArray.length();
				// Picks an index in [0, len); with len 8 and a random value of 0.93 it gives 7. An
				// empty DATA makes getJSONObject(0) throw, the exception is swallowed, and nothing
				// opens.
				int ran = (int) (len * Math.random());
				JSONObject dataObj = dataArray.getJSONObject(ran);
				Shop shop = ModelUtil.readShop(dataObj);
				Intent intent = new Intent(this, ShopDetailActivity.class);
				intent.putExtra("shopid", shop.id);
				intent.putExtra("shopname", shop.name);
				intent.putExtra("SHOP", shop);
				startActivity(intent);
			} catch (Exception e) {
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onException(int id) {
		if(isFinishing()){
			return;
		}
		hideInfoProgressDialog();
		// The adapter shows its error state. The scroll listener stays detached until onRetry
		// succeeds.
		mAdapter.networkError = true;
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		try {
			// Copies the comment's fields and the current account's name and photo into extras.
			// Any exception, such as a position outside the list, is swallowed, so the tap does
			// nothing.
			UserComment ucm = mAdapter.getItem(position);
			Intent intent = new Intent(this, UserCheckCommActivity.class);
			intent.putExtra("shopid", ucm.shopId);
			intent.putExtra("shopname", ucm.ShopName);
			intent.putExtra("FLAG", "comment");
			intent.putExtra("CONT", ucm.cont);
			intent.putExtra("USER_NAME", AccountInfo.userName);
			intent.putExtra("USER_PHOTO", AccountInfo.userPhoto);
			intent.putExtra("shopgrade", ucm.grade);
			intent.putExtra("KW", ucm.kw);
			intent.putExtra("FW", ucm.fw);
			intent.putExtra("HJ", ucm.hj);
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	@Override
	public void onShake() {
		shakeSearch();
	}
	
	/**
	 * The listener is detached first so one shake sends only one request. It is re-armed by the
	 * next empty list result or by onResume while the empty view shows.
	 */
	private void shakeSearch(){
		skl.setOnShakeListener(null);
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(200);
		
		HttpTask task = new HttpTask(QUERY_TASK, this);
		JSONObject postData = new JSONObject();
		try {
			postData.put("VERSION", version);
			postData.put("AREA_CODE", setting.getString("areacode", "025"));
			postData.put("MAP_TYPE", "baidu");
			postData.put("SCORE_ORDER", "1");
			postData.put("PAGE_NO", "1");
			
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance",
					"SID", "");
			
			postData.put("CHECK_KW", kw == null?"":kw);
			postData.put("CHECK_SID", sid == null?"":sid);
			
			task.execute(new String[] { "http://203.0.113.10:8080/client/newsearchshop", postData.toString(), kw, sid });
			showInfoProgressDialog();
		} catch (Exception e) {
			LogUtil.e("TAG", "err", e);
		}
	}
}
