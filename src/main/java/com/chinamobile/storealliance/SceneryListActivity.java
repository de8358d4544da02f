/*
 * Lists scenic spots page by page for one of three modes chosen by the int extra under the key
 * "TAG": nearby, by name or by city. initUI reads the mode's inputs and starts the first search,
 * doSearch builds a request from the current pageNo, filters and sort type, and onSuccess either
 * replaces or extends the adapter's list. Pull-to-refresh and the sort buttons go through reSearch
 * to restart at page 1, while load-more advances pageNo. The adapter's empty, networkError and
 * noMore flags and the view's setHasMore are reset together whenever paging restarts.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.adapter.SceneryListAdapter;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.model.Scenery;
import com.chinamobile.storealliance.task.XMLHttpTask;
import com.chinamobile.storealliance.task.XMLHttpTaskListener;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.PullDownListView;
import com.chinamobile.storealliance.xmlparser.ParserModel;
import com.chinamobile.storealliance.xmlparser.SceneryListParser;

public class SceneryListActivity extends BaseActivity implements View.OnClickListener, XMLHttpTaskListener, RetryCallback,
		AdapterView.OnItemClickListener, PullDownListView.OnRefreshListioner {

	private String TAG = "TAG";
	private static final int LIST_SEARCH = 1;
	private String city = null;
	private String sceneryName = null;
	/**
	 * Page to request next; a value of 1 means the result replaces the list instead of extending
	 * it.
	 */
	private int pageNo = 1;
	private String latitude = null;
	private String longitude = null;
	private String sortType = null;
	private String ct_search = null;
	/**
	 * Set by pull-to-refresh so that first-page searches skip the progress dialog.
	 */
	private boolean isRefresh = false;

	private PullDownListView mFlayout;
	private SceneryListAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.scenery_list_layout);
		setHeadTitle(R.string.scenery_ticket);
		mFlayout = (PullDownListView) findViewById(R.id.fl_layout);

		// -1 matches no mode, so only the hot sort button is wired and the search runs with no
		// name, city or position filter.
		int index = getIntent().getIntExtra(TAG, -1);
		initUI(index);

		mAdapter = new SceneryListAdapter(this, mFlayout.mListView, R.layout.scenery_list_item, this);
		mAdapter.setEmptyString(R.string.empty_search);
		mFlayout.mListView.setAdapter(mAdapter);
		mFlayout.mListView.setOnItemClickListener(this);
		mFlayout.setRefreshListioner(this);
		findViewById(R.id.btn_return).setOnClickListener(this);
	}

	private void initUI(int index) {
		TextView tv_title = (TextView) findViewById(R.id.tv_scen_title);
		Button button = (Button) findViewById(R.id.btn_sort_hot);
		button.setOnClickListener(this);

		switch (index) {
		case SceneryMainActivity.MODE_NEARBY:
			// 身边景点
			tv_title.setText("身边景点");
			BDLocation bdLocation = BaiduLocationService.bdLocation;
			// Coordinates equal to Double.MIN_VALUE are treated as absent, which leaves latitude
			// null and the request without position filters.
			if (bdLocation != null && (bdLocation.getLatitude() != Double.MIN_VALUE)
					&& (bdLocation.getLongitude() != Double.MIN_VALUE)) {
				latitude = String.valueOf(bdLocation.getLatitude());
				longitude = String.valueOf(bdLocation.getLongitude());
			}
			Button btn = (Button) findViewById(R.id.btn_sort_recommended);
			btn.setVisibility(View.VISIBLE);
			btn.setOnClickListener(this);
			break;
		case SceneryMainActivity.MODE_SEARCH_NAME:
			// 有关键字城市景点
			sceneryName = getIntent().getStringExtra("SCEN_NAME");
			tv_title.setText(sceneryName + "景点");
			Button btnSortRecommended = (Button) findViewById(R.id.btn_sort_recommended);
			btnSortRecommended.setVisibility(View.VISIBLE);
			btnSortRecommended.setOnClickListener(this);
			break;
		case SceneryMainActivity.MODE_SEARCH_CITY:
			// 无关键字城市景点
			city = getIntent().getStringExtra("CITY_NAME");
			tv_title.setText(city + "景点");
			Button btnSortRecommended2 = (Button) findViewById(R.id.btn_sort_recommended);
			btnSortRecommended2.setVisibility(View.VISIBLE);
			btnSortRecommended2.setOnClickListener(this);
			break;
		default:
			break;
		}
		doSearch();
	}

	/**
	 * Resets the paging and adapter flags before searching so a new sort or refresh starts cleanly
	 * from page 1.
	 */
	private void reSearch() {
		pageNo = 1;
		mAdapter.empty = false;
		mAdapter.networkError = false;
		mAdapter.noMore = false;
		mFlayout.setHasMore(true);
		mAdapter.notifyDataSetInvalidated();

		doSearch();
	}

	@Override
	public void changeActivity() {
		// Clears the activities above MainActivity so an existing instance is brought back rather
		// than stacked.
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		setFragmentShow(4);
	}

    private void doSearch() {
        SceneryListParser parserModel = new SceneryListParser();
        parserModel.page = pageNo;
        parserModel.clientIp = Util.getLocalIpAddress();
        StringBuilder sb = new StringBuilder();
        // The keyword is the city or scenery name, followed by a space and ct_search when that is
        // set.
        if (city != null) {// 城市景点
            sb.append(city);
            // 存在搜索景点名称
            if (ct_search != null) {
                sb.append(" ");
                sb.append(ct_search);
            }
            parserModel.keyword = sb.toString();
            parserModel.cityId = "";
        } else if (sceneryName != null) {// 景点
            sb.append(sceneryName);
            if (ct_search != null) {
                sb.append(" ");
                sb.append(ct_search);
            }
            parserModel.keyword = sb.toString();
        }
        // A known position adds the nearby filters and, if ct_search is set, replaces any keyword
        // built above with it.
        if (latitude != null) {// 身边景点
            if (ct_search != null) {
                parserModel.keyword = ct_search;
            }
            parserModel.latitude = latitude;
            parserModel.longitude = longitude;
            parserModel.cs = "2";
            parserModel.radius = "30000";
        }
        if (sortType != null) {
            parserModel.sortType = sortType;
        }
        XMLHttpTask xtask = new XMLHttpTask(LIST_SEARCH, this, parserModel);
        xtask.execute("http://tcopenapi.17usoft.com/handlers/scenery/queryhandler.ashx");
        // Only a first page started outside pull-to-refresh shows the dialog.
        if (pageNo == 1 && !isRefresh) {
            showInfoProgressDialog();
        }
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSuccess(int headerId, ParserModel xmlToModel) {
		hideInfoProgressDialog();
		// Called before parsing so the pull header closes whatever the outcome.
		mFlayout.onRefreshComplete();
        try {
            if (headerId == LIST_SEARCH) {
                SceneryListParser xlist = (SceneryListParser) xmlToModel;
                int len = xlist.sceneryList.size();
                int totlaNum = xlist.totalCount;
                // A first-page result always discards what was listed before, including on
                // refresh.
                if (pageNo == 1) {
                    mAdapter.list.clear();
                    mAdapter.list.removeAll(mAdapter.list);
                }
                if (len == 0) {
                    // 返回的结果条数为0
                    if (mAdapter.list.size() == 0) { // 如果列表为0
                        mAdapter.empty = true;
                        mFlayout.onRefreshComplete();
                    }
                    mAdapter.noMore = true;
                    mFlayout.setHasMore(false);
                    mAdapter.notifyDataSetChanged();
                } else {
                    if (pageNo == 1) {
                        // The first page takes the parsed list object itself, while later pages
                        // copy items into the current list.
                        mAdapter.list = xlist.sceneryList;
                    } else {
                        for (Scenery item : xlist.sceneryList) {
                            mAdapter.list.add(item);
                        }
                    }
                    // A page shorter than 10 items, or reaching totalCount, ends paging. Example:
                    // with totalCount 25, pages of 10 and 10 leave 20 listed with more allowed,
                    // and a page of 5 stops because 5 is under 10.
                    if (len < 10) {
                        mAdapter.noMore = true;
                        mFlayout.setHasMore(false);
                    } else if (mAdapter.list.size() >= totlaNum) {
                        mAdapter.noMore = true;
                        mFlayout.setHasMore(false);
                    }
                    mAdapter.notifyDataSetChanged();
                    if (pageNo == 1 && mFlayout.mListView.getCount() > 1) {
                        mFlayout.onRefreshComplete();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading the result, such as a different model type or a missing
            // list, is shown as the end of the list.
            mAdapter.noMore = true;
            mFlayout.setHasMore(false);
            mAdapter.notifyDataSetChanged();
        }

	}

	@Override
	public void onException(int headerId) {
		hideInfoProgressDialog();
		// networkError is cleared again by onRetry, which repeats the request for the same pageNo.
		mAdapter.networkError = true;
		mAdapter.notifyDataSetChanged();
		mFlayout.onRefreshComplete();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Clears paging state for the new intent but does not start a search by itself.
		pageNo = 1;
		mAdapter.list.removeAll(mAdapter.list);
		mAdapter.networkError = false;
		mAdapter.noMore = false;
		mFlayout.setHasMore(true);
	}

	@Override
	public void onRetry() {
        mAdapter.networkError = false;
        mAdapter.notifyDataSetChanged();
        doSearch();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_sort_recommended:
			// Sort values sent with the request: "2" for the recommended button and "3" for hot;
			// setSort highlights the matching tab.
			sortType = "2";
			setSort();
			reSearch();
			break;
		case R.id.btn_sort_hot:
			sortType = "3";
			setSort();
			reSearch();
			break;
		default:
			super.onClick(v);
			break;
		}

	}

	private void setSort() {
		findViewById(R.id.btn_sort_recommended)
				.setBackgroundResource(
						"2".equals(sortType) ? R.drawable.my_tab_left_pressed
								: R.drawable.my_tab_left_normal);
		findViewById(R.id.btn_sort_hot).setBackgroundResource(
				"3".equals(sortType) ? R.drawable.my_tab_right_pressed
						: R.drawable.my_tab_right_normal);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// The click position indexes the adapter list directly; any failure, such as an
		// out-of-range position, is ignored and nothing opens.
		try {
			Intent intent = new Intent(this, SceneryDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("SCENERY", mAdapter.list.get(arg2));
			startActivity(intent);
		} catch (Exception e) {

		}
	}

	@Override
	public void onRefresh() {
		isRefresh = true;
		reSearch();
	}

	@Override
	public void onLoadMore() {
		// A failed load-more leaves pageNo advanced, so onRetry asks for that same page again.
		pageNo++;
		doSearch();
	}
}
