/*
 * Shared base for the order-list screens. onCreate sets the common layout, finds the filter label
 * and builds a popup of seven order categories, marking the entry that matches the concrete
 * subclass through instanceof checks. Subclasses then set a title, may reveal the filter trigger
 * with setSelectVisable, and install their fragment with setFragment. Tapping the trigger drops
 * the popup. Choosing a different category updates the selection flags, the label and the title,
 * and swaps the fragment in the same container.
 */
package com.chinamobile.storealliance;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.adapter.OrderSelectListAdapter;
import com.chinamobile.storealliance.fragment.MyOrderChannelAllFragment;
import com.chinamobile.storealliance.fragment.MyOrderChannelFlowFragment;
import com.chinamobile.storealliance.fragment.MyOrderChannelMallFragment;
import com.chinamobile.storealliance.fragment.MyOrderChannelMovieTicketFragment;
import com.chinamobile.storealliance.fragment.MyOrderChannelTuanFragment;
import com.chinamobile.storealliance.fragment.MyOrderChannelVoucherFragment;
import com.chinamobile.storealliance.fragment.MyOrderChannelWelfareFragment;
import com.chinamobile.storealliance.model.OrderTypeBean;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

public abstract class MyOrderBaseActivity extends BaseActivity {
	// 筛选列表
	public List<OrderTypeBean> mOrderSelectList;
	public OrderSelectListAdapter mAdapter;
	public TextView mOrderSelectBtn;
	public String mOrderType;
	/**
	 * Built once in popUp during onCreate; both onClick and itemClick use it, so clicks must not
	 * arrive before onCreate has run.
	 */
	private PopupWindow pop;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorder_main);
		mOrderSelectBtn = (TextView) findViewById(R.id.order_select_btn);
		// popUp writes the label text, so mOrderSelectBtn has to be looked up first or the call
		// fails with a null reference.
		popUp();
	}
	
	protected void setFragment(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// replace swaps out whatever fragment is in fragment_layout, so each category change
		// leaves a single list fragment on screen.
		ft.replace(R.id.fragment_layout, fragment);
		ft.commit();
	}

	/**
	 * Description: 点击事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.teambuy_function:
			// The popup opens anchored below the tapped filter view.
			pop.showAsDropDown(v);
			break;

		}
	}

	private void popUp() {
		View view = LayoutInflater.from(this).inflate(R.layout.order_select_pop_view, null);
		ListView selectList = (ListView) view.findViewById(R.id.order_select_list);
		mOrderSelectList = new ArrayList<OrderTypeBean>();
		OrderTypeBean one = new OrderTypeBean("1", "全部");
		OrderTypeBean two = new OrderTypeBean("2", "购物");
		OrderTypeBean three = new OrderTypeBean("3", "团购");
		OrderTypeBean four = new OrderTypeBean("4", "电子卡券");
		OrderTypeBean five = new OrderTypeBean("5", "电影票");
		OrderTypeBean six = new OrderTypeBean("6", "流量");
		OrderTypeBean seven = new OrderTypeBean("7", "福利");
		
		// Any subclass not listed here, including the bus-ticket and lottery screens, falls
		// through to the final branch and preselects the seventh entry.
		if (this instanceof MyOrderActivity) {
			one.setSelect(true);
			mOrderSelectBtn.setText(one.getName());
		} else if (this instanceof MyOrderMallActivity) {
			two.setSelect(true);
			mOrderSelectBtn.setText(two.getName());
		} else if (this instanceof MyOrderTuanActivity) {
			three.setSelect(true);
			mOrderSelectBtn.setText(three.getName());
		} else if (this instanceof MyOrderVoucherActivity) {
			four.setSelect(true);
			mOrderSelectBtn.setText(four.getName());
		} else if (this instanceof MyOrderMovieTicketActivity) {
			five.setSelect(true);
			mOrderSelectBtn.setText(five.getName());
		} else if (this instanceof MyOrderFlowActivity) {
		    six.setSelect(true);
            mOrderSelectBtn.setText(six.getName());
		} else{
		    seven.setSelect(true);
            mOrderSelectBtn.setText(seven.getName());
		}

		// Insertion order fixes the popup positions 0 to 6, which itemClick uses directly as list
		// indices.
		mOrderSelectList.add(one);
		mOrderSelectList.add(two);
		mOrderSelectList.add(three);
		mOrderSelectList.add(four);
		mOrderSelectList.add(five);
		mOrderSelectList.add(six);
		mOrderSelectList.add(seven);

		mAdapter = new OrderSelectListAdapter(this, mOrderSelectList);
		selectList.setAdapter(mAdapter);
		selectList.setOnItemClickListener(itemClick);
		// The 140 by 350 dp size is converted to pixels; the non-focusable constructor flag is
		// overridden by setFocusable(true) below.
		pop = new PopupWindow(view, Util.dip2px(this, 140), Util.dip2px(this, 350), false);
		pop.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击窗口外边窗口消失
		pop.setOutsideTouchable(true);
		// 设置此参数获得焦点，否则无法点击
		pop.setFocusable(true);

	}

	/**
	 * Keeps exactly one entry flagged as selected and routes the chosen display name to a matching
	 * title and fragment.
	 */
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String name = mOrderSelectList.get(position).getName();
			for (int i = 0; i < mOrderSelectList.size(); i++) {
				OrderTypeBean bean = mOrderSelectList.get(i);
				if (i == position) {
					// Tapping the already-selected entry only closes the popup and returns, so the
					// current fragment is not rebuilt.
					if (bean.isSelect()) {
						pop.dismiss();
						return;
					}
					bean.setSelect(true);
				} else {
					bean.setSelect(false);
				}
			}
			// The label is updated before the branch chain, so it changes even for a name that
			// matches none of the branches.
			mOrderSelectBtn.setText(name);

			// 修改标题以及对应的fragment
			if ("全部".equals(name)) {
				setHeadTitle("我的订单");
				setFragment(new MyOrderChannelAllFragment());
			} else if ("购物".equals(name)) {
				setHeadTitle("我的购物");
				setFragment(new MyOrderChannelMallFragment());
			} else if ("团购".equals(name)) {
				setHeadTitle("我的团购");
				setFragment(new MyOrderChannelTuanFragment());
			} else if ("电子卡券".equals(name)) {
				setHeadTitle("我的电子卡券");
				setFragment(new MyOrderChannelVoucherFragment());
			} else if ("电影票".equals(name)) {
				setHeadTitle("我的电影票");
				setFragment(new MyOrderChannelMovieTicketFragment());
			}else if("流量".equals(name)){
			    setHeadTitle("我的流量");
			    setFragment(new MyOrderChannelFlowFragment());
			}else if("福利".equals(name)){
                setHeadTitle("我的福利");
                setFragment(new MyOrderChannelWelfareFragment());
            }
			// Reached for every changed selection, so the popup closes after the fragment swap is
			// committed.
			pop.dismiss();
		}

	};
	
	/**
	 * Subclasses that want the category filter call this to show the teambuy_function container,
	 * whose click opens the popup.
	 */
	public void setSelectVisable(){
	    RelativeLayout layout = (RelativeLayout) findViewById(R.id.teambuy_function);
        layout.setVisibility(View.VISIBLE);
	}

}
