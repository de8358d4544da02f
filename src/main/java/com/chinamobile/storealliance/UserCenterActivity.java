/*
 * Shows the personal centre screen, switching between logged-in and logged-out layouts from the
 * static AccountInfo state and routing taps on menu entries to other screens. onCreate binds the
 * views once, and onResume binds them again, refreshes the data and shows or hides the
 * unread-message badge from msgNum after queryMessage. When the user is logged out and a network
 * is available, onResume also tries an automatic login, whose result comes back through
 * autoLoginBack, which runs initData again. Most entries go through the private
 * startActivity(Class) helper, which sends the user to login instead when isLogon() is false. The
 * avatarChanged flag, set in onActivityResult, stops initData from replacing a newly picked avatar
 * with the one at AccountInfo.userPhoto.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.task.UploadAvatarListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.UMengUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.AvatarImageView;

/**
 * 个人中心
 */
public class UserCenterActivity extends BaseActivity implements UploadAvatarListener {
    private static final String LOG_TAG = "UserCenterActivity";
    /**
     * Shared by the click branches that build their own Intent; each branch overwrites it before
     * use.
     */
    private Intent intent;
    /**
     * onCreate replaces this with the extra, which is null when the caller sent none; finish
     * compares with the literal first, so null never throws.
     */
    private String comeFrom = "";
    private LinearLayout btn_login;//登录按钮
    private LinearLayout userinfo_login_layout;//登录布局（已登录）
    private LinearLayout userinfo_notlogin_layout;//登录布局（未登录）
    private LinearLayout userinfo_memberinfo;//会员信息布局
    private LinearLayout userinfo_layout_hz;//购物会员信息布局
    private TextView phone;
    private AvatarImageView userinfo_photo;
    private TextView hz_member;
    private TextView sm_member;
    private TextView pushNum;
    /**
     * Set only by request 202 in onActivityResult and never cleared here, so once set it skips the
     * URL load for the rest of this instance's life.
     */
    private boolean avatarChanged;

