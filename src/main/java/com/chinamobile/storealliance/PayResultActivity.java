/*
 * Shows the result of a shop payment from a ShopInfo passed in the intent: a success panel when
 * flag is "0", otherwise a failure panel with a cause text and a refresh button. A refresh posts
 * the order id through HttpTask, and the reply comes back in onSuccess or onException under
 * TASK_GET_SHOP_INFO. onSuccess rebuilds shopInfo from the JSON and redraws through
 * setRefreshResult, which also checks the payment state. The button is disabled while a request
 * runs and is re-enabled on every reported outcome.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.model.ShopInfo;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONObject;

/**
 * 支付结果
 */
public class PayResultActivity extends BaseActivity implements View.OnClickListener,HttpTaskListener{
	/** 日志输出的tag */
	private static final String TAG = "ShopInfoActivity";
	/** 获取商户信息 */
	private static final int TASK_GET_SHOP_INFO = 100;
	/** 获取商户信息的异步类 */
	private HttpTask shopTask;

	private TextView shopName;
	private TextView payAmount;
	private TextView cause;
	private LinearLayout payFail;
	private LinearLayout paySuccess;
	private Button resubmit;
	
	/** 商户基本信息 */
	private ShopInfo shopInfo = null;
	
	/**
	 * Keeps the order id sent in the last request, because the parsed reply replaces shopInfo and
	 * the id is written back onto it, so a later refresh can send it again.
	 */
	private String orderIdString;
	
	/**
	 * UI初始化
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result);
		initUi();
	}
	
	/**
	 * 初始化
	 */
	private void initUi() {
		shopName = (TextView) findViewById(R.id.shop_name);
		payAmount = (TextView) findViewById(R.id.pay_amount);
		cause = (TextView) findViewById(R.id.cause);
		payFail = (LinearLayout) findViewById(R.id.payFail);
		paySuccess = (LinearLayout) findViewById(R.id.paySuccess);
		resubmit = (Button) findViewById(R.id.find_success_invite);
		
		setHeadTitle(R.string.pay_result);
		findViewById(R.id.btn_return).setOnClickListener(this);
		setPayResult();
	}
	
	/**
	 * 根据传入的商户信息显示支付结果，失败则显示失败原因
	 */
	private void setPayResult() {
		shopInfo = (ShopInfo) getIntent().getSerializableExtra(
				"shopInfo");
		// Without a "shopInfo" extra, both panels keep their layout visibility and no shop name or
		// amount is filled in.
		if (shopInfo != null) {
			// 支付结果
			String flag = shopInfo.flag;
			String description = shopInfo.description;
			// The first display looks only at flag; state is checked only after a refresh, in
			// setRefreshResult.
			if ("0".equals(flag)) {
				// 接口调用成功
				showPayResultView(true);
			} else {
				// 接口调用失败
				showPayResultView(false);
				if (description != null) {
					cause.setText(description);
				} else {
					cause.setText(R.string.pay_fail_prompt);
				}
			}
			setShopInfo();
		}
	}

	/**
	 * 支付结果显示（支付成功或者支付失败）
	 * 
	 * @param isPaySuccess
	 *            true，支付成功显示；false，支付失败显示
	 */
	private void showPayResultView(boolean isPaySuccess) {
		if (isPaySuccess) {
			paySuccess.setVisibility(View.VISIBLE);
			payFail.setVisibility(View.GONE);
			resubmit.setVisibility(View.GONE);
		} else {
			paySuccess.setVisibility(View.GONE);
			payFail.setVisibility(View.VISIBLE);
			resubmit.setVisibility(View.VISIBLE);
			// The click listener is attached only on the failure path, so a success screen has no
			// listener on this hidden button.
			resubmit.setOnClickListener(this);
		}
	}

	/**
	 * 填充商户信息
	 */
	private void setShopInfo() {
		// Falls back to a fixed text whenever Util.isNotNull rejects the name.
		shopName.setText(Util.isNotNull(shopInfo.name) ? shopInfo.name : "无商户名");
		try {
			// Parsing and reprinting normalises the amount: "12" becomes "12.0" and "5.50" becomes
			// "5.5"; text that is not a number leaves the amount blank.
			double priceDouble = Double.valueOf(shopInfo.payAmount);
			String priceString = String.valueOf(priceDouble);
			payAmount.setText("￥" + priceString);
		} catch (NumberFormatException e) {
			payAmount.setText("");
		}
	}

	/**
	 * 响应点击事件
	 */
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.find_success_invite:			
			//防止重复点击 刷新商品信息
			setButtonEnable(false);
			getShopInfoData();
			break;

