/*
 * Shows a shop's comments as a paged list and opens the add-comment screen. Page 1 is requested
 * from onCreate through reSearch. Each reply appends its rows to the adapter's list and sets the
 * adapter flags empty, noMore and networkError. The scroll listener is attached only after a page
 * loads and removed before the next request, so at most one page request is in flight, and
 * scrolling to the bottom asks for pageNo+1. A login forced by the add-comment button is followed
 * up through iLoginTypeFlag in changeActivity.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.adapter.ShopCommentListAdapter;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.ShopComment;
import com.chinamobile.storealliance.model.ShopDetail;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.UMengUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewsActivity extends BaseActivity implements HttpTaskListener, AbsListView.OnScrollListener,RetryCallback,View.OnClickListener {
	private static final String LOG_TAG = "StoreAlliance -> "
			+ ReviewsActivity.class.getSimpleName();
	/**
	 * Holds only the latest request; cancelTask cancels this one.
	 */
	private HttpTask task;
	private int pageNo = 1;
	private ListView mListView;
	private ShopCommentListAdapter mAdapter;
	private ShopDetail mShopDetail;
	private String mTradeValue;
	private String shopId;
	/**
	 * Set to 1 when tapping add-comment forces a login, so changeActivity opens AddComment
	 * afterwards; -1 means nothing is pending.
	 */
	private int iLoginTypeFlag = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.shop_comments);
		mShopDetail=(ShopDetail) this.getIntent().getSerializableExtra("SHOP_DETAIL");
		mTradeValue = this.getIntent().getStringExtra("SHOP_TRADE_VALUE");
		
		// The launching intent must carry SHOP_DETAIL, since its id is read here.
		shopId=mShopDetail.id;
		
		mListView=(ListView) this.findViewById(R.id.lv_comments);
		mAdapter=new ShopCommentListAdapter(this, mListView, R.layout.comment_list_item, this);
		mAdapter.setmTradeValue(mTradeValue);
		mAdapter.setEmptyString(R.string.empty_comment);
		mListView.setAdapter(mAdapter);
		
		this.findViewById(R.id.btn_add_comment).setOnClickListener(this);
		this.findViewById(R.id.btn_return).setOnClickListener(this);

		reSearch();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		UMengUtil.onEvent(this, "commentList");
	}


	@Override
	protected void cancelTask() {
		if(task!=null){
			task.cancel(true);
		}
	}
	/**
	 * Clears all paging state and rows and detaches the scroll listener before asking for page 1,
	 * so no scroll event can request page 2 while the list is empty.
	 */
	public void reSearch(){
		pageNo=1;
		mAdapter.empty=false;
		mAdapter.networkError=false;
		mAdapter.noMore=false;
		mAdapter.list.clear();
		mListView.setOnScrollListener(null);
		mAdapter.notifyDataSetInvalidated();
		executeQueryComments();
	}
	private void executeQueryComments(){
		task=new HttpTask(0,this);
		JSONObject json=new JSONObject();
		try {
			json.put("VERSION", version);
			json.put("SHOP_ID", shopId);
			json.put("PAGE_NO", String.valueOf(pageNo));
			String verifyString = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance","SID", "");
			task.execute("http://203.0.113.10:8080/client/shopcomment", json.toString(),verifyString,sid);
			// Only the first page shows the blocking progress dialog; later pages load while the
			// list stays usable.
			if(pageNo==1)showInfoProgressDialog();
		} catch (JSONException e) {
			LogUtil.w(LOG_TAG, e.getLocalizedMessage());
		}
	}
	
	@Override
	public void onException(int taskid) {
		this.hideInfoProgressDialog();
		if(isFinishing())return;
		// pageNo is left unchanged, so onRetry asks for the same page again.
		mAdapter.networkError=true;
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onSuccess(int taskid, JSONObject rootJSONObject) {
		this.hideInfoProgressDialog();
		if(isFinishing())return;
		JSONArray array;
		int len;

		try {
			String totalComments=rootJSONObject.getString("TOTAL_NUM");
			array = rootJSONObject.getJSONArray("DATA");
			len = array.length();
			// An empty page marks the end; the list is flagged empty only when no earlier page
			// added rows.
			if(len==0) {
				if(mAdapter.list.size() == 0)
					mAdapter.empty=true;
				mAdapter.noMore=true;
				mAdapter.notifyDataSetChanged();
				return;
			} else {
				ShopComment comment;
				for (int i = 0; i < len; i++) {
					comment = ModelUtil.readComment(array.getJSONObject(i));
					// Rows that ModelUtil returns as null are skipped but still count toward len
					// in the end-of-list test below.
					if (comment != null)
						mAdapter.list.add(comment);
				}
				// A page shorter than 10 rows is the last one. Example: TOTAL_NUM 25 gives pages
				// of 10, 10 and 5, and the 5-row page sets noMore. A full page ends the list only
				// when its own row count reaches TOTAL_NUM, as with exactly 10 comments in all.
				if (len < 10) {
					mAdapter.noMore = true;
				} else if(len>=Integer.valueOf(totalComments)){
					mAdapter.noMore = true;
				}
			}
		} catch (JSONException e) {
			LogUtil.w(LOG_TAG, e.getMessage());
			// A malformed first page shows the empty state; on later pages the list is only
			// redrawn and the scroll listener stays detached.
			if(pageNo==1){
				mAdapter.empty=true;
				mAdapter.noMore = true;
			}
			mAdapter.notifyDataSetChanged();
			return;
		}
		mAdapter.notifyDataSetChanged();
		// Reattached only after a successful page, which re-arms loading of the next one.
		mListView.setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		if (mAdapter.noMore) {
			mListView.setOnScrollListener(null);
		} else if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
			// Detaching before the request keeps repeated scroll events at the bottom from asking
			// for the same page twice.
			mListView.setOnScrollListener(null);
			++pageNo;
			UMengUtil.onEvent(this, "commentListLoad");
			this.executeQueryComments();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	@Override
	public void onRetry() {
		mAdapter.networkError = false;
		mAdapter.notifyDataSetChanged();
		executeQueryComments();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			UMengUtil.onEvent(this, "commentListReturn");
			finish();
			break;
		case R.id.btn_add_comment:
			UMengUtil.onEvent(this, "commentListCom");
			if(mShopDetail == null){
				this.showToast(R.string.have_not_shop_detail);
				return;
			}
			if(!isLogon()){
				doLogin();
				// Records the pending action so changeActivity opens AddComment once the login
				// finishes.
				iLoginTypeFlag = 1;
				break;
			}
			if(AccountInfo.terminalId==null||AccountInfo.terminalId.length()==0){
				showDialog(21);
				return;
			}
			Intent intent = new Intent(this,AddComment.class);
			intent.putExtra("SHOP_DETAIL", mShopDetail);
			intent.putExtra("SHOP_TRADE_VALUE", mTradeValue);
			this.startActivityForResult(intent, 20);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK, whatever the request code, clears the list and reloads page 1, so a newly
		// added comment shows up.
		if(resultCode == RESULT_OK){
			if(data!=null){
				String noticeContent = data.getStringExtra("noticeContent");
				if(!TextUtils.isEmpty(noticeContent)){
				}
			}
			this.pageNo=1;
			mAdapter.empty = false;
			mAdapter.networkError = false;
			mAdapter.noMore = false;
			mAdapter.list.clear();
			mAdapter.notifyDataSetChanged();
			this.executeQueryComments();
		}
	}

	@Override
	public void changeActivity() {
		// Runs the add-comment action deferred by a login and resets the flag so it fires only
		// once; otherwise the base behavior applies.
		if (iLoginTypeFlag == 1) {
			Intent addcommentIntent = new Intent(this,AddComment.class);
			addcommentIntent.putExtra("SHOP_DETAIL", mShopDetail);
			addcommentIntent.putExtra("SHOP_TRADE_VALUE", mTradeValue);
			ReviewsActivity.this.startActivityForResult(addcommentIntent, 20);
			iLoginTypeFlag = -1;
		} else {
			super.changeActivity();
		}
	}
}
