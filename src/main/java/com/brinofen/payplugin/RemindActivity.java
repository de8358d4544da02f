/*
 * Lets the user look up the payment status of the order passed in the "orderno" extra, or leave
 * the screen. The query button sends the service id and order number through
 * PayResultOperate.asyncRequest. Its callback validates the response, requires response code
 * "RPM00000", and maps orderstatus to a message in tv_payResultTip.
 */
package com.brinofen.payplugin;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinofen.payplugin.common.DialogUtil;
import com.brinofen.payplugin.config.ResourceMap;
import com.brinofen.payplugin.config.UssPayConfig;
import com.brinofen.payplugin.operate.BaseOperate;
import com.brinofen.payplugin.operate.PayResultOperate;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付提醒页面
 * 
 * 
 */
public class RemindActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Read from the Intent in initView and sent as the "orderno" field of each query.
	 */
	private String orderno ;

	/**
	 * One instance is reused for every query. The callback reads the response from this same
	 * object through getRetMap.
	 */
	private PayResultOperate operate_result = new PayResultOperate();

	private Button btn_queryPayResult;
	private Button btn_goBack;
	private TextView tv_payResultTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(ResourceMap.getLayout_reminder());
		this.initView();
	}

	@Override
	protected void initView() {
		super.initView();
		this.btn_queryPayResult = (Button) this
				.findViewById(ResourceMap.getId_btn_queryPayResultId());
		this.btn_goBack = (Button) this
				.findViewById(ResourceMap.getId_btn_goBackId());
		this.btn_queryPayResult.setOnClickListener(this);
		this.btn_goBack.setOnClickListener(this);
		this.tv_payResultTip = (TextView) this
				.findViewById(ResourceMap.getId_tv_payResultTipId());
		this.orderno = this.getIntent().getStringExtra("orderno") ;

	}

	@Override
	public void onClick(View v) {
		if (v == this.btn_queryPayResult) {
			// Set before the request, so this text stays until the callback replaces it.
			this.tv_payResultTip.setText("支付状态查询中");
			// 查询订单支付状态
			Map<String, String> map = new HashMap<String, String>();
			map.put("serviceid", UssPayConfig.serviceid);
			map.put("orderno", this.orderno);

			this.operate_result.asyncRequest(map, new BaseOperate.AsyncRequestCallBack() {

				@Override
				public void callBack() {
					if (RemindActivity.this.operate_result != null) {
						if (RemindActivity.this.operate_result
								.checkResponseAndShowMsg(RemindActivity.this
										.getApplicationContext())) {
							String responsecode = (String) RemindActivity.this.operate_result
									.getRetMap().get("responsecode");
							// Any other code shows a toast and leaves the tip at its in-progress
							// text.
							if (!responsecode.equals("RPM00000")) {
								DialogUtil.showToastMsg(RemindActivity.this,
										"查询订单支付状态失败");
								return;
							}
							String orderStatus = (String) RemindActivity.this.operate_result
									.getRetMap().get("orderstatus");
							Log.d("WGM", orderStatus);
							// A status other than the four listed leaves the tip unchanged.
							if ("SUCCESS".equals(orderStatus)) {
								RemindActivity.this.tv_payResultTip
										.setText("已成功完成支付");
							} else if ("FAILED".equals(orderStatus)) {
								RemindActivity.this.tv_payResultTip
										.setText("支付失败");
							} else if ("PAYLG".equals(orderStatus)) {
								RemindActivity.this.tv_payResultTip
										.setText("支付登记中，请致电客服");
							} else if ("PAYING".equals(orderStatus)) {
								RemindActivity.this.tv_payResultTip
										.setText("支付中，请稍后查询");
							}
						}

					}
				}
			});

		} else if (v == this.btn_goBack) {
			this.finish();
		}
	}

}
