/*
 * Shows the refund detail for one order, taken from the "ORDER_ID" intent extra. onCreate binds
 * the views and at once starts one HttpTask request that carries the order id as a JSON body. The
 * task reports back through onSuccess or onException, matched by the REFUND_ORDER_DETAIL id. A
 * successful reply is parsed into refundOrderBean, and setRefundOrderDetail then fills the text
 * views and chooses a status background.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.chinamobile.storealliance.model.RefundOrderBean;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundOrderDetailActivity extends BaseActivity implements
		HttpTaskListener {
	/**
	 * Request id given to HttpTask and checked in onSuccess's switch; replies carrying any other
	 * id are ignored.
	 */
	private static final int REFUND_ORDER_DETAIL = 101;
	private static final String TAG = "RefundOrderDetailActivity";
	private String orderId;
	private TextView goodsNameTv;
	private TextView orderIdTv;
	private TextView refundOrderIdTv;
	private TextView refundApplyTimeTv;
	private TextView shopConfirmTimeTv;
	private TextView refundCheckTimeTv;
	private TextView orderStatus;
	private RefundOrderBean refundOrderBean;
	private HttpTask refundTask;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refund_order_detail);
		initUI();
	}

	private void initUI() {
		Intent intent = getIntent();
		orderId = intent.getStringExtra("ORDER_ID");
		setHeadTitle("退款查询");
		goodsNameTv = (TextView) findViewById(R.id.goods_name);
		orderIdTv = (TextView) findViewById(R.id.order_id);
		refundOrderIdTv = (TextView) findViewById(R.id.refund_order_id);
		refundApplyTimeTv = (TextView) findViewById(R.id.refund_apply_time);
		shopConfirmTimeTv = (TextView) findViewById(R.id.shop_confirm_time);
		refundCheckTimeTv = (TextView) findViewById(R.id.refund_check_time);
		orderStatus = (TextView) findViewById(R.id.order_status);
		getRefundOrderDetailData();
	}

	/**
	 * The progress dialog is shown before the request, and onSuccess or onException hides it.
	 */
	private void getRefundOrderDetailData() {
		this.showInfoProgressDialog();
		// Any earlier task is cancelled before the field is replaced, so only the newest request
		// is held here.
		if (refundTask != null) {
			refundTask.cancel(true);
		}
		refundTask = new HttpTask(REFUND_ORDER_DETAIL, this);
		JSONObject object = new JSONObject();
		try {
			object.put("ORDER_ID", orderId);
			object.put("GOOD_TYPE", "1");
			// The verify string and the stored SID are passed to execute after the URL and the
			// body; the SID falls back to an empty string when none is stored.
			String verifyString = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID",
					"");
			String REFUND_URL = "http://203.0.113.10:8080/client_new/v1/order/getOrderRefund";
			refundTask.execute(REFUND_URL, object.toString(), verifyString, sid);
		} catch (JSONException e) {
			LogUtil.e(TAG, "getRefundOrderDetailData()", e);
		}
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		// The finishing check keeps late replies from touching the dialog or views once the
		// activity is closing.
		if (!isFinishing()) {
			this.hideInfoProgressDialog();
			switch (id) {
			case REFUND_ORDER_DETAIL:
				// Only flag "00-00" counts as success; otherwise the server's msg is shown, or the
				// generic toast when msg is empty.
				if ("00-00".equals(jsonObject.optString("flag"))) {
						refundOrderBean = ModelUtil.readRefundOrderDetail(jsonObject);
						setRefundOrderDetail();
				} else {
					String msg = jsonObject.optString("msg");
					if (msg == null || msg.length() == 0) {
						this.showToast("系统忙，请返回重试!");
					} else {
						this.showToast(msg);
					}
				}
				break;
			}

		}
	}

	@Override
	public void onException(int id) {
		// Same finishing guard as onSuccess; failures always end in the generic toast.
		if (!isFinishing()) {
			this.hideInfoProgressDialog();
			this.showToast("系统忙，请返回重试!");
		}
	}
	private void setRefundOrderDetail() {
		goodsNameTv.setText(refundOrderBean.getGoodsName());
		orderIdTv.setText("订 单 号："+refundOrderBean.orderId);
		refundOrderIdTv.setText("退款单号："+refundOrderBean.refundId);
		refundApplyTimeTv.setText("退款发起时间："+Util.formatTimeString(refundOrderBean.createTime));
		shopConfirmTimeTv.setText("商户确认时间："+Util.formatTimeString(refundOrderBean.storeAuditTime));
		refundCheckTimeTv.setText("退款审核时间："+Util.formatTimeString(refundOrderBean.auditTime));
		// Status strings map to three backgrounds, for example "7" gives refunding and "6" gives
		// refund_success. Any unlisted or null status clears the background with resource 0.
		String status = refundOrderBean.status;
		if ("0".equals(status)||"1".equals(status)||"2".equals(status)||"3".equals(status)||"5".equals(status)||"10".equals(status)) {
			orderStatus.setBackgroundResource(R.drawable.wiat_sure);
		} else if ("4".equals(status)||"7".equals(status)||"8".equals(status)||"9".equals(status)) {
			orderStatus.setBackgroundResource(R.drawable.refunding);
		} else if ("6".equals(status)) {
			orderStatus.setBackgroundResource(R.drawable.refund_success);
		}else {
			orderStatus.setBackgroundResource(0);
		}
	}

}
