/*
 * Shows the exchange screen for one payment category (fee, mall coin or score), chosen by
 * currentFragment. It builds a colored header and two tabs, each backed by a child
 * ExchangeBaseFragment. setCurrentFragment must be called before onCreate, because onCreate passes
 * the category to both child fragments and initHeaderView picks colors, texts and arrows from it.
 * The recommend child is added first. Tab clicks then hide and show the children through the child
 * FragmentManager, and the "for me" tab opens only after checkCurrentFragment passes the login and
 * balance checks. The arrow clicks ask a hosting UserCenterExchangeActivity to move its pager.
 */
package com.chinamobile.storealliance.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.storealliance.BaseActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.UserCenterExchangeActivity;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.utils.Util;

public class UserCenterExchangeFragment extends Fragment implements View.OnClickListener {

	/**
	 * 类别：话费
	 */
	public static final int FRAGMENT_FEE = 0;
	/**
	 * 类别：商城币
	 */
	public static final int FRAGMENT_SCCOIN = 1;
	/**
	 * 类别：积分
	 */
	public static final int FRAGMENT_SCORE = 2;

	/**
	 * Values of currentTabType; changeTab highlights the tab that matches.
	 */
	protected static final int TAB_RECOMMEND = 0;
	protected static final int TAB_FORME = 1;
	/**
	 * 推荐标签
	 */
	private TextView mRecommendTab;
	private TextView mMyTab;
	/**
	 * 标签选中图标
	 */
	private ImageView mArrowRecommend;
	private ImageView mArrowForme;
	/**
	 * 当前页面类别:默认为0：话费
	 */
	private int currentFragment = 0;
	/**
	 * 当前tab页面类别:默认为TAB_RECOMMEND
	 */
	protected int currentTabType = TAB_RECOMMEND;

