/*
 * Builds the GetSceneryImageList request for a scenery and page, then reads the reply into a base
 * URL, a list of image paths and a sorted set of size codes, streaming through the document with
 * the header passed to getResponseHeader.
 */
package com.chinamobile.storealliance.xmlparser;

import com.chinamobile.storealliance.utils.LogUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.TreeSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * <p>
 * 获取景区的图片解析 <br>
 */
public class SceneryImageParser extends ParserModel {
    private static final String LOG_TAG = "SceneryImageParser";
    public int sceneryId;
    public int page;

    /**
     * Null until an imageList element is seen; paths keep document order and may repeat.
     */
    public ArrayList<String> imagePathList;
    //基本路径
    public String baseUrl;
    //大图，中图，小图
    public TreeSet<String> imageSizeList;


    /**
     * Request name and timestamp are fixed here so the signature in the header matches reqTime.
     */
    public SceneryImageParser() {
        this.methodName = "GetSceneryImageList";
        this.reqTime = reqTime();
    }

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
                        } else if ("imageList".equals(name)) {
                            imagePathList = new ArrayList<String>();
                        } else if ("sizeCodeList".equals(name)) {
                            // TreeSet sorts the codes as strings and drops repeats, so codes 3, 1,
                            // 3 end up as 1, 3.
                            imageSizeList = new TreeSet<String>();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        name = parser.getName();
                        if ("imagePath".equals(name)) {
                            // An imagePath or sizeCode before its wrapper element throws on the
                            // null collection; the exception is logged and parsing stops there.
                            imagePathList.add(text);
                        } else if ("imageBaseUrl".equals(name)) {
                            baseUrl = text;
                        } else if ("sizeCode".equals(name)) {
                            imageSizeList.add(text);
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // text is not cleared at start tags, so an empty element takes the
                        // previous text.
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
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<request>");
        sb.append(getHeadXmlInfo());
        sb.append(" <body>");
        sb.append(" <sceneryId>").append(sceneryId).append(" </sceneryId>");
        // An unset page of 0 is sent as 1, so the first page is requested by default; page size is
        // fixed at 6.
        sb.append(" <page>").append(page == 0 ? 1 : page).append(" </page>");
        sb.append(" <pageSize>").append(6).append("</pageSize>");
        sb.append(" </body>");
        sb.append("</request>");
        return sb.toString();
    }
}
