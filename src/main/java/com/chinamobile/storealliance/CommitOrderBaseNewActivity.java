/*
 * Builds the order payment screen, where the user picks one of five payment channels and is warned
 * when a balance cannot cover the order. onCreate registers the activity with OrderPayProcess,
 * then init, initDatas and setDatas run in that order; the last two are hooks a subclass can
 * override. getRemain starts balance queries whose replies come back through onSuccess, which
 * stores them in static AccountInfo fields and calls isSelected to mark shortfalls against amount.
 * The field type holds the chosen channel, and setSelectedBg keeps it in step with the radio icons
 * and, when flag is 2, with which rows stay visible.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.GetUserInfoUtil;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONObject;

public class CommitOrderBaseNewActivity extends BaseActivity implements
		HttpTaskListener {
	public static final String LOG_TAG = "CommitOrderBaseNewActivity";

	/**
	 * Task id that getCoinScore passes to HttpTask, so onSuccess can pick out the coin and score
	 * reply.
	 */
	public static final int TASK_GET_SCORE_COIN = 111;

	public boolean isAbled = true;

	public ImageView headImV;

	public ImageView payCoinImV;//优点币支付

	public LinearLayout payCoinLayout;

	public ImageView payScoreImV;//友点支付

	public LinearLayout payScoreLayout;

	public ImageView payAlipayImV;//支付宝支付

	public LinearLayout payAlipayLayout;

	public ImageView payBalanceImV;//话费支付

	public LinearLayout payBalanceLayout;

	public ImageView payYDImV;//移动支付

	public LinearLayout payYDLayout;

	public LinearLayout llPayMethod;

	public ImageView feeDeliver;

	public ImageView coinDeliver;

	public ImageView scoreDeliver;

	public ImageView ydDeliver;

	public TextView phoneRemain;

	public TextView coinRemain;

	public TextView scoreRemain;

	public TextView balanceTxV;

	public TextView balPriceTxV;

	public Button submitBtn;//页面显示的 “提交”按钮

	public String mFromPage;

	/**
	 * Order amount that isBuy and isSelected compare with each balance; for score it is first
	 * converted to points by dividing by 0.015.
	 */
	public double amount;

	/**
	 * Selected channel: 1 phone bill, 2 coin, 3 score, 4 Alipay, 5 mobile pay, as labelled in
	 * setSelectedBg. It starts at 0, so the first setSelectedBg call for any channel takes effect.
	 */
	public int type;//支付方式

	public String mPayType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registration comes before the views are built, so the activity is tracked even if a
		// later step fails.
		OrderPayProcess.getInstance().addActivity(this);
		init();
		initDatas();
		setDatas();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Each result code first resets type to 0, because setSelectedBg ignores a channel that is
		// already selected. Without the reset, a screen already on Alipay would keep its other
		// rows visible.
		if (resultCode == 4) {
			type = 0;
			// Flag 2 locks the screen to Alipay by hiding every other channel row and all
			// dividers.
			setSelectedBg(4, 2);
		} else if (resultCode == 5) {
			type = 0;
			setSelectedBg(4, 2);

			queryDialog();
		} else if (resultCode == 6) {
			queryDialog();
		}
	}

	/**
	 * Must run before setDatas and before any selection or balance method, since all of them
	 * dereference these view fields.
	 */
	public void init() {
		setContentView(R.layout.activity_commit_pay_new);
		setHeadTitle(R.string.commit_pay);
		phoneRemain = (TextView) findViewById(R.id.phone_remain);
		scoreRemain = (TextView) findViewById(R.id.score_remain);
		coinRemain = (TextView) findViewById(R.id.coin_remain);
		headImV = (ImageView) findViewById(R.id.od_picImV);

		payCoinImV = (ImageView) findViewById(R.id.type_coin);
		payScoreImV = (ImageView) findViewById(R.id.type_score);
		payAlipayImV = (ImageView) findViewById(R.id.type_zhifubao);
		payBalanceImV = (ImageView) findViewById(R.id.type_phone);
		payYDImV = (ImageView) findViewById(R.id.type_yd);

		payBalanceLayout = (LinearLayout) findViewById(R.id.exchange_commit_order_type_phone);
		payCoinLayout = (LinearLayout) findViewById(R.id.exchange_commit_order_type_coin);
		payScoreLayout = (LinearLayout) findViewById(R.id.exchange_commit_order_type_score);
		payAlipayLayout = (LinearLayout) findViewById(R.id.exchange_commit_order_type_zhifubao);
		payYDLayout = (LinearLayout) findViewById(R.id.exchange_commit_order_type_yd);

		feeDeliver = (ImageView) findViewById(R.id.exchange_feeDeliver);
		coinDeliver = (ImageView) findViewById(R.id.exchange_coinDeliver);
		scoreDeliver = (ImageView) findViewById(R.id.exchange_scoreDeliver);
		ydDeliver = (ImageView) findViewById(R.id.exchange_ydDeliver);

		balanceTxV = (TextView) findViewById(R.id.commit_pay_balance);
		balPriceTxV = (TextView) findViewById(R.id.commit_pay_price);
		submitBtn = (Button) findViewById(R.id.exchange_commit_order_submitBtn);
		llPayMethod = (LinearLayout) findViewById(R.id.llPayMethod);

	}

	public void initDatas() {
	}

	/**
	 * The activity itself is the click listener, so every tap ends up in onClick below.
	 */
	public void setDatas() {
		payBalanceLayout.setOnClickListener(this);
		payAlipayLayout.setOnClickListener(this);
		payCoinLayout.setOnClickListener(this);
		payScoreLayout.setOnClickListener(this);
		payYDLayout.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		findViewById(R.id.pay_tip).setOnClickListener(this);
	}

	/**
	 * 设置默认点中值
	 */
	public void setPayType() {

		if (payBalanceLayout.getVisibility() == View.VISIBLE) {
			setSelectedBg(1, 1);
		} else if (payCoinLayout.getVisibility() == View.VISIBLE) {
			setSelectedBg(2, 1);
		} else if (payScoreLayout.getVisibility() == View.VISIBLE) {
			setSelectedBg(3, 1);
		} else if (payYDLayout.getVisibility() == View.VISIBLE) {
			setSelectedBg(5, 1);
		} else if (payAlipayLayout.getVisibility() == View.VISIBLE) {
			setSelectedBg(4, 1);
		}
	}

	/**
	 * 设置余额
	 */
	public void getRemain() {
		if (payBalanceLayout.getVisibility() == View.VISIBLE) {// 查询手机余额
			GetUserInfoUtil.getInstance(this).getInfo(this, true);
		}

		if (payCoinLayout.getVisibility() == View.VISIBLE
				|| payScoreLayout.getVisibility() == View.VISIBLE) {// 查询积分、优点币
			// 成功回调 isSelected(2);	isSelected(3);
			getCoinScore();// 获取积分、优点币余额
		}
	}

	/**
	 * 选中某个框，其他框不选
	 */
	public void setSelectedBg(int mType, int flag) {
		switch (mType) {
		case 1:// 话费
			if (type != 1) {
				type = 1;
				payBalanceImV.setImageResource(R.drawable.rbtn_selected);
				if (flag == 1) {
					payCoinImV.setImageResource(R.drawable.rbtn_unselected);
					payAlipayImV.setImageResource(R.drawable.rbtn_unselected);
					payScoreImV.setImageResource(R.drawable.rbtn_unselected);
					payYDImV.setImageResource(R.drawable.rbtn_unselected);
				} else if (flag == 2) {
					payCoinLayout.setVisibility(View.GONE);
					payAlipayLayout.setVisibility(View.GONE);
					payScoreLayout.setVisibility(View.GONE);
					payYDLayout.setVisibility(View.GONE);
					feeDeliver.setVisibility(View.GONE);
					coinDeliver.setVisibility(View.GONE);
					scoreDeliver.setVisibility(View.GONE);
					ydDeliver.setVisibility(View.GONE);
				}
			}
			break;
		case 2:// 优点币

			if (type != 2) {
				type = 2;
				payCoinImV.setImageResource(R.drawable.rbtn_selected);
				if (flag == 1) {
					payBalanceImV.setImageResource(R.drawable.rbtn_unselected);
					payAlipayImV.setImageResource(R.drawable.rbtn_unselected);
					payScoreImV.setImageResource(R.drawable.rbtn_unselected);
					payYDImV.setImageResource(R.drawable.rbtn_unselected);
				} else if (flag == 2) {
					payBalanceLayout.setVisibility(View.GONE);
					payAlipayLayout.setVisibility(View.GONE);
					payScoreLayout.setVisibility(View.GONE);
					payYDLayout.setVisibility(View.GONE);
					feeDeliver.setVisibility(View.GONE);
					coinDeliver.setVisibility(View.GONE);
					scoreDeliver.setVisibility(View.GONE);
					ydDeliver.setVisibility(View.GONE);
				}
			}
			break;
		case 3:// 积分
			if (type != 3) {
				type = 3;
				payScoreImV.setImageResource(R.drawable.rbtn_selected);
				if (flag == 1) {
					payCoinImV.setImageResource(R.drawable.rbtn_unselected);
					payBalanceImV.setImageResource(R.drawable.rbtn_unselected);
					payAlipayImV.setImageResource(R.drawable.rbtn_unselected);
					payYDImV.setImageResource(R.drawable.rbtn_unselected);
				} else if (flag == 2) {
					payCoinLayout.setVisibility(View.GONE);

					payBalanceLayout.setVisibility(View.GONE);
					payAlipayLayout.setVisibility(View.GONE);
					payYDLayout.setVisibility(View.GONE);
					feeDeliver.setVisibility(View.GONE);
					coinDeliver.setVisibility(View.GONE);
					scoreDeliver.setVisibility(View.GONE);
					ydDeliver.setVisibility(View.GONE);
				}
			}
			break;
		case 4:// 支付宝
			if (type != 4) {
				type = 4;
				payAlipayImV.setImageResource(R.drawable.rbtn_selected);
				if (flag == 1) {
					payCoinImV.setImageResource(R.drawable.rbtn_unselected);
					payBalanceImV.setImageResource(R.drawable.rbtn_unselected);
					payScoreImV.setImageResource(R.drawable.rbtn_unselected);
					payYDImV.setImageResource(R.drawable.rbtn_unselected);
				} else if (flag == 2) {
					payCoinLayout.setVisibility(View.GONE);

					payBalanceLayout.setVisibility(View.GONE);
					payScoreLayout.setVisibility(View.GONE);
					payYDLayout.setVisibility(View.GONE);
					feeDeliver.setVisibility(View.GONE);
					coinDeliver.setVisibility(View.GONE);
					scoreDeliver.setVisibility(View.GONE);
					ydDeliver.setVisibility(View.GONE);
				}
			}

			break;
		case 5:
			if (type != 5) {
				type = 5;
				payYDImV.setImageResource(R.drawable.rbtn_selected);
				if (flag == 1) {
					payCoinImV.setImageResource(R.drawable.rbtn_unselected);
					payAlipayImV.setImageResource(R.drawable.rbtn_unselected);
					payBalanceImV.setImageResource(R.drawable.rbtn_unselected);
					payScoreImV.setImageResource(R.drawable.rbtn_unselected);
				} else if (flag == 2) {
					payCoinLayout.setVisibility(View.GONE);

					payBalanceLayout.setVisibility(View.GONE);
					payScoreLayout.setVisibility(View.GONE);
					payAlipayLayout.setVisibility(View.GONE);
					feeDeliver.setVisibility(View.GONE);
					coinDeliver.setVisibility(View.GONE);
					scoreDeliver.setVisibility(View.GONE);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The superclass handler runs first for views it handles itself; this switch then handles
		// only the help link and the five payment rows.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.pay_tip:// 查看支付方式
			// CLEAR_TOP brings an existing WebViewActivity to the top of the task instead of
			// stacking another copy.
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("URL",
					"http://m.paysupport.example/payHelp/payhelp.jsp");
			intent.putExtra("TITLE", "支付方式常见问题");
			startActivity(intent);

			break;
		case R.id.exchange_commit_order_type_phone://话费支付
			setSelectedBg(1, 1);
			break;
		case R.id.exchange_commit_order_type_coin://优点币支付
			setSelectedBg(2, 1);
			break;
		case R.id.exchange_commit_order_type_score://积分支付
			setSelectedBg(3, 1);
			break;
		case R.id.exchange_commit_order_type_yd://移动支付
			setSelectedBg(5, 1);
			break;
		case R.id.exchange_commit_order_type_zhifubao://支付宝支付
			setSelectedBg(4, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取 用户优点币 和 积分
	 */
	public void getCoinScore() {
		String data = Util.getVerifyString();
		String key = PreferenceUtil.getValue(this, "store_alliance",
				"SID", "");
		JSONObject param = new JSONObject();
		try {
			param.put("VERSION", version);
			param.put("TERMINAL_ID", AccountInfo.terminalId);
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, "getCoinScore", e);
		}
		HttpTask task = new HttpTask(TASK_GET_SCORE_COIN, this);
		task.execute("http://203.0.113.10:8080/client/getUserScoreCoin", param.toString(),
				data, key);
	}

	@Override
	public void onSuccess(int id, JSONObject result) {
		switch (id) {
		case TASK_GET_SCORE_COIN:
			try {
				AccountInfo.mScore = result.optInt("SCORE");
				// COIN_POINT is divided by 100, so a reply of 2500 stores 25.0. A missing value
				// becomes 0, not an error.
				AccountInfo.money = result.optDouble("COIN_POINT",
						0) / 100;
				AccountInfo.type = result.optInt("TYPE");
				// The -9999 check skips the text update and leaves the old label in place; the
				// same sentinel is tested in isBuy and isSelected.
				if (AccountInfo.money != -9999.0) {
					coinRemain.setText(Html
							.fromHtml("（余额：<font color=#DD4327>"
									+ (AccountInfo.money) + "个</font>）"));
				}
				if (AccountInfo.mScore != -9999) {
					scoreRemain.setText(Html
							.fromHtml("（余额：<font color=#DD4327>"
									+ Util.getScoreStyle(Util.getNumber(AccountInfo.mScore))
									+ "</font>）"));
				}
				// Runs after the plain balance text is set, so a shortfall message can replace it.
				isSelected(2);
				isSelected(3);
			} catch (Exception e) {
				LogUtil.e(LOG_TAG, "TASK_GET_SCORE_COIN", e);
			}
			break;
		case 999:
			try {
				// CODE defaults to 4 when absent, so a reply without it fails the code == 0 test
				// and is ignored.
				int code = result.optInt("CODE", 4);
				if (code == 0) {
					if (result.has("PAYFEE")) {
						// PAYFEE is also kept in hundredths, for example 1234 becomes 12.34. A
						// zero balance leaves the label unchanged, and a negative one is shown as
						// 0.
						AccountInfo.payFee = result
								.optDouble("PAYFEE") / 100;
						if (AccountInfo.payFee != 0) {
							phoneRemain
									.setText(Html
											.fromHtml("（余额：<font color=#DD4327>"
													+ (Util
															.getCashStyle(Util
																	.getNumber(AccountInfo.payFee < 0 ? 0
																			: AccountInfo.payFee)))
													+ "</font>）"));
						}

						// Called only when PAYFEE is present, so the shortfall check never runs
						// against a value that was not updated.
						isSelected(1);
					}
				}
			} catch (Exception e) {
				LogUtil.e(LOG_TAG, "onSucess#TASK_GET_INFO", e);
			}
			break;
		}
	}

	@Override
	public void onException(int id) {
	}

	/**
	 * Back is always consumed here, so leaving the screen goes through the confirmation dialog.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			backDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回键弹出提示
	 */
	public void backDialog() {
		dialogShow(this, "是", "否", "", "提示", "是否放弃付款？", null,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Result 14 tells the caller the user gave up on payment before the
						// activity finishes.
						setResult(14);
						dialogDismis();
						finish();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogDismis();
					}
				}, null, 0, R.drawable.btn_version_selector,
				R.drawable.btn_blue_selector, R.drawable.btn_blue_selector, -1);
	}

	/**
	 * 查询是否付款成功
	 */
	public void queryDialog() {
		// The button labels are in the reverse order of backDialog, so the first listener is the
		// "no" choice and only the second, "yes", calls AlipaySucess.
		dialogShow(this, "否", "是", "", "提示", "是否成功支付", null,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogDismis();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AlipaySucess();
						dialogDismis();
					}
				}, null, 0, R.drawable.btn_blue_selector,
				R.drawable.btn_blue_selector, R.drawable.btn_blue_selector, -1);
	}

	/**
	 * Hook that runs when the user confirms in queryDialog that payment succeeded; it does nothing
	 * here.
	 */
	public void AlipaySucess() {

	}

	/**
	 * Returns false only when the matching balance is known, meaning not -9999, and is below the
	 * amount. Types 4 and 5, or any other value, always return true. For score, amount 3 needs
	 * roughly 200 points, because the cast truncates amount / 0.015.
	 */
	public boolean isBuy(int type) {
		boolean result = true;
		if (type == 2) {
			if (AccountInfo.money != -9999.0) {
				if (AccountInfo.money < amount) {
					result = false;
				}
			}
		} else if (type == 3) {
			if (AccountInfo.mScore != -9999) {
				if (AccountInfo.mScore < (int) (amount / 0.015)) {
					result = false;
				}
			}
		} else if (type == 1) {
			if (AccountInfo.payFee != -9999.0) {
				if (AccountInfo.payFee < amount) {
					result = false;
				}
			}
		}

		return result;
	}

	/**
	 * 余额不足添加显示
	 * 
	 * @param type
	 */
	public void isSelected(int type) {
		switch (type) {
		case 1:
			if (AccountInfo.payFee != -9999.0) {
				if (AccountInfo.payFee < amount) {
					phoneRemain
							.setText(Html
									.fromHtml("（<font color=#DD4327>余额不足："
											+ (Util
													.getCashStyle(Util
															.getNumber(AccountInfo.payFee < 0 ? 0
																	: AccountInfo.payFee)))
											+ "</font>）"));
				}
			}
			break;
		case 2:
			if (AccountInfo.money != -9999.0) {
				if (AccountInfo.money < amount) {
					String balance = "<font color=#DD4327>余额不足</font>";
					// This inner check repeats the outer one and always holds here, so the label
					// always includes the number.
					if (AccountInfo.money != -9999.0) {
						balance = "<font color=#DD4327>余额不足："
								+ (AccountInfo.money) + "个</font>";
					}
					coinRemain.setText(Html.fromHtml("（" + balance + "）"));
				}
			}
			break;
		case 3:
			if (AccountInfo.mScore != -9999) {
				if (AccountInfo.mScore < (int) (amount / 0.015)) {
					String balance = "<font color=#DD4327>余额不足</font>";
					if (AccountInfo.mScore != -9999) {
						balance = "<font color=#DD4327>余额不足："
								+ Util.getScoreStyle(Util
										.getNumber(AccountInfo.mScore))
								+ "</font>";
					}
					scoreRemain.setText(Html.fromHtml("（" + balance + "）"));
				}
			}
			break;
		case 5:
		case 4:

			break;

		}
	}
}
