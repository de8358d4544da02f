/*
 * Builds the GetSceneryList search request from optional filter fields and reads the paged reply
 * into totalCount, an image base URL and a list of Scenery objects. packageData writes only the
 * filters that are set; parserXML reacts only to start tags, handing the header to
 * getResponseHeader, reading the attributes of sceneryList, and passing each scenery element to
 * getSceneryFormXML. That method walks to the matching end tag and calls a helper for each theme,
 * suitherd, impression and na child. When no exception occurs, each helper leaves the parser on
 * its own closing tag so the caller's next() moves on.
 */
package com.chinamobile.storealliance.xmlparser;

import com.chinamobile.storealliance.model.Scenery;
import com.chinamobile.storealliance.utils.LogUtil;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * <p>
 * 景区的列表XML解析<br>
 */
public class SceneryListParser extends ParserModel {
    private static final String LOG_TAG = "SceneryListParser";
    //客户端IP
    public String clientIp;
    //省份ID
    public String provinceId;
    //市ID
    public String cityId;
    //页数
    public int page;
    //排序类型
    public String sortType;
    //关键字
    public String keyword;
    //等级ID
    public String gradeId;
    //主题ID
    public String themeId;
    //价格区间
    public String priceRange;
    //是否根据条件－－提供经度/纬度/半径参数查景区
    public String cs;
    public String longitude;
    public String latitude;
    public String radius;

    //扩展部分(Attribute)

    //总数
    public int totalCount;
    /**
     * Set from the imgbaseURL attribute of sceneryList and put in front of each imgPath, so it
     * must arrive before the scenery elements, which holds when it is an attribute of their
     * parent.
     */
    public String baseURL; //景区的图像（小图、普通图、大图）链接路径。
    //景点的数组
    public ArrayList<Scenery> sceneryList = new ArrayList<Scenery>();

    /**
     * Request name and timestamp are fixed at construction; the header signature is built from
     * them.
     */
    public SceneryListParser() {
        this.methodName = "GetSceneryList";
        this.reqTime = reqTime();
    }

    /**
     * Optional filters are written only when non-null and page only when non-zero, while clientIp
     * and a page size of 10 always appear, clientIp as the text null if unset.
     */
    @Override
    public String packageData() {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<request>");
        sb.append(getHeadXmlInfo());
        sb.append(" <body>");
        sb.append("      <clientIp>").append(clientIp).append("</clientIp>");
        if (provinceId != null){
            sb.append(" <provinceId>").append(provinceId).append(" </provinceId>");
        }
        if (cityId != null){
            sb.append(" <cityId>").append(cityId).append(" </cityId>");
        }
        if (page != 0) {
            sb.append("      <page>").append(page).append("</page>");
        }
        sb.append("      <pageSize>").append("10").append("</pageSize>");
        if (sortType != null) {
            sb.append("      <sortType>").append(sortType).append("</sortType>");
        }
        // A keyword search always restricts matching to the cityName and sceneryName fields.
        if(keyword != null){
            sb.append(" <keyword>").append(keyword).append(" </keyword>");
            //景区名称和城市
            sb.append(" <searchFields>").append("cityName,sceneryName").append(" </searchFields>");
        }
        if(gradeId != null){
            // gradeId and themeId must hold integers: Integer.valueOf turns "05" into 5, and
            // non-numeric text throws NumberFormatException out of packageData, which does not
            // catch it.
            sb.append(" <gradeId>").append(Integer.valueOf(gradeId)).append(" </gradeId>");
        }
        if(themeId != null){
            sb.append(" <themeId>").append(Integer.valueOf(themeId)).append(" </themeId>");
        }
        if(priceRange!= null){
            sb.append(" <priceRange>").append(priceRange).append(" </priceRange>");
        }
        // Setting cs also writes longitude, latitude and radius; any of them left null is appended
        // as the text null by StringBuilder.
        if(cs != null){
            sb.append(" <cs>").append(cs).append(" </cs>");
            sb.append(" <longitude>").append(longitude).append(" </longitude>");
            sb.append(" <latitude>").append(latitude).append(" </latitude>");
            sb.append(" <radius>").append(radius).append(" </radius>");
        }
        sb.append(" </body>");
        sb.append("</request>");
        return sb.toString();
    }

    /**
     * sceneryList is created with the object, so parsing a second reply with the same instance
     * appends to the earlier results. A failure anywhere is logged and ends parsing with the items
     * collected so far.
     */
    public void parserXML(String result) {

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(result));
            int eventType = parser.getEventType();

