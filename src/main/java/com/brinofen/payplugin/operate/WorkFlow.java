package com.brinofen.payplugin.operate;

import com.brinofen.payplugin.entity.ThreePartSignResponse;

/**
 * 支付流程各环节结束后的回调,子类按需重写
 */
public class WorkFlow {

	/** 向自有平台下单成功 */
	public void afterPlaceOrderOk(String totordno, String sessionid) {
	}

	/** 第三方支付签名成功 */
	public void afterSignOk(ThreePartSignResponse data) {
	}

	/** 恢复支付按钮 */
	public void resetPayBtn() {
	}
}
