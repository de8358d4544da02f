/*
 * Submits a payment for an order and routes the user by the outcome. beginToPay puts serviceid
 * from configuration, orderno, smscode and reserved "0" into a map. asyncRequest writes these into
 * the request's apicontent, signs it and posts it on a background thread. hanlerResponse merges
 * the reply's three sections into retMap. When the callback comes back on the calling thread,
 * beginToPay opens the failure or success screen based on responsecode, finishes the current
 * activity and notifies the workflow.
 */
package com.brinofen.payplugin.operate;

import android.app.Activity;
import android.content.Intent;

import com.brinofen.payplugin.FailedActivity;
import com.brinofen.payplugin.SuccessActivity;
import com.brinofen.payplugin.common.PayUtil;
import com.brinofen.payplugin.config.UssPayConfig;
import com.brinofen.uss.pay.utils.UssPayBuildReqText;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 支付
 */
public class PayOperate extends BaseOperate {
	/**
	 * Null until a 200 reply is parsed. When a child name repeats across sections, the later
	 * section wins: apiheader, then apicontent, then apisecurity.
	 */
	private Map<String, String> retMap;

	@Override
	public void asyncRequest(Map<String, String> sParaMap,
							 AsyncRequestCallBack callBack) {
		if (sParaMap == null) {
			sParaMap = new HashMap<String, String>();
		}
		PayUtil.builderRequestHeader(sParaMap, "4460100", "442", "1.0.0");

		Document requestDataDoc = UssPayBuildReqText.createReqDocument();
		// 请求头数据
		UssPayBuildReqText.buildReqHeader(sParaMap, requestDataDoc);

		Element beanElement = requestDataDoc.getRootElement();
		Element apicontentElement = beanElement.element("apicontent");
		Element orderNo = apicontentElement.addElement("serviceid");
		Element ordorno = apicontentElement.addElement("orderno");
		Element smscode = apicontentElement.addElement("smscode");
		Element reserved = apicontentElement.addElement("reserved");
		// Values are read from the map after the header builder has run, so the four content
		// elements take whatever the map holds at this point.
		orderNo.setText(sParaMap.get("serviceid"));
		ordorno.setText(sParaMap.get("orderno"));
		smscode.setText(sParaMap.get("smscode"));
		reserved.setText(sParaMap.get("reserved"));
		Element signElement = null;
		try {
			signElement = UssPayBuildReqText.buildReqSign(sParaMap, requestDataDoc);
		} catch (Exception e) {
			e.printStackTrace();
			// When signing fails, no request is sent; the callback still fires so the caller can
			// show the error.
			requestFailed(callBack);
			return;
		}
		// Unlike GetPlatPwdOperate, this goes through the threaded variant, so asyncRequest
		// returns before the reply arrives.
		super.asyncRequest(signElement.asXML(),"http://203.0.113.10:61001/bpg/rpg/service", callBack);
	}

	@Override
	protected void hanlerResponse(Element resultElement) {
		super.hanlerResponse(resultElement);
		retMap = new HashMap<String, String>();

		// A missing section throws inside the hook; BaseOperate catches it and records the generic
		// failure, possibly with retMap only partly filled.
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
	 * 发起支付，并根据结果跳转到成功或失败界面
	 */
	public void beginToPay(final Activity ctx,final String totordno,final String vc,final WorkFlow workflow) {

		Map<String, String> sParaMap = new HashMap<String, String>();
		// serviceid always comes from configuration, never from the caller.
		sParaMap.put("serviceid", UssPayConfig.serviceid);
		sParaMap.put("orderno", totordno);
		sParaMap.put("smscode", vc);
		sParaMap.put("reserved", "0");

		asyncRequest(sParaMap, new AsyncRequestCallBack() {

			@Override
			public void callBack() {
				// On any transport, status or parse failure a toast is shown and nothing else
				// runs, so the screen stays and resetPayBtn is not called.
				if (PayOperate.this != null && PayOperate.this.checkResponseAndShowMsg(ctx)) {
					// 根据交易结果retMap选择跳转界面
					Intent npIntent = null;
					// Only the exact code "RPM00000" counts as paid. Any other code, such as a
					// decline, opens FailedActivity with the server's responsemessage as errMsg.
					if (!((String) PayOperate.this.getRetMap().get("responsecode")).equals("RPM00000")) { // 操作失败界面
						npIntent = new Intent(ctx, FailedActivity.class);
						npIntent.putExtra("errMsg",
								(String) PayOperate.this.getRetMap().get("responsemessage"));
					} else { // 操作成功界面
						npIntent = new Intent(ctx, SuccessActivity.class);
					}
					// The target screen starts in a new task.
					npIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(npIntent);
					// The current activity finishes after the next one is started, and only then
					// is the workflow told to reset its pay button.
					ctx.finish();
                    workflow.resetPayBtn();
				}
			}
		});

	}
}
