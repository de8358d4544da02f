/*
 * Runs the payment step for a group-buy order passed in the launching Intent as "userTuanOrder".
 * initDatas parses the amounts first, and setDatas then fills the summary and builds the allowed
 * payment types into teamBuyNew.Pay_support, using one of three layouts chosen by PayNew and isLS.
 * A submit click either creates the order with doSubmit or, for an order that already exists, may
 * fetch the amount with getFax. The result then reaches startToOrderSuccess, which opens
 * TeamPayActivity, or startToOrderFail. The HttpTask replies come back through onSuccess and
 * onException, keyed by the TASK_ ids.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.TeamBuyNew;
import com.chinamobile.storealliance.model.UserTuanOrder;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.utils.GiftUtil;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 团购订单支付
 * 
 */
public class TeamOrderPayActivity extends CommitOrderBaseActivity implements RadioGroup.OnCheckedChangeListener{
	/**
	 * <b>LOG调试所用</b> <br>
	 */
	private static final String LOG_TAG = "TeamOrderPayActivity";
	/**
	 * The TASK_ ids below are given to HttpTask and come back as the id argument of onSuccess and
	 * onException, which is how those callbacks tell one request's reply from another.
	 */
	private static final int TASK_GET_GIFT_CARD = 2;
	/**
	 * <b>提交订单</b> <br>
	 */
	private static final int TASK_ORDER_SUBMIT_NEW = 3;
	/**
	 * <b>请求校验</b> <br>
	 */
	private static final int TASK_REQUEST_CODE = 4;
	/**
	 * <b>获取折算金额</b> <br>
	 */
	private static final int TASK_GET_FAX = 5;
	/**
	 * <b>单品团的订单信息</b> <br>
	 */
	private UserTuanOrder userTuanOrder;
	/**
	 * <b>单团</b> <br>
	 */
	private TeamBuyNew teamBuyNew;
	/**
	 * <b>总钱数</b> <br>
	 */
	private Double payPrice;
	/**
	 * <b>团购单价</b> <br>
	 */
	private Double teamPrice;
	/**
	 * <b>需支付金额</b> <br>
	 */
	private double tuanPrice;
	/**
	 * <b>数量</b> <br>
	 */
	private int buyNum;
	/**
	 * <b>提交</b> <br>
	 */
	private HttpTask submitTask;
	
	/**
	 * <b>标题</b> <br>
	 */
	private String wapTitle;
	
	/**
	 * <b>三期支付</b> <br>
	 */
	private boolean PayNew = false;
	
	private HttpTask codeTask;
	/**
	 * 小礼品工具类
	 */
	private GiftUtil giftUtil;
	
	/**
	 * Shared by startToOrderSuccess and startToOrderFail and overwritten on every call, so it only
	 * ever holds the most recently launched Intent.
	 */
	private Intent intent;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * After a successful payment this opens the order detail screen and closes this screen and the
	 * payment process. The first item's source is mapped the same way as in getFax: "1" becomes
	 * "20", "0" becomes "3", and any other value is passed through unchanged.
	 */
	@Override
	public void AlipaySucess() {
		super.AlipaySucess();
		Intent intent = new Intent(TeamOrderPayActivity.this,TeamOrderDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("ORDER_ID", userTuanOrder.orderId);
		intent.putExtra("TYPE", 2);
		String source = userTuanOrder.goodOrders.get(0).source;
		if("1".equals(source)) 
			source = "20";
		else if("0".equals(source)) 
			source = "3";
		
		intent.putExtra("type", source);
		startActivity(intent);
		finish();
		OrderPayProcess.getInstance().exit();
	}
	
	@Override
	public void initDatas() {
		// The order and the "from" page are read before super.initDatas runs, so both values are
		// already set when the base class initialises.
		userTuanOrder = (UserTuanOrder) getIntent().getSerializableExtra("userTuanOrder");
		mFromPage = getIntent().getStringExtra("from");
		if(!Util.isEmpty(mFromPage) && "exchange".equals(mFromPage)) {
			mExchangePayType = getIntent().getStringExtra("payType");
		}
		super.initDatas();
		// Any failure here sends the user to the fail screen with type 1 and finishes this screen.
		// That covers a missing order, an empty goodOrders list, or a nowPrice, payAmountNew or
		// count that does not parse.
		try {
			teamBuyNew = userTuanOrder.goodOrders.get(0);
			
			if("1".equals(teamBuyNew.source)){
				isLS = true;
			}
			// A catagory of "3" selects the three-period flow. In setDatas it picks the layout,
			// and in onClick an existing order goes straight to the payment screen.
			PayNew = "3".equals(teamBuyNew.catagory);
			teamPrice = Double.parseDouble(teamBuyNew.nowPrice);
			wapTitle = teamBuyNew.tuanTitle;
			// The payable amount comes from the order's payAmountNew and not from nowPrice times
			// count. tuanPrice keeps this original figure so startToOrderSuccess can restore
			// payAmountNew from it later.
			tuanPrice = Double.parseDouble(userTuanOrder.payAmountNew);
				amount = tuanPrice;
				payPrice = tuanPrice;
			buyNum = Integer.parseInt(teamBuyNew.count);
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "initDatas", e);
			startToOrderFail(1, "");
			finish();
		}
		
	}
	
