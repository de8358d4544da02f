/*
 * Loads the list of data packages through one HttpTask and hands the rows to
 * FlowRechargeListAdapter, setting its empty, noMore, networkError and message fields to describe
 * the outcome. getPackageList cancels any earlier task before starting a new one, and onDestroy
 * cancels the last one. A retry from the adapter comes back through onRetry and requests the list
 * again.
 */
package com.chinamobile.storealliance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.adapter.FlowRechargeListAdapter;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.FlowRechargeData;
import com.chinamobile.storealliance.model.FlowRechargeEl;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONObject;

/**
 * 流量充值：流量套餐列表，点击套餐进入下单
 */
public class FlowPackageListFragment extends BaseFragment implements HttpTaskListener, RetryCallback {

	private static final String LOG_TAG = "FlowPackageListFragment";
	private static final int TASK_GET_PACKAGE = 1;

	private ListView mListView;
	private FlowRechargeListAdapter mAdapter;
	private TextView mWarmTs;
	private HttpTask mTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.flow_package_list_fragment, container, false);
		mListView = (ListView) view.findViewById(R.id.flow_package_list);
		mWarmTs = (TextView) view.findViewById(R.id.flow_package_warm_ts);
		mAdapter = new FlowRechargeListAdapter(activity, mListView, R.layout.flow_package_item, this);
		mAdapter.setEmptyString(R.string.flow_package_empty);
		mListView.setAdapter(mAdapter);
		getPackageList();
		return view;
	}

	private void getPackageList() {
		if (mTask != null) {
			mTask.cancel(true);
		}
		mTask = new HttpTask(TASK_GET_PACKAGE, this);
		JSONObject json = new JSONObject();
		try {
			// version comes from BaseFragment. The body also carries the terminal id, while the
			// verify string and the stored SID go to the task as separate arguments.
			json.put("VERSION", version);
			json.put("TERMINAL_ID", AccountInfo.terminalId);
			String kw = Util.getVerifyString();
			// SID falls back to an empty string when none has been stored.
			String sid = PreferenceUtil.getValue(activity, "store_alliance", "SID", "");
			mTask.execute("http://203.0.113.10:8080/client_new/v1/gprscard/getGprsCardList", json.toString(), kw, sid);
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "getPackageList", e);
		}
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		// Replies that arrive after the fragment has been removed are dropped.
		if (!isAdded()) {
			return;
		}
		FlowRechargeData data = ModelUtil.readFlowRechargeDataInfo(jsonObject);
		mAdapter.list.clear();
		// Rows are used only when the flag is "0" and the list exists, and null entries are
		// skipped. Any other reply is treated as an error that carries the server's msg when the
		// response could be read.
		if (data != null && "0".equals(data.flag) && data.flowRechargeEls != null) {
			for (FlowRechargeEl el : data.flowRechargeEls) {
				if (el != null) {
					mAdapter.list.add(el);
				}
			}
			// The tip is shown only when it is non-empty, and no shown code hides it again.
			if (!Util.isEmpty(data.warmTs)) {
				mWarmTs.setText(data.warmTs);
				mWarmTs.setVisibility(View.VISIBLE);
			}
			mAdapter.networkError = false;
		} else {
			mAdapter.networkError = true;
			mAdapter.message = data == null ? null : data.msg;
		}
		mAdapter.empty = true;
		// noMore is always the opposite of networkError after a reply.
		mAdapter.noMore = !mAdapter.networkError;
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onException(int id) {
		if (!isAdded()) {
			return;
		}
		// A transport failure keeps the current rows and changes only the flags.
		mAdapter.networkError = true;
		mAdapter.noMore = false;
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRetry() {
		// Redraws first so the adapter shows its current state before the new request starts.
		mAdapter.notifyDataSetChanged();
		getPackageList();
	}

	@Override
	public void onDestroy() {
		if (mTask != null) {
			mTask.cancel(true);
		}
		super.onDestroy();
	}
}
