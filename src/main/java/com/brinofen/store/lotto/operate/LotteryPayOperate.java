/*
 * Submits a payment to Api.API1013 and, when s is 1, records the balances the reply returns for
 * reading through the getters.
 */
package com.brinofen.store.lotto.operate;

import com.brinofen.store.lotto.config.Api;

import java.util.Map;

import org.json.JSONObject;

public class LotteryPayOperate extends BaseOperate {
	private double scb = 0;
	private int jf = 0;
	private double payfee = 0;
	private double redPkg = 0;

	public double getScb() {
		return scb;
	}

	public int getJf() {
		return jf;
	}

	public void asyncRequest(Map<String, String> params,
			AsyncRequestCallBack callBack) {
		super.asyncRequest(params, Api.API1013, callBack);
	}

	protected void hanlerResponse(JSONObject response) {
		super.hanlerResponse(response);
		if (response.optInt("s") != 1) {
			setMsg("支付失败");
		} else {
			// A key missing from a successful reply yields -1; a failed reply keeps the previous
			// values, initially 0.
			scb = response.optDouble("scb", -1);
			jf = response.optInt("jf", -1);
			payfee = response.optDouble("payfee", -1);
			redPkg = response.optDouble("red", -1);
		}
	}

	public double getPayfee() {
		return payfee;
	}

	/**
	 * Lets callers overwrite the stored payfee after the reply has been read.
	 */
	public void setPayfee(double payfee) {
		this.payfee = payfee;
	}

	public double getRedPkg() {
		return redPkg;
	}

	public void setRedPkg(double redPkg) {
		this.redPkg = redPkg;
	}

}
