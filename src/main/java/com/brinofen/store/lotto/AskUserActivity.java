/*
 * Shows a question's type, title and content from intent extras, and lists its replies page by
 * page using GetReplyListOperate. The first page loads in onCreate. Later pages load when the list
 * stops scrolling with its last row visible and no request pending, using the page number the
 * previous response returned. The reply button opens SendReplyActivity for this tid with request
 * code 100, and a RESULT_OK from it clears the list and reloads from page 1.
 */
package com.brinofen.store.lotto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinofen.store.lotto.adapter.AskReplyAdapter;
import com.brinofen.store.lotto.operate.BaseOperate;
import com.brinofen.store.lotto.operate.GetReplyListOperate;
import com.brinofen.store.lotto.util.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 询问客户
 */
public class AskUserActivity extends BaseActivity {

	private ListView list = null;

	private AskReplyAdapter mAdapter = null;

	private ArrayList<Map<String, Object>> mArray = null;
	
	/**
	 * Holds the next page to request. It is replaced by the response's next page after each
	 * successful load, and scroll loading stops once it is not positive.
	 */
	private int page = 1;

	// 判断是否ListView滚到到最后
	int mLastCount = 0;

	/**
	 * Set before each request and cleared in its callback, so idle scroll events cannot start a
	 * second request while one is pending.
	 */
	boolean isStartGetData = false;
	
	private String tid = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(Resource.getResourceByName(mLayoutClass, "cp_ask_user"));

		// 设置返回事件
		bindViewClickToBack(findViewById(Resource.getResourceByName(mIdClass, "back")));

		String title = getIntent().getStringExtra("title");
		String content = getIntent().getStringExtra("content");
		String type = getIntent().getStringExtra("type");
		tid = getIntent().getStringExtra("tid");

		((TextView) findViewById(Resource.getResourceByName(mIdClass, "type"))).setText(type);
		((TextView) findViewById(Resource.getResourceByName(mIdClass, "title"))).setText(title);
		((TextView) findViewById(Resource.getResourceByName(mIdClass, "content"))).setText(content);
		// 提问内容可滚动
		((TextView) findViewById(Resource.getResourceByName(mIdClass, "content"))).setMovementMethod(ScrollingMovementMethod.getInstance());

		// 设置追问按钮
		findViewById(Resource.getResourceByName(mIdClass, "reply")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AskUserActivity.this, SendReplyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("tid", tid);
				intent.putExtras(bundle);
				// Request code 100 is matched in onActivityResult so the replies reload after a
				// new one has been sent.
				startActivityForResult(intent, 100);
			}
		});

		// 初始化LISTVIEW
		list = (ListView) findViewById(Resource.getResourceByName(mIdClass, "list"));
		mArray = new ArrayList<Map<String, Object>>();
		mAdapter = new AskReplyAdapter(this, mArray);
		list.setAdapter(mAdapter);
		
		// 增加滚动条希望作为最后一条检索的依据
		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			// Example: with 20 rows, first visible row 12 and 8 rows on screen, mLastCount is 20
			// and equals getCount, so stopping the scroll requests the next page. With 6 rows on
			// screen it would be 18 and nothing loads.
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 检索规则为可见的最后行数等于列表总数 && 滚动结束 && 非请求中 && 正确的页数
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& mAdapter.getCount() == mLastCount && !isStartGetData
						&& page > 0) {
					getReplyList(tid);
				}
			}

			// First visible index plus visible count equals the adapter count only when the last
			// row is on screen.
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 更新最后可见的行数
				mLastCount = firstVisibleItem + visibleItemCount;
			}

		});

		// 获取已有的追问列表
		getReplyList(tid);

	}
	
	/**
	 * 获取追问列表
	 * */
	private void getReplyList(String tid){
		// Marks a request as pending before it starts, so the scroll listener does not start a
		// second one meanwhile.
		isStartGetData = true;
		final GetReplyListOperate operate = new GetReplyListOperate();
		Map<String, String> params = new HashMap<String, String>();
		params.put("tid", tid);
		params.put("page", String.valueOf(page));
		operate.asyncRequest(params, new BaseOperate.AsyncRequestCallBack() {
			@Override
			public void callBack() {
				// The flag is cleared before the response check, so a failed page can be retried
				// on the next idle scroll.
				isStartGetData = false;
				if (operate != null && operate.checkResponseAndShowMsg(AskUserActivity.this)) {
					// New rows are appended to the same mArray the adapter wraps, and
					// notifyDataSetChanged is what makes them appear.
					page = operate.getNextPage();
					// 填充数据到listview
					mArray.addAll(operate.getDataList());
					// 刷新adapter
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			// Resets the page, the scroll count and the rows before reloading, so the list is
			// rebuilt from page 1 instead of appending page 1 after the existing rows.
			page = 1;
			mLastCount = 0;
			mArray.clear();
			// 获取已有的追问列表
			getReplyList(tid);
		}
	}
}
