/*
 * Base for request and response pairs carried as XML: each subclass sets methodName and reqTime in
 * its constructor, its packageData puts the shared header from getHeadXmlInfo ahead of its own
 * body, and its parserXML hands the response header element to getResponseHeader, which fills
 * actionCode, rspType, rspCode and rspDesc.
 */
package com.chinamobile.storealliance.xmlparser;

import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ValidateDigitalSign;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.xmlpull.v1.XmlPullParser;

/**
 * 抽象类, xml解析器基类<br>
 * 功能： 封装公共的字段，建立统一的返回值和封装通用XML片段方法
 */
public abstract class ParserModel {
    private static final String LOG_TAG = "ParserModel";
    //请求时间
    protected String reqTime;
    //请求名
    protected String methodName;
    //行为码
    protected String actionCode;
    //响应类型
    protected String rspType;

    //返回的状态码
    public String rspCode;
    //返回的描述
    public String rspDesc;
    /**
     * 获取xml文件中的头部
     *
     * @return 头部的String对象
     */
    public String getHeadXmlInfo() {
        // The signature is computed from the same methodName and reqTime written beside it, so
        // both must be set before this is called and reqTime must not change afterward.
        StringBuilder sb = new StringBuilder();
        sb.append(" <header>");
        sb.append("<version>").append(ValidateDigitalSign.VERSION).append("</version>");
        sb.append("<accountID>").append(ValidateDigitalSign.ACCOUNTKID).append("</accountID>");
        sb.append("<serviceName>").append(methodName).append("</serviceName>");
        sb.append("<digitalSign>").append(ValidateDigitalSign.digitalSign(methodName, reqTime)).append("</digitalSign>");
        sb.append("<reqTime>").append(reqTime).append("</reqTime> ");
        sb.append("\t  </header>");
        return sb.toString();
    }

    /**
     * Current time in the default time zone, formatted to the millisecond; constructors store it
     * once in reqTime.
     */
    public String reqTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        return format.format(c.getTime());
    }

    /**
     * xml解析代码
     *
     * @param result
     */
    public abstract void parserXML(String result);

    /**
     * 封装xml文件
     *
     * @return 封装好的xml文件的String对象
     */
    public abstract String packageData();

    /**
     * Must start on the header start tag and stops on the header end tag, so the caller's next()
     * moves past it. Exceptions are only logged, which keeps any values read so far and lets the
     * caller go on from wherever the parser stopped.
     */
    protected void getResponseHeader(XmlPullParser parser) {
        try {
            int eventType = parser.getEventType();
            String name = "";
            String text = "";

            // 读到</header>为止
            while (true) {
                if (eventType == XmlPullParser.START_TAG) {
                    name = parser.getName();
                    // Resetting here makes an empty element store an empty string instead of
                    // whitespace read before it.
                    text = "";
                } else if (eventType == XmlPullParser.END_TAG) {
                    name = parser.getName();
                    if ("actionCode".equals(name)) {
                        actionCode = text;
                    } else if ("rspType".equals(name)) {
                        rspType = text;
                    } else if ("rspCode".equals(name)) {
                        rspCode = text;
                    } else if ("rspDesc".equals(name)) {
                        rspDesc = text;
                    } else if ("header".equals(name)) {
                        return;
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    text = parser.getText();
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, e.toString());
        }
    }
}
