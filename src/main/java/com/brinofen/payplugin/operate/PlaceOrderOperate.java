/*
 * Builds and sends a combined payment order request made of header fields, order-level totals and
 * one or more per-merchant order entries, then flattens the reply into a string map. asyncRequest
 * fills the caller's map with header values, builds an XML document, appends content and order
 * elements, signs it and posts it through BaseOperate. When the reply arrives, hanlerResponse
 * copies every child of the three reply sections into retMap and lifts totordno and sessionid into
 * fields. The getters therefore return null until a response has been handled.
 */
package com.brinofen.payplugin.operate;

import com.brinofen.payplugin.common.PayUtil;
import com.brinofen.payplugin.config.UssPayConfig;
import com.brinofen.uss.pay.utils.UssPayBuildReqText;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

public class PlaceOrderOperate extends BaseOperate {

	/**
	 * Flat view of the last reply, keyed by element name; replaced wholesale on every response.
	 */
	private Map<String, String> retMap;

	/**
	 * Taken from the reply's totordno element, not from the request map.
	 */
	private String totordno;

	private String sessionid;

	@Override
	public void asyncRequest(Map<String, String> sParaMap, AsyncRequestCallBack callBack) {
		// A null map is replaced so the header step below has somewhere to write; with no order
		// data, parsing totordno later still fails.
		if (sParaMap == null) {
			sParaMap = new HashMap<String, String>();
		}

		// Writes the header values into sParaMap itself, so the caller's map is changed; it must
		// run before buildReqHeader, which reads those values back out of the map.
		PayUtil.builderRequestHeader(sParaMap, "4443010", "444", "1.0.0");

		Document requestDocument = UssPayBuildReqText.createReqDocument();
		UssPayBuildReqText.buildReqHeader(sParaMap, requestDocument);

		// Content is attached under the apicontent child of the generated document's root; the
		// code expects that child to exist.
		Element apicontentElement = requestDocument.getRootElement().element("apicontent");

		// Child order in the XML follows these addElement calls, not the setText calls below, so
		// reordering must happen here.
		Element serviceidElement = apicontentElement.addElement("serviceid");
		Element actbatidElement = apicontentElement.addElement("actbatid");
		Element concaptypElement = apicontentElement.addElement("concaptyp");
		Element serviceidipsElement = apicontentElement.addElement("serviceidips");
		// This local Element shadows the totordno field; the field is only set from the response.
		Element totordno = apicontentElement.addElement("totordno");
		Element totorddesc = apicontentElement.addElement("totorddesc");
		Element notifyurlElement = apicontentElement.addElement("notifyurl");
		Element pageurl = apicontentElement.addElement("pageurl");
		Element totordamount = apicontentElement.addElement("totordamount");
		Element totpayamount = apicontentElement.addElement("totpayamount");
		Element totplatamount = apicontentElement.addElement("totplatamount");
		Element totmerchantamount = apicontentElement.addElement("totmerchantamount");
		Element totordnum = apicontentElement.addElement("totordnum");
		Element periodElement = apicontentElement.addElement("period");
		Element periodunitElement = apicontentElement.addElement("periodunit");
		Element usertypeElement = apicontentElement.addElement("usertype");
		Element useridElement = apicontentElement.addElement("userid");
		Element useraliasElement = apicontentElement.addElement("useralias");
		Element totlogisticsfee = apicontentElement.addElement("totlogisticsfee");
		Element reservedElement = apicontentElement.addElement("reserved");

		serviceidElement.setText(sParaMap.get("serviceid"));
		concaptypElement.setText(sParaMap.get("concaptyp"));
		serviceidipsElement.setText(sParaMap.get("serviceidips"));
		actbatidElement.setText(sParaMap.get("actbatid"));
		totordno.setText(sParaMap.get("totordno"));
		totorddesc.setText(sParaMap.get("totorddesc"));
		// Callback and return addresses come from UssPayConfig, so any values the caller put in
		// the map under these names are ignored.
		notifyurlElement.setText(UssPayConfig.notify_url);
		pageurl.setText(UssPayConfig.return_url);
		totordamount.setText(sParaMap.get("totordamount"));
		totpayamount.setText(sParaMap.get("totpayamount"));
		totplatamount.setText(sParaMap.get("totplatamount"));
		totmerchantamount.setText(sParaMap.get("totmerchantamount"));
		totordnum.setText(sParaMap.get("totordnum"));
		periodElement.setText(sParaMap.get("period"));
		periodunitElement.setText(sParaMap.get("periodunit"));
		usertypeElement.setText(sParaMap.get("usertype"));
		useridElement.setText(sParaMap.get("userid"));
		useraliasElement.setText(sParaMap.get("useralias"));
		totlogisticsfee.setText(sParaMap.get("totlogisticsfee"));
		reservedElement.setText(sParaMap.get("reserved"));

		// totordnum must be present and numeric, or parseInt throws before anything is sent; it
		// also drives the loop below.
		int orderNum = Integer.parseInt(sParaMap.get("totordnum"));

		// Per-order values are read from keys suffixed 1..orderNum: with totordnum "2", two order
		// elements are built from merchid1, orderno1 and so on, then merchid2, orderno2 and so on.
		// A value of 0 or below adds no order element.
		for (int i = 1; i <= orderNum; i++) {
			Element order = apicontentElement.addElement("order");
			order.addElement("merchid").setText(sParaMap.get("merchid" + i));
			order.addElement("businesid").setText(sParaMap.get("businesid" + i));
			order.addElement("businestype").setText(sParaMap.get("businestype" + i));
			order.addElement("orderno").setText(sParaMap.get("orderno" + i));
			order.addElement("totalamount").setText(sParaMap.get("totalamount" + i));
			order.addElement("payamount").setText(sParaMap.get("payamount" + i));
			order.addElement("cashamount").setText(sParaMap.get("cashamount" + i));
			order.addElement("cityamount").setText(sParaMap.get("cityamount" + i));
			order.addElement("scoreamount").setText(sParaMap.get("scoreamount" + i));
			order.addElement("telcharge").setText(sParaMap.get("telcharge" + i));
			order.addElement("ticketamount").setText(sParaMap.get("ticketamount" + i));
			order.addElement("bonamount").setText(sParaMap.get("bonamount" + i));
			order.addElement("fee").setText(sParaMap.get("fee" + i));
			order.addElement("cashfee").setText(sParaMap.get("cashfee" + i));
			order.addElement("cityfee").setText(sParaMap.get("cityfee" + i));
			order.addElement("scorefee").setText(sParaMap.get("scorefee" + i));
			order.addElement("chargefee").setText(sParaMap.get("chargefee" + i));
			order.addElement("ticketfee").setText(sParaMap.get("ticketfee" + i));
			order.addElement("bonfee").setText(sParaMap.get("bonfee" + i));
			order.addElement("platamount").setText(sParaMap.get("platamount" + i));
			order.addElement("merchantamount").setText(sParaMap.get("merchantamount" + i));
			order.addElement("productionmold").setText(sParaMap.get("productionmold" + i));
			order.addElement("logisticsfee").setText(sParaMap.get("logisticsfee" + i));
			order.addElement("productionname").setText(sParaMap.get("productionname" + i));
			order.addElement("remark").setText(sParaMap.get("remark" + i));
		}

		Element requestElement = null;
		try {
			// Signing runs only after every content and order element is in place, and its
			// returned element is what gets serialized and sent.
			requestElement = UssPayBuildReqText.buildReqSign(sParaMap, requestDocument);
		} catch (Exception e) {
			e.printStackTrace();
			// On a signing failure the callback is told through requestFailed and nothing is
			// posted.
			requestFailed(callBack);
			return;
		}
		super.asyncRequest(requestElement.asXML(), "http://203.0.113.10:61001/bpg/rpg/service", callBack);
	}