    /**
     * 初始化界面
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_user_center);
        comeFrom = getIntent().getStringExtra("comeFrom");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The views are looked up again on every resume before initData writes to them.
        initView();
        initData();
        queryMessage();
        // Any count of 0 or less hides the badge; for example 3 shows the text "3".
        if (msgNum > 0) {
            pushNum.setText(String.valueOf(msgNum));
            pushNum.setVisibility(View.VISIBLE);
        } else {
            pushNum.setVisibility(View.GONE);
        }
        // Only a logged-out user gets an auto-login attempt, and the progress dialog appears only
        // when autologin() reports that it started.
        if (!AccountInfo.isLogon) {
            boolean isNetwork = Util.isNetworkAvailable(this);
            if (!isNetwork) {
                showToast("无网络连接");
            } else {
                if (autologin()) {
                    showInfoProgressDialog();
                }
            }
        }
    }

    /**
     * 初始化界面中的块
     */
    private void initView() {
        // If one lookup throws, it is logged and the fields after it keep their earlier values.
        try {
            btn_login = (LinearLayout) findViewById(R.id.btn_login);
            userinfo_login_layout = (LinearLayout) findViewById(R.id.userinfo_login_layout);
            userinfo_notlogin_layout = (LinearLayout) findViewById(R.id.userinfo_notlogin_layout);
            userinfo_memberinfo = (LinearLayout) findViewById(R.id.userinfo_memberinfo);
            userinfo_layout_hz = (LinearLayout) findViewById(R.id.userinfo_layout_hz);
            phone = (TextView) findViewById(R.id.phone);
            userinfo_photo = (AvatarImageView) findViewById(R.id.userinfo_photo);
            hz_member = (TextView) findViewById(R.id.hz_member);
            sm_member = (TextView) findViewById(R.id.sm_member);
            pushNum = (TextView) findViewById(R.id.push_number);
        } catch (Exception ex) {
            LogUtil.e(LOG_TAG, "initView()", ex);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        try {
            /*-----底部变色----*/
            TextView main = (TextView) findViewById(R.id.foot_my);
            // Marks the footer's personal tab as selected with its colour and pressed icon.
            main.setTextColor(getResources().getColor(R.color.foot_selected));
            main.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.foot_my_main_pressed, 0, 0);
            /*--------end-----*/
            // 若用户已经登录，将其中的信息展示出来
            if (AccountInfo.isLogon) {
                // INVISIBLE keeps the button's space in the layout, while the two info layouts use
                // GONE.
                btn_login.setVisibility(View.INVISIBLE);
                userinfo_login_layout.setVisibility(View.VISIBLE);
                userinfo_notlogin_layout.setVisibility(View.GONE);
                // Passes the resume on to the avatar widget before any load is asked of it.
                userinfo_photo.onResume();
                if (!avatarChanged) {
                    userinfo_photo.loadFromUrl(AccountInfo.userPhoto);
                }
                // Display name falls back in order: userName, then the masked terminalId, then a
                // prompt to set one; for example an empty userName with a terminalId shows the
                // masked number.
                if (Util.isEmpty(AccountInfo.userName)) {
                    if (Util.isEmpty(AccountInfo.terminalId)) {
                        phone.setText("尚未设置，点击设置");
                    } else {
                        phone.setText(Util.hidePhoneNo(AccountInfo.terminalId));
                    }
                } else {
                    phone.setText(AccountInfo.userName);
                }
                // 判断是否为江西或者江苏移动用户
                if (((AccountInfo.OPERATOR_CODE.equals("ZGYD")) && AccountInfo.isJiangXi) || (AccountInfo.OPERATOR_CODE
                        .equals("JSYD"))) {
                    // 展示会员数据块
                    userinfo_memberinfo.setVisibility(View.VISIBLE);
                } else {
                    // 隐藏会员数据块
                    userinfo_memberinfo.setVisibility(View.GONE);
                }
                // Without a terminalId the life membership reads as not opened and the shopping
                // member row is hidden.
                if (Util.isEmpty(AccountInfo.terminalId)) {
                    sm_member.setText("未开通");
                    userinfo_layout_hz.setVisibility(View.GONE);
                } else {
                    // Label choice, for example: member, JiangXi and charge member gives 高级会员;
                    // member and not JiangXi gives mo生活会员; not a member gives 未开通.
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
                    // This method only hides the shopping row and never sets it back to VISIBLE.
                    if (AccountInfo.isVip) {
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

    /**
     * 事件响应
     */
    @Override
    public void onClick(View v) {
        // Handles taps by view id; any exception in a branch is logged and skips the super call
        // below.
        try {
            switch (v.getId()) {
                case R.id.btn_showMenu:
                    UMengUtil.onEvent(this, "myHome");
                    // Closing this screen runs the finish override, which may play the left
                    // transition.
                    finish();
                    break;
                case R.id.btn_login:
                case R.id.btn_notlogin://用户登录
                    intent = new Intent(this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                case R.id.userinfo_login_layout://查看用户信息
                    startActivity(UserCenterProfileMsg.class);
                    break;
                case R.id.userinfo_photo:
                    userinfo_photo.onClick(this, this);
                    break;
                case R.id.usercenter_flow://流量
                    // Flow entry needs three things in turn: a login, a non-empty terminalId
                    // (otherwise dialog 21) and operator JSYD (otherwise a toast).
                    if (isLogon()) {
                        if (AccountInfo.terminalId == null || AccountInfo.terminalId.length() == 0) {
                            showDialog(21);//账户未激活，显示激活页面
                        } else {
                            if (AccountInfo.OPERATOR_CODE.equals("JSYD")) {
                                intent = new Intent(this, FlowRechargeMainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("FROM", 1);
                                startActivity(intent);
                            } else {
                                showToast("该功能仅支持江苏移动手机号码");
                            }
                        }
                    } else {
                        doLogin();
                    }
                    break;
                case R.id.usercenter_ticket:// 我的票券
                    startActivity(UserCenterMyTicketActivity.class);
                    break;
                case R.id.usercenter_membercard:// 会员通
                    startActivity(MemberCardActivity.class);
                    break;
                case R.id.usercenter_collect:// 我的收藏
                    startActivity(UserCenterMyStoreActivity.class);
                    break;
                case R.id.usercenter_myorder:// 我的订单
                    startActivity(MyOrderActivity.class);
                    break;
                case R.id.usercenter_mytravel:// 我的出行
                    startActivity(UserCenterMyTravelActivity.class);
                    break;
                case R.id.usercenter_mylottery:// 彩票
                    startActivity(MyOrderLotteryActivity.class);
                    break;
                case R.id.usercenter_mybuycar:// 购物车
                    startActivity(ShoppingCartActivity.class);
                    break;
                case R.id.usercenter_mymessage:// 我的消息
                    startActivity(PushListActivity.class);
                    break;
                case R.id.usercenter_mysetting:// 设置
                    intent = new Intent(this, MoreActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
            }
            // Every tap, handled above or not, also reaches the base class handler.
            super.onClick(v);
        } catch (Exception ex) {
            LogUtil.e(LOG_TAG, "onClick()", ex);
        }
    }

    @Override
    public void autoLoginBack() {
        // Called once the automatic login started in onResume returns, so the layouts reflect the
        // new login state.
        super.autoLoginBack();
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The avatar widget receives every result first, before request 202 is checked here.
        userinfo_photo.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 202:// 头像已更改，不再从网络加载
                // Request 202 means a new avatar is shown, so later initData calls must not reload
                // it from the URL.
                avatarChanged = true;
                break;
        }
    }

    /**
     * 头像上传成功的回调接口实现
     */
    @Override
    public void uploadAvatarSuccess() {
    }

    /**
     * Overload taking a Class, used for menu entries that need a login: it opens cls with
     * CLEAR_TOP when logged in, and otherwise calls doLogin.
     */
    private void startActivity(Class<?> cls) {
        if (isLogon()) {
            Intent intent = new Intent(this, cls);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            doLogin();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The left transition applies only when the caller was one of these three screens; any
        // other or null comeFrom keeps the default.
        if ("MainActivity".equals(comeFrom) || "NearNavigationActivity".equals(comeFrom) || "ChannelNewestActivity".equals(comeFrom)) {
            setLeftStartTransition();
        }
    }
}