            String name;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG :
                        name = parser.getName();
                        // The header is consumed by the shared getResponseHeader, which fills the
                        // response code and description.
                        if ("header".equals(name)) {
                            getResponseHeader(parser);
                        } else if ("sceneryList".equals(name)) {
                            // Attributes are matched by name, so their order does not matter; a
                            // non-numeric totalCount throws and ends parsing.
                            int size = parser.getAttributeCount();
                            for (int i = 0; i < size; i++) {
                                String attributeName = parser.getAttributeName(i);
                                String attributeValue = parser.getAttributeValue(i);
                                if ("totalCount".equals(attributeName)) {
                                    totalCount = Integer.parseInt(attributeValue);
                                } else if ("imgbaseURL".equals(attributeName)) {
                                    baseURL = attributeValue;
                                }

                            }
                        } else if ("scenery".equals(name)) {
                            // The helper consumes everything up to this scenery's end tag, so the
                            // loop's next() continues after it.
                            Scenery sceneryFormXML = getSceneryFormXML(parser);
                            sceneryList.add(sceneryFormXML);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, e.toString());
        }

    }

    /**
     * Called on a scenery start tag and reads until its end tag. Child lists are delegated to
     * helpers, which leave the parser on the child's end tag, so that end tag is never seen here.
     * A parse error is logged and the partly filled model is still returned and added; the parser
     * then stands inside that scenery, and the outer loop skips the rest of its children because
     * it only reacts to header, sceneryList and scenery start tags.
     */
    private Scenery getSceneryFormXML(XmlPullParser parser) {
        Scenery model = new Scenery();
        try {
            int eventType = parser.getEventType();
            String name = "";
            String text = "";
            // 读到</scenery>为止
            while (true) {
                if (eventType == XmlPullParser.START_TAG) {
                    name = parser.getName();
                    // Clearing text here gives an empty element an empty string; for numeric
                    // fields that empty string throws in the parse calls below.
                    text = "";
                    // Each wrapper element replaces the model's list with a new one, and the items
                    // that follow are added to it.
                    if ("themeList".equals(name)) {
                        model.themeList = new ArrayList<Scenery.Theme>();
                    } else if ("theme".equals(name)) {
                        model.themeList.add(getThemeFormXML(parser));
                    } else if ("suitherdList".equals(name)) {
                        model.suitherdList = new ArrayList<Scenery.Suitherd>();
                    } else if ("suitherd".equals(name)) {
                        model.suitherdList.add(getSuitherdFormXML(parser));
                    } else if ("impressionList".equals(name)) {
                        model.impressionList = new ArrayList<Scenery.Impression>();
                    } else if ("impression".equals(name)) {
                        model.impressionList.add(getImpressionFormXML(parser));
                    } else if ("naList".equals(name)) {
                        model.nickName = new ArrayList<String>();
                    } else if ("na".equals(name)) { //昵称
                        model.nickName.add(getNaFormXML(parser));
                    }

                } else if (eventType == XmlPullParser.END_TAG) {
                    name = parser.getName();
                    if ("sceneryName".equals(name)) {
                        model.name = text;
                    } else if ("imgPath".equals(name)) {
                        // Example: a base URL of img/ and text a.jpg give img/a.jpg; with no
                        // imgbaseURL attribute the prefix is the text null.
                        model.imgPath = baseURL +text;
                    } else if ("sceneryId".equals(name)) {
                        model.id = Integer.parseInt(text);
                    } else if ("sceneryAddress".equals(name)) {
                        model.address = text;
                    } else if ("scenerySummary".equals(name)) {
                        model.summary = text;
                    } else if ("provinceId".equals(name)) {
                        // Writes into the province and city objects held by the Scenery rather
                        // than creating them here.
                        model.province.provinceId = Integer.parseInt(text);
                    } else if ("provinceName".equals(name)) {
                        model.province.provinceName = text;
                    } else if ("cityId".equals(name)) {
                        model.city.cityId = Integer.parseInt(text);
                    } else if ("cityName".equals(name)) {
                        model.city.cityName = text;
                    } else if ("commentCount".equals(name)) {
                        model.commentCount = Integer.parseInt(text);
                    } else if ("questionCount".equals(name)) {
                        model.questionCount = Integer.parseInt(text);
                    } else if ("blogCount".equals(name)) {
                        model.blogCount = Integer.parseInt(text);
                    } else if ("viewCount".equals(name)) {
                        model.viewCount = Integer.parseInt(text);
                    } else if ("bookFlag".equals(name)) {

                    } else if ("sceneryAmount".equals(name)) {
                        // Numeric amounts use Double.parseDouble, which accepts values like 12.5
                        // and throws on empty text, sending control to the catch below.
                        model.sceneryAmount = Double.parseDouble(text);
                    } else if ("adviceAmount".equals(name)) {
                        model.adviceAmount = Double.parseDouble(text);
                    } else if ("gradeId".equals(name)) {
                        model.gradeId = text;
                    } else if ("amount".equals(name)) {
                        model.amount = Double.parseDouble(text);
                    } else if ("amountAdv".equals(name)) {
                        model.amountAdv = Double.parseDouble(text);
                    } else if ("distance".equals(name)) {
                        model.distance = Double.parseDouble(text);
                    } else if ("scenery".equals(name)) {
                        // This break leaves the while loop, since no switch encloses it, ending on
                        // the scenery end tag.
                        break;
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    text = parser.getText();
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, e.toString());
        }
        return model;
    }


    /**
     * Reads one theme from its start tag to its end tag, taking themeId and themeName; a
     * non-numeric id is logged and the partial theme returned.
     */
    private Scenery.Theme getThemeFormXML(XmlPullParser parser) {
        Scenery.Theme model = new Scenery.Theme();
        try {
            int eventType = parser.getEventType();
            String name = "";
            String text = "";
            // The loop starts on the theme start tag, so the first pass only clears text.
            while (true) {
                if (eventType == XmlPullParser.START_TAG) {
                    name = parser.getName();
                    text = "";
                } else if (eventType == XmlPullParser.END_TAG) {
                    name = parser.getName();
                    if ("themeId".equals(name)) {
                        model.themeId = Integer.parseInt(text);
                    } else if ("themeName".equals(name)) {
                        model.themeName = text;
                    } else if ("theme".equals(name)) {
                        // Breaking here keeps the parser on the theme end tag, which
                        // getSceneryFormXML then steps past.
                        break;
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    text = parser.getText();
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, e.toString());
        }
        return model;

    }

    /**
     * Same walk for a suitherd element, filling suitherdId and suitherdName.
     */
    private Scenery.Suitherd getSuitherdFormXML(XmlPullParser parser) {
        Scenery.Suitherd model = new Scenery.Suitherd();
        try {
            int eventType = parser.getEventType();
            String name = "";
            String text = "";
            while (true) {
                if (eventType == XmlPullParser.START_TAG) {
                    name = parser.getName();
                    text = "";
                } else if (eventType == XmlPullParser.END_TAG) {
                    name = parser.getName();
                    if ("suitherdId".equals(name)) {
                        model.suitherdId = Integer.parseInt(text);
                    } else if ("suitherdName".equals(name)) {
                        model.suitherdName = text;
                    } else if ("suitherd".equals(name)) {
                        break;
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    text = parser.getText();
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, e.toString());
        }
        return model;

    }

    /**
     * Same walk for an impression element, filling impressionId and impressionName.
     */
    private Scenery.Impression getImpressionFormXML(XmlPullParser parser) {
        Scenery.Impression model = new Scenery.Impression();
        try {
            int eventType = parser.getEventType();
            String name = "";
            String text = "";
            while (true) {
                if (eventType == XmlPullParser.START_TAG) {
                    name = parser.getName();
                    text = "";
                } else if (eventType == XmlPullParser.END_TAG) {
                    name = parser.getName();
                    if ("impressionId".equals(name)) {
                        model.impressionId = Integer.parseInt(text);
                    } else if ("impressionName".equals(name)) {
                        model.impressionName = text;
                    } else if ("impression".equals(name)) {
                        break;
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    text = parser.getText();
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, e.toString());
        }
        return model;

    }

    /**
     * Returns the text of the name child inside an na element, or an empty string when there is
     * none; the result goes into the Scenery's nickName list.
     */
    private String getNaFormXML(XmlPullParser parser) {
        String model = "";
        try {
            int eventType = parser.getEventType();
            String name = "";
            String text = "";
            while (true) {
                if (eventType == XmlPullParser.START_TAG) {
                    name = parser.getName();
                    text = "";
                } else if (eventType == XmlPullParser.END_TAG) {
                    name = parser.getName();
                    // Only the name child is kept; any other children of na are read past and
                    // ignored.
                    if ("name".equals(name)) {
                        model = text;
                    } else if ("na".equals(name)) {
                        break;
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    text = parser.getText();
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, e.toString());
        }
        return model;

    }
}