	@Override
	protected void hanlerResponse(Element element) {
		super.hanlerResponse(element);
		// A fresh map per response, so keys from an earlier reply never linger.
		retMap = new HashMap<String, String>();

		// All three sections are expected in the reply; a missing one makes its iterator call
		// below throw.
		Element apiheaderElement = element.element("apiheader");
		Element apicontentElement = element.element("apicontent");
		Element apisecurityElement = element.element("apisecurity");
		Element childElement;

		// Sections are merged in header, content, security order, so a name repeated later
		// overwrites the earlier value; text is whitespace-trimmed.
		Iterator apiheaderIterator = apiheaderElement.elementIterator();
		while (apiheaderIterator.hasNext()) {
			childElement = (Element) apiheaderIterator.next();
			retMap.put(childElement.getName(), childElement.getTextTrim());
		}

		Iterator apicontentIterator = apicontentElement.elementIterator();
		while (apicontentIterator.hasNext()) {
			childElement = (Element) apicontentIterator.next();
			retMap.put(childElement.getName(), childElement.getTextTrim());
		}

		Iterator apisecurityIterator = apisecurityElement.elementIterator();
		while (apisecurityIterator.hasNext()) {
			childElement = (Element) apisecurityIterator.next();
			retMap.put(childElement.getName(), childElement.getTextTrim());
		}
		// Both stay null when the reply lacks these elements.
		totordno = retMap.get("totordno");
		sessionid = retMap.get("sessionid");
	}

	public Map<String, String> getRetMap() {
		return retMap;
	}

	public String getTotordno() {
		return totordno;
	}

	public String getSessionid() {
		return sessionid;
	}

}
