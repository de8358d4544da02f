/*
 * Queries user account figures and keeps a numeric summary of the reply. asyncRequest fills in
 * every header value in the caller's map by hand, including the current date, adds a small set of
 * content elements, signs the document and posts it. hanlerResponse flattens the reply into
 * retMap, then sets status to 1 or -1 from responsecode and, on 1, parses payfee and amount. Until
 * a response is handled all three ints keep their default of 0.
 */
package com.brinofen.payplugin.operate;

import com.brinofen.payplugin.common.SysUtil;
import com.brinofen.uss.pay.utils.UssPayBuildReqText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 查询用户账户信息
 */
@Deprecated
public class QueryAccountOperate extends BaseOperate {

    private Map<String, String> retMap;

    /**
     * 0 until a matching response sets it, and left unchanged when status becomes -1.
     */
    private int amount;

    /**
     * 0 before any response, 1 when responsecode equals "RPM00000", -1 for any other code.
     */
    private int status;

    private int payfee;

    @Override
    public void asyncRequest(Map<String, String> sParaMap, AsyncRequestCallBack callBack) {
        if (sParaMap == null) {
            sParaMap = new HashMap<String, String>();
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // The yyyyMMddHHmmss pattern's first eight characters keep only the year, month and day
        // digits, used for both date fields.
        String orderDate = sdf.format(new Date()).substring(0, 8);
        sParaMap.put("apiid", "4420180");
        sParaMap.put("applicationid", "442");
        sParaMap.put("apiversion", "1.0.0");
        sParaMap.put("ipaddr", "192.168.1.100");
        sParaMap.put("businessdate", orderDate);
        sParaMap.put("paymentdate", orderDate);
        // These reply-side header fields are sent as empty strings rather than left out.
        sParaMap.put("requestjournal", "");
        sParaMap.put("responsejournal", "");
        sParaMap.put("responsetype", "");
        sParaMap.put("responsecode", "");
        sParaMap.put("responsemessage", "");
        sParaMap.put("securitylevel", "1");
        sParaMap.put("signaturemethod", "MD5");

        Document requestDocument = UssPayBuildReqText.createReqDocument();
        UssPayBuildReqText.buildReqHeader(sParaMap, requestDocument);

        Element apicontentElement = requestDocument.getRootElement().element("apicontent");

        Element serviceidElement = apicontentElement.addElement("serviceid");
        Element merchidElement = apicontentElement.addElement("merchid");
        // actbatid is added with no text, regardless of any value in the map.
        apicontentElement.addElement("actbatid");
        Element amounttype = apicontentElement.addElement("amounttype");
        Element usertype = apicontentElement.addElement("usertype");
        Element userid = apicontentElement.addElement("userid");

        serviceidElement.setText(sParaMap.get("serviceid"));
        merchidElement.setText(sParaMap.get("merchid"));
        amounttype.setText(sParaMap.get("amounttype"));
        usertype.setText(sParaMap.get("usertype"));
        userid.setText(sParaMap.get("userid"));

        Element requestElement = null;
        try {
            // Signing needs the header and all content elements already in place; a failure
            // reports through requestFailed and sends nothing.
            requestElement = UssPayBuildReqText.buildReqSign(sParaMap, requestDocument);
        } catch (Exception e) {
            e.printStackTrace();
            requestFailed(callBack);
            return;
        }
        super.asyncRequest(requestElement.asXML(), "http://203.0.113.10:61001/bpg/rpg/service", callBack);
    }

    @Override
    protected void hanlerResponse(Element element) {
        super.hanlerResponse(element);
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

        // The reply must carry a responsecode element; if it is absent, get returns null and
        // equals throws.
        if (retMap.get("responsecode").equals("RPM00000")) {
            status = 1;
            // A blank or missing value becomes 0; any other value must be a plain integer or
            // parseInt throws.
            payfee = !SysUtil.isBlankString(retMap.get("payfee")) ? Integer.parseInt(retMap.get("payfee")) : 0;
            amount = !SysUtil.isBlankString(retMap.get("amount")) ? Integer.parseInt(retMap.get("amount")) : 0;
        } else {
            status = -1;
        }

    }

    public int getPayfee() {
        return payfee;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * Returns status: 0, 1 or -1 as described on that field.
     */
    public int getS() {
        return status;
    }
}