	@Override
	public void setDatas() {
		super.setDatas();
		try {
			((TextView) findViewById(R.id.od_goodsNameTxV)).setText(wapTitle);
			((TextView) findViewById(R.id.od_goodsNumTxV)).setText(String.valueOf(buyNum));
			
			// The fare row is shown only for a positive fare, so a fare of 0 keeps the row hidden.
			if (userTuanOrder.fare > 0) {
				findViewById(R.id.od_goods_fare).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.od_goods_fareTxV)).setText(Html.fromHtml("<font color = #DD4327>" + Util.getCashStyle(Util.getNumber(userTuanOrder.fare)) + "</font>"));
			}
			
			singlePrice = Double.parseDouble(teamBuyNew.nowPrice);
			// 积分获取实物支付单价
			if (!Util.isEmpty(mFromPage) && "exchange".equals(mFromPage)) {
				try {
					TextView tv = (TextView) findViewById(R.id.od_goodsPriceTxV);
					if ("3".equals(mExchangePayType)) {
						tv.setText(Html.fromHtml("<font color = #DD4327>" + Util.getScoreStyle(Util.getScorePrice(singlePrice)) + "</font>"));
						balPriceTxV.setText(Util.getScoreStyle(Util.getScorePrice(tuanPrice)));
					}else if ("2".equals(mExchangePayType)) {
						tv.setText(Html.fromHtml("<font color = #DD4327>" + Util.getCoinStyle(Util.getNumber(singlePrice)) + "</font>"));
						balPriceTxV.setText(Util.getCoinStyle(Util.getNumber(tuanPrice)));
					}else{
						tv.setText(Html.fromHtml("<font color = #DD4327>" + Util.getCashStyle(Util.getNumber(singlePrice)) + "</font>"));
						balPriceTxV.setText(Util.getCashStyle(Util.getNumber(tuanPrice)));
					}
				} catch (Exception e) {
					LogUtil.e(LOG_TAG, "setDatas", e);
				}
			}else{
				((TextView) findViewById(R.id.od_goodsPriceTxV)).setText(Html.fromHtml("<font color = #DD4327>" + Util.getCashStyle(Util.getNumber(singlePrice)) + "</font>"));
				balPriceTxV.setText(Util.getCashStyle(Util.getNumber(tuanPrice)));
			}
			String img = teamBuyNew.image;
			fb.display(headImV, img);

			balanceTxV.setText(Html.fromHtml("合计<font color = #DD4327>" + String.valueOf(buyNum)+"件</font>商品，需要支付"));
			
			giftUtil = null;
			
