/*
 * Builds the lower body of the user centre and sends grid taps to the matching screens. onCreate
 * inflates the outer layout and keeps the inner container, and it must run first because it sets
 * the inherited inflater that initView uses. On every resume and after auto-login, initView
 * empties the container and inflates one of two grid variants, chosen from AccountInfo flags. It
 * then makes this class the listener for each grid. onItemClick chooses a screen by the tapped
 * view's id, and most targets first need a login; without one they call doLogin.
 */
package com.chinamobile.storealliance.layout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.chinamobile.storealliance.CollectActivity2;
import com.chinamobile.storealliance.FlowRechargeMainActivity;
import com.chinamobile.storealliance.MyGiftActivity;
import com.chinamobile.storealliance.MyOrderMallActivity;
import com.chinamobile.storealliance.MyOrderMovieTicketActivity;
import com.chinamobile.storealliance.MyOrderTuanActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.UserCenterExchangeActivity;
import com.chinamobile.storealliance.UserCenterMoreActivity;
import com.chinamobile.storealliance.UserCheckinActivity;
import com.chinamobile.storealliance.UserCommentsActivity;
import com.chinamobile.storealliance.UserCouponActivity;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.UMengUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.CustomGridView;
import com.chinamobile.storealliance.widget.UserProfileItem;

public class UserCenterBody extends CellAgent implements CustomGridView.OnItemClickListener {

	/**
	 * Container inside mUserBodyView; initView empties and refills it each time it runs.
	 */
	private LinearLayout mBodyLayout;

	private View mUserBodyView;

	/**
	 * Holds the latest variant view; it is replaced, not reused, on each initView call.
	 */
	private View mUserBodyView_jiangsu;

	private View mUserBodyView_henan;

	public UserCenterBody(Object object) {
		super(object);
	}

	@Override
	public void onCreate(Bundle savedInstanceState, Context context) {
		inflater = LayoutInflater.from(context);
		mUserBodyView = inflater.inflate(R.layout.usercenters_body, null);
		mBodyLayout = (LinearLayout) mUserBodyView
				.findViewById(R.id.usercenter_body_layout);
		// Registers the inflated body with the hosting cell container under this key.
		this.addView("30UserCenterBody.", mUserBodyView);
	}

	@Override
	public void onResume() {
		// The layout is rebuilt on every resume, so changes to AccountInfo made on other screens
		// show up on return.
		initView();
	}

	/**
	 * These item fields are only looked up and never read in this class. Taps are matched by view
	 * id in onItemClick, and the second branch reassigns only four of them, so the rest keep
	 * earlier references.
	 */
	private UserProfileItem mUserFlowItem;
	private UserProfileItem mUserCoinItem;
	private UserProfileItem mUserGifrCardItem;
	private UserProfileItem mAccountMoreItem;
	private UserProfileItem mMyTuanItem;
	private UserProfileItem mMyShoppingItem;
	private UserProfileItem mMyMovieItem;
	private UserProfileItem mOrderMoreItem;
	private UserProfileItem mLifeCommentItem;
	private UserProfileItem mLifeCouponsItem;
	private UserProfileItem mMySaveShopItem;
	private UserProfileItem mLifeSignItem;
	private UserProfileItem mLifeMoreItem;

	private CustomGridView mAccountTable;

	private void initView() {
		// Without this, each resume would add another copy of the grids below the last one.
		mBodyLayout.removeAllViews();

		// The first variant is chosen when non-cash payment is supported or there is no terminal
		// id. For example, supportNonCashPayment false with terminalId "" still picks it. Only
		// false together with a non-empty terminalId picks the second variant.
		if (AccountInfo.supportNonCashPayment || TextUtils.isEmpty(AccountInfo.terminalId)) { // 按条件控制是否支持终端充值消费
			mUserBodyView_jiangsu = inflater.inflate(R.layout.usercenters_body_jiangsu, null);
			mBodyLayout.addView(mUserBodyView_jiangsu);
			// The lookups go through mUserBodyView, which works only because the variant was just
			// added to mBodyLayout inside it. Looking up before addView would return null and fail
			// at setOnItemClickListener.
			mUserFlowItem = (UserProfileItem) mUserBodyView.findViewById(R.id.user_flow);
			mUserCoinItem = (UserProfileItem) mUserBodyView.findViewById(R.id.user_coin);
			mUserGifrCardItem = (UserProfileItem) mUserBodyView.findViewById(R.id.user_giftcard);
			mAccountMoreItem = (UserProfileItem) mUserBodyView.findViewById(R.id.account_more);
			mMyTuanItem = (UserProfileItem) mUserBodyView.findViewById(R.id.my_tuan);
			mMyShoppingItem = (UserProfileItem) mUserBodyView.findViewById(R.id.my_shopping);
			mMyMovieItem = (UserProfileItem) mUserBodyView.findViewById(R.id.my_movie);
			mOrderMoreItem = (UserProfileItem) mUserBodyView.findViewById(R.id.order_more);
			mLifeCommentItem = (UserProfileItem) mUserBodyView.findViewById(R.id.life_comment);
			mMySaveShopItem = (UserProfileItem) mUserBodyView.findViewById(R.id.life_saveshop);
			mLifeCouponsItem = (UserProfileItem) mUserBodyView.findViewById(R.id.life_coupons);
			mLifeMoreItem = (UserProfileItem) mUserBodyView.findViewById(R.id.life_more);
			mAccountTable = (CustomGridView) mUserBodyView.findViewById(R.id.account_table);
			// All grids share one listener, and onItemClick tells them apart only by the child
			// view's id, not by parent or position.
			mAccountTable.setOnItemClickListener(this);
			CustomGridView orderTable = (CustomGridView) mUserBodyView.findViewById(R.id.order_table);
			orderTable.setOnItemClickListener(this);
			CustomGridView lifeTable = (CustomGridView) mUserBodyView.findViewById(R.id.life_table);
			lifeTable.setOnItemClickListener(this);
		} else { // 河南省
			mUserBodyView_henan = inflater.inflate(R.layout.usercenters_body_henan, null);
			mBodyLayout.addView(mUserBodyView_henan);
			mMyTuanItem = (UserProfileItem) mUserBodyView.findViewById(R.id.my_tuan);
			mMyShoppingItem = (UserProfileItem) mUserBodyView.findViewById(R.id.my_shopping);
			mMySaveShopItem = (UserProfileItem) mUserBodyView.findViewById(R.id.life_saveshop);
			mLifeSignItem = (UserProfileItem) mUserBodyView.findViewById(R.id.life_sign);
			CustomGridView orderTable = (CustomGridView) mUserBodyView.findViewById(R.id.order_table);
			orderTable.setOnItemClickListener(this);
			CustomGridView lifeTable = (CustomGridView) mUserBodyView.findViewById(R.id.life_table);
			lifeTable.setOnItemClickListener(this);
		}
	}

