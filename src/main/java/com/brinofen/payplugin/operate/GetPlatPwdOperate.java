/*
 * Fetches a key value from the payment server and exposes it together with a status flag.
 * asyncRequest fills standard header fields into the parameter map, then builds and signs the XML
 * request. Despite its name, it sends through the blocking synchronousRequest, so the callback has
 * run by the time asyncRequest returns. The inherited XML path hands the reply root to
 * hanlerResponse, which merges the apiheader, apicontent and apisecurity children into retMap and
 * then sets result and desPwd.
 */
package com.brinofen.payplugin.operate;

import com.brinofen.payplugin.common.PayUtil;
import com.brinofen.uss.pay.utils.UssPayBuildReqText;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

public class GetPlatPwdOperate extends BaseOperate {

	private Map<String, String> retMap;
	
	private String desPwd;
	
	/**
	 * Stays 0 until a reply with a responsecode is parsed; 1 for "RPM00000", -1 for any other
	 * code.
	 */
	private int result;

    @Override
    public void asyncRequest(Map<String, String> sParaMap,
                             AsyncRequestCallBack callBack) {
        // A null map is replaced so the header builder and the signer have a map to read and
        // write.
        if (sParaMap == null) {
            sParaMap = new HashMap<String, String>();
        }
        PayUtil.builderRequestHeader(sParaMap, "4460131", "442", "1.0.0");

        Document requestDataDoc = UssPayBuildReqText.createReqDocument();
        // 请求头数据
        UssPayBuildReqText.buildReqHeader(sParaMap, requestDataDoc);

        Element beanElement = requestDataDoc.getRootElement();
        Element apicontentElement = beanElement.element("apicontent");
        Element orderNo = apicontentElement.addElement("serviceid");
        // serviceid must already be in the caller's map; nothing here supplies a default.
        orderNo.setText(sParaMap.get("serviceid"));
        Element signElement = null;
        try {
            signElement = UssPayBuildReqText.buildReqSign(sParaMap, requestDataDoc);
        } catch (Exception e) {
            e.printStackTrace();
            // When signing fails, nothing is sent, the generic error is recorded and the callback
            // fires at once.
            requestFailed(callBack);
            return;
        }
        super.synchronousRequest(signElement.asXML(),"http://203.0.113.10:61001/bpg/rpg/service", callBack);
    }

    @Override
    protected void hanlerResponse(Element resultElement) {
        super.hanlerResponse(resultElement);
        
        retMap = new HashMap<String, String>();
        
        Element apiheaderElement = resultElement.element("apiheader");
        Element apicontentElement = resultElement.element("apicontent");
        Element apisecurityElement = resultElement.element("apisecurity");
        String key = null;
        
        // The three loops share retMap, so a child name that repeats in a later section overwrites
        // the earlier value.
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
        // If the reply has no responsecode, this throws; BaseOperate turns that into the generic
        // failure message, and result and desPwd keep their earlier values.
        if (retMap.get("responsecode").equals("RPM00000")) {
        	result = 1;
        	desPwd = retMap.get("signkey");
        } else {
        	result = -1;
        }
    }
    
    public String getDesPwd() {
    	return desPwd;
    }
    
    /**
     * Returns result: 1, -1, or 0 when no reply was parsed.
     */
    public int getS() {
    	return result;
    }

}
