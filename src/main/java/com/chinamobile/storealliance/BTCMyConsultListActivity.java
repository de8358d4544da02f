/*
 * Shows the signed-in user's paged comment list. When that list comes back empty, it swaps in a
 * shake prompt that searches shops and opens a random result. executeQueryComments sends account
 * fields and pageNo under task id 0, and onSuccess routes id 0 to list handling and QUERY_TASK to
 * the random-shop launch. The ShakeListener skl starts on an empty result, or on resume while the
 * empty view shows. It is disarmed by clearing its listener before requests and stopped in
 * onDestroy.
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

public class BTCMyConsultListActivity extends BaseActivity implements HttpTaskListener, AbsListView.OnScrollListener, RetryCallback, View.OnClickListener, 
		AdapterView.OnItemClickListener, ShakeListener.OnShakeListener{
	private static final String LOG_TAG = "UserComments";
	/**
	 * Task id for the shake shop search. List loads use 0, and onSuccess switches on these ids.
	 */
	private static final int QUERY_TASK = 1001;

	private UserCommentListAdapter mAdapter;
	private ListView mListView;
	private HttpTask task;
	private int pageNo = 1;
	/**
	 * Container for the shake prompt. Its visibility decides in onResume whether shaking is armed.
	 */
	private LinearLayout empty;
	private ShakeListener skl;

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.usercenter_comments);
		setHeadTitle(R.string.my_comment);
		

		mListView = (ListView) findViewById(R.id.user_commentsList);
		mAdapter = new UserCommentListAdapter(this, mListView, R.layout.usercomment_list_item, this);
		mAdapter.setEmptyString(R.string.empty_search);
		mListView.setAdapter(mAdapter);
		empty = (LinearLayout) findViewById(R.id.ll_empty);
		// Created here but not started. It starts only once a query returns no comments.
		skl =  new ShakeListener(this);
		findViewById(R.id.btn_return).setOnClickListener(this);

		executeQueryComments();

	}

	protected void cancelTask() {
		if (task != null)
			task.cancel(true);

	}

	private void executeQueryComments() {
		task = new HttpTask(0, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", version);
			// Falls back to area code 025 when no areacode setting is stored.
			json.put("AREA_CODE", setting.getString("areacode", "025"));
			json.put("TERMINAL_ID", AccountInfo.terminalId == null ? "":AccountInfo.terminalId);
			json.put("USER_ID", AccountInfo.userId == null ? "":AccountInfo.userId);
			json.put("U_ID", AccountInfo.uid == null ? "":AccountInfo.uid);
			json.put("PAGE_NO", String.valueOf(pageNo));
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			json.put("CHECK_KW", kw == null ? "" : kw);
			json.put("CHECK_SID", sid == null ? "" : sid);
			task.execute(new String[] { "http://203.0.113.10:8080/client/getUserGoodQesList", json.toString(), kw, sid});
			// The progress dialog shows only for the first page, so later pages load without
			// blocking. onSuccess and onException hide it.
			if (pageNo == 1)
				showInfoProgressDialog();
		} catch (JSONException e) {
			LogUtil.w(LOG_TAG, e.getLocalizedMessage());
		}
	}
	
	@Override
	public void onDestroy() {
		if (skl != null)
			skl.stop();
		super.onDestroy();
	}
	/**
	 * Requests the current pageNo again without resetting the list, so the returned rows are
	 * appended.
	 */
	public void changeActivity() {
		executeQueryComments();
	}

	protected void onResume() {
		super.onResume();
		// Rearms shaking after a return to this screen, but only while the empty prompt is
		// showing. skl is recreated if it is null.
		if (empty.getVisibility() == View.VISIBLE){
				if (skl == null) {
					skl = new ShakeListener(this);
				}
				skl.setOnShakeListener(this);
				skl.start();
		}
		
		UMengUtil.onEvent(this, "myCommentList");
	}


	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			UMengUtil.onEvent(this, "myCommentListReturn");
			finish();
			break;
		case R.id.btn_empty:
			shakeSearch();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	public void onRetry() {
		mAdapter.networkError = false;
		mAdapter.notifyDataSetChanged();
		executeQueryComments();
	}
	
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The next page loads when the last row becomes visible. The listener is detached first,
		// so one page is requested once.
		if (mAdapter.noMore) {
			mListView.setOnScrollListener(null);
		}else if (firstVisibleItem + visibleItemCount == totalItemCount) {
			mListView.setOnScrollListener(null);
			pageNo++;
			executeQueryComments();
		}
	}
	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	public void onSuccess(int id, JSONObject jsonObject) {
		if (isFinishing())
			return;
		hideInfoProgressDialog();
		switch (id) {
		case 0:
			try {
				// Shaking is disarmed on every list reply and rearmed below only when there are no
				// comments at all.
				skl.setOnShakeListener(null);
				// A reply without DATA only flags the adapter. Unlike a zero-length array, it does
				// not show the shake prompt.
				if (!jsonObject.has("DATA")) {
					if(mAdapter.list.size() == 0)
						mAdapter.empty = true;
					mAdapter.noMore = true;
					mAdapter.notifyDataSetChanged();
					break;
				}
				JSONArray array = jsonObject.getJSONArray("DATA");
				int len = array.length();
				if (len == 0) {
					if(mAdapter.list.size() == 0){
						mAdapter.empty = true;
						mListView.setVisibility(View.GONE);
						empty.setVisibility(View.VISIBLE);
						// The prompt view is built once, and later empty replies reuse the child
						// already added.
						if (empty.getChildCount() == 0) {
							View view = Util.showEmptySim(this, this,
									R.string.empty_comment_title,
									R.string.empty_comment_shake, R.string.shake_btn);
							((TextView) view.findViewById(R.id.empty_comment))
									.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shake_icon,0,0,0);
							empty.addView(view);
						}
						skl.start();
						skl.setOnShakeListener(this);
				}
					mAdapter.noMore = true;
					mAdapter.notifyDataSetChanged();
					break;
				}
				for (int i = 0; i < len; i++) {
					JSONObject json = array.getJSONObject(i);
					UserComment comment = ModelUtil.readUcComment(json);
					if (comment != null) {
						mAdapter.list.add(comment);
					}
				}
				// Pages hold up to 10 rows, so 4 rows ends paging. A full page keeps paging on,
				// and if nothing remains the next reply is an empty array that ends it there.
				if (len < 10) {
					mAdapter.noMore = true;
				}
				mAdapter.notifyDataSetChanged();
				// Reattached only after a parsed reply. This pairs with onScroll detaching it
				// before each load.
				mListView.setOnScrollListener(this);
			} catch (JSONException e) {
				LogUtil.w(LOG_TAG, e.getMessage());
			}
			break;
		case QUERY_TASK:
			try {
				// open a randomly chosen shop from the search results
				JSONArray array = jsonObject.getJSONArray("DATA");				
				// Picks a uniform index in [0, length): with 8 shops and Math.random() of 0.9, pos
				// is 7. An empty array makes getJSONObject throw, and the empty catch ignores it,
				// so no shop opens.
				int pos = (int) (array.length() * Math.random());
				JSONObject json = array.getJSONObject(pos);				
				
				Shop shop = ModelUtil.readShop(json);
				Intent intent = new Intent(this, ShopDetailActivity.class);
				intent.putExtra("shopid", shop.id);
				intent.putExtra("shopname", shop.name);
				// The shop is sent as separate id and name extras and also as the whole parsed
				// object.
				intent.putExtra("SHOP", shop);
				startActivity(intent);
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}

	public void onException(int id) {
		if (isFinishing())
			return;
		hideInfoProgressDialog();
		mAdapter.networkError = true;
		mAdapter.notifyDataSetChanged();
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		try {
			// Any exception while building or starting the intent is caught, and the click then
			// does nothing.
			UserComment comment  = mAdapter.getItem(position);
            Intent intent = new Intent(this, UserCheckCommActivity.class);
            intent.putExtra("shopid", comment.shopId);
            intent.putExtra("SHOP_ID", comment.shopId);
            intent.putExtra("shopname", comment.ShopName);
            intent.putExtra("FLAG", "comment");
            intent.putExtra("CONT", comment.cont);
            
			intent.putExtra("USER_NAME", AccountInfo.userName);
			intent.putExtra("USER_PHOTO", AccountInfo.userPhoto);
			intent.putExtra("shopgrade", comment.grade);
			intent.putExtra("KW", comment.kw);
			intent.putExtra("FW", comment.fw);
			intent.putExtra("HJ", comment.hj);
            startActivity(intent);
		} catch (Exception e) {

		}
		
	}
	
	public void onShake() {
		shakeSearch();

	}
	
	private void shakeSearch() {
		// Disarmed first so that a continuing shake cannot start a second search. onResume rearms
		// it while the empty prompt is visible.
		skl.setOnShakeListener(null);
		Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(200);
		// A local task kept apart from the task field, so cancelTask does not reach it.
		HttpTask task = new HttpTask(QUERY_TASK, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", version);
			json.put("AREA_CODE", setting.getString("areacode", "025"));
			json.put("MAP_TYPE", "baidu");
			// Asks for the first page of shop results with score ordering switched on.
			json.put("SCORE_ORDER", "1");
			json.put("PAGE_NO", "1");
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			json.put("CHECK_KW", kw == null ? "" : kw);
			json.put("CHECK_SID", sid == null ? "" : sid);
			task.execute(new String[] {
					"http://203.0.113.10:8080/client/newsearchshop", json.toString(), kw, sid });
			showInfoProgressDialog();
		} catch (Exception e) {
			LogUtil.e("TAG", "err", e);
		}
	}
}
