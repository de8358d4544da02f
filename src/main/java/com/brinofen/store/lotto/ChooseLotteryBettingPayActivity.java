/*
 * Lets the user pay for a lottery bet order with one of six mutually exclusive options, then
 * either calls the server or opens a web payment page. The order details arrive as intent extras
 * in onCreate, and the user record comes from the lotto object. onCheckedChanged keeps the boxes
 * exclusive and refreshes the amount shown. onClick reads the single checked box, checks the local
 * balance for points or mall coins, and dispatches the payment. A server payment updates and saves
 * the user and returns RESULT_OK. A web payment's result code is passed back through
 * onActivityResult.
 */
package com.brinofen.store.lotto;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brinofen.store.lotto.entity.User;
import com.brinofen.store.lotto.operate.BaseOperate;
import com.brinofen.store.lotto.operate.LotteryPayOperate;
import com.brinofen.store.lotto.util.ClientStoreUtil;
import com.brinofen.store.lotto.util.DialogUtil;
import com.brinofen.store.lotto.util.DigestUtil;
import com.brinofen.store.lotto.util.Resource;
import com.brinofen.store.lotto.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 彩票投注支付
 *
 */
public class ChooseLotteryBettingPayActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{

	/**
	 * 支付宝
	 */
	public static final int REQUEST_CODE_ALIPAY = 2100;
	/**
	 * One box per payment option; onCheckedChanged keeps at most one of them checked, and onClick
	 * turns the checked one into ttype.
	 */
	CheckBox                 checkAlipay;
	CheckBox                 checkJf;
	CheckBox                 checkScb;
	String                   type;
	String                   issueNoVal;
	String                   endTime;
	String                   orderId;
	/**
	 * Both come from the extras; a missing key leaves 0. totalMoney is the base amount that the
	 * point and mall-coin prices are derived from.
	 */
	int                      totalBet     = 0;
	int                      totalMoney   = 0;
	User                     user;
	/**
	 * Kept in a field so the async callback can read the response; the callback null-checks it.
	 */
	LotteryPayOperate        lotteryPayOperate;
	CheckBox                 checkMobile;
	CheckBox                 checkPhoneCharge;
	CheckBox                 checkRedPkg;

	/**
	 * "0"=积分支付， "1"=商城币支付
	 */
	String ttype;

	/**
	 * Set once a web payment's result code has been passed to the caller.
	 */
	private boolean webPayResultSet = false;

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(Resource.getResourceByName(mLayoutClass, "cp_choose_lottery_betting_pay"));
		bindViewClickToBack(findViewById(Resource.getResourceByName(mIdClass, "back")));
		checkJf = (CheckBox) findViewById(Resource.getResourceByName(mIdClass, "checkJf"));
		checkScb = (CheckBox) findViewById(Resource.getResourceByName(mIdClass, "checkScb"));
		checkAlipay = (CheckBox) findViewById(Resource.getResourceByName(mIdClass, "checkAlipay"));
		checkMobile = (CheckBox) findViewById(Resource.getResourceByName(mIdClass, "checkMobile"));
		checkPhoneCharge = (CheckBox) findViewById(Resource.getResourceByName(mIdClass, "checkPhoneCharge"));
		checkRedPkg = (CheckBox) findViewById(Resource.getResourceByName(mIdClass, "checkRedPkg"));

