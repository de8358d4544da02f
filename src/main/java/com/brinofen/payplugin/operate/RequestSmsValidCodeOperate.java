/*
 * Asks the payment service to send an SMS verification code for an order. sendSmsValidCode builds
 * the parameter map from UssPayConfig and the order number and calls asyncRequest, which lets
 * PayUtil write the header values, adds serviceid, ordno and reserved, signs the document and
 * posts it. The reply is flattened into retMap by hanlerResponse, and the callback passes the
 * outcome to checkResponseAndShowMsg with the caller's Context.
 */
package com.brinofen.payplugin.operate;

import android.content.Context;

import com.brinofen.payplugin.common.PayUtil;
import com.brinofen.payplugin.config.UssPayConfig;
import com.brinofen.uss.pay.utils.UssPayBuildReqText;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 请求短信验证码
 */
public class RequestSmsValidCodeOperate extends BaseOperate {

    /**
     * Filled on each reply from the header, content and security sections; later duplicate names
     * win.
     */
    private Map<String, String> retMap;

    @Override
    public void asyncRequest(Map<String, String> sParaMap, AsyncRequestCallBack callBack) {
        if (sParaMap == null) {
            sParaMap = new HashMap<String, String>();
        }

        // Writes the header values into sParaMap, which buildReqHeader then reads; the order of
        // these two calls matters.
        PayUtil.builderRequestHeader(sParaMap, "4460120", "442", "1.0.0");

        Document requestDocument = UssPayBuildReqText.createReqDocument();
        UssPayBuildReqText.buildReqHeader(sParaMap, requestDocument);
        Element apicontentElement = requestDocument.getRootElement().element("apicontent");

        Element serviceidElement = apicontentElement.addElement("serviceid");
        Element ordno = apicontentElement.addElement("ordno");
        Element reserved = apicontentElement.addElement("reserved");

        serviceidElement.setText(sParaMap.get("serviceid"));
        ordno.setText(sParaMap.get("ordno"));
        reserved.setText(sParaMap.get("reserved"));

        Element requestElement = null;
        try {
            // If signing throws, the stack trace is printed and the method returns without posting
            // anything.
            requestElement = UssPayBuildReqText.buildReqSign(sParaMap, requestDocument);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        super.asyncRequest(requestElement.asXML(), "http://203.0.113.10:61001/bpg/rpg/service", callBack);
    }

    @Override
    protected void hanlerResponse(Element element) {
        super.hanlerResponse(element);
        // A new map per reply; the three sections must all be present or their iterator calls
        // throw.
        retMap = new HashMap<String, String>();

        Element apiheaderElement = element.element("apiheader");
        Element apicontentElement = element.element("apicontent");
        Element apisecurityElement = element.element("apisecurity");
        Element childElement;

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

    }

    /**
     * serviceid always comes from UssPayConfig and reserved is always empty, so only the order
     * number varies between calls.
     */
    public void sendSmsValidCode(final Context context, final String ordno) {
        Map<String, String> map = new HashMap<>();
        map.put("serviceid", UssPayConfig.serviceid);
        map.put("ordno", ordno);
        map.put("reserved", "");

        // The anonymous callback keeps context and ordno alive until the reply arrives, which is
        // why both parameters are final.
        asyncRequest(map, new AsyncRequestCallBack() {
            @Override
            public void callBack() {
                // Hands the reply to checkResponseAndShowMsg with the caller's context; nothing
                // else happens after that check.
                if (RequestSmsValidCodeOperate.this != null && !RequestSmsValidCodeOperate.this.checkResponseAndShowMsg(context)) {
                    return;
                }
            }
        });
    }
}