			// Three layouts are possible. A three-period order with source "1" uses the LS layout,
			// any other three-period order uses a single fixed method, and everything else gets
			// the selectable two-period list.
			if (PayNew) {
				if(isLS){
					Log.e(LOG_TAG, "拉手团购");
					setThreePeriodLSData();	//三期拉手支付
				}else{
					setThreePeriodData();	//三期支付
				}
			} else {
				setTwoPeriodData();	//二期支付
			}
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "setDatas", e);
			startToOrderFail(1, "");
			finish();
		}

	}

	@Override
	public void changeData() {
		super.changeData();
		// This only applies to the three-period LS layout. Cash (4) shows the original tuanPrice
		// and hides the LS hint, while every other type shows lsPayAmount together with the hint.
		if (PayNew && isLS) {	//初始化三期拉手数据
			lsPayLayout.setVisibility(View.GONE);	//拉手支付视图隐藏
			payInfoLayout.setVisibility(View.VISIBLE); //非拉手支付视图展示
			if (selectPayType == 4) {
				balPriceTxV.setText(Util.getCashStyle(Util.getNumber(tuanPrice)));
				lsPayToast.setVisibility(View.GONE);
			} else {
				balPriceTxV.setText(Util.getCashStyle(Util.getNumber(Double.parseDouble(userTuanOrder.lsPayAmount))));
				lsPayToast.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Builds the allowed types for a three-period LS order. If the order carries a payments list,
	 * exactly one entry fixes the single method by its currency, and two or more entries disable
	 * buying. Without that list the coin, billing and cash flags each add a type in turn, so the
	 * last enabled one wins the selection. For example, with all three enabled, Pay_support is [2,
	 * 1, 4] and selectPayType ends at 4 with the cash radio selected.
	 */
	private void setThreePeriodLSData() {
		llPayMethod.setVisibility(View.GONE);
		payInfoLayout.setVisibility(View.GONE);
		lsPayLayout.setVisibility(View.VISIBLE);
		lsPayToast.setVisibility(View.VISIBLE);
		teamBuyNew.Pay_support = new ArrayList<Integer>();
		
		if (userTuanOrder.payments != null && userTuanOrder.payments.size() > 0) {
			// Copying payAmountNew into lsPayAmount makes changeData show the same figure for
			// every type when the payment list fixes the method.
			userTuanOrder.lsPayAmount = userTuanOrder.payAmountNew;
			lsPayLayout.setVisibility(View.GONE);	//拉手支付视图隐藏
			payInfoLayout.setVisibility(View.VISIBLE); //非拉手支付视图展示
			if (userTuanOrder.payments.size() == 1) {
				if ("score".equals(userTuanOrder.payments.get(0).currency)) {	//拉手积分
					teamBuyNew.Pay_support.add(3);
					selectPayType = 3;
					getCoinScoreRemain();
					lsPayToast.setVisibility(View.VISIBLE);
				} else if ("coin".equals(userTuanOrder.payments.get(0).currency)) {	//拉手M币
					teamBuyNew.Pay_support.add(2);
					selectPayType = 2;
					getCoinScoreRemain();
					lsPayToast.setVisibility(View.VISIBLE);
				} else if ("balance".equals(userTuanOrder.payments.get(0).currency)) {	//拉手话费
					teamBuyNew.Pay_support.add(1);
					selectPayType = 1;
					getBalanceRemain();
					lsPayToast.setVisibility(View.VISIBLE);
				} else if ("cash".equals(userTuanOrder.payments.get(0).currency)) {	//现金支付
					teamBuyNew.Pay_support.add(4);
					selectPayType = 4;
					lsPayToast.setVisibility(View.GONE);
				}
			} else {
				showToast(R.string.enable_buy);
				submitBtn.setText(R.string.enable_buy);
				submitBtn.setEnabled(false);
			}
			balPriceTxV.setText(Util.getCashStyle(Util.getNumber(tuanPrice)));
		} else {
			if("Y".equals(teamBuyNew.seniorPayFlag) && !Util.isSuZhouWithOutInterface()) {
					teamBuyNew.Pay_support.add(2);
					selectPayType = 2;
					typeCashImv.setImageResource(R.drawable.rbtn_unselected);
					typeBalanceImv.setImageResource(R.drawable.rbtn_unselected);
					typeCoinImv.setImageResource(R.drawable.rbtn_selected);
					coinAmount.setText(Util.getCashStyle(Util.getNumber(Double.parseDouble(userTuanOrder.lsPayAmount))));
					getCoinScoreRemain();
			} else {
				coinLayout.setVisibility(View.GONE);
			}
			if ("Y".equals(teamBuyNew.billAbleFlag)) {
				teamBuyNew.Pay_support.add(1);
				selectPayType = 1;
				typeCashImv.setImageResource(R.drawable.rbtn_unselected);
				typeBalanceImv.setImageResource(R.drawable.rbtn_selected);
				typeCoinImv.setImageResource(R.drawable.rbtn_unselected);
				balanceAmount.setText(Util.getCashStyle(Util.getNumber(Double.parseDouble(userTuanOrder.lsPayAmount))));
				getBalanceRemain();
			} else {
				balanceLayout.setVisibility(View.GONE);
				balanceDeliver.setVisibility(View.GONE);
			}
	
			if ("Y".equals(teamBuyNew.webAbleFlag)) {
				teamBuyNew.Pay_support.add(4);
				selectPayType = 4;
				typeCashImv.setImageResource(R.drawable.rbtn_selected);
				typeBalanceImv.setImageResource(R.drawable.rbtn_unselected);
				typeCoinImv.setImageResource(R.drawable.rbtn_unselected);
				cashAmount.setText(Util.getCashStyle(Util.getNumber(tuanPrice)));
			} else {
				cashPayLayout.setVisibility(View.GONE);
				cashDeliver.setVisibility(View.GONE);
			}
		}
		// Any operator other than "JSYD" drops every earlier choice. Only cash is then kept, and
		// only when webAbleFlag is true, so the list may end up empty.
		if(!AccountInfo.OPERATOR_CODE.equals("JSYD")){//非JSYD运营商仅支持现金支付
			teamBuyNew.Pay_support.clear();
			lsPayLayout.setVisibility(View.GONE);
			lsPayToast.setVisibility(View.GONE);
			if (Util.isTrueY(teamBuyNew.webAbleFlag)) {
				teamBuyNew.Pay_support.add(4);
				selectPayType = 4;
				payInfoLayout.setVisibility(View.VISIBLE); //非拉手支付视图展示
			}
		}
		
		// An empty list disables the submit button, which is also why onClick never sees a
		// selectPayType of 0 from a normal path here.
		if (teamBuyNew.Pay_support.size() == 0) {
			showToast(R.string.enable_buy);
			submitBtn.setText(R.string.enable_buy);
			submitBtn.setEnabled(false);
			lsPayLayout.setVisibility(View.GONE);
			lsPayToast.setVisibility(View.GONE);
		}

	}

	/**
	 * 三期支付方式设置
	 */
	private void setThreePeriodData() {
		// Only the first enabled flag is taken, in the order web, bill, senior (and only when
		// AccountInfo.ALLOW_COIN is set), then score. The method list is hidden, so the user
		// cannot change it.
		teamBuyNew.Pay_support = new ArrayList<Integer>();
		if ("Y".equals(teamBuyNew.webAbleFlag)) {
			teamBuyNew.Pay_support.add(4);
			selectPayType = 4;
		} else if ("Y".equals(teamBuyNew.billAbleFlag)) {
			teamBuyNew.Pay_support.add(1);
			selectPayType = 1;
		} else if ("Y".equals(teamBuyNew.seniorPayFlag)&& (AccountInfo.ALLOW_COIN)) {
			teamBuyNew.Pay_support.add(2);
			selectPayType = 2;
		} else if ("Y".equals(teamBuyNew.scoreAbleFlag)) {
			teamBuyNew.Pay_support.add(3);
			selectPayType = 3;
		}
		if (teamBuyNew.Pay_support.size() == 0) {
			showToast(R.string.enable_buy);
			submitBtn.setText(R.string.enable_buy);
			submitBtn.setEnabled(false);
		}
		llPayMethod.setVisibility(View.GONE);
	}

	/**
	 * Builds the two-period list that the user can choose from. Options are checked in the order
	 * cash (4), score (3), coin (2) and billing (1), so among the enabled ones billing gets the
	 * last setSelectedBg call.
	 */
	private void setTwoPeriodData() {
		teamBuyNew.Pay_support = new ArrayList<Integer>();
		
		// 如果订单中包含支付方式 则只可选择此支付方式
		if (!TextUtils.isEmpty(userTuanOrder.orderId) && userTuanOrder.payType != 0) {
			// An existing order that already carries a payType is locked to that type, and
			// hideOthers is passed to setSelectedBg instead of setOtherUnSelect.
			setSelectedBg(userTuanOrder.payType, hideOthers);
			teamBuyNew.Pay_support.add(userTuanOrder.payType);
		} else {
			if (Util.isTrueY(teamBuyNew.webAbleFlag)) {
				setSelectedBg(4, setOtherUnSelect);  // 默认选中
				teamBuyNew.Pay_support.add(4);
	        } else {
	        	payAlipayLayout.setVisibility(View.GONE);
	        	alipayDeliver.setVisibility(View.GONE);
	        }
	        
			if (Util.isTrueY(teamBuyNew.scoreAbleFlag)) {
				setSelectedBg(3, setOtherUnSelect);
				teamBuyNew.Pay_support.add(3);
	        } else {
	        	payScoreLayout.setVisibility(View.GONE);
	        	scoreDeliver.setVisibility(View.GONE);
	        }
	        
			if (Util.isTrueY(teamBuyNew.seniorPayFlag) && AccountInfo.ALLOW_COIN) {
				setSelectedBg(2, setOtherUnSelect);
				teamBuyNew.Pay_support.add(2);
	        } else {
	        	payCoinLayout.setVisibility(View.GONE);
	        	coinDeliver.setVisibility(View.GONE);
	        }
	        
	        if (Util.isTrueY(teamBuyNew.billAbleFlag)) {
	        		setSelectedBg(1, setOtherUnSelect);
					teamBuyNew.Pay_support.add(1);
	        } else {
	        	payBalanceLayout.setVisibility(View.GONE);
	        	feeDeliver.setVisibility(View.GONE);
	        }
		}
		
		// 支付方式权限设置
		if (!AccountInfo.supportNonCashPayment) {
			// Without non-cash permission every other row is hidden and only cash is kept, and
			// only if webAbleFlag allows it. This applies even to an order locked to a non-cash
			// payType.
			teamBuyNew.Pay_support.clear();
	        
			payCoinLayout.setVisibility(View.GONE);
			coinDeliver.setVisibility(View.GONE);
			payScoreLayout.setVisibility(View.GONE);
			scoreDeliver.setVisibility(View.GONE);
			payBalanceLayout.setVisibility(View.GONE);
			feeDeliver.setVisibility(View.GONE);
	        
			if (Util.isTrueY(teamBuyNew.webAbleFlag)) {
				setSelectedBg(4, setOtherUnSelect);  // 默认选中
				teamBuyNew.Pay_support.add(4);
	        }
		}

		if (teamBuyNew.Pay_support.size() == 0) {
			showToast(R.string.enable_buy);
			submitBtn.setText(R.string.enable_buy);
			submitBtn.setEnabled(false);
		}
		llPayMethod.setVisibility(View.VISIBLE);
		
		getRemain();
	}
	
	/**
	 * The three radio rows only set selectPayType and the icons. Submit with a type chosen goes
	 * one of three ways. With no orderId it creates the order. On a three-period order it goes
	 * straight to payment. On a two-period non-cash order that already has a payType it calls
	 * requestCode, unless in the exchange flow, where it first calls getFax to refresh the amount.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.cashPayLayout:
			selectPayType = 4;
			typeCashImv.setImageResource(R.drawable.rbtn_selected);
			typeBalanceImv.setImageResource(R.drawable.rbtn_unselected);
			typeCoinImv.setImageResource(R.drawable.rbtn_unselected);
			break;
		case R.id.balanceLayout:
			selectPayType = 1;
			typeCashImv.setImageResource(R.drawable.rbtn_unselected);
			typeBalanceImv.setImageResource(R.drawable.rbtn_selected);
			typeCoinImv.setImageResource(R.drawable.rbtn_unselected);
			break;
		case R.id.coinLayout:
			selectPayType = 2;
			typeCashImv.setImageResource(R.drawable.rbtn_unselected);
			typeBalanceImv.setImageResource(R.drawable.rbtn_unselected);
			typeCoinImv.setImageResource(R.drawable.rbtn_selected);
			break;
		case R.id.exchange_commit_order_submitBtn:
			isAbled = false;
			if (selectPayType != 0) {
				if (TextUtils.isEmpty(userTuanOrder.orderId)) {
					doSubmit();
				} else {
					if (PayNew) {
						// 三期页面跳转到下一页面
						startToOrderSuccess();
					} else {// 主要为二期
						if (selectPayType == 1
								|| selectPayType == 2
								|| selectPayType == 3) {
							// payType is reset to 0 by startToOrderSuccess. So after returning
							// from the payment screen, a second submit for a non-cash type goes
							// through getFax again rather than straight to requestCode.
							if (userTuanOrder.payType != 0) {
								if (!Util.isEmpty(mFromPage) && "exchange".equals(mFromPage)) {
									getFax();
								}else{
									requestCode();
								}
							} else {
								getFax();
							}
						} else {
							// 二期用支付宝支付
							startToOrderSuccess();
						}
					}
				}
			} else {
				showToast("请选择支付方式");
			}
			break;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		// Replies that arrive after the screen has started finishing are ignored, so a late
		// response cannot open another screen.
		if (!isFinishing()) {
			hideInfoProgressDialog();
			super.onSuccess(id, jsonObject);
			switch (id) {
			case TASK_ORDER_SUBMIT_NEW:
				submitBtn.setEnabled(true);
				submitBtn.setText(R.string.storealliance_ticket_confirm_title);
				try {
					// FLAG "0" means the order was created. The amount, fare, orderId, ISADD and,
					// when present, EXPIRE_TIME are stored on the order before moving on, so later
					// steps see the server's figures.
					if ("0".equals(jsonObject.optString("FLAG"))) {
						userTuanOrder.payAmountNew = jsonObject.optString("AMOUNT");
						try{
							// A missing FARE gives optString "", and Double.valueOf("") throws, so
							// the fare becomes 0 instead of failing the order.
							userTuanOrder.fare = Double.valueOf(jsonObject.optString("FARE"));
						}catch (Exception e) {
							userTuanOrder.fare = 0;
						}

						userTuanOrder.orderId = jsonObject.optString("ORDER_ID");
						userTuanOrder.isAdd = jsonObject.optString("ISADD");
						if(jsonObject.has("EXPIRE_TIME")) {
							userTuanOrder.expireTime = jsonObject.optInt("EXPIRE_TIME",0);
						}

						// The LS amount and LS add flag are only read for source "1", which is the
						// case that changeData and setThreePeriodLSData show.
						if ("1".equals(userTuanOrder.goodOrders.get(0).source)) {
							userTuanOrder.lsPayAmount = jsonObject.optString("LS_AMOUNT");
							userTuanOrder.lsIsAdd = jsonObject.optString("LS_ISADD");
						}
						if (selectPayType == 1
								|| selectPayType == 2
								|| selectPayType == 3) {
							requestCode();
						} else {
							startToOrderSuccess();
						}
					} else {
						startToOrderFail(1,jsonObject.optString("MSG"));
					}
				} catch (Exception e) {
					onException(id);
					LogUtil.e(LOG_TAG, "onsucess_order", e);
				}
				break;
			case TASK_REQUEST_CODE:
				submitBtn.setEnabled(true);
				submitBtn.setText(R.string.storealliance_ticket_confirm_title);
				try {
					// The default of "1" means a reply without FLAG counts as a failure and leads
					// to the fail screen with type 3.
					if ("0".equals(jsonObject.optString("FLAG", "1"))) {
						userTuanOrder.isValided = "1";
						startToOrderSuccess();
					} else {
						userTuanOrder.isValided = "0";
						startToOrderFail(3,jsonObject.optString("MSG", ""));
					}
				} catch (Exception e) {
					onException(id);
					LogUtil.e(LOG_TAG, "onsucess_code", e);
				}

				break;
			case TASK_GET_FAX:
				submitBtn.setEnabled(true);
				submitBtn.setText(R.string.storealliance_ticket_confirm_title);
				try {
					// On success the refreshed AMOUNT and ISADD replace the order's values before
					// requestCode hands the order to the payment screen.
					if ("0".equals(jsonObject.optString("FLAG", "1"))) {
						userTuanOrder.payAmountNew = jsonObject.optString("AMOUNT");
						userTuanOrder.isAdd = jsonObject.optString("ISADD");
						requestCode();
					} else {
						startToOrderFail(1,jsonObject.optString("MSG", ""));
					}
				} catch (Exception e) {
					onException(id);
					LogUtil.e(LOG_TAG, "onsucess_fax", e);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onException(int id) {
		// The button and progress dialog are reset even while finishing. Failure type 3 marks the
		// verification step, and type 1 marks order creation or amount lookup.
		submitBtn.setEnabled(true);
		submitBtn.setText(R.string.storealliance_ticket_confirm_title);
		hideInfoProgressDialog();
		if (!isFinishing()) {
			switch (id) {
			case TASK_ORDER_SUBMIT_NEW:
				startToOrderFail(1,"");
				break;
			case TASK_REQUEST_CODE:
				startToOrderFail(3,"");
				break;
			case TASK_GET_FAX:
				startToOrderFail(1,"");
				break;
			default:
				break;
			}
		}
	}
	
	private HttpTask faxTask;
	/**
	 * 获取订单金额
	 */
	private synchronized void getFax() {
		// Cancels any previous amount request so only the newest reply calls onSuccess, and keeps
		// the button disabled until a reply or exception re-enables it.
		if (faxTask != null)
			faxTask.cancel(true);
		submitBtn.setEnabled(false);
		submitBtn.setText(R.string.httptask_waittip);
		faxTask = new HttpTask(TASK_GET_FAX, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", Util.getVersionName(this));
			json.put("ORDER_ID", userTuanOrder.orderId);
			
			// Unlike doSubmit, which sends teamBuyNew.source raw, this maps the source: "1" is
			// sent as "20", "0" as "3", and other values pass through unchanged.
			String source = userTuanOrder.goodOrders.get(0).source;
			if ("1".equals(source)) 
				source = "20";
			else if("0".equals(source)) 
				source = "3";
			
			json.put("ORDER_TYPE", source);
			JSONObject goodjson = new JSONObject();
			goodjson.put("GOOD_ID", userTuanOrder.goodOrders.get(0).tuanId);
			JSONArray goods = new JSONArray();
			goods.put(goodjson);
			json.put("GOODS", goods);
			json.put("PAYMENT_TYPE", getPayType(selectPayType));
			// The arguments to execute are the URL, the JSON body, the verify string and the
			// stored SID. A missing SID falls back to "".
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance",
					"SID", "");
			faxTask.execute("http://203.0.113.1:8080/client/getB2cOrderAmount", json.toString(), kw, sid);
			showInfoProgressDialog();
		} catch (Exception e) {
			hideInfoProgressDialog();
			startToOrderFail(1,"");
			LogUtil.e(LOG_TAG, "getFax", e);
		}
	}
	
	/**
	 * <b>进入支付页面</b> <br>
	 * 
	 * 所选支付方式可购买时将订单标记为已校验
	 */
	public synchronized void requestCode() {
		// The order is marked verified ("1") only when isBuy accepts the selected type. The
		// payment screen is opened in both cases.
		if (isBuy(selectPayType)) {
			userTuanOrder.isValided = "1";
			startToOrderSuccess();
		} else {
			startToOrderSuccess();
		}
	}
	
	/**
	 * <p>
	 * 单团订单购买提交请求
	 * </p>
	 */
	private synchronized void doSubmit() {

		// Same cancel-then-disable pattern as getFax. Here the progress dialog is shown before
		// execute, and any JSON error hides it and opens the fail screen with type 1.
		if (submitTask != null)
			submitTask.cancel(true);
		submitBtn.setEnabled(false);
		submitBtn.setText(R.string.httptask_waittip);
		submitTask = new HttpTask(TASK_ORDER_SUBMIT_NEW, this);
		JSONObject json = new JSONObject();
		JSONObject goodjson = new JSONObject();
		JSONArray goods = new JSONArray();
		try {
			json.put("VERSION", version);// 版本号
			json.put("U_ID", AccountInfo.mallUserId);// 移动用户u_id
			json.put("ORDER_TYPE", teamBuyNew.source);// 大分类
			json.put("MOBILE", AccountInfo.terminalId);// 联系电话

			goodjson.put("GOOD_ID", teamBuyNew.tuanId);// 商品id
			// buyNum comes from the parsed count in initDatas, and only a single goods entry is
			// ever sent.
			goodjson.put("COUNT", buyNum);// 购买的数量
			goods.put(goodjson);

			json.put("GOODS", goods);

			json.put("PAYMENT_TYPE", getPayType(selectPayType));

			json.put("ADDRESS_ID", userTuanOrder.address);
			json.put("USER_REMARK", userTuanOrder.userRemark);
			json.put("SUBJECT", teamBuyNew.tuanTitle);
			json.put("INVOICE_TYPE", userTuanOrder.invoceType);// 发票类型
			json.put("INVOICE_SUBJECT", userTuanOrder.invoceSubject);// 发票抬头
			json.put("INVOICE_CONTENT", userTuanOrder.invoceContent);// 发票内容
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance",
					"SID", "");
			showInfoProgressDialog();
			submitTask.execute(
					"http://203.0.113.1:8080/client/newCreateB2COrder", json.toString(), kw,
					sid);
		} catch (Exception e) {
			hideInfoProgressDialog();
			startToOrderFail(1,"");
			LogUtil.e(LOG_TAG, "doSubmit", e);
		}
	}
	
	/**
	 * Maps the screen's selectPayType to the server's PAYMENT_TYPE code: 1 to "3", 2 to "5", 3 to
	 * "4" and 4 to "1". Any other value, including 0, gives "".
	 */
	public String getPayType(int pType) {
		String result = "";
		switch (pType) {
		case 1: // 话费
			result = "3";
			break;
		case 2: // M币
			result = "5";
			break;
		case 3: // 积分
			result = "4";
			break;
		case 4: // 现金
			result = "1";
			break;	
		default:
			break;
		}
		return result;
	}
	
	public final void startToOrderSuccess() {
		submitBtn.setEnabled(true);
		// payType is copied from the selection before the order is put into the Intent, so the
		// payment screen is launched with the chosen type.
		userTuanOrder.payType = selectPayType;
		intent = new Intent(TeamOrderPayActivity.this, TeamPayActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("userTuanOrder", userTuanOrder);
		startActivityForResult(intent, 1);
		//重置订单数据
		userTuanOrder.isAdd = "0";
		userTuanOrder.isValided = "0";
		userTuanOrder.payAmountNew = "" + tuanPrice;
		userTuanOrder.payType = 0;
	}

	/**
	 * This does not finish this screen itself. initDatas and setDatas call finish right after it,
	 * but the network paths leave this screen open beneath the fail screen.
	 */
	public final void startToOrderFail(int type, String msg) {
		intent = new Intent(TeamOrderPayActivity.this, TeamBuyFailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("wap_title", teamBuyNew.tuanTitle);
		intent.putExtra("type", type);
		intent.putExtra("RESULT", msg);
		startActivity(intent);

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches startToOrderSuccess. A result of 2 in the exchange flow clears
		// mFromPage so setDatas redraws in cash style, then restores the hidden payment rows
		// before rebuilding the list.
		if (requestCode == 1 && resultCode == 2 && !Util.isEmpty(mFromPage) && "exchange".equals(mFromPage)) {
			mFromPage = "";
            payCoinLayout.setVisibility(View.VISIBLE);
            payBalanceLayout.setVisibility(View.VISIBLE);
            payAlipayLayout.setVisibility(View.VISIBLE);
            payScoreLayout.setVisibility(View.VISIBLE);
            feeDeliver.setVisibility(View.VISIBLE);
            coinDeliver.setVisibility(View.VISIBLE);
            scoreDeliver.setVisibility(View.VISIBLE);
            setDatas();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}
}
