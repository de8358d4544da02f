/*
 * Runs the shared order-payment screen: it builds the payment-method views, fetches the user's
 * balances, marks methods the balance cannot cover, and shows a payment-deadline countdown.
 * onCreate registers the activity with OrderPayProcess, then calls init, initDatas and setDatas in
 * that order; subclasses fill the last two and use setPayType, setSelectedBg and getRemain to pick
 * and limit methods. Balance requests go out through HttpTask, and onSuccess writes the results
 * into static AccountInfo fields that isBuy and isSelected later compare against amount. The
 * countdown is driven by TimeHandler, which calls updateTimer once a second until it returns
 * false.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.LeftTime;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.GetUserInfoUtil;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

/**
 * Base screen for committing and paying an order; it is its own HttpTaskListener, so every balance
 * request started here reports back to onSuccess, keyed by the task id.
 */
public class CommitOrderBaseActivity extends BaseActivity implements
		HttpTaskListener {
	public static final String LOG_TAG = "CommitOrderBaseActivity";

	/**
	 * Task ids passed to HttpTask and matched in onSuccess; onSuccess also handles task id 999,
	 * which carries the PAYFEE balance.
	 */
	public static final int TASK_GET_SCORE_COIN = 111;
	public static final int TASK_GET_TICKET = 222;

	// 图片载入
	public ImageView headImV;

	// 支付布局
	public LinearLayout lsPayLayout, payInfoLayout;
	public LinearLayout cashPayLayout;
	public LinearLayout payBalanceLayout, payCoinLayout, payAlipayLayout,
			payScoreLayout, payYDLayout, payTicketLayout;
	public ImageView payBalanceImV, payCoinImV, payAlipayImV, payScoreImV,
			payYDImV, payTicketImV;
	public ImageView typeCoinImv, typeCashImv, typeBalanceImv;
	public ImageView feeDeliver, coinDeliver, alipayDeliver, scoreDeliver,
			ydDeliver, cashDeliver, balanceDeliver;
	public TextView lsCoinRemain, coinRemain, scoreRemain, phoneRemain,
			ticketRemain, lsPhoneRemain;
	public TextView cashAmount, balanceAmount, coinAmount;
	public LinearLayout balanceLayout, coinLayout;
	public TextView timebg;
	public String createTime;
	/**
	 * Payment window used by setCountdownInfo; without createTime it is divided by 60 and treated
	 * as minutes, with createTime it is multiplied by 1000 in place and treated as milliseconds.
	 */
	public int expireTime;
	public int type;//支付方式
	public TextView payLeftTxV;
	public TextView lsPayToast;

	public Button submitBtn;
	public boolean isAbled = true;
	/**
	 * Selects which balance TextViews onSuccess and isSelected write into: the ls-prefixed views
	 * when true, the plain ones otherwise.
	 */
	public boolean isLS = false;

	// 选中的支付方式
	public int selectPayType;

	// 支付宝Reqcode
	public static final int ALIPAY_REQUESTCODE = 0;

	// 商品支付
	public double amount;// 纯金额
	protected double singlePrice;
	public LinearLayout llPayMethod;
	public LinearLayout mGoodsLayout;
	public LinearLayout od_goodLay;

	// alipay sucess
	public static final int RESULTCODE_ALIPAY_PAYED = 5;
	/**
	 * Result code from onActivityResult that re-selects the current selectPayType, hides the other
	 * methods and then calls changeData and queryDialog.
	 */
	public static final int RESULTCODE_THREE_CATEGARY = 60;
	// 支付方面
	public String mFromPage;
	public String mExchangePayType;

	public static final int MSG_UP_TIME = 10;
	/**
	 * When false, setCountdownInfo does nothing, so no deadline text or countdown appears.
	 */
	public boolean isStartCutdown = true;

	/**
	 * Minute and second counters that updateTimer decrements once per tick; startLeftTime sets
	 * them.
	 */
	public LeftTime leftTime;
	protected FinalBitmap fb;

	/**
	 * Minutes left to pay as computed by setCountdownInfo; 2880 is used when no deadline can be
	 * worked out.
	 */
	public int payTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加入Activity List
		OrderPayProcess.getInstance().addActivity(this);
		// init must run first because it looks up every view that initDatas and setDatas (empty
		// hooks here) may touch.
		init();
		initDatas();
		setDatas();
	}

	/**
	 * 初始化界面
	 */
	public void init() {
		setContentView(R.layout.activity_commit_pay);

		setHeadTitle(R.string.commit_pay);
		// 图片缓存初始化
		String cachDir = CacheInFileUtils.getCachePath(this, "ad");
		// Images shown through fb are cached on disk in the "ad" cache directory resolved just
		// above.
		fb = FinalBitmap.create(this);
		fb.configDiskCachePath(cachDir);

		// 余额
		phoneRemain = (TextView) findViewById(R.id.phone_remain);
		scoreRemain = (TextView) findViewById(R.id.score_remain);
		coinRemain = (TextView) findViewById(R.id.coin_remain);
		ticketRemain = (TextView) findViewById(R.id.ticket_remain);

		lsPhoneRemain = (TextView) findViewById(R.id.ls_phone_remain);
		lsCoinRemain = (TextView) findViewById(R.id.ls_coin_remain);

		cashAmount = (TextView) findViewById(R.id.cashAmount);
		balanceAmount = (TextView) findViewById(R.id.balanceAmount);
		coinAmount = (TextView) findViewById(R.id.coinAmount);
		lsPayToast = (TextView) findViewById(R.id.lsPayToast);

		// 图片关联
		headImV = (ImageView) findViewById(R.id.od_picImV);
		payCoinImV = (ImageView) findViewById(R.id.type_coin);
		payScoreImV = (ImageView) findViewById(R.id.type_score);
		payAlipayImV = (ImageView) findViewById(R.id.type_zhifubao);
		payBalanceImV = (ImageView) findViewById(R.id.type_phone);
		payYDImV = (ImageView) findViewById(R.id.type_yd);
		payTicketImV = (ImageView) findViewById(R.id.type_ticket);

		typeCashImv = (ImageView) findViewById(R.id.typeCashImv);
		typeBalanceImv = (ImageView) findViewById(R.id.typeBalanceImv);
		typeCoinImv = (ImageView) findViewById(R.id.typeCoinImv);

		// 布局
		payBalanceLayout = (LinearLayout) findViewById(R.id.exchange_commit_order_type_phone);
		payCoinLayout = (LinearLayout) findViewById(R.id.exchange_commit_order_type_coin);
		payScoreLayout = (LinearLayout) findViewById(R.id.exchange_commit_order_type_score);
		payAlipayLayout = (LinearLayout) findViewById(R.id.exchange_commit_order_type_zhifubao);
		payYDLayout = (LinearLayout) findViewById(R.id.exchange_commit_order_type_yd);
		payTicketLayout = (LinearLayout) findViewById(R.id.exchange_commit_order_type_ticket);
		payInfoLayout = (LinearLayout) findViewById(R.id.payInfoLayout);

		lsPayLayout = (LinearLayout) findViewById(R.id.lsPayLayout);
		cashPayLayout = (LinearLayout) findViewById(R.id.cashPayLayout);
		balanceLayout = (LinearLayout) findViewById(R.id.balanceLayout);
		coinLayout = (LinearLayout) findViewById(R.id.coinLayout);

		// 选择标识
		feeDeliver = (ImageView) findViewById(R.id.exchange_feeDeliver);
		coinDeliver = (ImageView) findViewById(R.id.exchange_coinDeliver);
		scoreDeliver = (ImageView) findViewById(R.id.exchange_scoreDeliver);
		ydDeliver = (ImageView) findViewById(R.id.exchange_ydDeliver);
		alipayDeliver = (ImageView) findViewById(R.id.exchange_zhifubaoDeliver);
		cashDeliver = (ImageView) findViewById(R.id.cashDeliver);
		balanceDeliver = (ImageView) findViewById(R.id.balanceDeliver);

		balanceTxV = (TextView) findViewById(R.id.commit_pay_balance);
		balPriceTxV = (TextView) findViewById(R.id.commit_pay_price);

		submitBtn = (Button) findViewById(R.id.exchange_commit_order_submitBtn);
		llPayMethod = (LinearLayout) findViewById(R.id.llPayMethod);

		// 商品布局
		mGoodsLayout = (LinearLayout) findViewById(R.id.shopping_cart_commit_goods_layout);
		od_goodLay = (LinearLayout) findViewById(R.id.od_goodLay);
		findViewById(R.id.btn_return1).setOnClickListener(this);

		payBalanceLayout.setOnClickListener(this);
		payAlipayLayout.setOnClickListener(this);
		payCoinLayout.setOnClickListener(this);
		payScoreLayout.setOnClickListener(this);
		payYDLayout.setOnClickListener(this);
		payTicketLayout.setOnClickListener(this);

		cashPayLayout.setOnClickListener(this);
		balanceLayout.setOnClickListener(this);
		coinLayout.setOnClickListener(this);
		submitBtn.setOnClickListener(this);

		findViewById(R.id.pay_tip).setOnClickListener(this);

		timebg = (TextView) findViewById(R.id.exchange_pay_timetag);
		payLeftTxV = (TextView) findViewById(R.id.exchange_pay_left);// 倒计时
													// 58分55秒
	}

	/**
	 * 初始化参数
	 */
	public void initDatas() {
	}

	/**
	 * 选择相应的布局
	 */
	public void setDatas() {
	}

	/**
	 * 根据页面来判断交互
	 */
	public void changeData() {
	}

	public TextView balPriceTxV;
	public TextView balanceTxV;
	/**
	 * Flag values for the second argument of setSelectedBg: 1 only resets the other radio images,
	 * 2 hides the other method rows; they share the integers 1 and 2 with the pay-type numbers but
	 * are a separate argument.
	 */
	public int setOtherUnSelect = 1;// 让其他置灰
	public int hideOthers = 2;// 移除其他

	/**
	 * 选择支付方式
	 */
	public void setPayType() {
		// Picks the first visible method in a fixed priority: phone fee (1), coin (2), score (3),
		// mobile (5), Alipay (4), ticket (6); mobile is tested before Alipay even though its
		// number is higher. If no row is visible, the submit button is disabled instead.
		if (payBalanceLayout.getVisibility() == View.VISIBLE) {// 话费
			LogUtil.d(LOG_TAG, "\u8bdd\u8d39");
			setSelectedBg(1, setOtherUnSelect);
		} else if (payCoinLayout.getVisibility() == View.VISIBLE) {// 商城币
			LogUtil.d(LOG_TAG, "\u5546\u57ce\u5e01");
			setSelectedBg(2, setOtherUnSelect);
		} else if (payScoreLayout.getVisibility() == View.VISIBLE) {// 积分
			LogUtil.d(LOG_TAG, "\u79ef\u5206");
			setSelectedBg(3, setOtherUnSelect);
		} else if (payYDLayout.getVisibility() == View.VISIBLE) {// 移动
			LogUtil.d(LOG_TAG, "\u79fb\u52a8");
			setSelectedBg(5, setOtherUnSelect);
		} else if (payAlipayLayout.getVisibility() == View.VISIBLE) {// 支付宝
			LogUtil.d(LOG_TAG, "\u652f\u4ed8\u5b9d");
			setSelectedBg(4, setOtherUnSelect);
		} else if (payTicketLayout.getVisibility() == View.VISIBLE) {// 电子券
			LogUtil.d(LOG_TAG, "\u7535\u5b50\u5238");
			setSelectedBg(6, setOtherUnSelect);
		} else {// 都没有，让立即购买不可用
			submitBtn.setEnabled(false);
			submitBtn.setText(R.string.enable_buy);
		}
	}

	/**
	 * Records mSelectPayType in selectPayType and marks its radio image as selected; with flag 1
	 * the other five images are set to unselected, with flag 2 the other five rows and all five
	 * separator images are hidden. Any number outside 1–6 still updates selectPayType but changes
	 * no view.
	 */
	public void setSelectedBg(int mSelectPayType, int flag) {
		selectPayType = mSelectPayType;

		switch (mSelectPayType) {

		case 1:// 话费
			payBalanceImV.setImageResource(R.drawable.rbtn_selected);
			if (flag == setOtherUnSelect) {
				payCoinImV.setImageResource(R.drawable.rbtn_unselected);
				payAlipayImV.setImageResource(R.drawable.rbtn_unselected);
				payScoreImV.setImageResource(R.drawable.rbtn_unselected);
				payYDImV.setImageResource(R.drawable.rbtn_unselected);
				payTicketImV.setImageResource(R.drawable.rbtn_unselected);
			} else if (flag == hideOthers) {
				payCoinLayout.setVisibility(View.GONE);
				payAlipayLayout.setVisibility(View.GONE);
				payScoreLayout.setVisibility(View.GONE);
				payYDLayout.setVisibility(View.GONE);
				payTicketLayout.setVisibility(View.GONE);

				feeDeliver.setVisibility(View.GONE);
				coinDeliver.setVisibility(View.GONE);
				scoreDeliver.setVisibility(View.GONE);
				ydDeliver.setVisibility(View.GONE);
				alipayDeliver.setVisibility(View.GONE);
			}
			break;
		case 2:// 商城币
			payCoinImV.setImageResource(R.drawable.rbtn_selected);
			if (flag == setOtherUnSelect) {
				payBalanceImV.setImageResource(R.drawable.rbtn_unselected);
				payAlipayImV.setImageResource(R.drawable.rbtn_unselected);
				payScoreImV.setImageResource(R.drawable.rbtn_unselected);
				payYDImV.setImageResource(R.drawable.rbtn_unselected);
				payTicketImV.setImageResource(R.drawable.rbtn_unselected);
			} else if (flag == hideOthers) {
				payBalanceLayout.setVisibility(View.GONE);
				payAlipayLayout.setVisibility(View.GONE);
				payScoreLayout.setVisibility(View.GONE);
				payYDLayout.setVisibility(View.GONE);
				payTicketLayout.setVisibility(View.GONE);

				feeDeliver.setVisibility(View.GONE);
				coinDeliver.setVisibility(View.GONE);
				scoreDeliver.setVisibility(View.GONE);
				ydDeliver.setVisibility(View.GONE);
				alipayDeliver.setVisibility(View.GONE);
			}
			break;
		case 3:// 积分
			payScoreImV.setImageResource(R.drawable.rbtn_selected);
			if (flag == setOtherUnSelect) {
				payCoinImV.setImageResource(R.drawable.rbtn_unselected);
				payBalanceImV.setImageResource(R.drawable.rbtn_unselected);
				payAlipayImV.setImageResource(R.drawable.rbtn_unselected);
				payYDImV.setImageResource(R.drawable.rbtn_unselected);
				payTicketImV.setImageResource(R.drawable.rbtn_unselected);
			} else if (flag == hideOthers) {
				payCoinLayout.setVisibility(View.GONE);
				payBalanceLayout.setVisibility(View.GONE);
				payAlipayLayout.setVisibility(View.GONE);
				payYDLayout.setVisibility(View.GONE);
				payTicketLayout.setVisibility(View.GONE);

				feeDeliver.setVisibility(View.GONE);
				coinDeliver.setVisibility(View.GONE);
				scoreDeliver.setVisibility(View.GONE);
				ydDeliver.setVisibility(View.GONE);
				alipayDeliver.setVisibility(View.GONE);
			}

			break;
		case 4:// 支付宝
			payAlipayImV.setImageResource(R.drawable.rbtn_selected);
			if (flag == setOtherUnSelect) {
				payCoinImV.setImageResource(R.drawable.rbtn_unselected);
				payBalanceImV.setImageResource(R.drawable.rbtn_unselected);
				payScoreImV.setImageResource(R.drawable.rbtn_unselected);
				payYDImV.setImageResource(R.drawable.rbtn_unselected);
				payTicketImV.setImageResource(R.drawable.rbtn_unselected);
			} else if (flag == hideOthers) {
				payCoinLayout.setVisibility(View.GONE);
				payBalanceLayout.setVisibility(View.GONE);
				payScoreLayout.setVisibility(View.GONE);
				payYDLayout.setVisibility(View.GONE);
				payTicketLayout.setVisibility(View.GONE);

				feeDeliver.setVisibility(View.GONE);
				coinDeliver.setVisibility(View.GONE);
				scoreDeliver.setVisibility(View.GONE);
				ydDeliver.setVisibility(View.GONE);
				alipayDeliver.setVisibility(View.GONE);
			}
			break;
		case 5:// 移动
			payYDImV.setImageResource(R.drawable.rbtn_selected);
			if (flag == setOtherUnSelect) {
				payCoinImV.setImageResource(R.drawable.rbtn_unselected);
				payAlipayImV.setImageResource(R.drawable.rbtn_unselected);
				payBalanceImV.setImageResource(R.drawable.rbtn_unselected);
				payScoreImV.setImageResource(R.drawable.rbtn_unselected);
				payTicketImV.setImageResource(R.drawable.rbtn_unselected);
			} else if (flag == hideOthers) {
				payCoinLayout.setVisibility(View.GONE);
				payBalanceLayout.setVisibility(View.GONE);
				payScoreLayout.setVisibility(View.GONE);
				payAlipayLayout.setVisibility(View.GONE);
				payTicketLayout.setVisibility(View.GONE);

				feeDeliver.setVisibility(View.GONE);
				coinDeliver.setVisibility(View.GONE);
				scoreDeliver.setVisibility(View.GONE);
				ydDeliver.setVisibility(View.GONE);
				alipayDeliver.setVisibility(View.GONE);
			}
			break;
		case 6:// 电子券
			payTicketImV.setImageResource(R.drawable.rbtn_selected);
			if (flag == setOtherUnSelect) {
				payCoinImV.setImageResource(R.drawable.rbtn_unselected);
				payAlipayImV.setImageResource(R.drawable.rbtn_unselected);
				payBalanceImV.setImageResource(R.drawable.rbtn_unselected);
				payScoreImV.setImageResource(R.drawable.rbtn_unselected);
				payYDImV.setImageResource(R.drawable.rbtn_unselected);
			} else if (flag == hideOthers) {
				payCoinLayout.setVisibility(View.GONE);
				payBalanceLayout.setVisibility(View.GONE);
				payScoreLayout.setVisibility(View.GONE);
				payAlipayLayout.setVisibility(View.GONE);
				payYDLayout.setVisibility(View.GONE);

				feeDeliver.setVisibility(View.GONE);
				coinDeliver.setVisibility(View.GONE);
				scoreDeliver.setVisibility(View.GONE);
				ydDeliver.setVisibility(View.GONE);
				alipayDeliver.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * super.onClick runs first, so BaseActivity's own handling happens before the method selection
	 * here; each method row selects its number with flag 1, so the row stays visible and only the
	 * radio images change.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_return1:// 返回
			backDialog();
			break;
		case R.id.exchange_commit_order_type_phone:// 话费
			setSelectedBg(1, setOtherUnSelect);
			break;
		case R.id.exchange_commit_order_type_coin:// 商城币
			setSelectedBg(2, setOtherUnSelect);
			break;
		case R.id.exchange_commit_order_type_score:// 积分
			setSelectedBg(3, setOtherUnSelect);
			break;
		case R.id.exchange_commit_order_type_yd:// 移动
			setSelectedBg(5, setOtherUnSelect);
			break;
		case R.id.exchange_commit_order_type_zhifubao:// 支付宝
			setSelectedBg(4, setOtherUnSelect);
			break;
		case R.id.exchange_commit_order_type_ticket:// 电子券
			setSelectedBg(6, setOtherUnSelect);
			break;
		case R.id.pay_tip:// 支付方式帮助
			// Opens the payment help page in WebViewActivity, passing the page address and title
			// as the "URL" and "TITLE" extras; FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance
			// on the stack.
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("URL", "http://m.shop.example/payHelp/payhelp.jsp");
			intent.putExtra("TITLE", "\u652f\u4ed8\u65b9\u5f0f\u5e38\u89c1\u95ee\u9898");
			startActivity(intent);
			break;
		}
	}

	public void getCoinScoreRemain() {
		getCoinScore();
	}

	public void getBalanceRemain() {
		GetUserInfoUtil.getInstance(this).getInfo(this, true);
	}

	/**
	 * Requests only the balances of methods whose rows are visible; coin and score come back in
	 * one response, so one getCoinScore covers both rows.
	 */
	public void getRemain() {
		if (payBalanceLayout.getVisibility() == View.VISIBLE)
			GetUserInfoUtil.getInstance(this).getInfo(this, true);
		if (payCoinLayout.getVisibility() == View.VISIBLE
				|| payScoreLayout.getVisibility() == View.VISIBLE)
			getCoinScore();
		if (payTicketLayout.getVisibility() == View.VISIBLE)
			getTicket();

	}

	// 积分,商城币
	public void getCoinScore() {
		// Each request sends the verify string and the stored SID along with the JSON body; SID
		// falls back to an empty string when the "store_alliance" preferences have none.
		String verify = Util.getVerifyString();

		String SID = PreferenceUtil.getValue(this, "store_alliance", "SID", "");

		JSONObject jsObj = new JSONObject();
		try {
			// version is inherited from BaseActivity; a JSON error is only logged, and the request
			// is still sent with whatever fields were put.
			jsObj.put("VERSION", version);
			jsObj.put("TERMINAL_ID", AccountInfo.terminalId);
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, "getCoinScore", e);
		}

		HttpTask task = new HttpTask(TASK_GET_SCORE_COIN, this);
		task.execute("http://203.0.113.10:8080/client/getUserScoreCoin",
				jsObj.toString(), verify, SID);
	}

	// 电子券
	@Override
	public void getTicket() {
		// No request is made when terminalId is null or shorter than 10 characters, so the ticket
		// row keeps its previous text and is not checked by isSelected(6).
		if (AccountInfo.terminalId == null
				|| AccountInfo.terminalId.length() < 10)
			return;

		String verify = Util.getVerifyString();

		String SID = PreferenceUtil.getValue(this, "store_alliance", "SID", "");

		JSONObject jsObj = new JSONObject();
		try {
			jsObj.put("type", "ticket");
			jsObj.put("terminalId", AccountInfo.terminalId);
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, "getTicket", e);
		}

		HttpTask task = new HttpTask(TASK_GET_TICKET, this);
		task.execute(
				"http://203.0.113.10:8080/client_new/v1/mycenter/getScoreCoinBalance",
				jsObj.toString(), verify, SID);
	}

	/**
	 * Runs for every HttpTask started with this listener; each branch fills static AccountInfo
	 * fields, writes the balance text, and then calls isSelected so a balance below amount
	 * replaces that text with an insufficient-balance message.
	 */
	@Override
	public void onSuccess(int task, JSONObject json) {
		switch (task) {
		case TASK_GET_TICKET:
			try {
				JSONObject data = json.optJSONObject("data");
				// A missing "data" object throws here; the catch below only logs it, so the ticket
				// balance and text stay unchanged.
				AccountInfo.ticket = data.optDouble("ticket", 0);
				// A zero ticket balance leaves the row text untouched; a negative one is shown as
				// 0.
				if (AccountInfo.ticket != 0) {
					ticketRemain.setText(Html
							.fromHtml("\uff08\u4f59\u989d\uff1a<font color=#DD4327>"
									+ Util.getCashStyle(Util
											.getNumber((AccountInfo.ticket < 0 ? 0
													: AccountInfo.ticket)))
									+ "</font>\uff09"));
				}
				isSelected(6);
			} catch (Exception e) {
				LogUtil.w(LOG_TAG, e.toString());
			}
			break;
		case TASK_GET_SCORE_COIN:
			try {// 积分，商城币
				AccountInfo.mScore = json.optInt("SCORE");
				// COIN_POINT is divided by 100 before use, e.g. 1250 becomes a coin balance of
				// 12.5; a missing key gives 0, while a missing SCORE or TYPE gives 0 through
				// optInt.
				AccountInfo.money = json.optDouble("COIN_POINT", 0) / 100;
				AccountInfo.type = json.optInt("TYPE");
				if (AccountInfo.money != -9999d)
					if (isLS)
						lsCoinRemain.setText(Html
								.fromHtml("\uff08\u5546\u57ce\u5e01\u4f59\u989d\uff1a"
										+ "<font color=#DD4327>" + AccountInfo.money
										+ "\u4e2a</font>" + "\uff09"));
					else
						coinRemain.setText(Html.fromHtml("\uff08\u4f59\u989d\uff1a"
								+ "<font color=#DD4327>" + AccountInfo.money
								+ "\u4e2a</font>" + "\uff09"));

				if (AccountInfo.mScore != -9999)
					scoreRemain.setText(Html.fromHtml("\uff08\u4f59\u989d\uff1a"
							+ "<font color=#DD4327>"
							+ Util.getScoreStyle(Util
									.getNumber(AccountInfo.mScore))
							+ "</font>" + "\uff09"));

				// Both coin and score are checked against amount because both came back in this
				// one response.
				isSelected(2);
				isSelected(3);
			} catch (Exception e) {
				LogUtil.e(LOG_TAG, "TASK_GET_SCORE_COIN", e);
			}
			break;
		case 999:
			try {
				// CODE defaults to 4 when absent, so only an explicit 0 with a PAYFEE key updates
				// the phone-fee balance; PAYFEE is divided by 100 like COIN_POINT.
				int code = json.optInt("CODE", 4);
				switch (code) {
				case 0:
					if (json.has("PAYFEE")) {
						AccountInfo.payFee = json.optDouble("PAYFEE") / 100;
						if (AccountInfo.payFee != 0)
							if (isLS) {
								lsPhoneRemain.setText(Html
										.fromHtml("\uff08\u8bdd\u8d39\u4f59\u989d\uff1a"
												+ "<font color=#DD4327>"
												+ Util.getCashStyle(Util
														.getNumber((AccountInfo.payFee < 0 ? 0
																: AccountInfo.payFee)))
												+ "</font>" + "\uff09"));
							} else
								phoneRemain.setText(Html
										.fromHtml("\uff08\u4f59\u989d\uff1a"
												+ "<font color=#DD4327>"
												+ Util.getCashStyle(Util
														.getNumber((AccountInfo.payFee < 0 ? 0
																: AccountInfo.payFee)))
												+ "</font>" + "\uff09"));
						// 如果余额不足，不能选话费
						isSelected(1);
					}
					break;
				}
			} catch (Exception ex) {
				LogUtil.e("CommitOrderBaseActivity", "onSucess#TASK_GET_INFO",
						ex);
			}
			break;
		}
	}

	@Override
	public void onException(int task) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed (returns true) and routed to the abandon-payment dialog instead of
		// closing the screen directly.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			backDialog();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Shows a two-button confirmation dialog; the first listener sets result code 14, dismisses
	 * the dialog and finishes, and the second only dismisses.
	 */
	public void backDialog() {
		dialogShow(CommitOrderBaseActivity.this, "\u662f", "\u5426", "", "\u63d0\u793a",
				"\u662f\u5426\u653e\u5f03\u4ed8\u6b3e\uff1f", null, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						setResult(14);
						dialogDismis();
						finish();
					}

				}, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialogDismis();
					}

				}, null, 0, R.drawable.btn_version_selector,
				R.drawable.btn_blue_selector, R.drawable.btn_blue_selector, -1);
	}

	/**
	 * The button labels are given in the opposite order from backDialog; the second listener calls
	 * the AlipaySucess hook before dismissing, and the first only dismisses.
	 */
	public void queryDialog() {
		dialogShow(CommitOrderBaseActivity.this, "\u5426", "\u662f", "", "\u63d0\u793a",
				"\u662f\u5426\u6210\u529f\u652f\u4ed8",
				null, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialogDismis();
					}

				}, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						AlipaySucess();
						dialogDismis();
					}

				}, null, 0, R.drawable.btn_blue_selector,
				R.drawable.btn_blue_selector, R.drawable.btn_blue_selector, -1);
	}

	/**
	 * 确认支付成功后的处理，由子类实现
	 */
	public void AlipaySucess() {
	}

	/**
	 * Returns false only when the balance for the index is known and below amount: index 2
	 * compares coins with amount, index 3 compares score with amount / 0.015 truncated (an amount
	 * of 1.5 needs about 100 points), and index 1 compares the phone fee. A balance of -9999 and
	 * any other index always return true.
	 */
	public boolean isBuy(int index) {
		boolean isBuy = true;
		if (index == 2) {
			if (AccountInfo.money != -9999 && AccountInfo.money < amount) {
				isBuy = false;
			}
		} else if (index == 3) {
			if (AccountInfo.mScore != -9999
					&& AccountInfo.mScore < (int) (amount / 0.015)) {
				isBuy = false;
			}
		} else if (index == 1) {
			if (AccountInfo.payFee != -9999 && AccountInfo.payFee < amount) {
				isBuy = false;
			}
		}
		return isBuy;
	}

	/**
	 * Uses the same comparisons as isBuy but, instead of returning a result, overwrites the
	 * matching balance text with an insufficient-balance message; when the balance is enough, the
	 * text written by onSuccess is left as it is.
	 */
	public void isSelected(int selectType) {
		switch (selectType) {
		case 1:
			if (AccountInfo.payFee != -9999d && AccountInfo.payFee < amount) {
				if (isLS)
					lsPhoneRemain.setText(Html
							.fromHtml("\uff08"
									+ "<font color=#DD4327>\u4f59\u989d\u4e0d\u8db3\uff1a"
									+ Util.getCashStyle(Util
											.getNumber((AccountInfo.payFee < 0 ? 0
													: AccountInfo.payFee)))
									+ "</font>" + "\uff09"));
				else
					phoneRemain.setText(Html.fromHtml("\uff08"
							+ "<font color=#DD4327>\u4f59\u989d\u4e0d\u8db3\uff1a"
							+ Util.getCashStyle(Util
									.getNumber((AccountInfo.payFee < 0 ? 0
											: AccountInfo.payFee))) + "</font>"
							+ "\uff09"));
			}
			break;
		case 2:
			if (AccountInfo.money != -9999d && AccountInfo.money < amount) {
				String price = "<font color=#DD4327>\u4f59\u989d\u4e0d\u8db3</font>";
				if (AccountInfo.money != -9999d)
					price = "<font color=#DD4327>\u4f59\u989d\u4e0d\u8db3\uff1a" + AccountInfo.money
							+ "\u4e2a</font>";
				if (isLS)
					lsCoinRemain
							.setText(Html.fromHtml("\uff08" + price + "\uff09"));
				else
					coinRemain.setText(Html.fromHtml("\uff08" + price + "\uff09"));
			}
			break;
		case 3:
			if (AccountInfo.mScore != -9999
					&& AccountInfo.mScore < (int) (amount / 0.015)) {
				String score = "<font color=#DD4327>\u4f59\u989d\u4e0d\u8db3</font>";
				if (AccountInfo.mScore != -9999)
					score = "<font color=#DD4327>\u4f59\u989d\u4e0d\u8db3\uff1a"
							+ Util.getScoreStyle(Util
									.getNumber(AccountInfo.mScore))
							+ "</font>";
				scoreRemain.setText(Html.fromHtml("\uff08" + score + "\uff09"));
			}
			break;
		case 6:
			if (AccountInfo.ticket != -9999d && AccountInfo.ticket < amount) {
				ticketRemain.setText(Html.fromHtml("\uff08"
						+ "<font color=#DD4327>\u4f59\u989d\u4e0d\u8db3\uff1a"
						+ Util.getCashStyle(Util
								.getNumber((AccountInfo.ticket < 0 ? 0
										: AccountInfo.ticket))) + "</font>"
						+ "\uff09"));
			}
			break;
		}
	}

	/**
	 * Result code 4 and RESULTCODE_ALIPAY_PAYED lock the screen to Alipay (4) by hiding the other
	 * methods; code 5 and code 6 also ask through queryDialog whether payment succeeded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 返回
		if (resultCode == 4) {// 支付宝支付
			selectPayType = 0;
			setSelectedBg(4, hideOthers);
		} else if (resultCode == RESULTCODE_ALIPAY_PAYED) {// 支付成功
			selectPayType = 0;
			setSelectedBg(4, hideOthers);
			queryDialog();
		} else if (resultCode == 6) {
			queryDialog();
		} else if (resultCode == RESULTCODE_THREE_CATEGARY) {
			// The current method is read before selectPayType is cleared, and setSelectedBg then
			// stores it again; the result is that only that method stays visible.
			int index = selectPayType;
			selectPayType = 0;
			setSelectedBg(index, hideOthers);
			changeData();
			queryDialog();
		}
	}

	/**
	 * 设置倒计时
	 */
	public void setCountdownInfo() {
		// Chooses between a live minute countdown (60 minutes or less) and a static "pay within N
		// hours" text, and records payTime in minutes.
		if (isStartCutdown) {
			// With no creation time, expireTime alone sets the window; e.g. 1800 gives expire 30,
			// so a 30-minute countdown starts.
			if (Util.isEmpty(createTime) || "null".equals(createTime)) {// 没有创建时间
				if (expireTime > 0) {
					int expire = expireTime / 60;
					if (expire <= 60) {
						startLeftTime("0\u59290\u5c0f\u65f6" + expire + "\u52060\u79d2");
					} else {
						int hour = expire / 60;
						StringBuilder tMsg = new StringBuilder();
						// Whole hours are truncated and a single hour is shown as 2; e.g. expire
						// 90 gives hour 1, so the text says 2 hours.
						if (hour == 1) {
							hour++;
						}
						tMsg.append("\u8bf7\u5728").append(hour).append("\u5c0f\u65f6\u5185\u5b8c\u6210\u652f\u4ed8\uff01");
						setLeftView(tMsg.toString());
					}
					payTime = expire;
				} else {
					// Without a creation time or a positive expireTime, a fixed 48-hour message is
					// shown and payTime is set to 2880 minutes.
					setLeftView("\u8bf7\u572848\u5c0f\u65f6\u5185\u5b8c\u6210\u652f\u4ed8\uff01");
					payTime = 2880;
				}

			} else {
				try {
					// Remaining time is expireTime in milliseconds minus the time since createTime
					// (format yyyyMMddHHmmss); e.g. expireTime 3600 and an order created 20
					// minutes ago leave 2,400,000 ms, which is 40 minutes.
					expireTime = expireTime * 1000;
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					Date creatDate = format.parse(createTime);
					long toTime = new Date().getTime()
							- creatDate.getTime();
					long result = expireTime - toTime;
					// 剩余分钟
					int now = (int) ((result / 1000) / 60);
					// A remaining time of zero or less hides the countdown area and the submit
					// button and shows an expired notice; payTime is not updated in this branch.
					if (now <= 0) {
						findViewById(R.id.exchange_pay_timebg).setVisibility(
								View.GONE);
						timebg.setText("\u8ba2\u5355\u5df2\u8fc7\u671f");
						timebg.setTextColor(Color.parseColor("#c1272D"));
						// 单独集成的过期后隐藏按钮
						findViewById(R.id.exchange_commit_order_submitBtn)
								.setVisibility(View.GONE);
					} else {
						if (now <= 60) {
							startLeftTime("0\u59290\u5c0f\u65f6" + now + "\u52060\u79d2");
							payTime = now;
						} else {
							int temp = now / 60;
							StringBuilder tMsg = new StringBuilder();

							if (temp == 1) {
								temp++;
							}
							tMsg.append("\u8bf7\u5728").append(temp).append("\u5c0f\u65f6\u5185\u5b8c\u6210\u652f\u4ed8\uff01");
							setLeftView(tMsg.toString());
							payTime = now;
						}
					}
				} catch (Exception e) {
					// A createTime that cannot be parsed falls back to a generic reminder and
					// payTime 2880.
					setLeftView("\u8bf7\u5c3d\u5feb\u5b8c\u6210\u652f\u4ed8\uff01");
					payTime = 2880;
				}
			}

		}

	}

	/**
	 * Created per activity; TimeHandler holds the activity only weakly, so pending tick messages
	 * do not keep a finished screen in memory.
	 */
	public Handler mHandler = new TimeHandler(this);

	/**
	 * 开始时间递减
	 * @param fromTime 时间
	 */
	public void startLeftTime(String fromTime) {
		timebg.setVisibility(View.GONE);
		findViewById(R.id.exchange_pay_timebg).setVisibility(View.VISIBLE);
		leftTime = new LeftTime();
		// Util.getLeftTime turns the text just built into minute and second counters; the first
		// tick is sent straight away so the display updates without waiting one second.
		leftTime = Util.getLeftTime(fromTime, 0);
		mHandler.sendEmptyMessage(MSG_UP_TIME);
	}

	public final void setLeftView(String hint) {
		timebg.setVisibility(View.VISIBLE);
		findViewById(R.id.exchange_pay_timebg).setVisibility(View.GONE);
		timebg.setText(hint);
		timebg.setTextColor(Color.parseColor("#FF2961"));
	}

	private static class TimeHandler extends Handler {
		private WeakReference<CommitOrderBaseActivity> activity;

		public TimeHandler(CommitOrderBaseActivity nActivity) {
			this.activity = new WeakReference<CommitOrderBaseActivity>(nActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			// A tick is handled only while the activity is still reachable and not finishing; each
			// true result from updateTimer schedules the next tick one second later.
			if (msg.what == MSG_UP_TIME && activity.get() != null && !activity.get().isFinishing()) {
				boolean timeState = activity.get().updateTimer();
				if (timeState) {
					activity.get().mHandler.sendEmptyMessageDelayed(MSG_UP_TIME, 1 * 1000);
				} else {
					Toast.makeText(activity.get(), "\u652f\u4ed8\u7b49\u5f85\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u4e0b\u5355\uff0c\u8bf7\u52ff\u591a\u6b21\u70b9\u51fb\u4ed8\u6b3e\u6309\u94ae", Toast.LENGTH_LONG).show();
					// When the countdown reaches zero, a timeout message is shown and the screen
					// is finished, ending the payment attempt.
					activity.get().finish();
				}
			}
		}
	};

	/**
	 * 更新时间
	 * @return 是否继续倒计时
	 */
	private boolean updateTimer() {
		// Shows the current value with two-digit padding and then steps it down one second; e.g. 1
		// minute 0 seconds is shown as 01 and 00, then becomes 0 minutes 59 seconds.
		StringBuffer timeBuffer = new StringBuffer();
		if (leftTime.minute < 10) {
			timeBuffer.append("0" + leftTime.minute);
		} else {
			timeBuffer.append(String.valueOf(leftTime.minute));
		}

		timeBuffer.append("\u5206");
		if (leftTime.second < 10) {
			timeBuffer.append("0" + leftTime.second);
		} else {
			timeBuffer.append(String.valueOf(leftTime.second));
		}
		timeBuffer.append("\u79d2");
		payLeftTxV.setText(timeBuffer.toString());

		boolean isContinue = true;
		// At 0 minutes 0 seconds the zero time has just been shown, and false tells TimeHandler to
		// stop; otherwise a 0 seconds value borrows a minute as 60 before the decrement.
		if (leftTime.second == 0 && leftTime.minute == 0) {
			isContinue = false;
		} else {
			if (leftTime.second == 0) {
				leftTime.second = 60;
				leftTime.minute--;
			}
			leftTime.second--;
		}
		return isContinue;
	}
}
