/*
 * Loads one mall order and renders it as a single block of text, then launches the refund,
 * receipt, comment and tracking screens. onCreate starts doSearch; onSuccess rebuilds both the
 * text and the MallOrder passed to the receipt screen. Steps started for a result report back in
 * onActivityResult, which sets this screen's result and reloads the order so the shown state stays
 * current.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.storealliance.model.MallOrder;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商城订单详情: the order's number, state, goods, amount and delivery from client/getUserGoodOrderDetail,
 * with its refund, receipt and comment steps and the parcels' tracking. A step's result (102 refund, 103 receipt,
 * 209 comment) goes back to the order list as 101 with the matching isRefund / isGetGoods / isComment flag.
 */
public class UserMallDetailActivity extends BaseActivity implements HttpTaskListener {

	private static final String LOG_TAG = "UserMallDetailActivity";
	/**
	 * Task id for the detail request; ORDER_STEP is the request code of the refund, receipt and
	 * comment screens.
	 */
	private static final int ORDER_DETAIL = 1;
	private static final int ORDER_STEP = 2;

	private String orderId;
	private TextView mDetail;
	/**
	 * Starts empty so the receipt screen gets an object even before the first reply; replaced on
	 * every successful load.
	 */
	private MallOrder order = new MallOrder();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_mall_detail);
		setHeadTitle(R.string.mall_order_detail);
		orderId = getIntent().getStringExtra("ORDER_ID");
		mDetail = (TextView) findViewById(R.id.mall_order_detail);
		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.mall_order_refund).setOnClickListener(this);
		findViewById(R.id.mall_order_receipt).setOnClickListener(this);
		findViewById(R.id.mall_order_comment).setOnClickListener(this);
		findViewById(R.id.mall_order_express).setOnClickListener(this);
		doSearch();
	}

	/**
	 * Called from onCreate and again after each completed step; the progress dialog is hidden in
	 * either callback.
	 */
	private void doSearch() {
		showInfoProgressDialog();
		try {
			JSONObject json = new JSONObject();
			json.put("VERSION", version);
			json.put("ORDER_ID", orderId);
			json.put("GOOD_TYPE", "1");
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			new HttpTask(ORDER_DETAIL, this).execute("http://203.0.113.10:8080/client/getUserGoodOrderDetail",
					json.toString(), Util.getVerifyString(), sid);
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "doSearch", e);
		}
	}

	@Override
	public void onSuccess(int id, JSONObject object) {
		if (isFinishing()) {
			return;
		}
		hideInfoProgressDialog();
		// A reply with FLAG other than "0" keeps the previous text and order.
		if (!"0".equals(object.optString("FLAG"))) {
			showToast("订单详情加载失败");
			return;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("订单号：").append(object.optString("ORDER_ID")).append('\n');
		sb.append("下单时间：").append(object.optString("CREATE_TIME")).append('\n');
		JSONArray goods = object.optJSONArray("GOODS_INFOS");
		// A fresh MallOrder on each reply keeps a reload from appending the goods a second time.
		order = new MallOrder();
		order.orderId = object.optString("ORDER_ID");
		order.price = object.optDouble("AMOUNT", 0);
		// A reply without GOODS_INFOS skips the loop and shows only the totals and delivery lines.
		for (int i = 0; goods != null && i < goods.length(); i++) {
			JSONObject good = goods.optJSONObject(i);
			// order.good ends up holding the last item, while list keeps all of them in reply
			// order.
			order.good = order.new Good();
			order.good.goodName = good.optString("GOODS_NAME");
			order.list.add(order.good);
			// An item "Tea" with COUNT 2 and PRICE 15 prints "Tea x2  ￥15.0", since a double is
			// appended with its decimal part.
			sb.append(good.optString("GOODS_NAME")).append(" x").append(good.optInt("COUNT")).append("  ￥")
					.append(good.optDouble("PRICE")).append('\n');
		}
		sb.append("运费：￥").append(object.optDouble("FARE", 0)).append('\n');
		sb.append("合计：￥").append(object.optDouble("AMOUNT", 0)).append('\n');
		sb.append("收货人：").append(object.optString("DELIVERY_NAME")).append(' ')
				.append(object.optString("DELIVERY_PHONE")).append('\n');
		sb.append("地址：").append(object.optString("ADDRESS"));
		mDetail.setText(sb.toString());
	}

	@Override
	public void onException(int id) {
		// One shared message for failures; after closing has begun nothing is shown.
		if (!isFinishing()) {
			hideInfoProgressDialog();
			showToast("系统忙，请稍后重试！");
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Refund and comment get only the order id below; the receipt screen also gets the
		// MallOrder loaded last.
		case R.id.mall_order_refund:
			intent = new Intent(this, RefundApplyActivity.class);
			break;
		case R.id.mall_order_receipt:
			intent = new Intent(this, ConfirmReceiptActivity.class).putExtra("MALLORDER", order);
			break;
		case R.id.mall_order_comment:
			intent = new Intent(this, CommentGoodsActivity.class).putExtra("flag", "FromOrderlist");
			break;
		case R.id.mall_order_express:
			// Tracking is opened without a result request and without the order id.
			startActivity(new Intent(this, ExpressListActivity.class));
			return;
		default:
			// Other ids return here so the shared extras and the result request below apply only
			// to the three step screens.
			super.onClick(v);
			return;
		}
		intent.putExtra("ORDER_ID", orderId);
		startActivityForResult(intent, ORDER_STEP);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other result codes are ignored; for example 103 returns 101 with "isGetGoods" set to
		// "Y".
		if (requestCode == ORDER_STEP && (resultCode == 102 || resultCode == 103 || resultCode == 209)) {
			String flag = resultCode == 102 ? "isRefund" : resultCode == 103 ? "isGetGoods" : "isComment";
			// Each new step replaces the earlier result, so only the last completed step's flag
			// reaches the order list.
			setResult(101, new Intent().putExtra("orderId", orderId).putExtra(flag, "Y"));
			doSearch();
		}
	}
}
