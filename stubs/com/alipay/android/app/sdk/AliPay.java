// Stand-in for the old Alipay SDK's AliPay: no payment service is reachable, so pay() answers
// "not paid" (the SDK's user-cancelled status, 6001) in the SDK's result format. Only a test may
// set another answer, through setTestResult.
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {
	private static final String NOT_PAID = "resultStatus={6001};memo={payment not made};result={}";
	private static volatile String testResult;

	/**
	 * Both arguments are ignored here, so no pay page opens on the activity, unlike the SDK's
	 * AliPay.
	 */
	public AliPay(Activity activity, Handler handler) {
	}

	public String pay(String orderInfo) {
		String answer = testResult;
		return answer != null ? answer : NOT_PAID;
	}

	/** For tests only: the answer pay() gives; null restores "not paid". */
	public static void setTestResult(String result) {
		testResult = result;
	}
}
