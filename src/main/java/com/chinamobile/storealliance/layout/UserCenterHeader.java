/*
 * Runs the user-centre header, which shows the avatar, the name, the masked phone number, the
 * address state and two membership badges. onCreate inflates the layout and binds views once.
 * onResume and autoLoginBack repaint them from the static AccountInfo state, and while logged out,
 * onResume tries auto-login. When logged in, initData asks the server for per-user counts unless a
 * result is already held or the address was edited. onSuccess stores those counts in AccountInfo
 * and updates the address line. A touch listener on the info row treats a near-still tap as a
 * request to open the profile screen.
 */
package com.chinamobile.storealliance.layout;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.AddressListActivity;
import com.chinamobile.storealliance.BaseActivity;
import com.chinamobile.storealliance.BindingActivity;
import com.chinamobile.storealliance.LoginActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.UserCenterProfileMsg;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.task.UploadAvatarListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.AvatarImageView;

import org.json.JSONObject;

public class UserCenterHeader extends CellAgent implements HttpTaskListener,
		View.OnTouchListener, UploadAvatarListener {

	private static final String LOG_TAG = "UserCenterHeader";

	/**
	 * Request id checked in onSuccess to pick out the count response.
	 */
	private static final int GETORDER_NUM_REQUEST_ID = 1;

	/**
	 * Request code used when opening the address list; onActivityResult matches it to flag an
	 * address change.
	 */
	private static final int EDITADDRESS_REQUEST_ID = 4;

	private Context context;

	private View mUserHeaderView;

	/**
	 * Becomes true only after a count response is fully parsed, so later resumes skip the request.
	 */
	private boolean hasGetOrderCount;

	/**
	 * Set once onActivityResult sees request code 202. After that, initData stops reloading the
	 * avatar from AccountInfo.userPhoto, which keeps the image the view already shows.
	 */
	private boolean avatarChanged;

	/**
	 * Once true it is not cleared in this class, so every later initData call requests the counts
	 * again.
	 */
	private boolean addressChanged;

	private AvatarImageView mUserPhotoImage;

	private TextView mUserNameText;

	private TextView mUserPhoneText;

	private TextView mUserAddressText;

	private ImageView mMemberSmImage;

	private ImageView mMemberVipImage;

	private TextView mMemberSmName;

	private TextView mMemberVipName;

	private LinearLayout mUserPhoneLayout;

	private LinearLayout mUserMemberLayout;

	private LinearLayout mUserInfoLayout;

	private RelativeLayout mUserLoginLayout;

	private LinearLayout mUserPhoneAddressLayout;

	private LinearLayout mMySignLayout;

	public UserCenterHeader(Object object) {
		super(object);
	}

	@Override
	public void onCreate(Bundle savedInstanceState, Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		mUserHeaderView = inflater.inflate(R.layout.usercenters_header, null);
		this.addView("30UserCenterHeader.", mUserHeaderView);
		// Views must be bound here before onResume, because initData writes to these fields
		// straight away.
		initView();
	}

	@Override
	public void onResume() {
		initData();
		// Auto-login is tried only when logged out and the network is up. The progress dialog
		// appears only if autologin() returns true, and both HTTP callbacks hide it.
		if (!AccountInfo.isLogon) {
			boolean isNetwork = Util.isNetworkAvailable(context);
			if (!isNetwork)
				activity.showToast("无网络连接");
			else {
				if (activity.autologin()) {
					activity.showInfoProgressDialog();
				}
			}
		}
	}

	private void initView() {
		mUserPhotoImage = (AvatarImageView) mUserHeaderView
				.findViewById(R.id.uc_icon);
		mUserNameText = (TextView) mUserHeaderView.findViewById(R.id.uc_name);
		mMemberSmImage = (ImageView) mUserHeaderView
				.findViewById(R.id.member_sm);
		mMemberSmName = (TextView) mUserHeaderView.findViewById(R.id.tv_sm_name);
		mMemberVipImage = (ImageView) mUserHeaderView
				.findViewById(R.id.member_vip);
		mMemberVipName = (TextView) mUserHeaderView
				.findViewById(R.id.tv_vip_name);
		
		mUserPhoneText = (TextView) mUserHeaderView.findViewById(R.id.myphone);
		mUserAddressText = (TextView) mUserHeaderView
				.findViewById(R.id.myaddress);
		mUserPhoneLayout = (LinearLayout) mUserHeaderView
				.findViewById(R.id.userPhone_ll);
		mUserPhoneAddressLayout = (LinearLayout) mUserHeaderView
				.findViewById(R.id.userphone_address_ll);
		mUserMemberLayout = (LinearLayout) mUserHeaderView
				.findViewById(R.id.my_member_ll);
		mUserInfoLayout = (LinearLayout) mUserHeaderView
				.findViewById(R.id.my_info_ll);
		mUserLoginLayout = (RelativeLayout) mUserHeaderView
				.findViewById(R.id.my_login_ll);
		mMySignLayout = (LinearLayout) mUserHeaderView
				.findViewById(R.id.my_sign_ll);

		// Taps on these views reach onClick, which routes them by id.
		mUserPhotoImage.setOnClickListener(this);
		mUserHeaderView.findViewById(R.id.userinfo_ll).setOnClickListener(this);
		// The info row also gets a touch listener, which does the profile navigation itself in
		// onTouch.
		mUserHeaderView.findViewById(R.id.userinfo_ll).setOnTouchListener(this);
		mUserPhoneLayout.setOnClickListener(this);
		mUserHeaderView.findViewById(R.id.address_ll).setOnClickListener(this);
		
		mUserHeaderView.findViewById(R.id.btn_login).setOnClickListener(this);
	}

	private void initData() {
		if (AccountInfo.isLogon) {
			mUserInfoLayout.setVisibility(View.VISIBLE);
			mUserLoginLayout.setVisibility(View.GONE);
			mUserPhoneAddressLayout.setVisibility(View.VISIBLE);
			mUserPhotoImage.onResume();
			if (!avatarChanged) {
				mUserPhotoImage.loadFromUrl(AccountInfo.userPhoto);
			}
			// The name falls back in order: userName first, then the masked terminal id, then a
			// prompt to set one.
			if (Util.isEmpty(AccountInfo.userName)) {
				if(Util.isEmpty(AccountInfo.terminalId)){ // 无用户名且无号码，显示默认值
					mUserNameText.setText("尚未设置，点击设置");
				}else{ // 无用户名时显示号码
					mUserNameText.setText(Util.hidePhoneNo(AccountInfo.terminalId));
				}
			} else {
				mUserNameText.setText(AccountInfo.userName);
			}
			// This and the sign-in row below are only ever hidden here, never shown again, within
			// this class.
			if (!AccountInfo.supportNonCashPayment) {
				mUserMemberLayout.setVisibility(View.GONE);
			}
			// With no terminal id, both badges show grey "not opened" whatever isMember or isVip
			// say.
			if (Util.isEmpty(AccountInfo.terminalId)) { // 无终端号-灰色会员
				mMemberSmImage.setBackgroundResource(R.drawable.usercenter_member_grey);
				mMemberVipImage.setBackgroundResource(R.drawable.member_sc_grey);
				mMemberSmName.setText("未开通");
				mMemberSmName.setTextColor(context.getResources().getColor(R.color.gray));
				mMemberVipName.setText("未开通");
				mMemberVipName.setTextColor(context.getResources().getColor(R.color.gray));
			} else {
				if(AccountInfo.isMember()){
					mMemberSmImage.setBackgroundResource(R.drawable.usercenter_member);
					mMemberSmName.setText("mo生活会员(" + AccountInfo.getMemberName()+")");
					mMemberSmName.setTextColor(context.getResources().getColor(R.color.black));
				}else{
					mMemberSmImage.setBackgroundResource(R.drawable.usercenter_member_grey);
					mMemberSmName.setText("未开通");
					mMemberSmName.setTextColor(context.getResources().getColor(R.color.gray));
				}
				if(AccountInfo.isVip){
					mMemberVipImage.setBackgroundResource(R.drawable.member_sc_red);
					mMemberVipName.setText("mo购物会员");
					mMemberVipName.setTextColor(context.getResources().getColor(R.color.black));
				}else{
					mMemberVipImage.setBackgroundResource(R.drawable.member_sc_grey);
					mMemberVipName.setText("未开通");
					mMemberVipName.setTextColor(context.getResources().getColor(R.color.gray));
				}
			}
			if (!AccountInfo.supportNonCashPayment) { // 按条件显示签到
				mMySignLayout.setVisibility(View.GONE);
			}
			// Login type "P" hides the phone row; any other type shows it, with a bind prompt when
			// there is no terminal id.
			if("P".equals(BaseActivity.loginType)){
				mUserPhoneLayout.setVisibility(View.GONE); // 隐藏号码行
			}else{
				mUserPhoneLayout.setVisibility(View.VISIBLE);
				if (Util.isEmpty(AccountInfo.terminalId)) { // 无终端号-绑定手机号
					mUserPhoneText.setText("未绑定,点击绑定");
					mUserPhoneText.setTextColor(context.getResources().getColor(R.color.orange_color));
				} else {
					mUserPhoneText.setText(Util.hidePhoneNo(AccountInfo.terminalId));
					mUserPhoneText.setTextColor(context.getResources().getColor(R.color.light_gray));
				}
			}
			
			if (!hasGetOrderCount || addressChanged) {
				getOrderCount();
			}
		} else {
			mUserInfoLayout.setVisibility(View.GONE);
			mUserLoginLayout.setVisibility(View.VISIBLE);
			mUserPhoneAddressLayout.setVisibility(View.GONE);
		}
	}

	private void getOrderCount() {
		JSONObject json = new JSONObject();

		// The verify string and SID go inside the JSON body and are also passed to execute as
		// separate arguments.
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(activity,
				"store_alliance", "SID", "");

		try {
			json.put("VERSION", Util.getVersionName(activity));
			json.put("TERMINAL_ID", AccountInfo.terminalId);
			json.put("USER_ID", AccountInfo.uid);
			json.put("MALL_U_ID", AccountInfo.mallUserId);
			json.put("KW", kw);
			json.put("SID", sid);
		} catch (Exception exception) {
			LogUtil.w(LOG_TAG, exception);
		}
		HttpTask task = new HttpTask(GETORDER_NUM_REQUEST_ID, this);

		task.execute("http://203.0.113.10:8080/client/center_count", json.toString(), kw, sid);
	}

	@Override
	public void onClick(View source) {
		Intent intent;
		switch (source.getId()) {
		case R.id.uc_icon:
			// The avatar view handles the pick or upload flow itself and reports back through this
			// listener.
			mUserPhotoImage.onClick(activity, this);
			break;

		case R.id.userPhone_ll:
			intent = new Intent(activity, BindingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("COMEFROM","USER_CENTER");
			activity.startActivity(intent);
			break;
			
		case R.id.btn_login:
			intent = new Intent(activity, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			break;
			
		case R.id.address_ll:
			if (activity.isLogon()) {
				intent = new Intent(activity, AddressListActivity.class);
				// ORDER false opens the address list for managing addresses, and the result comes
				// back with EDITADDRESS_REQUEST_ID.
				intent.putExtra("ORDER", false);
				activity.startActivityForResult(intent,
						EDITADDRESS_REQUEST_ID);
			} else {
				activity.doLogin();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void autoLoginBack() {
		initData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to the avatar view first, because its image-pick flow comes back
		// through this activity result.
		mUserPhotoImage.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case EDITADDRESS_REQUEST_ID:
			addressChanged = true;
			break;
		case 202:
			// With no break, this falls into default, which also just breaks.
			avatarChanged = true;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int requestId, JSONObject json) {
		activity.hideInfoProgressDialog();
		if (requestId == GETORDER_NUM_REQUEST_ID) {
			try {
				// getString throws if any key is missing. The assignments after it, the
				// hasGetOrderCount flag and the address update are then skipped, so the next
				// resume asks again.
				AccountInfo.tuanNum = json.getString("USERTUAN");
				AccountInfo.huiNum = json.getString("USERYHJ");
				AccountInfo.commentNum = json.getString("USER_COMMENTS");
				AccountInfo.checkinNum = json.getString("USER_CHECKIN");
				AccountInfo.collectNum = json.getString("USERFAV");
				AccountInfo.voucherNum = json.getString("USEROTO");
				hasGetOrderCount = true;

				// A missing size counts as "0". For example, "3" shows the filled text in light
				// grey, and "0" shows the orange prompt. A non-numeric value makes Integer.valueOf
				// throw, which the catch below handles.
				String addressSize = json.optString("MY_ADDRESS_SIZE", "0");
				mUserHeaderView.findViewById(R.id.address_ll).setVisibility(View.VISIBLE);
				if(Integer.valueOf(addressSize) > 0) {
					mUserAddressText.setText("收货地址已填写");
					mUserAddressText.setTextColor(context.getResources().getColor(R.color.light_gray));
				} else {
					mUserAddressText.setText("未填写,点击填写");
					mUserAddressText.setTextColor(context.getResources().getColor(R.color.orange_color));
				}

			} catch (Exception ex) {
				LogUtil.w(LOG_TAG, ex);
			}

		}
	}

	@Override
	public void onException(int requestId) {
		activity.hideInfoProgressDialog();
	}

	/**
	 * Touch tracking: startY is taken on down, and moveYDistance is updated on each move as the
	 * vertical distance from it.
	 */
	float startY;

	float endY;

	float moveYDistance;

	@Override
	public boolean onTouch(View source, MotionEvent event) {
		if (source.getId() == R.id.userinfo_ll) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				// 仅在未明显滑动时视为点击
				if (moveYDistance < 15) {
					if (activity.isLogon()) {
						Intent intent = new Intent(activity,
								UserCenterProfileMsg.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						activity.startActivity(intent);
					} else {
						activity.doLogin();
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				endY = event.getRawY();
				moveYDistance = Math.abs(endY - startY);
				break;

			default:
				break;
			}
		}
		// Returning true consumes every event passed to this listener.
		return true;
	}

	@Override
	public void uploadAvatarSuccess() {

	}

}
