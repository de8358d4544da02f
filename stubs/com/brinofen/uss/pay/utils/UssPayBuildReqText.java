// Stand-in for the payment vendor's UssPayBuildReqText: builds the pay gateway's XML request
// (dom4j): a root holding apiheader, apicontent and apisecurity. buildReqHeader fills apiheader
// from the map's header keys; buildReqSign puts the MD5 of the header and content text into
// apisecurity/signature (the map's signaturemethod is MD5) and returns the root, which the caller posts.
package com.brinofen.uss.pay.utils;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

public class UssPayBuildReqText {
	private static final String[] HEADER_KEYS = { "ipaddr", "apiid", "applicationid", "apiversion",
			"operationtime", "businessdate", "paymentdate", "requestjournal", "responsejournal",
			"responsetype", "responsecode", "responsemessage", "securitylevel", "signaturemethod" };

	public static Document createReqDocument() {
		Document document = DocumentHelper.createDocument();
		document.setXMLEncoding("UTF-8");
		Element root = document.addElement("apirequest");
		root.addElement("apiheader");
		root.addElement("apicontent");
		root.addElement("apisecurity");
		return document;
	}

	public static void buildReqHeader(Map<String, String> params, Document document) {
		Element header = document.getRootElement().element("apiheader");
		for (String key : HEADER_KEYS) {
			String value = params.get(key);
			header.addElement(key).setText(value == null ? "" : value);
		}
	}

	public static Element buildReqSign(Map<String, String> params, Document document) throws Exception {
		Element root = document.getRootElement();
		StringBuilder text = new StringBuilder();
		text.append(root.element("apiheader").asXML()).append(root.element("apicontent").asXML());
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			hex.append(String.format("%02x", b & 0xff));
		}
		Element security = root.element("apisecurity");
		Element signature = security.element("signature");
		if (signature == null) {
			signature = security.addElement("signature");
		}
		signature.setText(hex.toString());
		return root;
	}
}
