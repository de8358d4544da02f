/*
 * Builds the request signature from the fixed account fields, the request time and the service
 * name, then hashes the text with Util.getMD5.
 */
package com.chinamobile.storealliance.utils;

/**
 * Header signature of the scenery XML API (xmlparser.ParserModel.getHeadXmlInfo): the lower-case
 * MD5 of the sorted header fields followed by the account's key. The partner account id and key
 * are not in the tree; like the keys at other call sites they are placeholders.
 */
public class ValidateDigitalSign {

	public static final String VERSION = "1.0";

	public static final String ACCOUNTKID = "YOUR_ACCOUNT_ID";

	private static final String ACCOUNT_KEY = "YOUR_ACCOUNT_KEY";

	public static String digitalSign(String methodName, String reqTime) {
		StringBuilder sb = new StringBuilder();
		sb.append("AccountID=").append(ACCOUNTKID);
		sb.append("&ReqTime=").append(reqTime);
		sb.append("&ServiceName=").append(methodName);
		sb.append("&Version=").append(VERSION);
		// The key follows the version directly, with no separator: for method "X" and time "T" the
		// hashed text is "AccountID=" + ACCOUNTKID + "&ReqTime=T&ServiceName=X&Version=1.0" +
		// ACCOUNT_KEY. Any change to the field order or spelling changes the signature.
		sb.append(ACCOUNT_KEY);
		return Util.getMD5(sb.toString());
	}
}
