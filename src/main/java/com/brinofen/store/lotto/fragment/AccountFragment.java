/*
 * Shows the account screen: it inflates a layout and finds views by string name, using the app's R
 * classes found through reflection. It wires four buttons to the order-list, account-detail and
 * news screens, and fills the greeting and balance texts. The user is read once in onCreateView,
 * and onResume redraws the texts from that same object each time the fragment returns to view.
 * This relies on onCreateView having already set contentView and user.
 */
package com.brinofen.store.lotto.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinofen.store.lotto.AccountInfoActivity;
import com.brinofen.store.lotto.LotteryOrderListActivity;
import com.brinofen.store.lotto.LottoAskActivity;
import com.brinofen.store.lotto.config.Lotto;
import com.brinofen.store.lotto.entity.User;
import com.brinofen.store.lotto.util.Resource;
import com.brinofen.store.lotto.util.StringUtils;

public class AccountFragment extends Fragment implements View.OnClickListener{
	
	/**
	 * Fetched once when the view is created; initView reads it on every resume without fetching it
	 * again.
	 */
	private User user;
	private View contentView;
	
	/**
	 * The app's generated R$layout and R$id classes, looked up from the host package name so
	 * resource IDs can be resolved by string at runtime.
	 */
	private Class mLayoutClass = null;
	private Class mIdClass = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// If either lookup fails, the exception is only printed and the field keeps its null
			// value.
			mLayoutClass = Class.forName(getActivity().getPackageName() + ".R$layout");
			mIdClass = Class.forName(getActivity().getPackageName() + ".R$id");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		contentView = inflater.inflate(Resource.getResourceByName(mLayoutClass, "cp_account"), container, false);
		
		// All four buttons share this fragment as their listener; onClick tells them apart by
		// resolving the same names again and comparing IDs.
		contentView.findViewById(Resource.getResourceByName(mIdClass, "orderList")).setOnClickListener(this);
		contentView.findViewById(Resource.getResourceByName(mIdClass, "orderListPrize")).setOnClickListener(this);
		contentView.findViewById(Resource.getResourceByName(mIdClass, "accountInfo")).setOnClickListener(this);
		contentView.findViewById(Resource.getResourceByName(mIdClass, "askList")).setOnClickListener(this);
		
		user = Lotto.getInitialize().getUser(getActivity().getApplicationContext());
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
        initView();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// The two record buttons open the same order-list activity and differ only in the st
		// extra, 2 here and 1 in the prize branch.
		if(id == Resource.getResourceByName(mIdClass, "orderList")) {//按钮，投注记录
			Intent intent = new Intent(getActivity(), LotteryOrderListActivity.class);
			intent.putExtra("st", "2");
			startActivity(intent);
		} else if(id == Resource.getResourceByName(mIdClass, "orderListPrize")) {//按钮，中奖记录
			Intent intent = new Intent(getActivity(), LotteryOrderListActivity.class);
			intent.putExtra("st", "1");
			startActivity(intent);
		} else if(id == Resource.getResourceByName(mIdClass, "accountInfo")) {//按钮，账户详情
			Intent intent = new Intent(getActivity(), AccountInfoActivity.class);
			startActivity(intent);
		} else if(id == Resource.getResourceByName(mIdClass, "askList")) {//按钮，彩票资讯
			Intent intent = new Intent(); 
            intent.setClass(getActivity(), LottoAskActivity.class); 
            startActivity(intent);
    		}
	}
	
	private void initView() {
		((TextView) contentView.findViewById(Resource.getResourceByName(mIdClass, "welcome"))).setText("欢迎你，" + user.getMobile());
		((TextView) contentView.findViewById(Resource.getResourceByName(mIdClass, "jf"))).setText(StringUtils.convertTextColor("积分余额：" + user.getJf(), user.getJf() + "", Color.RED));
		((TextView) contentView.findViewById(Resource.getResourceByName(mIdClass, "scb"))).setText(StringUtils.convertTextColor("商城币余额：" + user.getScb(), user.getScb() + "", Color.RED));
		((TextView) contentView.findViewById(Resource.getResourceByName(mIdClass, "payfee"))).setText(StringUtils.convertTextColor("话费余额：" + user.getPayfee(), user.getPayfee() + "", Color.RED));
		((TextView) contentView.findViewById(Resource.getResourceByName(mIdClass, "redpkg"))).setText(StringUtils.convertTextColor("红包余额：" + user.getRedPkg(), user.getRedPkg() + "", Color.RED));
	}
}