	/**
	 * 顶部标题适应颜色 默认设置为话费的颜色
	 */
	private int currentColor = R.color.fee_color;
	/**
	 * 顶部标题内容适应颜色 默认设置为话费的颜色
	 */
	private int currentTextColor = R.color.fee_text_color;
	/**
	 * 底部提示图片 默认设置为话费提示图片
	 */
	private int currentBottomDrawable = R.drawable.fee_bottom;
	/**
	 * 顶部标题布局 背景颜色动态改变
	 */
	private RelativeLayout mHeaderLayout;
	/**
	 * 内容文字 动态改变
	 */
	private TextView mContentText;
	/**
	 * 内容图片 动态改变
	 */
	private ImageView mContentIcon;
	/**
	 * 内容左侧标志 动态改变
	 */
	private ImageView mLeftArrow;
	/**
	 * 内容右侧标志 动态改变
	 */
	private ImageView mRightArrow;
	/**
	 * Fragment布局 动态加载Fragment
	 */
	private FrameLayout mFragmentLayout;
	/**
	 * 两个标签对应的Fragment
	 */
	private ExchangeBaseFragment  recommendFragment;
	/**
	 * Created once in onCreate and reused across tab switches; switchFragment hides and shows them
	 * instead of replacing them, so each keeps its view.
	 */
	private ExchangeBaseFragment formeFragment;
	/**
	 * 上下文
	 */
	private BaseActivity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast means this fragment may only be hosted by a BaseActivity.
		activity = (BaseActivity) getActivity();
		recommendFragment = new ExchangeRecommendFragment();
		recommendFragment.setCurrentFragment(currentFragment);
		formeFragment = new ExchangeFormeFragment();
		formeFragment.setCurrentFragment(currentFragment);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the root layout's own layout params are not applied from a
		// container.
		View view = inflater.inflate(R.layout.exchangefragment, null);
		initView(view);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// The children's pause and resume are forwarded by hand, and only for those already added
		// to the child FragmentManager.
		if ((recommendFragment != null) && recommendFragment.isAdded()) {
			recommendFragment.onPause();
		}
		if ((formeFragment != null) && formeFragment.isAdded()) {
			formeFragment.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if ((recommendFragment != null) && recommendFragment.isAdded()) {
			recommendFragment.onResume();
		}
		if ((formeFragment != null) && formeFragment.isAdded()) {
			formeFragment.onResume();
		}
	}
	private void initView(View view) {

		mHeaderLayout = (RelativeLayout) view.findViewById(R.id.rl_header);
		mContentText = (TextView) view.findViewById(R.id.tv_content);
		mContentIcon = (ImageView) view.findViewById(R.id.iv_content);
		mRecommendTab = (TextView) view.findViewById(R.id.tab_recommend);
		mMyTab = (TextView) view.findViewById(R.id.tab_my);
		
		mRecommendTab.setOnClickListener(this);
		mMyTab.setOnClickListener(this);

		mArrowRecommend = (ImageView) view.findViewById(R.id.arrow1);
		mArrowForme = (ImageView) view.findViewById(R.id.arrow2);

		mFragmentLayout = (FrameLayout) view.findViewById(R.id.fragment_layout);
		initHeaderView(view);
		// Must run after the header and tab views are bound, because initHeaderView calls
		// changeTab, which touches the tab views.
		initFragment();
	}
	/**
	 * 根据当前类别初始化顶部标题
	 */
	protected void initHeaderView(View v) {
		// UI Objects
		mLeftArrow = (ImageView) v.findViewById(R.id.arraw_left);
		mLeftArrow.setOnClickListener(this);
		// The left arrow is also hidden for this Util condition, regardless of category; the
		// per-category cases below may hide arrows again.
		if (Util.isSuZhouWithOutInterface()) {
			mLeftArrow.setVisibility(View.GONE);
		} else {
			mLeftArrow.setVisibility(View.VISIBLE);
		}
		mRightArrow = (ImageView) v.findViewById(R.id.arraw_right);
		mRightArrow.setOnClickListener(this);
		// Each case stores the category's color, text color and tab-indicator drawable for later
		// use by changeTab. For example, FRAGMENT_SCCOIN hides the left arrow, while FRAGMENT_FEE
		// and FRAGMENT_SCORE hide the right one. An unknown value leaves the defaults and skips
		// changeTab.
		switch (currentFragment) {
		// 话费
		case FRAGMENT_FEE:
			currentColor = R.color.fee_color;
			currentTextColor = R.color.fee_text_color;
			currentBottomDrawable = R.drawable.fee_bottom;

			mHeaderLayout.setBackgroundResource(currentColor);
			mContentIcon.setImageResource(R.drawable.fee_header);
			mContentText.setText("话费.轻松买单");
			
			mRightArrow.setVisibility(View.GONE);
			
			mMyTab.setText("我能换什么");
			changeTab();
			break;
		// 商城币
		case FRAGMENT_SCCOIN:
			currentColor = R.color.sccoin_color;
			currentTextColor = R.color.sccoin_text_color;
			currentBottomDrawable = R.drawable.sccoin_bottom;
			mHeaderLayout.setBackgroundResource(currentColor);
			mContentIcon.setImageResource(R.drawable.sccoin_header);
			mContentText.setText("商城币.随心兑");
			
			mLeftArrow.setVisibility(View.GONE);
			
			mMyTab.setText("我能换什么");
			changeTab();
			break;
		// 积分
		case FRAGMENT_SCORE:
			currentColor = R.color.score_color;
			currentTextColor = R.color.score_text_color;
			currentBottomDrawable = R.drawable.score_bottom;
			
			mRightArrow.setVisibility(View.GONE);
			mHeaderLayout.setBackgroundResource(currentColor);
			mContentIcon.setImageResource(R.drawable.score_header);
			mContentText.setText("小积分.大用途");
			
			mMyTab.setText("我能换什么");
			changeTab();
			break;
		default:
			break;
		}

	}
	/**
	 * 根据当前tab状态，切换tab显示状态
	 */
	private void changeTab() {
		// The selected tab gets the category's text color and a visible indicator using
		// currentBottomDrawable, and the other tab turns gray with its indicator hidden. Any
		// currentTabType other than the two constants changes nothing.
		if(currentTabType ==TAB_RECOMMEND){
			mRecommendTab.setTextColor(getResources().getColor(currentTextColor));
			mArrowRecommend.setVisibility(View.VISIBLE);
			mArrowRecommend.setBackgroundResource(currentBottomDrawable);
			
			mMyTab.setTextColor(getResources().getColor(R.color.gray));
			mArrowForme.setVisibility(View.GONE);
		}else if(TAB_FORME==currentTabType){
			mMyTab.setTextColor(getResources().getColor(currentTextColor));
			mArrowForme.setVisibility(View.VISIBLE);
			mArrowForme.setBackgroundResource(currentBottomDrawable);
			
			mRecommendTab.setTextColor(getResources().getColor(R.color.gray));
			mArrowRecommend.setVisibility(View.GONE);
		}
			
	}
	/**
	 * 初始化Fragment 默认添加推荐Fragment
	 */
	private void initFragment() {

		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// Only the recommend child is added here, matching the default currentTabType of
		// TAB_RECOMMEND; formeFragment is added later by switchFragment.
		ft.add(R.id.fragment_layout, recommendFragment);
		ft.commit();
	}
	/**
	 * Fragment 切换标签时候切换交换界面内容
	 * 
	 * @param from 源
	 * @param to 目标
	 */
	private void switchFragment(Fragment from, Fragment to) {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// The first switch to a child adds it, and later switches only show it. If from was never
		// added, no transaction is committed.
		if ((from.isAdded()) && (!to.isAdded())) {
			ft.hide(from).add(R.id.fragment_layout, to).commit();
		} else if ((from.isAdded()) && (to.isAdded())) {
			ft.hide(from).show(to).commit();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.arraw_left:
			// The arrows act only when the host is a UserCenterExchangeActivity; otherwise the
			// click does nothing.
			if (currentFragment == FRAGMENT_FEE) {
				if (activity instanceof UserCenterExchangeActivity) {
					((UserCenterExchangeActivity) activity).changeViewPager(FRAGMENT_FEE);
				}
			} else if (currentFragment == FRAGMENT_SCORE) {
				if (activity instanceof UserCenterExchangeActivity) {
					((UserCenterExchangeActivity) activity).changeViewPager(FRAGMENT_SCCOIN);
				}
			}

			break;
		case R.id.arraw_right:
			if (currentFragment == FRAGMENT_FEE) {
				if (activity instanceof UserCenterExchangeActivity) {
					((UserCenterExchangeActivity) activity).changeViewPager(FRAGMENT_SCORE);
				}
			} else if (currentFragment == FRAGMENT_SCCOIN) {
				if (activity instanceof UserCenterExchangeActivity) {
					((UserCenterExchangeActivity) activity).changeViewPager(FRAGMENT_SCCOIN);
				}
			}
			break;
		case R.id.tab_recommend:
			if (currentTabType != TAB_RECOMMEND) {
				currentTabType = TAB_RECOMMEND;
				changeTab();
				switchFragment(formeFragment, recommendFragment);
			}
			break;
		case R.id.tab_my:
			if (currentTabType != TAB_FORME) {
				// The tab changes only when the login and balance checks return true; otherwise a
				// toast explains why and the recommend tab stays selected.
				if(checkCurrentFragment()){
					currentTabType = TAB_FORME;
					changeTab();
					switchFragment(recommendFragment, formeFragment);
				}
				
			}
			break;
			
		default:
			break;
		}
	}

	
	/**
	 * 判断是否已登录
	 * @return 是否登陆
	 */
	private boolean judgeLogin(){
		boolean flag =false;
		if (AccountInfo.isLogon) {
			flag = true;
		}
		return flag;
	}
	
