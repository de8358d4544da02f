/*
 * Builds the GetSceneryPrice request and parses its reply into the booking lead time, a list of
 * ticket prices and a list of notices. parserXML moves one XmlPullParser through the reply. On
 * each p, n or info start tag it hands that same parser to a helper. The helper reads events up to
 * the matching end tag and returns, and the outer loop resumes from there. Each field takes the
 * text seen just before its closing tag. Any exception is logged and ends that loop, and whatever
 * was filled before it stays in place.
 */
package com.chinamobile.storealliance.xmlparser;

import com.chinamobile.storealliance.model.Scenery;
import com.chinamobile.storealliance.utils.LogUtil;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 景区门票信息解析类
 */
public class SceneryPriceParser extends ParserModel {

    private static final String LOG_TAG = "SceneryPriceParser";

    /**
     * Written into the request as the single value of the sceneryIds element.
     */
    public int sceneryId;
    /**
     * showDetail and useCache are sent as 1 unless a caller changes them before calling
     * packageData.
     */
    public int showDetail = 1;
    public int useCache = 1;
    /**
     * Created up front so the day and time end tags can be stored without a null check. It keeps
     * its defaults when the reply has neither tag.
     */
    public Scenery.Ahead ahead = new Scenery.Ahead();
    /**
     * Null until a policy start tag arrives. Each later p element then appends one Price.
     */
    public ArrayList<Scenery.Price> priceList;
    /**
     * Null until a notice start tag arrives. Each later n element then appends one Notice.
     */
    public ArrayList<Scenery.Notice> noticeList;

    /**
     * Sets the inherited methodName and reqTime for this request type.
     */
    public SceneryPriceParser() {
        methodName = "GetSceneryPrice";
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

            // value holds the text of the latest TEXT event. The END_TAG branch reads it, so day
            // and time get the text just before their closing tags.
            String name = "";
            String value = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        name = xmlParser.getName();
                        if ("header".equals(name)) {
                            getResponseHeader(xmlParser);
                        } else if ("policy".equals(name)) {
                            // A second policy element would replace the list and drop the prices
                            // read before it.
                            priceList = new ArrayList<Scenery.Price>();
                        } else if ("p".equals(name)) {
                            // The helper leaves the parser on </p>, and the next() below moves
                            // past it. A p before any policy tag meets a null list, so add throws
                            // and the catch ends the parse.
                            priceList.add(getPriceFormXML(xmlParser));
                        } else if ("notice".equals(name)) {
                            noticeList = new ArrayList<Scenery.Notice>();
                        } else if ("n".equals(name)) {
                            noticeList.add(getNoticeFormXML(xmlParser));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        name = xmlParser.getName();
                        // Non-numeric text throws NumberFormatException here, which stops the
                        // whole parse with the fields read so far.
                        if ("day".equals(name)) {
                            ahead.day = Integer.parseInt(value);
                        } else if ("time".equals(name)) {
                            ahead.time = value;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        value = xmlParser.getText();
                        break;
                }

                eventType = xmlParser.next();
            }
        } catch (Exception e) {
            // Errors are only logged. The method returns normally, and callers see only the fields
            // that were set.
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
        // With the defaults and sceneryId 42 the body reads <body> <showDetail>1 </showDetail>
        // <sceneryIds>42 </sceneryIds> <useCache>1 </useCache> </body>, with a space before each
        // closing tag.
        builder.append(" <showDetail>").append(showDetail).append(" </showDetail>");
        builder.append(" <sceneryIds>").append(sceneryId).append(" </sceneryIds>");
        builder.append(" <useCache>").append(useCache).append(" </useCache>");
        builder.append(" </body>");
        // body end
        builder.append("</request>");

        return builder.toString();
    }

