/*
 * Requests a payment signature and routes the outcome. beginToSign fills the request map from
 * UssPayConfig and its arguments, and asyncRequest turns it into a signed XML document that is
 * posted through the base class. hanlerResponse flattens the reply into retMap, which the callback
 * reads after the request completes, either handing a ThreePartSignResponse to the WorkFlow or
 * opening FailedActivity.
 */
package com.brinofen.payplugin.operate;

import android.app.Activity;
import android.content.Intent;

import com.brinofen.payplugin.FailedActivity;
import com.brinofen.payplugin.common.PayUtil;
import com.brinofen.payplugin.config.UssPayConfig;
import com.brinofen.payplugin.entity.ThreePartSignResponse;
import com.brinofen.uss.pay.utils.UssPayBuildReqText;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 第三方支付(支付宝/和包)签名
 */
public class ThreePartSignOperate extends BaseOperate {
	/**
	 * Rebuilt on every response; a later section overwrites an earlier entry with the same element
	 * name.
	 */
	private Map<String, String> retMap;

	@Override
	public void asyncRequest(Map<String, String> sParaMap,
							 AsyncRequestCallBack callBack) {
		// A null map is replaced so that the header builder below always has a map to write into.
		if (sParaMap == null) {
			sParaMap = new HashMap<String, String>();
		}
		PayUtil.builderRequestHeader(sParaMap, "4460140", "442", "1.0.0");

		Document requestDataDoc = UssPayBuildReqText.createReqDocument();
		// 请求头数据
		UssPayBuildReqText.buildReqHeader(sParaMap, requestDataDoc);

		Element apicontentElement = requestDataDoc.getRootElement().element("apicontent");
		apicontentElement.addElement("serviceid").setText(sParaMap.get("serviceid"));
		apicontentElement.addElement("totordno").setText(sParaMap.get("totordno"));
		apicontentElement.addElement("paytype").setText(sParaMap.get("paytype"));
		apicontentElement.addElement("reserved").setText(sParaMap.get("reserved"));
		// If signing throws, the callback goes to requestFailed and the method returns without
		// posting anything, so signElement is non-null past this block.
		Element signElement = null;
		try {
			signElement = UssPayBuildReqText.buildReqSign(sParaMap, requestDataDoc);
		} catch (Exception e) {
			e.printStackTrace();
			requestFailed(callBack);
			return;
		}
		super.asyncRequest(signElement.asXML(), "http://203.0.113.10:61001/bpg/rpg/service", callBack);
	}

	@Override
	protected void hanlerResponse(Element resultElement) {
		super.hanlerResponse(resultElement);
		retMap = new HashMap<String, String>();
		// Order matters for duplicate names: a child of apisecurity replaces one of the same name
		// from apicontent or apiheader. Values are stored as whitespace-trimmed text.
		String[] parts = { "apiheader", "apicontent", "apisecurity" };
		for (String part : parts) {
			Iterator<?> iter = resultElement.element(part).elementIterator();
			while (iter.hasNext()) {
				Element childElt = (Element) iter.next();
				retMap.put(childElt.getName(), childElt.getTextTrim());
			}
		}
	}

	/**
	 * 发起签名,成功后交给workflow.afterSignOk,失败时跳转到失败界面
	 */
	public void beginToSign(final Activity ctx, String totordno, String payType, String reserved,
			final WorkFlow workflow) {
		Map<String, String> sParaMap = new HashMap<String, String>();
		sParaMap.put("serviceid", UssPayConfig.serviceid);
		sParaMap.put("totordno", totordno);
		sParaMap.put("paytype", payType);
		sParaMap.put("reserved", reserved);

		asyncRequest(sParaMap, new AsyncRequestCallBack() {

			@Override
			public void callBack() {
				if (checkResponseAndShowMsg(ctx)) {
					// Only this exact code counts as a successful signature; any other code,
					// including a missing one, shows the server's responsemessage on
					// FailedActivity.
					if ("RPM00000".equals(retMap.get("responsecode"))) {
						workflow.afterSignOk(new ThreePartSignResponse(retMap));
					} else {
						Intent intent = new Intent(ctx, FailedActivity.class);
						intent.putExtra("errMsg", retMap.get("responsemessage"));
						ctx.startActivity(intent);
					}
				}
			}
		});
	}
}