	@Override
	public void onClick(View source) {

	}

	@Override
	public void autoLoginBack() {
		// After auto-login finishes, the variant is chosen again, because terminalId may have just
		// been filled in.
		initView();
	}

	@Override
	public void onItemClick(CustomGridView parent, View view, int position,
			long id) {
		// The same id is handled the same way whichever grid or variant it came from.
		switch (view.getId()) {
		case R.id.my_tuan:
			startActivity(MyOrderTuanActivity.class);
			break;
		case R.id.my_shopping:
			// A logged-in user with an empty mallUserId gets no response to this tap.
			if (isLogon()) {
				if(Util.isNotEmpty(AccountInfo.mallUserId)){
					Intent intent = new Intent(activity, MyOrderMallActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("order_type", 0);
					activity.startActivity(intent);
				}
			}
			break;
		case R.id.life_saveshop:
			startActivity(CollectActivity2.class);
			break;
		case R.id.life_sign:
			UMengUtil.onEvent(activity, "myCheckin");
			startActivity(UserCheckinActivity.class);
			break;
		case R.id.user_flow:
			if (isLogon()) {
				// Flow recharge needs a terminal id; without one, a dialog is shown instead of
				// opening the screen.
				if (AccountInfo.terminalId == null || AccountInfo.terminalId.length() == 0) {
					activity.showDialog(21);
				} else {
					Intent intent = new Intent(activity, FlowRechargeMainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
				}
			}
			break;
		case R.id.user_coin:
			if (isLogon()) {
				if (AccountInfo.terminalId == null || AccountInfo.terminalId.length() == 0) {
					activity.showDialog(21);
				} else {
					// With no stored value, the default starts with "32", so the check then
					// depends only on supportNonCashPayment. A stored code with any other prefix
					// shows the toast instead.
					String areaCode = PreferenceUtil.getValue(activity, "store_alliance", "areacodeMall","320500");
					if(AccountInfo.supportNonCashPayment && areaCode.startsWith("32")) { // 按城市控制
						Intent intent = new Intent(activity, UserCenterExchangeActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						activity.startActivity(intent);
					} else {
						Toast.makeText(activity, "当前城市暂未开放话费积分兑换专区，敬请期待！", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		case R.id.user_giftcard:
			startActivity(MyGiftActivity.class);
			break;
		case R.id.account_more:
			if (isLogon()) {
				Intent intent = new Intent(activity, UserCenterMoreActivity.class);
				// COMEFROM tells UserCenterMoreActivity which section opened it: MYACCOUNT,
				// MYORDER or MYLIFE.
				intent.putExtra("COMEFROM", "MYACCOUNT");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
			}
			break;
		case R.id.my_movie:
			startActivity(MyOrderMovieTicketActivity.class);
			break;
		case R.id.order_more:
			if (isLogon()) {
				Intent intent = new Intent(activity, UserCenterMoreActivity.class);
				intent.putExtra("COMEFROM", "MYORDER");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
			}
			break;
		case R.id.life_comment:
			UMengUtil.onEvent(activity, "myComment");
			startActivity(UserCommentsActivity.class);
			break;
		case R.id.life_coupons:
			UMengUtil.onEvent(activity, "myCoupon");
			startActivity(UserCouponActivity.class);
			break;
		case R.id.life_more:
			if (isLogon()) {
				Intent intent = new Intent(activity, UserCenterMoreActivity.class);
				intent.putExtra("COMEFROM", "MYLIFE");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns false after starting the login flow, so callers simply skip their action and the
	 * user has to tap again after logging in.
	 */
	private boolean isLogon() {
		if (activity.isLogon()) {
			return true;
		} else {
			activity.doLogin();
			return false;
		}
	}

	/**
	 * Login-gated launch. CLEAR_TOP brings an existing instance of the target forward and clears
	 * what is above it, instead of stacking a new copy.
	 */
	private void startActivity(Class<?> cls) {
		if (activity.isLogon()) {
			Intent intent = new Intent(activity, cls);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
		} else {
			activity.doLogin();
		}
	}

}