    /**
     * 获取xml解析的“p”标签数据
     */
    private Scenery.Price getPriceFormXML(XmlPullParser xmlParser) {

        // Starts on the p start tag the caller just saw and reads on until </p>. For
        // <price>12.5</price>, the TEXT event sets value to 12.5 and the price end tag parses it
        // into the field. If an exception occurs, the partly filled Price is returned and still
        // added to the list.
        Scenery.Price priceInfo = new Scenery.Price();

        try {
            int eventType = xmlParser.getEventType();

            String name = "";
            String value = "";
            while (true) {

                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        name = xmlParser.getName();
                        break;
                    case XmlPullParser.END_TAG:
                        name = xmlParser.getName();
                        if ("policyId".equals(name)) {
                            // Integer and double fields throw on empty or non-numeric text, which
                            // ends this helper through the catch.
                            priceInfo.policyId = Integer.parseInt(value);
                        } else if ("policyName".equals(name)) {
                            priceInfo.policyName = value;
                        } else if ("remark".equals(name)) {
                            priceInfo.remark = value;
                        } else if ("price".equals(name)) {
                            priceInfo.price = Double.parseDouble(value);
                        } else if ("tcPrice".equals(name)) {
                            priceInfo.tcPrice = Double.parseDouble(value);
                        } else if ("pMode".equals(name)) {
                            priceInfo.pMode = Integer.parseInt(value);
                        } else if ("gMode".equals(name)) {
                            priceInfo.gMode = value;
                        } else if ("minT".equals(name)) {
                            priceInfo.minT = Integer.parseInt(value);
                        } else if ("maxT".equals(name)) {
                            priceInfo.maxT = Integer.parseInt(value);
                        } else if ("dpPrize".equals(name)) {
                            priceInfo.dpPrize = Double.parseDouble(value);
                        } else if ("orderUrl".equals(name)) {
                            priceInfo.orderUrl = value;
                        } else if ("realName".equals(name)) {
                            priceInfo.realName = Integer.parseInt(value);
                        } else if ("useCard".equals(name)) {
                            priceInfo.useCard = Integer.parseInt(value);
                        } else if ("ticketId".equals(name)) {
                            priceInfo.ticketId = Integer.parseInt(value);
                        } else if ("ticketName".equals(name)) {
                            priceInfo.ticketName = value;
                        } else if ("p".equals(name)) {
                            return priceInfo;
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

        return priceInfo;
    }

    /**
     * 获取xml解析的“n”标签数据
     */
    private Scenery.Notice getNoticeFormXML(XmlPullParser xmlParser) {

        // Reads one n element. nType and nTypeName fill id and name, and each info child is parsed
        // by getInfoFormXML into infoList. The loop returns on </n>, or on an exception with the
        // notice as read so far.
        Scenery.Notice noticeInfo = new Scenery.Notice();

        try {
            int eventType = xmlParser.getEventType();

            String name = "";
            String value = "";
            while (true) {

                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        name = xmlParser.getName();
                        if ("nInfo".equals(name)) {
                            noticeInfo.infoList = new ArrayList<Scenery.Info>();
                        } else if ("info".equals(name)) {
                            // infoList exists only after an nInfo start tag. An info child before
                            // it throws, and the catch returns this notice early.
                            noticeInfo.infoList.add(getInfoFormXML(xmlParser));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        name = xmlParser.getName();
                        if ("nType".equals(name)) {
                            noticeInfo.id = Integer.parseInt(value);
                        } else if ("nTypeName".equals(name)) {
                            noticeInfo.name = value;
                        } else if ("n".equals(name)) {
                            return noticeInfo;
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

        return noticeInfo;
    }

    /**
     * 获取xml解析的“info”标签数据
     */
    private Scenery.Info getInfoFormXML(XmlPullParser xmlParser) {

        // Reads one info element, taking nId, nName and nContent from the text before each closing
        // tag, and returns on </info>.
        Scenery.Info infoInfo = new Scenery.Info();

        try {
            int eventType = xmlParser.getEventType();

            String name = "";
            String value = "";
            while (true) {

                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        name = xmlParser.getName();
                        break;
                    case XmlPullParser.END_TAG:
                        name = xmlParser.getName();
                        if ("nId".equals(name)) {
                            infoInfo.id = Integer.parseInt(value);
                        } else if ("nName".equals(name)) {
                            infoInfo.name = value;
                        } else if ("nContent".equals(name)) {
                            infoInfo.content = value;
                        } else if ("info".equals(name)) {
                            return infoInfo;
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

        return infoInfo;
    }
}
