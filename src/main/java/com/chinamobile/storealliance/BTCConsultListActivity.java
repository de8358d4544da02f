/*
 * Shows a paged list of consultation questions and replies for one good, whose id arrives in the
 * GOOD_ID intent extra. reSearch resets paging and the adapter's flags, and executeQueryComments
 * then posts a JSON request for the current pageNo. onSuccess appends the parsed rows, sets noMore
 * and reattaches the scroll listener, and onScroll raises pageNo once the last row shows.
 * onException and onRetry toggle the adapter's networkError state, and a RESULT_OK return restarts
 * from page one.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.adapter.B2CConsultAdapter;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.model.B2CConsult;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.UMengUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BTCConsultListActivity extends BaseActivity implements HttpTaskListener, AbsListView.OnScrollListener, RetryCallback, View.OnClickListener{
	private static final String LOG_TAG = "StoreAlliance -> BTCConsultListActivity";
	
	private B2CConsultAdapter mAdapter;
	private ListView mListView;
	private HttpTask task;
	private int pageNo = 1;
	/**
	 * Read once in onCreate. A missing extra leaves it null, and JSONObject.put with a null value
	 * removes GOOD_ID from the request instead of sending it.
	 */
	private String goodId;


	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.shop_comments);
		TextView title = (TextView)findViewById(R.id.textView1);
		title.setText("咨询列表");
			
		goodId = getIntent().getStringExtra("GOOD_ID");
		
		

		mListView = (ListView) findViewById(R.id.lv_comments);
		mAdapter = new B2CConsultAdapter(this, mListView, R.layout.b2c_consult_list_item, this);
		mAdapter.setEmptyString(R.string.empty_comment);
		mListView.setAdapter(mAdapter);
		findViewById(R.id.btn_add_comment).setVisibility(View.INVISIBLE);
		findViewById(R.id.btn_return).setOnClickListener(this);
		reSearch();

	}
	
	protected void onResume() {
		super.onResume();
		UMengUtil.onEvent(this, "commentList");
	}

	/**
	 * Cancels only the most recent request, because each page load overwrites task.
	 */
	protected void cancelTask() {
		if (task != null)
			task.cancel(true);

	}

	/**
	 * The scroll listener is detached before the list is cleared, so onScroll cannot fire a
	 * page-two load against the emptied list. onSuccess reattaches it.
	 */
	public void reSearch() {
		showInfoProgressDialog();
		pageNo = 1;
		mAdapter.empty = false;
		mAdapter.networkError = false;
		mAdapter.noMore = false;
		mAdapter.list.clear();
		mListView.setOnScrollListener(null);
		mAdapter.notifyDataSetInvalidated();
		executeQueryComments();
	}

	private void executeQueryComments() {
		task = new HttpTask(0, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", version);
			json.put("GOOD_ID", goodId);
			// Sent as a string, and page numbering starts at 1.
			json.put("PAGE_NO", String.valueOf(pageNo));
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			json.put("CHECK_KW", kw == null ? "" : kw);
			json.put("CHECK_SID", sid == null ? "" : sid);
			// The verify string and SID go into the JSON body and are also passed as separate task
			// arguments.
			task.execute(new String[] { "http://203.0.113.10:8080/client/getB2cGoodQesList", json.toString(), kw, sid});
		} catch (JSONException e) {
			LogUtil.w(LOG_TAG, e.getLocalizedMessage());
		}
	}

	public void onException(int id) {
		hideInfoProgressDialog();
		if (isFinishing())
			return;
		// The adapter reads this flag. onRetry clears it and requests the same page again.
		mAdapter.networkError = true;
		mAdapter.notifyDataSetChanged();
	}
	
	public void onSuccess(int id, JSONObject jsonObject) {
		hideInfoProgressDialog();
		if (isFinishing())
			return;
			
		try {
			String totalComments = jsonObject.getString("TOTAL_ROW");
			JSONArray array = jsonObject.getJSONArray("DATA");
			int len = array.length();
			// An empty page marks the list empty only when nothing was loaded before, so rows from
			// earlier pages stay shown. In either case paging stops and the scroll listener stays
			// detached.
			if (len == 0) {
				if(mAdapter.list.size() == 0)
					mAdapter.empty = true;
				mAdapter.noMore = true;
				mAdapter.notifyDataSetChanged();
				return;
			}
			for (int i = 0; i < len; i++) {
				JSONObject json = array.getJSONObject(i);
				B2CConsult comment = readB2CConsult(json);
				if (comment != null) {
					mAdapter.list.add(comment);
				}
			}
			// Pages hold up to 10 rows, so a reply of 7 rows is the last page. A full page of 10
			// ends paging only when its length reaches TOTAL_ROW: TOTAL_ROW 10 stops, while
			// TOTAL_ROW 25 keeps paging.
			if (len < 10) {
				mAdapter.noMore = true;
			} else {
				if (len >= Integer.valueOf(totalComments))
					mAdapter.noMore = true;	
			}
			mAdapter.notifyDataSetChanged();
			// Reattached only after a successful parse, so a JSONException leaves infinite scroll
			// off.
			mListView.setOnScrollListener(this);
		} catch (JSONException e) {
			LogUtil.w(LOG_TAG, e.getMessage());
		}
		
	}
	
	private B2CConsult readB2CConsult(JSONObject json) {
		B2CConsult comment = new B2CConsult();
		comment.id = json.optString("ID");
		comment.content = json.optString("CONTENT");
		comment.time = Util.formatTimeString(json.optString("TIME"));
		comment.reply_time = Util.formatTimeString(json.optString("REPLY_TIME"));
		comment.name = json.optString("NAME");
		comment.reply_content = json.optString("REPLY_CONTENT");
		return comment;
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// A load starts when the last row is visible, for example first 5 + visible 5 == total 10.
		// The listener is removed before the request, so repeated scroll callbacks cannot queue
		// the same page twice.
		if (mAdapter.noMore) {
			mListView.setOnScrollListener(null);
		}else if (firstVisibleItem + visibleItemCount == totalItemCount) {
			mListView.setOnScrollListener(null);
			pageNo++;
			UMengUtil.onEvent(this, "commentListLoad");
			executeQueryComments();
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	
	public void onRetry() {
		mAdapter.networkError = false;
		mAdapter.notifyDataSetChanged();
		executeQueryComments();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			UMengUtil.onEvent(this, "commentListReturn");
			finish();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Resets state like reSearch does, but shows no progress dialog and does not detach the
		// scroll listener.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				String noticeContent = data.getStringExtra("noticeContent");
				TextUtils.isEmpty(noticeContent);
			}
			
			pageNo = 1;
			mAdapter.empty = false;
			mAdapter.networkError = false;
			mAdapter.noMore = false;
			mAdapter.list.clear();
			mAdapter.notifyDataSetChanged();
			executeQueryComments();
		}
	}
}