		default:
			super.onClick(v);
			break;
		}
	}
	
	/**
	 * 获取商户数据
	 */
	private void getShopInfoData() {
		// 弹出进度条
		showInfoProgressDialog();
		// 获取商户信息
		if (shopTask != null) {
			// Any earlier request is cancelled before the field is replaced, so only the newest
			// task is tracked and cancelled later by cancelTask.
			shopTask.cancel(true);
		}
		shopTask = new HttpTask(TASK_GET_SHOP_INFO, this);
		JSONObject json = new JSONObject();
		try {
			orderIdString = shopInfo.orderId;
			json.put("ORDER_ID", orderIdString);
			// The JSON body, the verify string and the stored SID are passed in order after the
			// URL; SID is "" when the preference was never saved.
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this,
					"store_alliance", "SID", "");
			shopTask.execute("http://203.0.113.10:8080/SoftPos/shop/verifyQRCode",
					json.toString(), kw, sid);
		} catch (Exception e) {
			setButtonEnable(true);
			showToast("商户信息数据获取失败，请返回重试！");
			LogUtil.w(TAG, "getShopInfoData()", e);
		}
	}
	
	/**
	 * 
	 * @param isEnable
	 *            true，刷新按钮设为可点击；false，刷新按钮设为不可点击
	 */
	private void setButtonEnable(boolean isEnable) {
		if (isEnable) {
			resubmit.setEnabled(true);
		} else {
			resubmit.setEnabled(false);
		}
	}
	
	@Override
	public final void onSuccess(int type, JSONObject json) {
		// A reply that arrives after the activity is finishing is ignored, so no views are
		// touched.
		if (isFinishing()) {
			return;
		}
		// 隐藏进度条
		hideInfoProgressDialog();
		switch (type) {
		/** 获取商户信息 */
		case TASK_GET_SHOP_INFO:
		{
			// 解析商户数据
			setButtonEnable(true);
			// The parsed reply replaces the whole object, so the order id from the request is
			// restored onto it right after.
			shopInfo = ModelUtil.readShopInfo(json);
			shopInfo.orderId = orderIdString;
			setRefreshResult();
		}
			break;

		default:
			break;
		}

	}
	
	/**
	 * 设置刷新数据的支付结果
	 */
	private void setRefreshResult() {
		if (shopInfo != null) {
			// 支付结果
			String flag = shopInfo.flag;// 接口调用结果
			String description = shopInfo.description;// 接口调用结果的描述
			String state = shopInfo.state;// 商户的支付状态
			// For example, flag "0" with state "1" shows success, while flag "0" with state "3"
			// shows failure with the text from getPayState; any other flag shows the description
			// or the default prompt.
			if ("0".equals(flag)) {
				if ("1".equals(state)) {// 支付状态为1，则支付成功
					showPayResultView(true);// 展示支付成功样式
				} else {// 支付状态不为1，则支付失败
					showPayResultView(false);
					String payStateString = getPayState();
					cause.setText(payStateString);
				}
			} else {
				// 接口调用失败
				showPayResultView(false);
				if (description != null) {// 接口调用失败原因
					cause.setText(description);
				} else {
					cause.setText(R.string.pay_fail_prompt);
				}
			}
			setShopInfo();// 更新商户信息
		}
	}

	/**
	 * 获取支付状态信息
	 * 
	 * @return 支付状态描述
	 */
	private String getPayState() {
		// States "0", "3" and "4" map to fixed messages; any other value, including null, falls
		// back to the pay_fail_prompt resource.
		String state = shopInfo.state;
		String payStateString = "";
		if ("0".equals(state)) {
			payStateString = "订单未支付！";
		} else if ("3".equals(state)) {
			payStateString = "订单退款中！";
		} else if ("4".equals(state)) {
			payStateString = "订单已退款！";
		} else {
			payStateString = getResources().getString(R.string.pay_fail_prompt);
		}
		return payStateString;
	}
	
	@Override
	public final void onException(int type) {
		// Same finishing guard as onSuccess; on failure the button is re-enabled so the user can
		// retry.
		if (isFinishing()) {
			return;
		}
		// 异常时隐藏加载动画
		hideInfoProgressDialog();
		switch (type) {
		case TASK_GET_SHOP_INFO:
			setButtonEnable(true);
			showToast("系统忙，刷新失败。");
			break;
		default:
			break;
		}
	}
	
	/**
	 * 取消所有异步任务
	 */
	@Override
	protected final void cancelTask() {
		// Cancels the shop request first and then lets BaseActivity cancel its own tasks.
		if (shopTask != null) {
			shopTask.cancel(true);
		}
		super.cancelTask();
	}
	
}
