/*
 * Shows a pull-down list of vouchers fetched from the server, and opens a voucher's detail screen
 * when a row is tapped. onActivityCreated connects the list widget to a VoucherListAdapter and
 * starts the first fetch through doSearch. doSearch posts page and region parameters with an
 * HttpTask, and the reply comes back to onSuccess or onException, which fill the adapter's list
 * and flags and end the refresh. Pulling down resets everything to page 1 through reSearch, while
 * loading more advances curPage. Each new request cancels the previous one, so only one is in
 * flight.
 */
package com.chinamobile.storealliance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.chinamobile.storealliance.BaseActivity;
import com.chinamobile.storealliance.ElectronicCardVoucherDeatilActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.adapter.VoucherListAdapter;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.PullDownListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoucherLikeListFragment extends Fragment implements View.OnClickListener, RetryCallback,
		HttpTaskListener, AdapterView.OnItemClickListener,
		PullDownListView.OnRefreshListioner {

	private static final String LOG_TAG = "VoucherListActivity";

	/**
	 * Request id handed to HttpTask and matched in onSuccess to choose the response branch.
	 */
	private static final int GET_VOUCHER_LIST = 100;

	private VoucherListAdapter adapter;

	private HttpTask voucherTask;

	/**
	 * Page to request next, starting at 1; page 1 also decides whether the blocking progress
	 * dialog is shown.
	 */
	private int curPage = 1;

	private Integer pageSize = 10;
	private PullDownListView mFlayout;

    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        return layoutinflater.inflate(R.layout.voucher_like_list_fragment, viewgroup, false);
    }

    /**
     * adapter is created in onActivityCreated, which runs before onResume, so it is already set
     * here.
     */
    public void onResume() {
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	public final void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);

		mFlayout = (PullDownListView) this.getActivity().findViewById(R.id.like_fl_layout);

		// The fragment is passed as the RetryCallback, so the adapter's retry action calls back
		// into onRetry.
		adapter = new VoucherListAdapter(this.getActivity(), mFlayout.mListView, R.layout.teambuy_list_itemnew, this);
		
		mFlayout.mListView.setAdapter(adapter);
		adapter.setEmptyString(R.string.empty_search);
		// 注册监听器
		mFlayout.mListView.setOnItemClickListener(this);
		mFlayout.setRefreshListioner(this);
		doSearch();
	}

	private void doSearch() {
		if (curPage == 1) {
			((BaseActivity) this.getActivity()).showInfoProgressDialog();
		}
		// Cancel any earlier request so that a stale page cannot arrive after a newer one.
		if (voucherTask != null) {
			voucherTask.cancel(true);
		}
		voucherTask = new HttpTask(GET_VOUCHER_LIST, this);
		JSONObject params = new JSONObject();
		// The verify string and the stored SID are passed as extra execute arguments beside the
		// JSON body; SID falls back to an empty string when none is stored.
		String httpParam = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this.getActivity(),
				"store_alliance", "SID", "");
		try {
			params.put("sort", "0");
			params.put("regionCode", PreferenceUtil.getValue(this.getActivity(),
					"store_alliance", "areacodeMall", "320500"));
			params.put("curPage", curPage);
			params.put("pageSize", pageSize);
			voucherTask.execute("http://203.0.113.10:8080/client_new/v1/voucher/getVoucherListGuessYLike",
					params.toString(), httpParam, sid);
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
	}

	public final void onClick(View v) {
		v.getId();
	}

	public final void onDestroy() {
		if (voucherTask != null) {
			voucherTask.cancel(true);
		}
		super.onDestroy();
	}

	public final void onItemClick(AdapterView<?> adapterview, View view,
			int position, long id) {

		try {
			// The row must belong to this list and hold a model; a position beyond the list end
			// throws and is only logged by the catch.
			if (adapterview.equals(mFlayout.mListView) && adapter.list.get(position) != null) {

				Intent in = new Intent(this.getActivity(),
						ElectronicCardVoucherDeatilActivity.class);
				in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				in.putExtra("ID", adapter.list.get(position).id);
				// refererId is forwarded only when it is non-empty.
				if (Util.isNotEmpty(adapter.list.get(position).refererId)) {
					in.putExtra("refererId",
							adapter.list.get(position).refererId);
				}
				startActivity(in);
			}
		} catch (Exception ex) {
			LogUtil.w(LOG_TAG, "onItemClick()", ex);
		}
	}

	public final void onRetry() {

		adapter.networkError = false;
		adapter.notifyDataSetChanged();
		doSearch();

	}

	public final void onSuccess(int id, JSONObject jsonobject) {
		try {
			// Skip all UI work once the host activity is finishing, since the dialog and the list
			// belong to it.
			if (!this.getActivity().isFinishing()) {
				((BaseActivity) this.getActivity()).hideInfoProgressDialog();
				switch (id) {
				case GET_VOUCHER_LIST:
					mFlayout.onRefreshComplete();
					// DATA holds one voucher object per entry; each is converted by
					// ModelUtil.parseVoucherJson and appended to the adapter's list.
					JSONArray jsonArray = jsonobject.optJSONArray("DATA");
					int length = jsonArray.length();
					if (length != 0) {
						for (int i = 0; i < length; ++i) {
							adapter.list.add(ModelUtil
									.parseVoucherJson(jsonArray
											.getJSONObject(i)));
						}
						// After any non-empty page, both the adapter and the list widget are
						// marked as having no more pages.
						adapter.noMore = true;
						mFlayout.setHasMore(false);
					} else {
						// An empty array reuses the error state to show a no-results message.
						adapter.networkError = true;
						adapter.message = "暂时没有适合您的商品，请稍后再试";
						adapter.notifyDataSetChanged();
						mFlayout.onRefreshComplete();
					}
					adapter.notifyDataSetChanged();
					mFlayout.onRefreshComplete();
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			// If DATA is missing, optJSONArray returns null and length() throws, which lands here
			// and shows the error state with paging stopped.
			adapter.networkError = true;
			adapter.noMore = true;
			mFlayout.setHasMore(false);
			adapter.notifyDataSetChanged();
			mFlayout.onRefreshComplete();
			LogUtil.e(LOG_TAG, "onSuccess()#GET_VOUCHER_LIST", e);
		}
	}

	/**
	 * On a network failure the adapter shows its error state; onRetry clears it and fetches the
	 * same curPage again.
	 */
	public final void onException(int id) {
		try {
			if (!this.getActivity().isFinishing()) {
				((BaseActivity) this.getActivity()).hideInfoProgressDialog();

				adapter.networkError = true;
				adapter.notifyDataSetChanged();
				mFlayout.onRefreshComplete();
			}
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "onException()#GET_VOUCHER_LIST", e);
		}
	}

	private void reSearch() {
		// Resets the page, the adapter flags and the list, and re-enables loading more before
		// fetching page 1 again with the progress dialog.
		curPage = 1;
		adapter.empty = false;
		adapter.networkError = false;
		adapter.noMore = false;
		mFlayout.setHasMore(true);
		adapter.notifyDataSetInvalidated();
		adapter.list.clear();
		adapter.list.removeAll(adapter.list);
		doSearch();
	}

	@Override
	public final void onRefresh() {
		reSearch();
	}

	@Override
	public final void onLoadMore() {
		// curPage advances before the request, so after a failed load-more a retry asks for that
		// same next page.
		curPage++;
		doSearch();
	}
}
