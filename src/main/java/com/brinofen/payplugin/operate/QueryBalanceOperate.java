/*
 * Builds a signed XML balance query, sends it asynchronously through the base class, and turns the
 * reply into a status and five amount fields. asyncRequest fills header parameters, adds
 * serviceid, mblno and reserved under apicontent, signs the document and hands its XML to
 * super.asyncRequest. hanlerResponse flattens the reply's three sections into retMap and then sets
 * the fields. The getters return meaningful values only after a response has been handled.
 */
package com.brinofen.payplugin.operate;

import com.brinofen.payplugin.common.PayUtil;
import com.brinofen.payplugin.common.SysUtil;
import com.brinofen.uss.pay.utils.UssPayBuildReqText;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 查询用户余额
 */
public class QueryBalanceOperate extends BaseOperate {

    /**
     * Rebuilt for each response. Keys come from child element names, so a name repeated across
     * sections keeps the last value: apisecurity overrides apicontent, which overrides apiheader.
     */
    private Map<String, String> retMap;

    /**
     * 1 after a success response, -1 after any other response code, and 0 before any response is
     * handled.
     */
    private int status;

    private int scoamount;

    private int scorenum;

    private int tpfamount;

    private int bosamount;

    private int tickamount;

    @Override
    public void asyncRequest(Map<String, String> sParaMap, AsyncRequestCallBack callBack) {
        // Clears any message left by an earlier call so it does not carry over into this request.
        setMsg(null);
        // A null map is replaced with an empty one so the header builder and the later gets have a
        // map to work on.
        if (sParaMap == null) {
            sParaMap = new HashMap<String, String>();
        }

        PayUtil.builderRequestHeader(sParaMap, "4460110", "442", "1.0.0");

        Document requestDocument = UssPayBuildReqText.createReqDocument();
        UssPayBuildReqText.buildReqHeader(sParaMap, requestDocument);

        Element apicontentElement = requestDocument.getRootElement().element("apicontent");

        Element serviceidElement = apicontentElement.addElement("serviceid");
        Element mblnoElement = apicontentElement.addElement("mblno");
        Element reservedElement = apicontentElement.addElement("reserved");

        serviceidElement.setText(sParaMap.get("serviceid"));
        mblnoElement.setText(sParaMap.get("mblno"));
        reservedElement.setText(sParaMap.get("reserved"));

        // If signing throws, the callback is told the request failed and nothing is sent.
        Element requestElement = null;
        try {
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
        // The base handling runs before this class parses the reply.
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

        // Only this exact response code counts as success. On any other code the amount fields
        // keep their values from the last successful response.
        if (retMap.get("responsecode").equals("RPM00000")) {
            status = 1;
            // A missing or blank amount becomes 0. For example, a scoamount element with text 150
            // gives 150, and an absent one gives 0.
            scoamount = !SysUtil.isBlankString(retMap.get("scoamount")) ? Integer.parseInt(retMap.get("scoamount")) : 0;
            scorenum = !SysUtil.isBlankString(retMap.get("scorenum")) ? Integer.parseInt(retMap.get("scorenum")) : 0;
            tpfamount = !SysUtil.isBlankString(retMap.get("tpfamount")) ? Integer.parseInt(retMap.get("tpfamount")) : 0;
            bosamount = !SysUtil.isBlankString(retMap.get("bosamount")) ? Integer.parseInt(retMap.get("bosamount")) : 0;
            tickamount = !SysUtil.isBlankString(retMap.get("tickamount"))
                    ? Integer.parseInt(retMap.get("tickamount"))
                    : 0;
        } else {
            status = -1;
        }
    }

    /**
     * Returns the status field: 1, -1 or 0 as described above.
     */
    public int getS() {
        return status;
    }

    public int getScoamount() {
        return scoamount;
    }

    public int getScorenum() {
        return scorenum;
    }

    public int getTpfamount() {
        return tpfamount;
    }

    public int getBosamount() {
        return bosamount;
    }

    public int getTickamount() {
        return tickamount;
    }
}