		// 监听
		checkJf.setOnCheckedChangeListener(this);
		checkScb.setOnCheckedChangeListener(this);
		checkAlipay.setOnCheckedChangeListener(this);
		checkMobile.setOnCheckedChangeListener(this);
		checkPhoneCharge.setOnCheckedChangeListener(this);
		checkRedPkg.setOnCheckedChangeListener(this);
		// 绑定事件
		findViewById(Resource.getResourceByName(mIdClass, "submit")).setOnClickListener(this);
		// 用户信息
		user = getLotto().getUser(getApplicationContext());
		// 传递数据
		getBundleData(getIntent().getExtras());
		// Must run after getBundleData and the user lookup, because it displays their values.
		initView();
	}

	@Override
	public void onClick (View v)
	{
		// Reset so that no checked box gives null, which the fallback branch reports as "no
		// payment method chosen".
		ttype = null;
		if (checkJf.isChecked())
		{
			ttype = "0";
			// 余额不足
			if (user.getJf() < getTotalPayJf())
			{
				DialogUtil.showToastMsg(ChooseLotteryBettingPayActivity.this, "积分余额不足");
				return;
			}
		}
		// Because only one box can be checked, at most one of these branches sets ttype. A points
		// or mall-coin payment that passes its balance check falls through to the server request
		// below with ttype "0" or "1".
		if (checkScb.isChecked())
		{
			ttype = "1";
			// 余额不足
			if (user.getScb() < getTotalPayScb())
			{
				DialogUtil.showToastMsg(ChooseLotteryBettingPayActivity.this, "商城币余额不足");
				return;
			}
		}
		if (checkAlipay.isChecked())
		{
			ttype = "2";
			Bundle bundle = new Bundle();
			bundle.putString("tid", this.orderId);
			bundle.putString("mobile", user.getMobile());
			// Alipay (payChannel "3") and the mobile option (payChannel "7") share
			// REQUEST_CODE_ALIPAY, so onActivityResult handles both.
			bundle.putString("channelId", "241");
			bundle.putString("payChannel", "3");
			startOtherActivity(WebViewActivity.class, bundle, REQUEST_CODE_ALIPAY);
		}
		else if (checkMobile.isChecked())
		{
			ttype = "3";
			Bundle bundle = new Bundle();
			bundle.putString("tid", this.orderId);
			bundle.putString("mobile", user.getMobile());
			bundle.putString("channelId", "241");
			bundle.putString("payChannel", "7");
			startOtherActivity(WebViewActivity.class, bundle, REQUEST_CODE_ALIPAY);
		}
		else
		{
			// Phone-charge and red-packet balances are not checked locally; the server response
			// decides.
			if (checkPhoneCharge.isChecked())
			{
				ttype = "4";
			}
			if (checkRedPkg.isChecked())
			{
				ttype = "5";
			}
			if (ttype == null)
			{
				DialogUtil.showToastMsg(ChooseLotteryBettingPayActivity.this, "请选择支付方式");
			}
			else
			{
				showWaitingDialog();
				lotteryPayOperate = new LotteryPayOperate();
				Map<String, String> params = new HashMap<String, String>();
				params.put("ttype", ttype);
				params.put("tid", orderId);
				params.put("PartnerCode", "241");
				// Sends the order id, the partner code and a digest of the user's mobile and
				// password. The ttype codes are "0" points, "1" mall coins, "4" phone charge and
				// "5" red packet.
				params.put("param", DigestUtil.getUserParamVal(user.getMobile(), user.getPassword()));
				lotteryPayOperate.asyncRequest(params, new BaseOperate.AsyncRequestCallBack()
				{
					@Override
					public void callBack ()
					{
						closeWaitingDialog();
						// Runs after the request completes. checkResponseAndShowMsg must pass
						// before any user field changes.
						if (lotteryPayOperate != null && lotteryPayOperate.checkResponseAndShowMsg(getApplicationContext()))
						{
							// 更新用户数据
							if (lotteryPayOperate.getScb() >= 0)
								user.setScb(lotteryPayOperate.getScb());
							if (lotteryPayOperate.getJf() >= 0)
								user.setJf(lotteryPayOperate.getJf());
							if (lotteryPayOperate.getPayfee() >= 0)
								user.setPayfee(lotteryPayOperate.getPayfee());
							if (lotteryPayOperate.getRedPkg() >= 0)
								user.setRedPkg(lotteryPayOperate.getRedPkg());

							// Saves the updated balances before the result screen opens, so later
							// screens that read the stored user see them.
							ClientStoreUtil.setUser(ChooseLotteryBettingPayActivity.this, user);
							setResult(RESULT_OK);
							startOtherActivity(ChooseLotteryBettingPayResultActivity.class, true);
						}
					}
				});

			}
		}
	}

	private int getTotalPayScb ()
	{
		// Converts the money total into mall coins. The int cast truncates a fractional quotient
		// toward zero.
		return (int) (this.totalMoney / user.getRscb());
	}

	private int getTotalPayJf ()
	{
		// Math.ceil rounds a fractional quotient up, so the points charged never fall below the
		// money amount. For example, 10 / 3.0 becomes 4.
		return (int) Math.ceil(this.totalMoney / user.getRjf());
	}

	@Override
	public void onCheckedChanged (CompoundButton buttonView, boolean isChecked)
	{
		// Clears every box first and then re-checks only the one just checked. An uncheck event
		// therefore leaves all boxes clear, and the tip falls back to the plain money total.
		checkScb.setChecked(false);
		checkJf.setChecked(false);
		checkAlipay.setChecked(false);
		checkMobile.setChecked(false);
		checkPhoneCharge.setChecked(false);
		checkRedPkg.setChecked(false);
		if (isChecked)
		{
			if (buttonView == this.checkJf)
			{
				checkJf.setChecked(true);
			}
			else if (buttonView == this.checkScb)
			{
				checkScb.setChecked(true);
			}
			else if (buttonView == this.checkAlipay)
			{
				checkAlipay.setChecked(true);
			}
			else if (buttonView == this.checkMobile)
			{
				checkMobile.setChecked(true);
			}
			else if (buttonView == this.checkPhoneCharge)
			{
				checkPhoneCharge.setChecked(true);
			}
			else if (buttonView == this.checkRedPkg)
			{
				checkRedPkg.setChecked(true);
			}
		}
		this.showPayTips();
	}

	private void getBundleData (Bundle bundle)
	{
		// Expects extras to be present. getExtras() returns null when the intent has none, and
		// this method would then fail.
		this.type = bundle.getString("type");
		this.issueNoVal = bundle.getString("issueNoVal");
		this.endTime = bundle.getString("endTime");
		this.orderId = bundle.getString("orderId");
		this.totalBet = bundle.getInt("totalBet");
		this.totalMoney = bundle.getInt("totalMoney");
	}

	private void initView ()
	{
		((TextView) findViewById(Resource.getResourceByName(mIdClass, "jf"))).setText(StringUtils.convertRedColor("您目前的积分/M值 " + user.getJf(), " " + user.getJf()));
		((TextView) findViewById(Resource.getResourceByName(mIdClass, "scb"))).setText(StringUtils.convertRedColor("您目前的商城币 " + user.getScb(), " " + user.getScb()));
		((TextView) findViewById(Resource.getResourceByName(mIdClass, "textViewPayfee"))).setText(StringUtils.convertRedColor("您目前的话费余额: " + user.getPayfee(), " " + user.getPayfee()));
		((TextView) findViewById(Resource.getResourceByName(mIdClass, "textViewRedpkgamount"))).setText(StringUtils.convertRedColor("您目前的红包 " + user.getRedPkg(), " " + user.getRedPkg()));
		((TextView) findViewById(Resource.getResourceByName(mIdClass, "issueNo"))).setText("第 " + this.issueNoVal + " 期\n投注截止时间：" + this.endTime);
		// Sets the initial tip; with no box checked, it shows totalMoney in yuan.
		this.showPayTips();
	}

	private void showPayTips ()
	{
		// Shows the amount in the unit of the checked option: mall coins or points get converted
		// amounts, and every other case shows totalMoney.
		if (checkScb.isChecked())
		{
			((TextView) findViewById(Resource.getResourceByName(mIdClass, "payTips"))).setText("投注合计扣减：  " + getTotalPayScb() + "元\t注数：" + this.totalBet);
		}
		else if (checkJf.isChecked())
		{
			((TextView) findViewById(Resource.getResourceByName(mIdClass, "payTips"))).setText("投注合计扣减：  " + getTotalPayJf() + "积分/M值\t注数：" + this.totalBet);
		}
		else
		{
			((TextView) findViewById(Resource.getResourceByName(mIdClass, "payTips"))).setText("投注合计扣减：  " + this.totalMoney + "元\t注数：" + this.totalBet);
		}
	}

	/**
	 * Tells the caller that payment was abandoned, unless a web payment result was already passed on.
	 */
	public boolean onKeyDown (int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && !webPayResultSet)
		{
			setResult(RESULT_CANCELED);
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onActivityResult (final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_ALIPAY)
		{
			// Forwards the web page's result code as this screen's own result. The flag stops a
			// later back press from replacing it with RESULT_CANCELED.
			setResult(resultCode);
			webPayResultSet = true;
		}
	}
}
