/*
 * Splits a raw result string into its named fields, using one regex search per key.
 */
package com.brinofen.payplugin.config.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝返回结果,格式为 resultStatus={..};memo={..};result={..}
 */
public class Result {
	private final String rawResult;
	private String resultStatus;
	private String memo;
	private String result;

	public Result(String rawResult) {
		this.rawResult = rawResult;
	}

	public void parseResult() {
		resultStatus = getValue("resultStatus");
		memo = getValue("memo");
		result = getValue("result");
	}

	private String getValue(String key) {
		// The lazy (.*?) stops at the first "}" followed by ";" or the end, so
		// "memo={a};result={b}" gives memo "a"; a missing key or null input yields null.
		Matcher m = Pattern.compile(key + "=\\{(.*?)\\}(;|$)").matcher(rawResult == null ? "" : rawResult);
		return m.find() ? m.group(1) : null;
	}
}
