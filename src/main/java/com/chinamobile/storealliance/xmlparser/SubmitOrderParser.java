/*
 * Builds the SubmitOrderCompletely request from the booking fields and reads the order serial id
 * from the reply. packageData writes the required fields in a fixed order. String fields pass
 * through escapeXml, and refId, remark and papersNum are added only when non-null. parserXML hands
 * the header element to getResponseHeader and stores the text before the orderSerialId closing
 * tag. Parse errors are logged and leave orderSerialId null.
 */
package com.chinamobile.storealliance.xmlparser;

import com.chinamobile.storealliance.utils.LogUtil;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 提交订单
 */
public class SubmitOrderParser extends ParserModel {

    private static final String LOG_TAG = "SubmitOrderParser";

    /**
     * Null until the reply holds an orderSerialId end tag.
     */
    public String orderSerialId;

    public String sceneryId;

    public String bookingName;

    public String bookingMobile;

    public String travelerName;

    public String travelerMobile;

    public String travelDate;

    public int ticketNumber;

    public int ticketPriceId;

    public String refId;

    public String remark;

    public String papersNum;

    /**
     * Fills the inherited methodName and reqTime for this request.
     */
    public SubmitOrderParser() {
        methodName = "SubmitOrderCompletely";
        reqTime = reqTime();
    }

    @Override
    public void parserXML(String info) {

        try {

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xmlParser = factory.newPullParser();
            xmlParser.setInput(new StringReader(info));

            int eventType = xmlParser.getEventType();

            // 记录最近一个开始标签的名称
            String name = null;
            // Text from the latest TEXT event, read when a closing tag is matched.
            String value = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        name = xmlParser.getName();
                        if ("header".equals(name)) {
                            getResponseHeader(xmlParser);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Only the closing tag name is checked, so orderSerialId gets whatever
                        // text came just before </orderSerialId>.
                        if ("orderSerialId".equals(xmlParser.getName())) {
                            orderSerialId = value;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        value = xmlParser.getText();
                        break;
                }

                eventType = xmlParser.next();
            }
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, e.toString());
        }
    }

    @Override
    public String packageData() {

        StringBuilder builder = new StringBuilder();

        builder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        builder.append("<request>");
        builder.append(getHeadXmlInfo());
        // body start
        builder.append(" <body>");
        // A null required string gives null from escapeXml, and StringBuilder appends it as the
        // four characters null.
        builder.append(" <sceneryId>").append(escapeXml(sceneryId)).append(" </sceneryId>");
        builder.append(" <bookingName>").append(escapeXml(bookingName)).append(" </bookingName>");
        builder.append(" <bookingMobile>").append(escapeXml(bookingMobile)).append(" </bookingMobile>");
        builder.append(" <travelerName>").append(escapeXml(travelerName)).append(" </travelerName>");
        builder.append(" <travelerMobile>").append(escapeXml(travelerMobile)).append(" </travelerMobile>");
        builder.append(" <travelDate>").append(escapeXml(travelDate)).append(" </travelDate>");
        // ticketNumber and ticketPriceId are ints and are written as decimal digits without
        // escaping, e.g. 2 becomes <ticketNumber>2 </ticketNumber>.
        builder.append(" <ticketNumber>").append(ticketNumber).append(" </ticketNumber>");
        builder.append(" <ticketPriceId>").append(ticketPriceId).append(" </ticketPriceId>");
        // The three optional fields are left out of the body entirely when null.
        if (refId != null) {
            builder.append(" <refId>").append(escapeXml(refId)).append(" </refId>");
        }
        if (remark != null) {
            builder.append(" <remark>").append(escapeXml(remark)).append(" </remark>");
        }
        if (papersNum != null) {
            builder.append(" <papersNum>").append(escapeXml(papersNum)).append(" </papersNum>");
        }
        builder.append(" </body>");
        // body end
        builder.append("</request>");

        return builder.toString();
    }

    /**
     * 转义XML特殊字符，null原样返回
     */
    private static String escapeXml(String value) {
        // Example: A<B & C becomes A&lt;B &amp; C. Quotes and apostrophes pass through unchanged.
        if (value == null) {
            return null;
        }
        // & must be replaced first; otherwise the & in &lt; and &gt; would be escaped again.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
