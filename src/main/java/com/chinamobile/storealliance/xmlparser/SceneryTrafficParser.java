/*
 * Requests traffic details for one scenery and reads longitude, latitude and a traffic text from
 * the reply. packageData writes a body holding only sceneryId after the shared header. parserXML
 * passes the reply's header element to getResponseHeader and takes the three values from the text
 * just before their closing tags. Parse errors are logged and stop the parse, leaving fields
 * unset.
 */
package com.chinamobile.storealliance.xmlparser;

import com.chinamobile.storealliance.utils.LogUtil;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 获取景区路线信息
 */
public class SceneryTrafficParser extends ParserModel {

    private static final String LOG_TAG = "SceneryTrafficParser";

    public int sceneryId;

    /**
     * latitude and longitude stay 0.0 and traffic stays null when the reply lacks those elements
     * or parsing stops first.
     */
    public double latitude;

    public double longitude;

    public String traffic;

    /**
     * Fills the inherited methodName and reqTime for this request.
     */
    public SceneryTrafficParser() {
        methodName = "GetSceneryTrafficInfo";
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

            // 当前开始或结束标签的名称
            String name = null;
            // Holds the latest TEXT event's text, which the END_TAG branch stores.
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
                        // Keys on the end tag's own name, so a parent's end tag does not match
                        // its child's name.
                        name = xmlParser.getName();
                        if ("longitude".equals(name)) {
                            // Double.parseDouble throws on empty or non-numeric text, ending the
                            // parse with only the values read earlier.
                            longitude = Double.parseDouble(value);
                        } else if ("latitude".equals(name)) {
                            latitude = Double.parseDouble(value);
                        } else if ("traffic".equals(name)) {
                            traffic = value;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        value = xmlParser.getText();
                        break;
                }

                eventType = xmlParser.next();
            }
        } catch (Exception e) {
            // Only logged, so callers must tell success apart by checking the fields.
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
        // For sceneryId 7 this writes <sceneryId>7 </sceneryId>.
        builder.append(" <sceneryId>").append(sceneryId).append(" </sceneryId>");
        builder.append(" </body>");
        // body end
        builder.append("</request>");

        return builder.toString();
    }
}
