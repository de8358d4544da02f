/*
 * First step of buying movie exchange vouchers, where the user picks a quantity. initDatas sets
 * the purchase limit and the unit price from the MovieExchangeOrder extra. On the buy button the
 * input and login are checked, the amounts in fen are computed as quantity times priceSale, and
 * createOrder is posted. On success the order, filled in with the server's id, amounts and
 * catagory, goes to ExchangeCommitOrderActivity; any failure opens PayFailActivity with STATE 4.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.MovieExchangeOrder;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONObject;

/**
 * 兑换券购买页面
 */

public class ExchangeCreateOrderActivity extends CreateOrderBaseActivity {
	/**
	 * Request code handed back to onSuccess and onException for the order-creation call.
	 */
	private static final int TASK_CREATE_ORDER = 222; // 创建订单
	private static final String       LOG_TAG = "ExchangeCreateOrderActivity";
	private MovieExchangeOrder        movieExchangeOrder;
	private final String              flagSuccess = "00-00";
	private Intent                    intent;
	private TextView tvOcMovieTip;
	private LinearLayout llRemark;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initDatas() {
		super.initDatas();
		goGiftList.setVisibility(View.GONE);
		movieExchangeOrder = (MovieExchangeOrder) getIntent().getSerializableExtra("MOVIEEXCHANGEORDER");
		try {
			goodId = String.valueOf(movieExchangeOrder.movieExchange.id);
			maxPurchase = Integer.valueOf(movieExchangeOrder.movieExchange.userPerBuyNum);
			
			// 默认限购4张，userPerBuyNum 在1-98之间时按其限购
			maxPurchase = 4;
			
			// The final limit is userPerBuyNum when it is between 1 and 98, otherwise 4; e.g. 6
			// gives 6, while 0 or 120 gives 4.
			if (movieExchangeOrder.movieExchange.userPerBuyNum < 99 && movieExchangeOrder.movieExchange.userPerBuyNum > 0) {
				maxPurchase = movieExchangeOrder.movieExchange.userPerBuyNum;
			}
			// priceSale is in fen and singlePrice is in yuan, e.g. 3500 becomes 35.0.
			singlePrice = Double.valueOf(Util.getCNYPrice(movieExchangeOrder.movieExchange.priceSale));// price单位为分，显示成元
			if (maxPurchase <= 0 || maxPurchase > 99) {
				maxPurchase = 99;
			}
		} catch (Exception e) {
			finish();
			Log.e(LOG_TAG, "init", e);
		}
	}