	// 公用
	private boolean commonTips(int STATUS) {
		boolean flag = false;
		if (!judgeLogin()) {
			flag = false;
			Toast toast = Toast.makeText(activity,
					"尊敬的用户，请登录后查看您可以购买的商品", Toast.LENGTH_SHORT);
			toast.show();
		} else if (AccountInfo.terminalId == null
				|| AccountInfo.terminalId.length() == 0) {
			flag = false;
			Toast toast = Toast.makeText(activity,
					"您暂时仅能使用现金购买商品" + "，" + "请绑定手机号后查看其他可用的支付方式",
					Toast.LENGTH_SHORT);
			toast.show();
		} else {
			if (AccountInfo.supportNonCashPayment) {
				switch (STATUS) {
				case FRAGMENT_FEE:
					if (AccountInfo.payFee == -9999) {
						flag = false;
						Toast toast = Toast.makeText(activity,
								"当前可用余额未获取成功", Toast.LENGTH_SHORT);
						toast.show();
					} else {
						flag = true;
					}
					break;
				case FRAGMENT_SCCOIN:

					if (AccountInfo.money == -9999) {
						flag = false;
						Toast toast = Toast.makeText(activity,
								"当前商城币未获取成功", Toast.LENGTH_SHORT);
						toast.show();
					} else {
						flag = true;
					}
					break;
				case FRAGMENT_SCORE:

					if (AccountInfo.mScore == -9999) {
						flag = false;
						Toast toast = Toast.makeText(activity,
								"当前积分未获取成功", Toast.LENGTH_SHORT);
						toast.show();
					} else {
						flag = true;
					}
					break;
				default:
					break;
				}
			} else {
				flag = true;
				Toast.makeText(activity, "尊敬的用户，话费与商城币付款仅支持江苏移动用户，您仅可使用现金付款",
						Toast.LENGTH_SHORT).show();
			}
		}
		return flag;
	}
	
	/**
	 * Routes the current category to commonTips; an unknown category returns false, so the tab
	 * never opens.
	 */
	private boolean checkCurrentFragment() {
		boolean flag = false;
		switch (currentFragment) {
		case FRAGMENT_FEE:
			flag = commonTips(FRAGMENT_FEE);
			break;
		case FRAGMENT_SCCOIN:
			flag = commonTips(FRAGMENT_SCCOIN);
			break;
		case FRAGMENT_SCORE:
			flag = commonTips(FRAGMENT_SCORE);
			break;
		default:
			break;
		}
		return flag;
	}
	public int getCurrentFragment() {
		return currentFragment;
	}

	/**
	 * Only takes effect on the header and children if called before onCreate and onCreateView,
	 * since neither reads it again later.
	 */
	public void setCurrentFragment(int currentFragment) {
		this.currentFragment = currentFragment;
	}
	
}
