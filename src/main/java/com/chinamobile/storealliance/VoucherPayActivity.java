/*
 * Pays for a voucher order passed in by intent. setDatas reads the order, picks one of two request
 * paths from the first goods' catagory, and fills the inherited fields of ConfirmPaymentActivity.
 * A submit click calls pay, with an optional SMS code fetched by requestCode, or it calls pay_new.
 * Each of these posts a JSON body through an HttpTask whose id routes the reply to onSuccess or
 * onException. Replies either open WapPayActivity for a result, which comes back to
 * onActivityResult, or go straight to the success or failure screen. voucherNewOrder, voucherNew
 * and PayNew are set in setDatas and read by every later handler.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.VoucherNew;
import com.chinamobile.storealliance.model.VoucherNewOrder;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.SMSUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class VoucherPayActivity extends ConfirmPaymentActivity {
	public static final String LOG_TAG = "VoucherPayActivity";
	/**
	 * Created on the first accepted resend click and bound to validEdV, so its broadcast
	 * registration happens once. It stays null if no code was requested, which is why onDestroy
	 * checks it before unregistering.
	 */
	private SMSUtil smsUtil;
	/**
	 * Shared by pay and pay_new. The previous task is cancelled before a new one replaces it.
	 */
	private HttpTask payTask;
	private HttpTask codeTask;
	/**
	 * Task ids given to HttpTask and passed back as the id argument of onSuccess and onException,
	 * where they select the reply branch.
	 */
	public static final int TASK_PAY = 2;
    public static final int TASK_REQUEST_CODE = 3;
	/**
	 * Reused by startToPaySuccess, startToPayFail and the redirect in onSuccess.
	 */
	private Intent intent;
	private VoucherNewOrder voucherNewOrder;
    private VoucherNew voucherNew;
    private final static int TASK_PAY_NEW = 6;
    /**
     * True when the first goods' catagory is "3". It makes submit call pay_new, skips
     * setSubmitButton, and makes onActivityResult always finish with result 60.
     */
    private boolean PayNew = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(PayNew) {
            setResult(60);
            finish();
        } else {

        if (requestCode == 0) {
            if (null != data && "OK".equals(data.getStringExtra("STATUS"))) {
                startToPaySuccess();
            } else {
                setResult(5);
                finish();
            }
        } else {
            setResult(5);
            finish();
        }
        }

    }

	@Override
	public void setDatas() {
		try {
			voucherNewOrder = (VoucherNewOrder) getIntent().getSerializableExtra("voucherNewOrder");
            voucherNew = voucherNewOrder.goodOrders.get(0);

			PayNew = "3".equals(voucherNew.catagory);

			createTime = voucherNewOrder.createTime;
			expireTime = voucherNewOrder.expireTime;
			selectPayType = voucherNewOrder.payType;
            amount = Double.parseDouble(voucherNewOrder.payAmountNew);

            // The code view is shown only when isValided is exactly "1". The same test in onClick
            // later demands that a code be typed.
            if (!TextUtils.isEmpty(voucherNewOrder.isValided) && "1".equals(voucherNewOrder.isValided)) {
                findViewById(R.id.exchange_pay_validateView).setVisibility(View.VISIBLE);
            }

			// Called after the inherited fields above are assigned. The submit button setup that
			// follows applies only to the pay path.
			super.setDatas();

            if(!PayNew)
			    setSubmitButton(voucherNewOrder.payType);
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "setDatas()", e);
			finish();
			return;
		}
        // 设置共有商品件数
        balanceTxV.setText(Html.fromHtml("合计<font color = #DD4327>"+voucherNew.count+"件</font>商品，需要支付"));
        
        // 设置专项服务费信息
        String faxText = "";
        // The service fee label appears only when isAdd is "1". Otherwise faxText stays empty and
        // the view keeps its layout visibility.
        if("1".equals(voucherNewOrder.isAdd)) {
        	faxText = "专项服务费";
        }
		if(!TextUtils.isEmpty(faxText)) {
			findViewById(R.id.TvServicePrice).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.TvServicePrice)).setText(Html.fromHtml("（含： <font color = #DD4327>"+faxText+"</font>）"));
		}
	}

    /**
     * 在此处理手机物理返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes the screen and consumes the key. Result 2 is set only when canBuy
        // is false; otherwise this method sets no result. Other keys go to the parent.
        boolean result;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!canBuy) {
                    setResult(2);
                }
                finish();
                result = true;
                break;

            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.result_exit:
			if (!canBuy) {
				setResult(2);
			}
			finish();
			break;

		case R.id.reSend:
			// Ignored while the timeToResend countdown is above zero. The code button stays
			// disabled and relabeled until onSuccess or onException re-enables it.
			if(timeToResend == 0) {
				if (null == smsUtil) {
					smsUtil = new SMSUtil(validEdV);
					smsUtil.registerBc(this);
				}
				requestCode();
				mGetVerifyTxV.setEnabled(false);
				mGetVerifyTxV.setText("正在获取");
			}
			break;

		case R.id.exchange_pay_submitBtn:
            // On both paths, when canBuy is false the screen closes with result 2. pay_new sends
            // no code. pay sends the typed code only when the order requires one; an empty field
            // sets an error on validEdV and sends nothing.
            if(PayNew) {
                if (canBuy) {
                    pay_new(voucherNewOrder.payType);
                } else {
                    setResult(2);
                    finish();
                }
            } else {
                if (canBuy) {
                    if (!TextUtils.isEmpty(voucherNewOrder.isValided) && "1".equals(voucherNewOrder.isValided)) {
                        if (!TextUtils.isEmpty(validEdV.getText().toString())) {
                            pay(voucherNewOrder.payType, validEdV.getText().toString());
                        } else {
                            validEdV.setError(Util.getTextError("验证码不能为空"));
                        }
                    } else {
                        pay(voucherNewOrder.payType, "");
                    }
                } else {
                    setResult(2);
                    finish();
                }
            }

			break;

		default:
			break;
		}
	}

	@Override
	public void onSuccess(int id, JSONObject obj) {
		super.onSuccess(id, obj);
		if (!isFinishing()) {
			switch (id) {
			case TASK_PAY:
				submitBtn.setEnabled(true);
				submitBtn.setText(R.string.storealliance_ticket_buy_now);
				hideInfoProgressDialog();
				try {

					// FLAG defaults to "1" here, so a reply without FLAG counts as a failure. With
					// payType 4, a non-empty REDIRECT_URL opens WapPayActivity for a result and an
					// empty one fails. Every other payType succeeds at once.
					if ("0".equals(obj.optString("FLAG", "1"))) {
						if (voucherNewOrder.payType == 4) {
							String url = obj.optString("REDIRECT_URL");
							if (!TextUtils.isEmpty(url)) {
								intent = new Intent(this, WapPayActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.putExtra("URL", url);
								intent.putExtra("TIME", payTime);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivityForResult(intent, 0);
							} else {
								startToPayFail(TASK_PAY,obj.optString("MSG"));
							}
						} else {
							startToPaySuccess();
						}
					} else {
						startToPayFail(TASK_PAY,obj.optString("MSG"));
					}
				} catch (Exception e) {
					onException(id);
					LogUtil.e(LOG_TAG, "onSucess#TASK_PAY", e);
				}
				break;

            case TASK_REQUEST_CODE:
                mGetVerifyTxV.setEnabled(true);
                try {
                    // On success, timeToResend becomes 60. On failure it becomes 0 so reSend is
                    // accepted again. Handler message 0 is sent in both cases.
                    if ("0".equals(obj.optString("FLAG", "1"))) {
                        showToast("发送成功！");
                        timeToResend = 60;
                        handler.sendEmptyMessage(0);
                    } else {
                        showToast("发码失败！");
                        timeToResend = 0;
                        handler.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    onException(id);
                    LogUtil.e(LOG_TAG, "onsucess_code", e);
                }
                break;

            case TASK_PAY_NEW:
                submitBtn.setEnabled(true);
                submitBtn.setText(R.string.storealliance_ticket_buy_now);
                hideInfoProgressDialog();
                // FLAG defaults to "-1" here. On success REDIRECT_URL always goes to startPay,
                // whatever the payType.
                if("0".equals(obj.optString("FLAG", "-1"))) {
                    String url = obj.optString("REDIRECT_URL");
                    startPay(url);
                } else {
                    startToPayFail(TASK_PAY,obj.optString("MSG"));
                }
                break;

			}
		}
	}

    /**
     * Starts WapPayActivity with the URL and payTime under request code 0, so its return reaches
     * onActivityResult. A null url starts nothing.
     */
    private void startPay(String url){
        if (url != null) {
            Intent intent = new Intent(this, WapPayActivity.class);
            intent.putExtra("URL", url);
            intent.putExtra("TIME", payTime);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 0);
        }
    }

	@Override
	public void onException(int id) {
		super.onException(id);
		hideInfoProgressDialog();
		if (!isFinishing()) {
			if (id == TASK_PAY || id == TASK_PAY_NEW) {
				submitBtn.setEnabled(true);
				submitBtn.setText(R.string.storealliance_ticket_buy_now);
				startToPayFail(TASK_PAY,"");
            } else if (id == TASK_REQUEST_CODE) {
                showToast("发送失败");
                mGetVerifyTxV.setEnabled(true);
                timeToResend = 0;
                handler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * The parsed amount is converted by Util.parseYuanToFen and put into one field chosen by
	 * payType: BALANCE for 1, COIN for 2, SCORE for 3, each with a matching PAY_FORM and the
	 * verification code. payType 4 sends zeros and no code. Any other payType adds no payment
	 * fields. For example, payType 2 with "12.50" puts the converted 12.5 into COIN.
	 */
	public synchronized void pay(int payType, String verifyCode) {
		submitBtn.setEnabled(false);
		submitBtn.setText(R.string.httptask_waittip);
		if (payTask != null) {
			payTask.cancel(true);
		}
		payTask = new HttpTask(TASK_PAY, this);
        Double amount = Double.parseDouble(voucherNewOrder.payAmountNew);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", Util.getVersionName(this));
			json.put("TERMINAL_ID", AccountInfo.terminalId);
			json.put("U_ID", AccountInfo.mallUserId);
			json.put("ORDER_ID", voucherNewOrder.orderId);
			if(payType == 4) {
				json.put("PAY_TYPE", "unify.wap.alipay");
				json.put("SCORE", "0");
				json.put("COIN", "0");
				json.put("PAY_FORM", "only_cash");
			} else if(payType == 1) {
				json.put("PAY_TYPE", "unify.wap.alipay");
				json.put("SCORE", "0");
				json.put("PAY_FORM", "only_balance");
				json.put("COIN", "0");
				json.put("BALANCE", Util.parseYuanToFen(amount));
				json.put("VERIFICATION_CODE", verifyCode);
			} else if(payType == 2) {
				json.put("PAY_TYPE", "unify.wap.alipay");
				json.put("SCORE", "0");
				json.put("PAY_FORM", "only_coin");
				json.put("COIN", Util.parseYuanToFen(amount));
				json.put("VERIFICATION_CODE", verifyCode);
			} else if(payType == 3) {
				json.put("PAY_TYPE", "unify.wap.alipay");
				json.put("SCORE", Util.parseYuanToFen(amount));
				json.put("COIN", "0");
				json.put("PAY_FORM", "only_score");
				json.put("VERIFICATION_CODE", verifyCode);
			}
            json.put("RETURN_URL","http://wap.shopmall.example/mobilewap/wap_pay_success.jsp");
            // The verify string and the stored SID, which defaults to empty, go to execute as
            // extra arguments after the JSON body.
            String verify = Util.getVerifyString();
            String sid = PreferenceUtil.getValue(this,
                    "store_alliance",
                    "SID", "");
			payTask.execute("http://203.0.113.10:8080/client/payB2cOrder", json.toString(), verify,sid);
			// The progress dialog is shown only after execute has been called. A JSONException
			// skips it and opens the failure screen instead.
			showInfoProgressDialog();
		} catch (JSONException e) {
			hideInfoProgressDialog();
			startToPayFail(TASK_PAY,"");
			LogUtil.e(LOG_TAG, "pay", e);
		}
	}

    /**
     * Same flow as pay, but under TASK_PAY_NEW and with no verification code. Every branch sends
     * PAY_FORM_NEW "all" with the unused amount fields set to "0" and the amount as a string.
     * payType 6 also puts the amount in TICKET and leaves the other amount fields at zero.
     */
    public synchronized void pay_new(int payType) {
        submitBtn.setEnabled(false);
        submitBtn.setText(R.string.httptask_waittip);
        if (payTask != null) {
            payTask.cancel(true);
        }
        payTask = new HttpTask(TASK_PAY_NEW, this);
        Double amount = Double.parseDouble(voucherNewOrder.payAmountNew);
        JSONObject json = new JSONObject();
        try {
            json.put("VERSION", Util.getVersionName(this));
            json.put("TERMINAL_ID", AccountInfo.terminalId);
            json.put("U_ID", AccountInfo.mallUserId);
            json.put("ORDER_ID", voucherNewOrder.orderId);
            if(payType == 4) {
                json.put("PAY_TYPE", "unify.wap.alipay");
                json.put("PAY_FORM_NEW", "all");
                json.put("SCORE", "0");
                json.put("BALANCE", "0");
                json.put("COIN", "0");
            } else if(payType == 1) {
                json.put("PAY_TYPE", "unify.wap.alipay");
                json.put("PAY_FORM_NEW", "all");
                json.put("SCORE", "0");
                json.put("BALANCE", ""+Util.parseYuanToFen(amount));
                json.put("COIN", "0");
            } else if(payType == 2) {
                json.put("PAY_TYPE", "unify.wap.alipay");
                json.put("PAY_FORM_NEW", "all");
                json.put("SCORE", "0");
                json.put("BALANCE", "0");
                json.put("COIN", ""+Util.parseYuanToFen(amount));
            } else if(payType == 3) {
                json.put("PAY_TYPE", "unify.wap.alipay");
                json.put("PAY_FORM_NEW", "all");
                json.put("SCORE", ""+Util.parseYuanToFen(amount));
                json.put("BALANCE", "0");
                json.put("COIN", "0");
            }  else if(payType == 6) {
                json.put("PAY_TYPE", "unify.wap.alipay");
                json.put("PAY_FORM_NEW", "all");
                json.put("SCORE", "0");
                json.put("BALANCE", "0");
                json.put("COIN", "0");
                json.put("TICKET", ""+Util.parseYuanToFen(amount));
            }
            json.put("RETURN_URL","http://wap.shopmall.example/mobilewap/wap_pay_success.jsp");
            String verify = Util.getVerifyString();
            String sid = PreferenceUtil.getValue(this,
                    "store_alliance",
                    "SID", "");
            payTask.execute("http://203.0.113.10:8080/client/payB2cOrder", json.toString(), verify, sid);
            showInfoProgressDialog();
        } catch (JSONException e) {
            hideInfoProgressDialog();
            startToPayFail(TASK_PAY,"");
            LogUtil.e(LOG_TAG, "pay", e);
        }
    }

    /**
     * Asks the server to send a verification code for this order. The reply arrives as
     * TASK_REQUEST_CODE. A failure while building or starting the request shows only a toast and
     * does not reach onException.
     */
    public synchronized void requestCode() {
        if (codeTask != null) {
            codeTask.cancel(true);
        }
        codeTask = new HttpTask(TASK_REQUEST_CODE, this);
        JSONObject json = new JSONObject();
        try {
            json.put("VERSION", Util.getVersionName(this));
            json.put("U_ID", AccountInfo.mallUserId);
            json.put("ORDER_ID", voucherNewOrder.orderId);
            json.put("TERMINAL_ID", AccountInfo.terminalId);

            String verifyStr = Util.getVerifyString();
            String sid = PreferenceUtil.getValue(this,
                    "store_alliance",
                    "SID", "");
            codeTask.execute("http://203.0.113.10:8080/client/sendVerificationCode",
                    json.toString(), verifyStr, sid);
        } catch (Exception e) {
            showToast("发码失败！");
            LogUtil.e(LOG_TAG, "requestCode", e);
        }
    }
	
    /**
     * 活动界面启动函数
     */
	public void startToPaySuccess() {
		intent = new Intent(this, VoucherBuySucessActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("wap_title", voucherNew.name);
		intent.putExtra("order_id", voucherNewOrder.orderId);
		intent.putExtra("team_price", voucherNewOrder.payAmountNew);

		this.startActivity(intent);
		OrderPayProcess.getInstance().exit();
	}
	
    /**
     * 活动界面启动函数
     */
	public void startToPayFail(int type,String msg) {
        // msg is the server's MSG text, or empty when called after an exception. type is always
        // TASK_PAY from this class. The whole order travels along, and this screen is not finished
        // here.
        intent = new Intent(this, VoucherBuyFailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("wap_title",voucherNew.name);
        intent.putExtra("type",type);
        intent.putExtra("RESULT",msg);
        intent.putExtra("voucherNewOrder", voucherNewOrder);
        this.startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 注销广播
		if (null != smsUtil) {
			smsUtil.unregisterBc(this);
		}
	}

}
