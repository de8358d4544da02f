/*
 * Builds the GetSceneryDetail request for one sceneryId and reads the reply into public fields:
 * parserXML streams the response, hands the header to getResponseHeader, takes city and province
 * ids from attributes, and assigns each known element's text on its end tag. Failures are logged
 * and leave whatever was read so far in the fields.
 */
package com.chinamobile.storealliance.xmlparser;

import com.chinamobile.storealliance.model.Scenery;
import com.chinamobile.storealliance.utils.LogUtil;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 查询景区的详细信息Xml解析<br>
 * 功能：获取景区的详细信息<br>
 */
public class SceneryDetailParser extends ParserModel {
    private static final String LOG_TAG = "SceneryDetailParser";
    //景区id
    public int sceneryId;


    //景区名
    public String sceneryName;
    //简介
    public String intro;
    //等级
    public String grade;
    //景区经纬度
    public String lon;
    public String lat;
    //地址
    public String address;
    public Scenery.City city;
    public Scenery.Province province;

    public String buyNotie;
    //支付方式
    public String payMode;
    //门票
    public double amountAdvice;
    //别名
    public String sceneryAlias;
    /**
     * Fixes the request name and timestamp at construction; getHeadXmlInfo signs with these
     * values.
     */
    public SceneryDetailParser() {
        this.methodName = "GetSceneryDetail";
        this.reqTime = reqTime();
    }

    /**
     * Keeps the text of the latest TEXT event and copies it into a field when a known end tag
     * arrives; text is not cleared at start tags, so a field takes the last text seen before its
     * end tag.
     */
    @Override
    public void parserXML(String result) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(result));
            int eventType = parser.getEventType();

            String name = null;
            String text = "";

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        if ("header".equals(name)) {
                            getResponseHeader(parser);
                        } else if ("city".equals(name)) {
                            city = new Scenery.City();
                            //   <city cityId="16" cityName=""/>
                            int cityId = Integer.parseInt(parser.getAttributeValue(0));
                            city.cityId = cityId;
                            city.cityName = parser.getAttributeValue(null, "cityName");
                            // Preloading text with the attribute matters for a self-closing city
                            // element: no TEXT event comes before its end tag, so the end-tag
                            // branch writes this same value back into cityName, or an empty string
                            // when the attribute is absent.
                            text = city.cityName == null ? "" : city.cityName;
                        } else if ("province".equals(name)) {
                            province = new Scenery.Province();
                            // Province id also comes from the first attribute; its name is set
                            // from text on the end tag.
                            int p = Integer.parseInt(parser.getAttributeValue(0));
                            province.provinceId = p;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // name 为当前结束标签的名字
                        name = parser.getName();
                        if ("sceneryName".equals(name)) {
                            sceneryName = text;
                        } else if ("intro".equals(name)) {
                            intro = text;
                        } else if ("grade".equals(name)) {
                            grade = text;
                        } else if ("sceneryAddress".equals(name)) {
                            address = text;
                        } else if ("city".equals(name)) {
                            city.cityName = text;
                        } else if ("province".equals(name)) {
                            province.provinceName = text;
                        } else if ("buyNotice".equals(name)) {
                            buyNotie = text;
                        } else if ("payMode".equals(name)) {
                            payMode = text;
                        } else if ("lon".equals(name)) {
                            lon = text;
                        } else if ("lat".equals(name)) {
                            lat = text;
                        }else if ("sceneryAlias".equals(name)) {
                            sceneryAlias = text;
                        }else if ("amountAdvice".equals(name)) {
                            // Empty or non-numeric text here throws NumberFormatException, which
                            // stops parsing, so later elements are left unset.
                            amountAdvice = Double.parseDouble(text);
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = parser.getText();
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, e.toString());
        }
    }

    @Override
    public String packageData() {
        // The body carries only sceneryId and a constant cs value of 2; the header comes from
        // getHeadXmlInfo.
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<request>");
        sb.append(getHeadXmlInfo());
        sb.append(" <body>");
        sb.append(" <sceneryId>").append(sceneryId).append(" </sceneryId>");
        sb.append(" <cs>").append(2).append(" </cs>");
        sb.append(" </body>");
        sb.append("</request>");
        return sb.toString();
    }

}
