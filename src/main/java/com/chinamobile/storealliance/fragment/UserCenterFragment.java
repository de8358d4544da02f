/*
 * Shows the user center screen: onCreateView inflates the layout and caches its widgets through
 * initView. Every onResume and every autoLoginSuccess reruns initData, which uses the static
 * AccountInfo fields to switch between the logged-in and logged-out panels. onResume also sets the
 * message badge from msgNum. When the user is not logged on, it either toasts that there is no
 * network or, if activity.autologin() returns true, shows a progress dialog. Every entry's click
 * goes to onClick, which opens the matching screen, mostly through the private startActivity
 * helper that calls activity.doLogin() instead when isLogon() is false. The avatarChanged flag,
 * set when onActivityResult receives request code 202, stops initData from reloading
 * AccountInfo.userPhoto into the avatar view.
 */
package com.chinamobile.storealliance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.FlowRechargeMainActivity;
import com.chinamobile.storealliance.LoginActivity;
import com.chinamobile.storealliance.MemberCardActivity;
import com.chinamobile.storealliance.MoreActivity;
import com.chinamobile.storealliance.MyOrderActivity;
import com.chinamobile.storealliance.MyOrderLotteryActivity;
import com.chinamobile.storealliance.PushListActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.ShoppingCartActivity;
import com.chinamobile.storealliance.UserCenterMyStoreActivity;
import com.chinamobile.storealliance.UserCenterMyTicketActivity;
import com.chinamobile.storealliance.UserCenterMyTravelActivity;
import com.chinamobile.storealliance.UserCenterProfileMsg;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.task.UploadAvatarListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.UMengUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.AvatarImageView;

