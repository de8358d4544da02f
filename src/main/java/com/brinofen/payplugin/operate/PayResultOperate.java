/*
 * Asks the payment server for the result of one order. asyncRequest builds the standard header,
 * adds serviceid and orderno, signs the request and posts it on a background thread through
 * BaseOperate. hanlerResponse merges the reply's header, content and security children into retMap
 * and also keeps the order elements of the content section. Callers read getRetMap and
 * getOrderList once the callback reports success.
 */
package com.brinofen.payplugin.operate;

import com.brinofen.payplugin.common.PayUtil;
import com.brinofen.uss.pay.utils.UssPayBuildReqText;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

public class PayResultOperate extends BaseOperate {

	private Map<String, String> retMap;

	/**
	 * Holds every direct order child of apicontent. These are elements of the parsed reply
	 * document, not copied values.
	 */
	private List<Element> orderList;

	@Override
	public void asyncRequest(Map<String, String> sParaMap,
							 AsyncRequestCallBack callBack) {
		if (sParaMap == null) {
			sParaMap = new HashMap<String, String>();
		}
		PayUtil.builderRequestHeader(sParaMap, "4420130", "442", "1.0.0");

		Document requestDataDoc = UssPayBuildReqText.createReqDocument();
		// 请求头数据
		UssPayBuildReqText.buildReqHeader(sParaMap, requestDataDoc);

		Element beanElement = requestDataDoc.getRootElement();
		Element apicontentElement = beanElement.element("apicontent");
		Element orderNo = apicontentElement.addElement("serviceid");
		Element ordorno = apicontentElement.addElement("orderno");
		orderNo.setText(sParaMap.get("serviceid"));
		ordorno.setText(sParaMap.get("orderno"));
		Element signElement = null;
		try {
			signElement = UssPayBuildReqText.buildReqSign(sParaMap, requestDataDoc);
		} catch (Exception e) {
			e.printStackTrace();
			requestFailed(callBack);
			// When signing fails, no request is sent; the generic error is recorded and the
			// callback fires at once.
			return;
		}
		super.asyncRequest(signElement.asXML(),"http://203.0.113.10:61001/bpg/rpg/service", callBack);
	}

	@Override
	protected void hanlerResponse(Element resultElement) {
		super.hanlerResponse(resultElement);

		retMap = new HashMap<String, String>();

		Element apiheaderElement = resultElement.element("apiheader");
		Element apicontentElement = resultElement.element("apicontent");
		Element apisecurityElement = resultElement.element("apisecurity");
		String key = null;
		Iterator<?> iter = apiheaderElement.elementIterator();
		while (iter.hasNext()) {
			Element childElt = (Element) iter.next();
			key = childElt.getName();
			retMap.put(key, childElt.getTextTrim());
		}
		iter = apicontentElement.elementIterator();
		while (iter.hasNext()) {
			Element childElt = (Element) iter.next();
			key = childElt.getName();
			retMap.put(key, childElt.getTextTrim());
		}
        // The loop above has already put each order's text into retMap under the single key
        // "order". For example, with three order children retMap keeps only the third one's
        // trimmed text, while this list keeps all three elements.
        orderList = apicontentElement.elements("order");
		iter = apisecurityElement.elementIterator();
		while (iter.hasNext()) {
			Element childElt = (Element) iter.next();
			key = childElt.getName();
			retMap.put(key, childElt.getTextTrim());
		}
	}

	/**
	 * 获取交易结果
	 */
	public Map<String, String> getRetMap() {
		return retMap;
	}

	/**
	 * Null until a 200 reply has been parsed.
	 */
	public List<Element> getOrderList() {
		return orderList;
	}
}