	@Override
	public void setDatas() {
		super.setDatas();
		// The quantity field starts at "2".
		editText.setText("2");
		((TextView) findViewById(R.id.od_goodsNameTxV)).setText(movieExchangeOrder.movieExchange.name);
		((TextView) findViewById(R.id.od_goodsPriceTxV)).setText(Util.getCashStyle(Util.getNumber(singlePrice)));
		tvOcMovieTip = (TextView) findViewById(R.id.oc_movie_tip);
		tvOcMovieTip.setVisibility(View.VISIBLE);
		llRemark = (LinearLayout) findViewById(R.id.llRemark);
		llRemark.setVisibility(View.GONE);
		
		// 替换原图片
		headImV.setImageResource(R.drawable.movie_default);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.od_buyBtn:
			// Checks run in order: empty input and a non-positive count show a toast, not logged
			// in starts login, and a missing terminalId shows dialog 21.
			String goodsNumStr = editText.getText().toString();
			if (!TextUtils.isEmpty(goodsNumStr)) {
				int orderGoodsNum = Integer.parseInt(goodsNumStr);
				if (orderGoodsNum > 0) {
					if (isLogon()) {
						if(null==AccountInfo.terminalId||0==AccountInfo.terminalId.length()){
							showDialog(21);
							return;
						}
						// Both amounts are quantity times the unit price in fen, e.g. 2 × 3500 =
						// 7000 fen, shown elsewhere as 70 yuan.
						movieExchangeOrder.movieExchangeNum = Integer.valueOf(goodsNumStr);
						// 提交订单的orderAmount单位是分，弹出框上显示成了元
						movieExchangeOrder.payAmount = Integer.valueOf(goodsNumStr)
								* movieExchangeOrder.movieExchange.priceSale;
						movieExchangeOrder.orderAmount = Integer.valueOf(goodsNumStr)
								* movieExchangeOrder.movieExchange.priceSale;
						createOrder();
					} else {
						doLogin();
					}
				} else {
					showToast("电影票至少选择1张");
				}
			} else {
				showToast("商品数量不能为空");
			}

			break;
		default:
			break;
		}
	}

	/*
	 * 创建订单
	 */
	private void createOrder() {
		// The button is disabled while the request is pending and is re-enabled in onSuccess or
		// onException.
		orderBtn.setEnabled(false);
		orderBtn.setText(R.string.httptask_waittip);
		JSONObject json = new JSONObject();
		try {
			json.put("userId", AccountInfo.mallUserId);
			json.put("mobile", AccountInfo.terminalId);
			json.put("goodsId", String.valueOf(movieExchangeOrder.movieExchange.id));
			json.put("quantity", String.valueOf(movieExchangeOrder.movieExchangeNum));
			json.put("price", String.valueOf(movieExchangeOrder.movieExchange.priceSale));
			json.put("payAmount", String.valueOf(movieExchangeOrder.orderAmount));
			json.put("orderAmount", String.valueOf(movieExchangeOrder.orderAmount));
			json.put("source", Util.getClientVersion());
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(ExchangeCreateOrderActivity.this, "store_alliance",
					"SID", "");

			HttpTask task = new HttpTask(TASK_CREATE_ORDER, ExchangeCreateOrderActivity.this);
			task.execute(new String[] { "http://203.0.113.10:8080/client_new/v1/movie/createOrder", json.toString(), kw, sid });

			showInfoProgressDialog();
		} catch (Exception e) {
			Log.w(LOG_TAG, e);
		}
	}

	@Override
	public void onSuccess(int requestCode, JSONObject json) {
		super.onSuccess(requestCode, json);
		if (isFinishing()) {
			return;
		}
		hideInfoProgressDialog();
		if (requestCode == TASK_CREATE_ORDER) {
			orderBtn.setEnabled(true);// 这个地方如果不再次使能会被禁用
			orderBtn.setText(R.string.commit);
			try {
				String flag = json.getString("flag");
				if (flagSuccess.equals(flag) && json.has("b2cOrderId")) {
					movieExchangeOrder.orderId = json.getString("b2cOrderId");
					movieExchangeOrder.payAmount = json.optLong("payAmount");
					movieExchangeOrder.orderAmount = json.optLong("orderAmount");
					// catagory is stored for the commit screen, which hides payment choices and
					// forces cash when it is "3".
					movieExchangeOrder.catagory = json.optString("catagory");
					movieExchangeOrder.state = "成功";
					// Type 0 leaves out the STATE extra, so the commit screen receives only the
					// order.
					createToCommit(0, ExchangeCommitOrderActivity.class);
				} else {
					movieExchangeOrder.state = "失败";
					commitToResult(4, PayFailActivity.class);
				}
			} catch (Exception e) {
				Log.w(LOG_TAG, e.toString());
				onException(requestCode);
			}
		}
	}

	@Override
	public void onException(int requestCode) {
		super.onException(requestCode);
		if (isFinishing()) {
			return;
		}
		// Any failure of the creation call restores the button and opens the failure screen with
		// STATE 4.
		hideInfoProgressDialog();
		if (requestCode == TASK_CREATE_ORDER) {
			orderBtn.setEnabled(true);// 这个地方如果不再次使能会被禁用
			orderBtn.setText(R.string.commit);
			commitToResult(4, PayFailActivity.class);
		}
	}

	/**
	 * 跳转到订单提交页面
	 */
	private void createToCommit(int type, Class<?> cls) {
		// Has the same body as commitToResult; the two differ only in which screen the callers
		// pass.
		intent = new Intent(ExchangeCreateOrderActivity.this, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("MOVIEEXCHANGEORDER", movieExchangeOrder);
		if (type != 0) {
			intent.putExtra("STATE", String.valueOf(type));
		}
		startActivity(intent);
	}

	/**
	 * 跳转到订单提交结果页面
	 */
	private void commitToResult(int type, Class<?> cls) {
		intent = new Intent(ExchangeCreateOrderActivity.this, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("MOVIEEXCHANGEORDER", movieExchangeOrder);
		if (type != 0) {
			intent.putExtra("STATE", String.valueOf(type));
		}
		startActivity(intent);
	}

}
