/*
 * Shows one exchange tab as a grid of ExchangeMallBean items backed by the shared list field.
 * Subclasses fill that list in requestData and call refresh when their HTTP callbacks arrive.
 * onCreateView sets up the provider, adapter and views before it calls requestData, so subclasses
 * can rely on provider and adapter existing by then. Tapping a cell opens either the lottery home
 * or the exchange detail screen. Scrolling asks a hosting UserCenterExchangeActivity to hide or
 * show its header.
 */
package com.chinamobile.storealliance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.UserCenterExchangeActivity;
import com.chinamobile.storealliance.UserCenterExchangeDetailActivity;
import com.chinamobile.storealliance.adapter.ExchangeGridViewAdapter;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.ExchangeMallBean;
import com.chinamobile.storealliance.model.ExchangeMallBean.GoodsType;
import com.chinamobile.storealliance.model.ExchangeMallBean.PayType;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.task.UserCenterExchangeProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换页（话费、商城币、积分）一个标签的商品宫格，子类负责请求与解析数据。
 * 点击商品进入兑换详情，彩票进入彩票首页。
 */
public abstract class ExchangeBaseFragment extends Fragment implements HttpTaskListener,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	/**
	 * 当前页面类别 0：话费 1：商城币 2：积分，同UserCenterExchangeFragment
	 */
	protected int currentFragment = UserCenterExchangeFragment.FRAGMENT_FEE;

	/**
	 * Created in onCreateView and null before then, so subclasses cannot issue requests before the
	 * view exists.
	 */
	protected UserCenterExchangeProvider provider;
	/**
	 * Handed to the adapter by reference, so subclasses change it in place and must call refresh
	 * before the grid shows the change.
	 */
	protected List<ExchangeMallBean> list = new ArrayList<ExchangeMallBean>();
	protected ExchangeGridViewAdapter adapter;
	private GridView mGridView;
	private TextView mEmptyText;

	/**
	 * Only requests made after this call use the new value; requestData runs from onCreateView, so
	 * set it before the fragment is shown.
	 */
	public void setCurrentFragment(int currentFragment) {
		this.currentFragment = currentFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.exchange_grid_fragment, container, false);
		provider = new UserCenterExchangeProvider(getActivity());
		mGridView = (GridView) view.findViewById(R.id.exchange_grid);
		mEmptyText = (TextView) view.findViewById(R.id.exchange_empty);
		adapter = new ExchangeGridViewAdapter(getActivity(), list);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(this);
		mGridView.setOnScrollListener(this);
		// Runs after the adapter is attached, so even a fast callback can already refresh the
		// grid.
		requestData();
		return view;
	}

	/**
	 * 请求本标签的数据
	 */
	protected abstract void requestData();

	/**
	 * 进入详情时的来源："recommend"或"forme"
	 */
	protected abstract String getSource();

	/**
	 * 数据加载完成后刷新宫格，没有商品时显示提示
	 */
	protected void refresh() {
		// Callbacks can arrive after the fragment has lost its activity; then the views are left
		// alone.
		if (getActivity() == null) {
			return;
		}
		adapter.notifyDataSetChanged();
		// Any load that ends with an empty list, whether it succeeded or failed, shows the hint.
		mEmptyText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes list directly, which matches the grid because the adapter was built
		// on the same list.
		ExchangeMallBean bean = list.get(position);
		Intent intent;
		if (GoodsType.LOTTERY == bean.getGoodsType()) {
			// Lottery items ignore the bean id and open the lottery home with id 0 and the account
			// uid (an empty string when uid is null). Contact fields are added only for a
			// logged-on user.
			intent = new Intent(getActivity(), com.brinofen.store.lotto.MainActivity.class);
			intent.putExtra("id", 0);
			intent.putExtra("U_ID", AccountInfo.uid == null ? "" : AccountInfo.uid);
			if (AccountInfo.isLogon) {
				intent.putExtra("E_MAIL", AccountInfo.email);
				intent.putExtra("PHONE", AccountInfo.terminalId);
				intent.putExtra("NAME", AccountInfo.userName);
			}
		} else {
			intent = new Intent(getActivity(), UserCenterExchangeDetailActivity.class);
			intent.putExtra("id", bean.getId());
			intent.putExtra("goodsType", bean.getGoodsType());
			// payType is held as a string on the bean and is turned into the PayType enum here; a
			// null payType leaves the extra out.
			if (bean.getPayType() != null) {
				intent.putExtra("payType", PayType.valueOf(bean.getPayType()));
			}
			// Tells the detail screen which tab the click came from, as reported by the subclass.
			intent.putExtra("source", getSource());
		}
		startActivity(intent);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 上下滑动隐藏/显示兑换页的head
		if (getActivity() instanceof UserCenterExchangeActivity) {
			UserCenterExchangeActivity activity = (UserCenterExchangeActivity) getActivity();
			// Any scroll past the first row hides the header, and coming back to row 0 shows it
			// again. onScroll fires many times during a scroll, so these calls repeat.
			if (firstVisibleItem > 0) {
				activity.hideHeader();
			} else {
				activity.showHeader();
			}
		}
	}
}
