/*
 * Shows the merchant and amount for a scanned order, lets the user pick a payment mode and submits
 * the payment. onCreate reads the order id from the intent and at once requests merchant info.
 * onSuccess and onException sort the replies by task id: they either fill the screen or send the
 * user to CodeFailActivity. The ShopInfo from the first reply is kept, filled in further by the
 * pay request and passed to PayResultActivity. The pay button is disabled while a payment is
 * submitted and enabled again on every failure path.
 */
package com.chinamobile.storealliance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.ShopInfo;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONObject;

/** 扫码支付 */
public class ShopInfoActivity extends BaseActivity implements View.OnClickListener,
		HttpTaskListener {
	/**
	 * Task ids given to each HttpTask and passed back to onSuccess and onException, so the two
	 * kinds of reply can be told apart.
	 */
	private static final int TASK_GET_SHOP_INFO = 100;
	private static final int TASK_GET_PAY_INFO = 116;
	private static final String TAG = "ShopInfoActivity";
	private TextView payAmount;
	/** 商户名称 */
	private TextView shopName;
	/** 支付方式 */
	private TextView noPayType;
	/** 乐币 */
	private LinearLayout typeCoin, typeScore;
	private ImageView imgTypeCoin,imgTypeScore;
	/**
	 * Selected payment mode: "1" for the coin option, "2" for the score option. Any other value,
	 * null included, counts as no choice and blocks submission.
	 */
	private String payType;
	private Button payBtn;
	/** 商户详细信息容器 */
	private ShopInfo shopInfo;
	/** 与服务器交互任务 */
	private HttpTask shopTask;
	private HttpTask payTask;
	/**
	 * Order id from the intent. It goes into the shop-info request and is copied into shopInfo
	 * once that request succeeds.
	 */
	private String orderIdString;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_info);
		initUi();
	}

	/** 初始化页面ui */
	private void initUi() {
		shopName = (TextView) findViewById(R.id.shop_name);
		payAmount = (TextView) findViewById(R.id.pay_amount);
		noPayType = (TextView) findViewById(R.id.no_payType);
		typeScore = (LinearLayout) findViewById(R.id.type_score);
		typeCoin = (LinearLayout) findViewById(R.id.type_coin);
		
		imgTypeScore=(ImageView) findViewById(R.id.img_type_score);
		imgTypeCoin=(ImageView) findViewById(R.id.img_type_coin);

		payBtn = (Button) findViewById(R.id.commit_to_submit);
		setHeadTitle(R.string.scan_code_pay);
		// The payment choice stays hidden until merchant info arrives; showPayType reveals it.
		findViewById(R.id.choosePayTv).setVisibility(View.GONE);
		findViewById(R.id.ll_pay_type).setVisibility(View.GONE);
		findViewById(R.id.btn_return).setOnClickListener(this);
		payBtn.setOnClickListener(this);
		// Must be read before getShopInfoData below, because the request body uses it.
		orderIdString = getIntent().getStringExtra("orderId");
		typeScore.setOnClickListener(this);
		typeCoin.setOnClickListener(this);
		getShopInfoData();
	}

	/** 查询商户详细信息 */
	private void getShopInfoData() {
		showInfoProgressDialog();
		// Cancels any earlier request so only one shop-info reply is handled.
		if (shopTask != null) {
			shopTask.cancel(true);
		}
		shopTask = new HttpTask(TASK_GET_SHOP_INFO, this);
		JSONObject reqdata = new JSONObject();
		try {
			reqdata.put("ORDER_ID", orderIdString);
			String mVerifyString = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this,
					"store_alliance", "SID", "");
			// Parameters in order: URL, JSON body, verify string, and the stored SID (empty when
			// none is saved).
			shopTask.execute(new String[] {
					"http://203.0.113.10:8080/SoftPos/shop/verifyQRCode",
					reqdata.toString(), mVerifyString, sid });
		} catch (Exception e) {
			showToast("商户信息数据获取失败，请返回重试！");
			LogUtil.w(TAG, "getShopInfoData()", e);
		}
	}

	@Override
	public final void onSuccess(final int id, final JSONObject jsonObject) {
		// Replies that arrive after the screen is finishing are dropped, so no dialog or
		// navigation happens on a closed screen.
		if (isFinishing()) {
			return;
		}
		hideInfoProgressDialog();
		switch (id) {
		case TASK_GET_SHOP_INFO:
			shopInfo = ModelUtil.readShopInfo(jsonObject);
			if (shopInfo != null) {
				// Flag "0" means the order can be paid. Any other flag sends the user to the
				// failure screen with the server's description, or with a default text when there
				// is none.
				if ("0".equals(shopInfo.flag)) {
					shopInfo.orderId = orderIdString;
					setShopInfoData();
				} else {
					if (shopInfo.description != null) {
						toActivity(shopInfo.description);
					} else {
						toActivity("商户信息数据加载失败，请重新扫描！");
					}
				}
			} else {
				toActivity("商户信息数据获取失败，请重新扫描！");
			}
			break;
		case TASK_GET_PAY_INFO:
			// Enabled again before branching, so the button works again whatever the outcome.
			setButtonEnable(true);
			String flag = jsonObject.optString("FLAG");
			String description = jsonObject.optString("DESCRIPTION");
			// Any FLAG accepted by Util.isNotNull counts as an answer. FLAG and DESCRIPTION travel
			// inside shopInfo, and PayResultActivity shows the outcome.
			if (Util.isNotNull(flag)) {
				Intent intent = new Intent(ShopInfoActivity.this,PayResultActivity.class);
				shopInfo.flag=flag;
				shopInfo.description=description;
				intent.putExtra("shopInfo", shopInfo);
				startActivity(intent);
				this.finish();
			} else {
				showToast("支付失败，请重试！");
			}
			break;
		}
	}

	/** 设置界面展示的商户相关信息 */
	private void setShopInfoData() {

		shopName.setText(Util.isNotNull(shopInfo.name) ? shopInfo.name : "无商户名称");
		try {
			// The amount is parsed and shown again as a double, e.g. "12" shows as ￥12.0. A value
			// that cannot be parsed leaves the field blank.
			double v = Double.valueOf(shopInfo.payAmount);
			payAmount.setText("￥" + String.valueOf(v));
		} catch (NumberFormatException e) {
			payAmount.setText("");
		}
		// The server's pay type sets the first selection, so selectPayType can highlight it.
		payType = shopInfo.payType;
		showPayType();
		String payStateString = shopInfo.state;
		// States 1, 3 and 4 (paid, refunding, refunded) mark a settled order, and setPayState
		// hides the pay button. Any other state leaves the order payable.
		if ("1".equals(payStateString) || "3".equals(payStateString)
				|| "4".equals(payStateString)) {
			setPayState();
		}
	}

	private void setPayState() {

		// The caller passes only states 1, 3 or 4, so one of these branches always sets the text.
		String payStateId = shopInfo.state;
		String payStateString = null;
		if ("1".equals(payStateId)) {
			payStateString = "已支付";
		} else if ("3".equals(payStateId)) {
			payStateString = "处于退款中";
		} else if ("4".equals(payStateId)) {
			payStateString = "已退款";
		}
		noPayType.setVisibility(View.VISIBLE);
		noPayType.setText("该订单" + payStateString);

		payBtn.setVisibility(View.GONE);
	}

	private void showPayType() {
		// Both rows are shown first and hidden again below when neither option is authorised. In
		// that case only the no-pay-type message shows and the pay button goes away.
		findViewById(R.id.ll_pay_type).setVisibility(View.VISIBLE);
		findViewById(R.id.choosePayTv).setVisibility(View.VISIBLE);
		if (shopInfo.coinAuth) {
			typeCoin.setVisibility(View.VISIBLE);
		} else {
			typeCoin.setVisibility(View.GONE);
		}
		if (shopInfo.scoreAuth) {
			typeScore.setVisibility(View.VISIBLE);
		} else {
			typeScore.setVisibility(View.GONE);
		}
		if (!shopInfo.coinAuth && !shopInfo.scoreAuth) {
			findViewById(R.id.ll_pay_type).setVisibility(View.GONE);
			findViewById(R.id.choosePayTv).setVisibility(View.GONE);
			noPayType.setVisibility(View.VISIBLE);
			payBtn.setVisibility(View.GONE);
		}
		// Runs even when both options are hidden, so the radio images always match payType.
		selectPayType();
	}

	@Override
	public final void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.type_coin:// 乐币
			// Tapping the option that is already selected does nothing.
			if (!"1".equals(payType)) {
				payType = "1";
				this.selectPayType();
			}
			break;
		case R.id.type_score:// 积分
			if (!"2".equals(payType)) {
				payType = "2";
				this.selectPayType();
			}
			break;
		case R.id.commit_to_submit:// 确认支付
			// Disabled first to block double taps. Every exit that does not send a request enables
			// it again.
			this.setButtonEnable(false);
			if (!"1".equals(payType) && !"2".equals(payType)) {
				this.setButtonEnable(true);
				showToast("请选择支付方式!");
				break;
			}
			if (isLogon()) {
				// A logged-in user with no terminal id gets the binding dialog instead of paying.
				if (AccountInfo.terminalId == null
						|| AccountInfo.terminalId.length() == 0) {
					this.setButtonEnable(true);
					showDialogView().show();
					return;
				}
				// The chosen mode is copied into shopInfo because getPayResultData reads all its
				// fields from there.
				shopInfo.payType = payType;
				getPayResultData();
			} else {
				this.setButtonEnable(true);
				this.doLoginDialog();
			}
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	/** 商户扫码支付 */
	private void getPayResultData() {
		showInfoProgressDialog();
		// Cancels an earlier pay request so only one reply is handled.
		if (payTask != null) {
			payTask.cancel(true);
		}
		payTask = new HttpTask(TASK_GET_PAY_INFO, this);
		JSONObject reqdata = new JSONObject();
		try {
			reqdata.put("ORDER_ID", shopInfo.orderId);
			reqdata.put("EXCHANGE_MODE", shopInfo.payType);
			reqdata.put("VERIFY_CODE", shopInfo.verifyCode);
			// terminalId is static account state; onClick has already checked that it is not
			// empty.
			reqdata.put("TERMINAL_ID", AccountInfo.terminalId);
			String mVerifyString = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this,
					"store_alliance", "SID", "");
			payTask.execute(new String[] {
					"http://203.0.113.10:8080/SoftPos/shop/payQRCode",
					reqdata.toString(), mVerifyString, sid });
		} catch (Exception e) {
			setButtonEnable(true);
			showToast("支付失败，请重试！");
			LogUtil.w(TAG, "getPayResultData()", e);
		}
	}

	/**
	 * Binding prompt. The positive button opens BindingActivity and the negative button calls
	 * changeActivity. Both dismiss the dialog first.
	 */
	public final Dialog showDialogView() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(R.string.binding_title)
				.setPositiveButton(R.string.binding_now,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent i = new Intent(ShopInfoActivity.this,
										BindingActivity.class);
								startActivity(i);
								if (ShopInfoActivity.this.getClass().equals(
										LoginActivity.class)
										&& !ShopInfoActivity.this.isFinishing()) {
									finish();
								}
							}
						})
				.setNegativeButton(R.string.next_time,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								ShopInfoActivity.this.changeActivity();
								if (ShopInfoActivity.this.getClass().equals(
										LoginActivity.class)
										&& !ShopInfoActivity.this.isFinishing()) {
									finish();
								}
							}
						}).setMessage(R.string.binding_msg);
		return builder.create();
	}

	/** 选中支付方式 */
	private void selectPayType() {

		// At most one image shows as selected, chosen by payType; any other value leaves both
		// unselected.
		imgTypeScore.setBackgroundResource("2".equals(payType) ? R.drawable.rbtn_selected
				: R.drawable.rbtn_unselected);
		imgTypeCoin.setBackgroundResource("1".equals(payType) ? R.drawable.rbtn_selected
				: R.drawable.rbtn_unselected);
	}

	@Override
	public final void onException(final int id) {
		// Same late-reply guard as onSuccess. A failed shop-info request leaves the screen,
		// because there is nothing to show. A failed payment keeps the user here to retry.
		if (isFinishing()) {
			return;
		}
		hideInfoProgressDialog();
		switch (id) {
		case TASK_GET_SHOP_INFO:
			toActivity("系统忙，请返回重试。");
			break;
		case TASK_GET_PAY_INFO:
			setButtonEnable(true);
			showToast("系统忙，支付失败。");
			break;
		}
	}

	/***
	 * 
	 * @param isEnable
	 *            设置按钮是否可点击
	 */
	private void setButtonEnable(boolean isEnable) {
		if (isEnable) {
			payBtn.setEnabled(true);
		} else {
			payBtn.setEnabled(false);
		}
	}

	@Override
	protected final void cancelTask() {
		super.cancelTask();
		if (shopTask != null) {
			shopTask.cancel(true);
		}
		if (payTask != null) {
			payTask.cancel(true);
		}
	}

	/**
	 * 跳转页面
	 */
	private void toActivity(String cause) {
		// The reason goes in the "cause" extra. The screen finishes so that going back does not
		// return to a half-loaded order.
		Intent intent = new Intent(this, CodeFailActivity.class);
		intent.putExtra("cause", cause);
		startActivity(intent);
		finish();
	}
}