public class UserCenterFragment extends BaseFragment implements UploadAvatarListener {
	/**
	 * Tag for the error logs written by initView, initData and onClick; it reads
	 * UserCenterActivity, not the class name, so filter logs by that string.
	 */
	private static final String LOG_TAG = "UserCenterActivity";
	/** 头像是否被修改 */
	private boolean avatarChanged;
	private View mCurrentView;
	private TextView phone;
	private TextView hz_member;
	private TextView sm_member;
	/** 我的追出行 */
	private TextView myTravel;
	/** 我的消息 */
	private TextView pushNum;
	private LinearLayout userinfo_login_layout;
	private LinearLayout userinfo_layout_hz;
	private LinearLayout userinfo_notlogin_layout;
	private LinearLayout btn_login;
	private LinearLayout userinfo_memberinfo;
	private AvatarImageView userinfo_photo;
	/**
	 * Shared by the onClick branches that build their own Intent; the private startActivity helper
	 * uses a local Intent instead.
	 */
	private Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i("msg", "-------UserCenterFragment----onCreate---------");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root element's layout_ attributes are not resolved
		// against container.
		mCurrentView = inflater.inflate(R.layout.activity_user_center, null);
		// Registers this fragment with the activity so that a later automatic login calls
		// autoLoginSuccess, which rebuilds the panels.
		activity.setLoginSuccessListener(this);
		LogUtil.i("msg", "-------UserCenterFragment----onCreateView---------");
		// Widgets must be cached here before onResume, because initData and the badge code in
		// onResume use these fields.
		initView();
		return mCurrentView;
	}
	@Override
	public void onResume() {
		super.onResume();
		LogUtil.i("msg", "-------UserCenterFragment----onResume---------");
		// Runs on every resume so that a login or logout done in another screen shows as soon as
		// the user returns.
		initData();
		// Zero or negative counts hide the badge instead of showing a number.
		if (msgNum > 0) {
			pushNum.setText(String.valueOf(msgNum));
			pushNum.setVisibility(View.VISIBLE);
		} else {
			pushNum.setVisibility(View.GONE);
		}
		// Only a logged-out user triggers this. With no network a toast is shown; otherwise the
		// progress dialog appears only when autologin() returns true, and autoLoginSuccess later
		// refreshes the view.
		if (!AccountInfo.isLogon) {
			boolean isNetwork = Util.isNetworkAvailable(activity);
			if (!isNetwork) {
				showToast("无网络连接");
			} else if (activity.autologin()) {
				activity.showInfoProgressDialog();
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Lookup failures are logged rather than thrown, so onCreateView still returns the
		// inflated view.
		try {
			btn_login=(LinearLayout)mCurrentView.findViewById(R.id.btn_login);
			userinfo_login_layout = (LinearLayout)mCurrentView.findViewById(R.id.userinfo_login_layout);
			userinfo_notlogin_layout = (LinearLayout) mCurrentView.findViewById(R.id.userinfo_notlogin_layout);
			userinfo_memberinfo = (LinearLayout) mCurrentView.findViewById(R.id.userinfo_memberinfo);
			userinfo_layout_hz = (LinearLayout) mCurrentView.findViewById(R.id.userinfo_layout_hz);
			phone = (TextView) mCurrentView.findViewById(R.id.phone);
			userinfo_photo =(AvatarImageView) mCurrentView.findViewById(R.id.userinfo_photo);
			hz_member = (TextView) mCurrentView.findViewById(R.id.hz_member);
			sm_member =(TextView) mCurrentView.findViewById(R.id.sm_member);
			pushNum =(TextView) mCurrentView.findViewById(R.id.push_number);
			// Every clickable entry uses this fragment as its listener, so all routing happens in
			// onClick.
			mCurrentView.findViewById(R.id.btn_showMenu).setOnClickListener(this);
			mCurrentView.findViewById(R.id.btn_logout).setOnClickListener(this);
			mCurrentView.findViewById(R.id.btn_login).setOnClickListener(this);
			mCurrentView.findViewById(R.id.userinfo_login_layout).setOnClickListener(this);
			mCurrentView.findViewById(R.id.userinfo_photo).setOnClickListener(this);
			mCurrentView.findViewById(R.id.btn_notlogin).setOnClickListener(this);
			mCurrentView.findViewById(R.id.usercenter_flow).setOnClickListener(this);
			
			mCurrentView.findViewById(R.id.usercenter_ticket).setOnClickListener(this);
			mCurrentView.findViewById(R.id.usercenter_membercard).setOnClickListener(this);
			mCurrentView.findViewById(R.id.usercenter_collect).setOnClickListener(this);
			mCurrentView.findViewById(R.id.usercenter_myorder).setOnClickListener(this);
			mCurrentView.findViewById(R.id.usercenter_mytravel).setOnClickListener(this);
			mCurrentView.findViewById(R.id.usercenter_mylottery).setOnClickListener(this);
			mCurrentView.findViewById(R.id.usercenter_mybuycar).setOnClickListener(this);
			mCurrentView.findViewById(R.id.usercenter_mymessage).setOnClickListener(this);
			mCurrentView.findViewById(R.id.usercenter_mysetting).setOnClickListener(this);
		} catch (Exception ex) {
			LogUtil.e(LOG_TAG, "initView()", ex);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		try {
			// The travel label is set on each refresh, with the text chosen by Util.isInJs.
			myTravel = (TextView) mCurrentView.findViewById(R.id.my_travel);
			if (Util.isInJs(this.getActivity())) {
				myTravel.setText(R.string.my_travel);
			} else {
				myTravel.setText(R.string.my_travel_other);
			}
			if (AccountInfo.isLogon) {
				btn_login.setVisibility(View.INVISIBLE);
				userinfo_login_layout.setVisibility(View.VISIBLE);
				userinfo_notlogin_layout.setVisibility(View.GONE);
				userinfo_photo.onResume();
				// After a result with request code 202 the avatar view keeps its own image instead
				// of reloading the stored URL.
				if (!avatarChanged) {
					userinfo_photo.loadFromUrl(AccountInfo.userPhoto);
				}
				// Name priority: userName; otherwise terminalId masked by Util.hidePhoneNo;
				// otherwise a prompt asking the user to set it.
				if (Util.isEmpty(AccountInfo.userName)) {
					if (Util.isEmpty(AccountInfo.terminalId)) {
						phone.setText("尚未设置，点击设置");
					} else {
						phone.setText(Util.hidePhoneNo(AccountInfo.terminalId));
					}
				} else {
					phone.setText(AccountInfo.userName);
				}
				// The member info row is shown for operator code "ZGYD" only when isJiangXi is
				// true, and for "JSYD" in all cases.
				if ((AccountInfo.OPERATOR_CODE.equals("ZGYD") && AccountInfo.isJiangXi) || AccountInfo.OPERATOR_CODE.equals("JSYD")) {
					userinfo_memberinfo.setVisibility(View.VISIBLE);
				} else {
					userinfo_memberinfo.setVisibility(View.GONE);
				}
				// Without a terminalId, both rows read as not opened. For example, isVip true with
				// an empty terminalId still hides userinfo_layout_hz.
				if (Util.isEmpty(AccountInfo.terminalId)) {
					sm_member.setText("未开通");
					userinfo_layout_hz.setVisibility(View.GONE);
				} else {
					// Label choice: non-member gives not opened; a member with isJiangXi gives
					// senior or ordinary depending on isChargeMember; any other member gets the
					// fixed "mo生活会员" label.
					if (AccountInfo.isMember()) {
						if (AccountInfo.isJiangXi) {
							if (AccountInfo.isChargeMember()) {
								sm_member.setText("高级会员");
							} else {
								sm_member.setText("普通会员");
							}
						} else {
							sm_member.setText("mo生活会员");
						}
					} else {
						sm_member.setText("未开通");
					}
					
					if (AccountInfo.isVip) {
						userinfo_layout_hz.setVisibility(View.VISIBLE);
						hz_member.setText("mo购物会员");
					} else {
						userinfo_layout_hz.setVisibility(View.GONE);
					}
				}
			} else {
				btn_login.setVisibility(View.VISIBLE);
				userinfo_login_layout.setVisibility(View.GONE);
				userinfo_notlogin_layout.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {
			LogUtil.e(LOG_TAG, "initData()", ex);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.btn_showMenu:
				UMengUtil.onEvent(activity, "myHome");
				break;
			// Both login buttons open LoginActivity without a login check; FLAG_ACTIVITY_CLEAR_TOP
			// clears any activities above an existing LoginActivity in the task.
			case R.id.btn_login:
			case R.id.btn_notlogin: {
				intent = new Intent(this.activity, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				this.startActivity(intent);
				break;
			}
			case R.id.userinfo_login_layout: {
				startActivity(UserCenterProfileMsg.class);
				break;
			}
			case R.id.usercenter_ticket: {
				startActivity(UserCenterMyTicketActivity.class);
				break;
			}
			case R.id.userinfo_photo: {
				// The photo click is delegated to AvatarImageView with this fragment as host and
				// listener; its result comes back through onActivityResult.
				userinfo_photo.onClick(UserCenterFragment.this, activity, this);
				break;
			}
			case R.id.usercenter_flow: { //充值中心
				if (isLogon()) {
					// Recharge needs both a login and a non-empty terminalId. Without a
					// terminalId, dialog 21 is shown; otherwise FlowRechargeMainActivity opens
					// with extra FROM set to 1.
					if (AccountInfo.terminalId == null || AccountInfo.terminalId.length() == 0) {
						activity.showDialog(21);
					} else {
						intent = new Intent(activity, FlowRechargeMainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("FROM", 1);
						startActivity(intent);
					}
				} else {
					activity.doLogin();
				}
				break;
			}
			case R.id.usercenter_membercard: {		//会员特权
				startActivity(MemberCardActivity.class); 
				break;
			}
			case R.id.usercenter_collect: {			//我收藏的商家
				startActivity(UserCenterMyStoreActivity.class); 
				break;
			}
			case R.id.usercenter_myorder: {			//我的订单
				startActivity(MyOrderActivity.class); 
				break;
			}
			case R.id.usercenter_mytravel: {		//我的车票
				startActivity(UserCenterMyTravelActivity.class);
				break;
			}
			case R.id.usercenter_mylottery: {		//我的益起来
				startActivity(MyOrderLotteryActivity.class); 
				break;
			}
			case R.id.usercenter_mybuycar: {		//我的购物车
				startActivity(ShoppingCartActivity.class); 
				break;
			}
			case R.id.usercenter_mymessage: {		//我的消息
				startActivity(PushListActivity.class);
				break;
			}
			case R.id.usercenter_mysetting: {		//设置
				// Settings is the one entry besides login that opens without the login check.
				intent = new Intent(this.activity, MoreActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			}
			default:
				break;
			}
			// Runs after every case, including default, so the base class also handles each click.
			super.onClick(v);
		} catch (Exception ex) {
			LogUtil.e(LOG_TAG, "onClick()", ex);
		}
	}

	@Override
	public void autoLoginSuccess() {
		super.autoLoginSuccess();
		LogUtil.i("msg", "自动登陆成功");
		// Needed because onResume may have run initData while still logged out, before the
		// automatic login finished.
		initData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the avatar view first, whatever its request code.
		userinfo_photo.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 202:
			avatarChanged = true;
			break;
		default:
			break;
		}
	}

	@Override
	public void uploadAvatarSuccess() {

	}
	
	/**
	 * Login gate for most entries: logged-in users get cls opened with FLAG_ACTIVITY_CLEAR_TOP,
	 * and anyone else goes to activity.doLogin().
	 */
	private void startActivity(Class<?> cls) {
		if (isLogon()) {
			Intent intent = new Intent(activity, cls);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			activity.doLogin();
		}
	}

}
