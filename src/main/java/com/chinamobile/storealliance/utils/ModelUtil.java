/*
 * Converts JSON objects from server responses into the app's model objects, with one static reader
 * per model and no state shared between calls beyond the log tag. Each reader builds a fresh model
 * and copies fields key by key. Readers built on getString catch the exception and log it, so
 * callers get a partly filled object or, in a few readers, null. Readers built on optString fall
 * back to empty strings, NaN or zero for absent keys. Some readers nest: flow-recharge data goes
 * through the category reader and then the item reader, and refund details use the private
 * refund-good reader. Several readers also derive values: distances from caller-supplied
 * coordinates, point prices by dividing by 0.015, and image URLs by prefixing relative paths.
 */
package com.chinamobile.storealliance.utils;

import android.text.TextUtils;

import com.chinamobile.storealliance.RefundGood;
import com.chinamobile.storealliance.model.Assignment;
import com.chinamobile.storealliance.model.Block;
import com.chinamobile.storealliance.model.CheckinShop;
import com.chinamobile.storealliance.model.Checkin_ShopCheckin;
import com.chinamobile.storealliance.model.Coupon;
import com.chinamobile.storealliance.model.CouponQuality;
import com.chinamobile.storealliance.model.FlowOrder;
import com.chinamobile.storealliance.model.FlowRecharge;
import com.chinamobile.storealliance.model.FlowRechargeData;
import com.chinamobile.storealliance.model.FlowRechargeEl;
import com.chinamobile.storealliance.model.GiftBean;
import com.chinamobile.storealliance.model.Good;
import com.chinamobile.storealliance.model.HotModel;
import com.chinamobile.storealliance.model.MyOrderBean;
import com.chinamobile.storealliance.model.NearItem;
import com.chinamobile.storealliance.model.Payment;
import com.chinamobile.storealliance.model.RefundOrderBean;
import com.chinamobile.storealliance.model.SendCardShop;
import com.chinamobile.storealliance.model.Shop;
import com.chinamobile.storealliance.model.ShopComment;
import com.chinamobile.storealliance.model.ShopImage;
import com.chinamobile.storealliance.model.ShopInfo;
import com.chinamobile.storealliance.model.ShopLandlord;
import com.chinamobile.storealliance.model.TeamBuy;
import com.chinamobile.storealliance.model.TeamBuyForU;
import com.chinamobile.storealliance.model.TeamBuyNew;
import com.chinamobile.storealliance.model.TuanTuiJian;
import com.chinamobile.storealliance.model.UserCheckin;
import com.chinamobile.storealliance.model.UserComment;
import com.chinamobile.storealliance.model.UserCoupon;
import com.chinamobile.storealliance.model.UserTuanOrder;
import com.chinamobile.storealliance.model.VerifyCodeInfos;
import com.chinamobile.storealliance.model.Voucher;
import com.chinamobile.storealliance.model.VoucherForU;
import com.chinamobile.storealliance.model.VoucherNew;
import com.chinamobile.storealliance.model.VoucherNewOrder;
import com.chinamobile.storealliance.model.VoucherOrder;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static readers; each call allocates new model objects and touches no static state
 * except the constant log tag, so calls from different threads do not share data.
 */
public class ModelUtil
{
    /**
     * Tag passed to every LogUtil call in this class except readTuanShop's, which logs under its
     * own literal tag.
     */
    private static final String LOG_TAG = "StoreAlliance -> ModelUtil";
    
    /**
     * 读取商店分类的JSONObject返回商店分类列表，商店分了多层，这里的商店分类是2层。
     * @param json 一个大的商店分类的JSONObject，里面包含DATA包下面的2层商店分类，
     * @return 商店分类的列表，解析失败时为null @see Block;
     */
    public static ArrayList<Block> readBlock(JSONObject json)
    {
        // A missing DATA array, or any block lacking ID or BLOCK_NAME, sets the result to null
        // even if earlier blocks were read. An empty DATA array gives an empty list, so callers
        // can tell failure from no data.
        ArrayList<Block> list=null;
        try
        {
            JSONArray  array = json.getJSONArray("DATA");
            int len = array.length();
            list = new ArrayList<Block>();
            for (int i = 0; i < len; i++)
            {
                JSONObject jblock =  array.getJSONObject(i);
                Block block = new Block();
                block.id = jblock.getString("ID");
                block.name = jblock.getString("BLOCK_NAME");
                // Only two levels are read; any children nested inside a CHILD_BLOCK entry are
                // ignored. A top block without CHILD_BLOCK keeps whatever children value Block
                // starts with.
                if(jblock.has("CHILD_BLOCK")){
                    JSONArray child = jblock.getJSONArray("CHILD_BLOCK");
                    ArrayList<Block> children= new ArrayList<Block>();
                    block.children = children; 
                    for(int j=0;j<child.length();j++){
                        JSONObject jblock2= child.getJSONObject(j);
                        Block b = new Block();
                        b.id = jblock2.getString("ID");
                        b.name = jblock2.getString("BLOCK_NAME");
                        children.add(b);
                        // The back-reference lets code holding a child find its top-level block;
                        // top-level blocks get no parent here.
                        b.parent=block;
                    }
                }
                list.add(block);
            }
        }
        catch (JSONException e)
        {
        	LogUtil.w(LOG_TAG, e.getLocalizedMessage());
        	list = null;
        }
        return list;
    }
    
    /**
     * 读取商铺的评论信息，解读一条评论的json数据，返回相应的商铺评论。
     * @param json 一条评论信息，
     * @return 对应json数据的商店评论 @see ShopComment;
     */
    public static ShopComment readComment(JSONObject json){
        // Every read here is optString, so this reader cannot throw on a missing key and always
        // returns a comment; absent keys become empty strings.
        ShopComment comment = new ShopComment();
        comment.terminalId = json.optString("TERMINAL_ID");
        comment.userId = json.optString("USER_ID");
        String trimmedName=json.optString("USER_NAME").trim();
        // optString returns "" for a missing key, so trimmedName is never null. A blank name gets the
        // placeholder; any other name is stored untrimmed.
        if(trimmedName==null||trimmedName.length()==0){
            comment.userName = "移动用户";
        }else{        
            comment.userName = json.optString("USER_NAME");
        }
        comment.updateTime = json.optString("UPDATE_TIME");
        comment.grade = json.optString("GRADE");
        comment.level = json.optString("LEVEL");
        comment.cont = json.optString("CONT");
        comment.source = json.optString("SOURCE");
        comment.kw = json.optString("FIRSTLY_COMMENT");//KW
        comment.fw = json.optString("SECONDLY_COMMENT");//FW     服务
        comment.hj = json.optString("THIRDLY_COMMENT");// HJ     环境
        
        comment.userPhoto = json.optString("USER_PHOTO");
        return comment;
    }
    
    /**
     * 读取商店信息，解读一条商店的json数据，返回一个新的商店对象
     * @param json 包含商店信息的json数据,
     * @param strings 当前的经度和纬度,没有SPACE字段时用来计算距离信息
     * @return 对应的商店对象 @see Shop;
     */
    public static Shop readShop(JSONObject json,String...strings)
    {
        // All reads sit inside one try, so a failure in the distance step leaves the fields read
        // earlier filled in and the shop is still returned.
        Shop s = new Shop();
        try
        {
        	//优先读取"ID",如果没有就读取"SHOP_ID"
        	//对于NAME,SHOP_NAME,也做了类似的处理
            s.id = json.optString("ID", "");
            if(TextUtils.isEmpty(s.id)){
            	s.id = json.optString("SHOP_ID", "");
            }
            s.name = json.optString("NAME", "");
            if(TextUtils.isEmpty(s.name)){
            	s.name = json.optString("SHOP_NAME", "");
            }
            s.title = json.optString("HEAD_NAME");
            s.score = json.optString("SHOP_SCORE");
            s.photo = json.optString("SHOP_PHOTO");
            s.grade = json.optString("GRADE");
            s.discount = json.optString("DISCOUNT");
            s.showCount = json.optString("SHOWCOUNT");
            s.sort = json.optString("SORT");
            s.isMMS = json.optString("IS_MMS");
            // optDouble yields NaN, not zero, for a missing or non-numeric coordinate, so lat, lon
            // and the baidu pair may be NaN.
            s.lat = json.optDouble("GOOGLE_MAP_DIM");
            s.lon = json.optDouble("GOOGLE_MAP_LONG");
            s.baidulat=json.optDouble("BAIDU_MAP_DIM");
            s.baidulon=json.optDouble("BAIDU_MAP_LONG");
            //计算商店到选择地址的距离
            if (json.has("SPACE"))
            {
                s.space = json.optString("SPACE");
            }else if(strings.length!=0&&!TextUtils.isEmpty(strings[0])&&!TextUtils.isEmpty(String.valueOf(s.lat))){
                String _distance=SpaceUtil.calDistanceOfTwoPoints(Double.parseDouble(strings[0]), Double.parseDouble(strings[1]), s.lon, s.lat);
                // Appends the unit to whatever text calDistanceOfTwoPoints returns; for example
                // 1.2 becomes 1.2km.
                s.space=_distance+"km";
            }
            
            //地址
            s.trade=json.optString("SHOP_TRADE");
            s.region=json.optString("SHOP_REGION");
        }
        catch (Exception e)
        {
            LogUtil.w(LOG_TAG, e);
        }
        return s;
    }
    /**
     * 读取商店信息，解读一条团购商店的json数据，返回一个新的 团购商店对象
     * @param json 包含商店信息的json数据,
     * @return 对应的商店对象 @see Shop;
     */
    public static Shop readTuanShop(JSONObject json)
    {
        // Reads the camelCase keys of the group-buy shop form with optString only, so absent keys
        // give empty strings. Map coordinates are kept as text in mapDim and mapLong rather than
        // parsed into lat and lon.
        Shop s = new Shop();
        try
        {
            s.id = json.optString("id");
            s.acShopId = json.optString("acShopId");
            s.name = json.optString("name");
            s.shortName = json.optString("shortName");
            s.areaCode = json.optString("areaCode");
            s.sort = json.optString("sort");
            s.discountDetail = json.optString("discountDetail");
            s.chain = json.optString("chain");
            s.baseShop = json.optString("baseShop");
            s.baseShopName = json.optString("baseShopName");
            s.createTime = json.optString("createTime");
            s.updateTime = json.optString("updateTime");
            s.startTime = json.optString("startTime");
            s.stopTime  = json.optString("stopTime");
            s.address = json.optString("address");
            s.photo  = json.optString("photo");
            s.phone = json.optString("phone");
            s.openTime = json.optString("openTime");
            s.busLine = json.optString("busLine");
            s.area = json.optString("area");
            s.parkPlace = json.optString("parkPlace");
            s.avgSpend = json.optString("avgSpend");
            s.roomNum  = json.optString("roomNum");
            s.mapDim = json.optString("mapDim");
            s.mapLong = json.optString("mapLong");
            s.shopUserId  = json.optString("shopUserId");
            s.status  = json.optString("status");
            s.valid = json.optString("valid");
            s.shopClass = json.optString("shopClass");
            s.logo = json.optString("logo");
            s.remark = json.optString("remark");
        }
        catch (Exception e)
        {
            LogUtil.w("e", e);
        }
        return s;
    }
    /**
     * 读取商品信息，包括商品的ID，名称，价格，图片和销量；返回一个新的商品对象
     * @param json 包含商品属性的json数据
     * @return 对应商品的对象
     */
    public static Good readLikeGood(JSONObject json)
    {
        // Mixes camelCase keys with the upper-case MIN_PRICE for the member price.
        Good s = new Good();
        s.id = json.optString("id");
        s.name = json.optString("name");
        // opt returns null only for an absent key, so mallPrice keeps Good's default when the key
        // is missing. A present but non-numeric value still becomes NaN through optDouble.
        if (json.opt("mallPrice") != null) s.mallPrice = json.optDouble("mallPrice");
        if (json.opt("MIN_PRICE") != null) s.memberPrice = json.optDouble("MIN_PRICE");
        s.REFERER = json.optString("referer");
        // Unlike the two guarded prices above, marketPrice is always assigned and becomes NaN when
        // the key is missing.
        s.marketPrice = json.optDouble("marketPrice");
        
        String ico = json.optString("image", "");
        if (!TextUtils.isEmpty(ico))
        {
            // Accepts only names ending in .jpg, .png or .jpeg, ignoring case. A URL with a query
            // string or any other extension leaves icon at its default. Lower-casing is done only
            // for the test; the stored URL keeps its original case.
            if (ico.toLowerCase().endsWith(".jpg") || ico.toLowerCase().endsWith(".png")
                    || ico.toLowerCase().endsWith(".jpeg"))
            {
                s.icon = ico;
            }
        }
        // Logged at error level for every good, including when the image was rejected and icon
        // still holds its default.
        LogUtil.e(LOG_TAG, "s.icon: " + s.icon);
        s.sales = json.optInt("soldCount");
        return s;
    }
    
    /**
     * Lighter list reader: image is stored without the extension check used by readLikeGood, and
     * missing prices become NaN.
     */
    public static Good readGoodForList(JSONObject json){
    	Good good = new Good();
    	good.id = json.optString("id");
    	good.icon = json.optString("image");
    	good.isSecKill = json.optString("iseckill");
    	good.mallPrice = json.optDouble("mallPrice");
    	good.marketPrice = json.optDouble("marketPrice");
    	good.name = json.optString("name");
    	good.sales = json.optInt("soldCount");
    	String refererId= json.optString("referer");
    	// REFERER is overwritten only when the referer text passes Util.isNotEmpty; otherwise
    	// Good's default stays.
    	if(Util.isNotEmpty(refererId)){
    		good.REFERER = refererId;
    	}
    	return good;
    }
    
    
    
    
    
    /**
     * 读取字段名为大写的good信息；
     * @param json 包含商品属性的json数据
     * @return 对应商品的对象
     */
    public static Good readGood(JSONObject json)
    {
        // Same steps as readLikeGood, applied to upper-case keys such as MALL_PRICE, IMAGE and
        // SOLD_COUNT.
        Good s = new Good();
        s.id = json.optString("ID");
        s.name = json.optString("NAME");
        if (json.opt("MALL_PRICE") != null) s.mallPrice = json.optDouble("MALL_PRICE");
        if (json.opt("MIN_PRICE") != null) s.memberPrice = json.optDouble("MIN_PRICE");
        s.REFERER = json.optString("REFERER");
        s.marketPrice = json.optDouble("MARKET_PRICE");
        String ico = json.optString("IMAGE", "");
        if (!TextUtils.isEmpty(ico))
        {
            if (ico.toLowerCase().endsWith(".jpg") || ico.toLowerCase().endsWith(".png")
                    || ico.toLowerCase().endsWith(".jpeg"))
            {
                s.icon = ico;
            }
        }
        LogUtil.e(LOG_TAG, "s.icon: " + s.icon);
        s.sales = json.optInt("SOLD_COUNT");
        return s;
    }
    
    /**
     * Uses camelCase keys for name, prices and image, yet reads sales from the upper-case
     * SOLD_COUNT, so a response that only carries soldCount yields 0 sales here.
     */
    public static Good readBusinessGood(JSONObject json)
    {
        Good s = new Good();
        s.id = json.optString("id");
        s.name = json.optString("name");
        if (json.opt("mallPrice") != null) s.mallPrice = json.optDouble("mallPrice");
        s.marketPrice = json.optDouble("marketPrice");
        String ico = json.optString("image", "");
        if (!TextUtils.isEmpty(ico))
        {
            if (ico.toLowerCase().endsWith(".jpg") || ico.toLowerCase().endsWith(".png")
                    || ico.toLowerCase().endsWith(".jpeg"))
            {
                s.icon = ico;
            }
        }
        s.sales = json.optInt("SOLD_COUNT");
        return s;
    }
    
    
    
    
    /**
     * Like readLikeGood without member price or referer; it also records the iseckill flag as text
     * in isSecKill.
     */
    public static Good readGood_new(JSONObject json)
    {
        Good s = new Good();
        s.id = json.optString("id");
        s.name = json.optString("name");
        if (json.opt("mallPrice") != null) s.mallPrice = json.optDouble("mallPrice");
        s.marketPrice = json.optDouble("marketPrice");
        s.isSecKill =  json.optString("iseckill");
        String ico = json.optString("image", "");
        if (!TextUtils.isEmpty(ico))
        {
            if (ico.toLowerCase().endsWith(".jpg") || ico.toLowerCase().endsWith(".png")
                    || ico.toLowerCase().endsWith(".jpeg"))
            {
                s.icon = ico;
            }
        }
        LogUtil.e(LOG_TAG, "s.icon: " + s.icon);
        s.sales = json.optInt("soldCount");
        return s;
    }
    
    
    
    
    /**
     * Maps IMG_PATH into bigimg and NAME into title; absent keys give empty strings.
     */
    public static ShopImage  readShopImage(JSONObject json){
        
        ShopImage s = new ShopImage();
        s.bigimg = json.optString("IMG_PATH");
        s.title=json.optString("NAME");
        
        return s;
    }
    /**
    * 任务信息转化工具
    * @param json 一条任务的json数据
    * @return 对应的任务对象 @see Assignment;
    */
    public static Assignment readAssignment(JSONObject json)
    {
        // The object is assigned before any read, so after a JSONException the caller gets a
        // partly filled task, not null.
        Assignment s = null;
        try
        {
            s = new Assignment();
            s.id = json.getString("id");
            // taskAward and taskDesc are both read from the taskDesc key, so they hold the same
            // text.
            s.taskAward = json.getString("taskDesc");
            s.taskName = json.getString("taskTitle");
            s.taskDesc = json.getString("taskDesc");
            s.taskStatus = json.getString("status");
            s.taskType = json.getString("taskType");
            s.startTime  = json.getString("startTime");
            s.endTime = json.getString("endTime");
          
        }
        catch (JSONException e)
        {
            LogUtil.w(LOG_TAG, e.getMessage());
        }
        return s;
    }
    
    /**
     * checkinList转换功能
     * @param json
     * @return
     */
    public static CheckinShop readCheckinShop(JSONObject json)
    {
        // As in readAssignment, the object exists before the first getString, so a missing key
        // returns it with that field and all later fields unset.
        CheckinShop s = null;
        try
        {
            s = new CheckinShop();
            s.shop_id = json.getString("SHOP_ID");
            s.shop_name = json.getString("SHOP_NAME");
            s.shop_address = json.getString("SHOP_ADDRESS");
            s.shop_img = json.getString("SHOP_IMG");
            s.space = json.getString("SPACE");
           
        }
        catch (JSONException e)
        {
            LogUtil.w(LOG_TAG, e.getMessage());
        }
        return s;
    }
    /**
     * nearCopunList，nearShopList，shopTuan转化工具
     * @param json
     * @return
     */
    public static NearItem readNearCoupon(JSONObject json)
    {
        // Four required upper-case keys read in order; the first missing one stops reading and the
        // item is returned with the remaining fields unset. readNearItem below follows the same
        // steps.
        NearItem item = new NearItem();
        try
        {
            item.id = json.getString("ID");
            item.name = json.getString("NAME");
            item.img = json.getString("IMG");
            item.cnt= json.getString("CNT");
        }
        catch (JSONException e)
        {
            LogUtil.w(LOG_TAG, e.getMessage());
        }
        return item;
    }

    public static NearItem readNearItem(JSONObject json)
    {
        NearItem item = null;
        try
        {
            item = new NearItem();
            item.id = json.getString("ID");
            item.name = json.getString("NAME");
            item.img = json.getString("IMG");
            item.cnt=json.getString("CNT");
        }
        catch (JSONException e)
        {
            LogUtil.w(LOG_TAG, e.getMessage());
        }
        return item;
    }
    public static Coupon readCoupon(JSONObject json,String... strings)
    {
        // There is no try block here. The reads are opt calls, but the distance step can throw for
        // unparsable coordinate text or a one-element varargs, and that exception reaches the
        // caller.
        Coupon coupon=new Coupon();
        coupon.id=json.optString("YHQ_ID");
        coupon.name=json.optString("YHQ_NAME");
        // Drops the five-character suffix 优惠券下载; subtracting 5 from the length removes exactly
        // those characters.
        if(coupon.name.endsWith("优惠券下载")){
            coupon.name=coupon.name.substring(0,coupon.name.length()-5);
        }
        // img and bimg are both filled from the YHG_BIMG key.
        coupon.img=json.optString("YHG_BIMG");
        coupon.discount=json.optString("YHQ_DISCOUNT");
        coupon.endTime=Util.formatDateTime(json.optString("YHQ_END_TIME"));
        coupon.leaveCnt=json.optString("YHQ_LEAVE_CNT");
  
        coupon.bimg=json.optString("YHG_BIMG");
        coupon.downCnt=json.optString("YHQ_DOWN_CNT");
        coupon.is_valid=json.optString("IS_VALID");
        coupon.shopAddress=json.optString("SHOP_ADDRESS");
        coupon.shopTele=json.optString("SHOP_TELEPHONE");
        coupon.tiemDesc=json.optString("YHQ_YXQ_TIME");
        // Keeps the text from the 至 separator onward and puts 有效期 in front, so A至B becomes 有效期至B;
        // text without the separator is kept as sent.
        int index=coupon.tiemDesc.indexOf("至");//有效期
        if(index!=-1){
            coupon.tiemDesc="有效期"+ coupon.tiemDesc.substring(index);
        }
        coupon.trade=json.optString("YHQ_TRADE");
        coupon.region=json.optString("YHQ_REGION");
        
        // The coordinate keys here are lower case. Missing values give NaN for the google pair and
        // empty strings for the baidu pair.
        coupon.lat=json.optDouble("google_map_dim");
        coupon.lon=json.optDouble("google_map_long");
        
        coupon.baidulat=json.optString("baidu_map_dim");
        coupon.baidulon=json.optString("baidu_map_long");
            
        coupon.wxts=json.optString("YHQ_TS");//温馨提示
        
        //计算商店到选择地址的距离
        if (json.has("SPACE"))
        {
            coupon.distance = json.optString("SPACE");
        }else if(strings.length!=0&&!TextUtils.isEmpty(strings[0])&&!TextUtils.isEmpty(String.valueOf(coupon.lat))){
            String _distance=SpaceUtil.calDistanceOfTwoPoints(Double.parseDouble(strings[0]), Double.parseDouble(strings[1]), coupon.lon, coupon.lat);
            coupon.distance=_distance+"km";
        }
    
        return coupon; 
    }
    
    /**
     * Reads a positional array: index 0 is the id, 1 the update time, 2 the url. A shorter array
     * throws at the first missing index, leaving that field and the later ones unset.
     */
    public static CouponQuality readCouponQuality(JSONArray array){
        CouponQuality c = new CouponQuality();
        try
        {
            c.id = array.getString(0);
            c.updateTime = array.getString(1);
            c.url = array.getString(2);
        }
        catch (JSONException e)
        {
            LogUtil.w(LOG_TAG, e);
        }
        return c;
    }
    /**
     * 最新评论信息转化中，店长评论信息转化工具
     * @param json
     * @return
     */
    public static ShopLandlord readLandlord(JSONObject json)
    {
        // Four required keys; a missing one leaves that field and the later ones unset, but the
        // landlord is still returned.
        ShopLandlord landlord=new ShopLandlord();
            try
            {
                
                landlord.terminalid = json.getString("TERMINAL_ID");
                landlord.userid = json.getString("USER_ID");
                landlord.username = json.getString("USER_NAME");
                landlord.user_photo = json.getString("USER_PHOTO");
            }
            catch (JSONException e)
            {
                LogUtil.w(LOG_TAG, "JSONException: "+e);
            }
        return landlord;
    }
    

    
    /**
     * 最新评论信息转化中，点评信息转化工具
     * @param jo
     * @return
     */
    public static Checkin_ShopCheckin readCheckin_ShopCheckin(JSONObject jo){
        // Applies the same placeholder-name rule as readComment, but through getString. A missing
        // USER_NAME therefore throws and skips every field after user_id.
        Checkin_ShopCheckin data=new Checkin_ShopCheckin();
        try
        {
            data.user_id = jo.getString("USER_ID");
            
            String trimmedName=jo.getString("USER_NAME").trim();
            if(trimmedName==null||trimmedName.length()==0){
                data.user_name = "移动用户";
            }else{
                data.user_name = jo.getString("USER_NAME");
            }
            
            data.update_time = jo.getString("UPDATE_TIME");
            data.cont = jo.getString("CONT");
            data.terminal_id = jo.getString("TERMINAL_ID");
            data.level = jo.getString("LEVEL");
            data.user_photo = jo.getString("USER_PHOTO");
            data.check_info_img = jo.getString("IMG");
            data.org_img = jo.getString("ORG_IMG");
            data.id=jo.getString("ID");
        }
        catch (JSONException e)
        {
            LogUtil.w(LOG_TAG, "JSONException"+e.getMessage());
        }
        return data;
    }

    /**
     * 团购信息获取工具
     * @param json
     * @return
     */
    public static TeamBuy readTeamBuy(JSONObject json){
        // Every key is required. The first missing one ends reading and the TeamBuy is returned
        // with the later fields unset, including the three payment flags at the end.
        TeamBuy c= new TeamBuy();
        try{
            c.tuan_id   = json.getString("TUAN_ID");
            c.left_time = json.getString("LEFT_TIME");
            c.tuan_img  =json.getString("TUAN_IMG");
            c.now_price = json.getString("NOW_PRICE");
            c.market_price = json.getString("MARKET_PRICE");
            c.cost_save = json.getString("COST_SAVING");
            c.discount = json.getString("DISCOUNT");
            c.now_sales = json.getString("NOW_SALES");
            c.mini_sales = json.getString("MIN_SALES");
            c.tuan_title = json.getString("TUAN_TITLE");
            c.tuan_summary=json.getString("TUAN_SUMMARY");
            c.tuan_url=json.getString("TUAN_URL");
            c.shop_id=json.getString("SHOP_ID");
            c.shop_address=json.getString("SHOP_ADDRESS") ;
            c.google_map_dim = json.getString("GOOGLE_MAP_DIM");
            c.google_map_long=json.getString("GOOGLE_MAP_LONG");
            //支付方式
            c.sms_buy_flag = json.getString("SMS_BUY_FLAG");
            c.score_able_flag = json.getString("SCORE_ABLE_FLAG");
            c.web_able_flag = json.getString("WEB_ABLE_FLAG");
        }catch(JSONException e){
            LogUtil.w(LOG_TAG, "readTeamBuy JSONException:"+e.getMessage());
        } 
        return c;
    }
	public static Voucher getVoucherDetail(JSONObject json) {
		// Uses opt reads throughout, with explicit defaults of 0 where a later calculation needs a
		// number, so missing keys rarely stop the parse.
		Voucher voucher=new Voucher();
		try{
			voucher.id =json.optString("ID");
            voucher.name =json.optString("GOOD_TITLE");
            voucher.mallPrice=json.optDouble("SALES_PRICE");
            voucher.marketPrice  =json.optDouble("ORIGINAL_PRICE");
            voucher.soldCount=json.optInt("GOODS_SALES_SHOW");
            
            // A GOODS_PIC_PATH that already starts with http is kept as is; anything else,
            // including an empty path, gets the fixed upload prefix.
            if(json.optString("GOODS_PIC_PATH").startsWith("http")){
            	voucher.img=json.optString("GOODS_PIC_PATH");
            }else{
            	voucher.img="http://mall.12580life.com/shlm/upload/o2o/"+json.optString("GOODS_PIC_PATH");
            }
            
            voucher.shopLocation=json.optString("SHOP_REGION");
            // Each payment-support flag is true only for the exact string 1.
            voucher.supportCoin="1".equals(json.optString("ALLOW_COIN"));
            voucher.supportScroe="1".equals(json.optString("ALLOW_SCORE"));
            voucher.supportMoney="1".equals(json.optString("ALLOW_CASH"));
            voucher.commentCount=json.optInt("GOODS_POINTS");
            voucher.coinPoint=json.optDouble("COIN_POINT",0);
            //积分值除以1.5%换算
            voucher.scorePoint=json.optDouble("SCORE_POINT",0)/0.015;
            // Points equal currency divided by 0.015; for example SCORE 1.5 gives 100 points. When
            // SCORE is absent or zero, the points come from the sale price instead, so a mallPrice
            // of 30 gives 2000. A missing SALES_PRICE leaves mallPrice NaN, and the fallback is
            // then NaN as well.
            voucher.mallScore=json.optDouble("SCORE",0)/0.015;
            if(voucher.mallScore==0){
            	voucher.mallScore = voucher.mallPrice/ 0.015 ;
            }
                voucher.shopId=json.optString("SHOP_ID");
                voucher.shopName=json.optString("SHOP_NAME");
            // SPACE is read as an int, so a fractional value such as 1.5 is truncated to 1, and a
            // non-numeric one becomes 0.
            voucher.space=json.optInt("SPACE",0);
            // RECOMMEND is truncated to an int and mapped onto a five-star scale by dividing by
            // 20, so 90 gives a rating of 4.5.
            voucher.tuijian = (int)json.optDouble("RECOMMEND");
            voucher.rating=(float)(voucher.tuijian/20.0);
          
            //添加运送提示
            voucher.sendFee=json.optDouble("FARE",0);
            voucher.wxts=json.optString("GOODS_NOTICE");
            // Delivery counts as needed whenever FARE is non-zero; a missing FARE defaults to 0,
            // which means no delivery.
            voucher.needSend=voucher.sendFee==0?false:true;
            
            // Falls back to mallPrice when no flash coin price is sent.
            voucher.flashCoinPrice = json.optDouble("FLASH_COIN_PRICE",voucher.mallPrice);
            voucher.limitBuy=json.optInt("LIMIT_BUY",0);
            voucher.stGoodCode=json.optString("ST_GOOD_CODE");
            
            //限时积分购
            if (json.has("ACT_STATUS") && "1".equals(json.optString("ACT_STATUS")) && "1,0".equals(json.optString("BUY_TYPE"))){
            	voucher.allowMember = true;
            	voucher.salesPriceMember = json.optDouble("FLASH_SALE_PRICE");
            	voucher.salesScoreMember=(int)(json.optDouble("FLASH_SCORE_PRICE")/0.015);
            }
            
            // The red-member fields are read only when CASE_PAY_TYPE is present. payType is reset
            // to 0 first, and optInt gives 0 for a non-numeric value.
            if(json.has("CASE_PAY_TYPE")){
            	voucher.payType = 0;
            	try{
            		voucher.payType = json.optInt("CASE_PAY_TYPE");
            	}catch(Exception ex){
            		LogUtil.w(LOG_TAG,ex.toString());
            	}
            	voucher.allowRedMember = json.optBoolean("ALLOW_RED_MEMBER");
            	voucher.merchid = json.optString("GY_MERCHID");
            	voucher.busiCode = json.optString("JS_BUSI_CODE");
            	voucher.columnCode = json.optString("COLUMN_CODE");
            	voucher.redMemberPrice = json.optDouble("RED_PRICE_MEMBER");
            }
		}catch(Exception ex){
			LogUtil.w(LOG_TAG,ex.toString());
		}
		return voucher;
	}
    public static Voucher getVoucherFromJson(JSONObject json){
        // Strict counterpart of getVoucherDetail over a different key set. Nearly every key goes
        // through a get call, so the first missing or mistyped key stops parsing and the voucher
        // is returned with the rest at its defaults.
        Voucher voucher=new Voucher();
        try{
            voucher.id =json.getString("ID");
            voucher.name =json.getString("NAME");
            // Android's getDouble and getInt accept numeric strings as well as JSON numbers, so
            // quoted prices still parse.
            voucher.mallPrice=json.getDouble("NOW_PRICE");
            voucher.marketPrice  =json.getDouble("MARKET_PRICE");
            voucher.supportCoin="1".equals(json.getString("SUPPORT_COIN"));
            voucher.supportScroe="1".equals(json.getString("SUPPORT_SCROE"));
            voucher.supportMoney="1".equals(json.getString("SUPPORT_MONEY"));
            voucher.soldCount=json.getInt("NOW_SALES");
            voucher.commentCount=json.getInt("COMMENT");
            voucher.img=json.getString("IMAGE");
            voucher.shopLocation=json.getString("SHOP_REGION");
            voucher.coinPoint=json.getDouble("COIN_POINT");
            //积分值除以1.5%换算
            voucher.scorePoint=json.getDouble("SCORE_POINT")/0.015;
            // Same 0.015 point conversion and sale-price fallback as in getVoucherDetail.
            voucher.mallScore=json.getDouble("SCORE")/0.015;
            if(voucher.mallScore==0){
            	voucher.mallScore = voucher.mallPrice/ 0.015 ;
            }
            voucher.shopId=json.getString("SHOP_ID");
            voucher.shopName=json.getString("SHOP_NAME");
            voucher.space=json.getInt("SPACE");
            voucher.tuijian= (int)json.getDouble("RECOMMEND");
            voucher.rating=(float)(voucher.tuijian/20.0);
            //添加运送提示
            voucher.sendFee=json.getDouble("FARE");
            voucher.wxts=json.optString("GOODS_NOTICE");
            voucher.needSend=voucher.sendFee==0?false:true;
            // Goods status defaults to the text 3 when absent.
            voucher.goodStatus=json.optString("GOODS_STATUS","3");
            voucher.stGoodCode=json.getString("ST_GOOD_CODE");
            //限时积分购
            if ("1".equals(json.optString("ACT_STATUS")) && "1,0".equals(json.getString("BUY_TYPE"))){
            	voucher.allowMember = true;
            	voucher.salesPriceMember = json.getDouble("FLASH_SALE_PRICE");
            	voucher.salesScoreMember = (int) (json.getDouble("FLASH_SCORE_PRICE")/0.015);
            }
            
            // Inside this block every key is required, except that a bad CASE_PAY_TYPE is caught
            // locally; payType then stays 0 and parsing continues.
            if(json.has("CASE_PAY_TYPE")){
            	voucher.payType = 0;
            	try{
            		voucher.payType = json.getInt("CASE_PAY_TYPE");
            	}catch(Exception ex){
            		LogUtil.w(LOG_TAG,ex.toString());
            	}
            	voucher.allowRedMember = json.getBoolean("ALLOW_RED_MEMBER");
            	voucher.merchid = json.getString("GY_MERCHID");
            	voucher.busiCode = json.getString("JS_BUSI_CODE");
            	voucher.columnCode = json.getString("COLUMN_CODE");
            	voucher.redMemberPrice = json.getDouble("RED_PRICE_MEMBER");
            }
        }catch(Exception ex){
            LogUtil.w(LOG_TAG,ex.toString());
        }
        return voucher;
    }
    
    public static VoucherNew parseVoucherJson(JSONObject json){
    	// Reads the list form of a voucher: the id can come from an upper- or lower-case key, and
    	// the price and payment fields are kept as text.
    	VoucherNew voucherNew = new VoucherNew();
    	try{
    		// has() decides rather than an emptiness check, so an ID key that is present but empty
    		// still wins over id.
    		if(json.has("ID")){
    			voucherNew.id = json.optString("ID");
    		}else{
    			voucherNew.id = json.optString("id");
    		}

    		voucherNew.name = json.optString("name");

    		voucherNew.itemSource = json.optString("itemSource");
    		//原价
    		voucherNew.priceOrigin = json.optString("priceOrigin");
    		//售价
    		voucherNew.price = json.optString("price");
    		//会员价
    		voucherNew.priceMember = json.optString("priceMember");
    		//现金支付提示
    		voucherNew.payCash = json.optString("payCash");
    		// Score payment is set to 0 for every voucher read here, whatever the response says.
    		voucherNew.payScore = "0";
    		voucherNew.payCoin =  json.optString("payCoin");
    		voucherNew.payBill = json.optString("payBill");
    		// The presence of a GOODS_PIC_PATH key, even an empty one, selects the relative-path
    		// form with the upload prefix; otherwise img is taken as given.
    		if(json.has("GOODS_PIC_PATH")){
    			voucherNew.img = "http://mall.12580life.com/shlm/upload/o2o/"+json.optString("GOODS_PIC_PATH");
    		}else{
    			voucherNew.img = json.optString("img");
    		}
    		voucherNew.stockNum = json.optString("stockNum");
    		voucherNew.saleNum = json.optString("saleNum");
    		voucherNew.itemOrder = json.optString("itemOrder");
    		//是否是新的下单形式
    		voucherNew.isNewOrder = json.optBoolean("isNewOrder");
    		voucherNew.priceScore = json.optString("priceScore");
    		voucherNew.priceCoin = json.optString("priceCoin");
    		voucherNew.url = json.optString("url");
    		
    		// blocks ends up null when the key is missing or not an array, and otherwise holds
    		// each element's toString, so callers must check for null.
    		JSONArray jsonArray = json.optJSONArray("blocks");
    		voucherNew.blocks = new ArrayList<String>();
    		if(jsonArray == null){
    			voucherNew.blocks = null;
    			
    		}
    		else {
    			int len = jsonArray.length();
    			for (int i = 0; i < len; i++){
    				voucherNew.blocks.add(jsonArray.get(i).toString());
    			}
    		}
    		
    		// referer records only whether the key exists; refererId carries its value and is
    		// empty when absent.
    		voucherNew.referer = json.has("referer");
    		voucherNew.refererId = json.optString("referer");
    		
    	}catch(Exception ex){
    		LogUtil.w(LOG_TAG, "parseVoucherJson()", ex);
    	}
    	
    	return voucherNew;
    }
    //获取卡券详情
    public static VoucherNew parseVoucherDetail(JSONObject json){
    	
    	// Reads the detail form of a voucher; everything runs in one try, so a failure at any step
    	// returns the voucher with the fields before it filled and the later ones unset.
    	VoucherNew voucherNew = new VoucherNew();
    	try{
    		String leftTime = json.optString("leftTime");
    		voucherNew.leftTime = leftTime;
    		voucherNew.maxBuyNumber=json.optInt("userPerBuyNum");
    		voucherNew.mSaleStatus=json.optInt("sellStatus");
    		voucherNew.payCash = json.optString("paymentCash");
    		voucherNew.payScore = "0";
    		voucherNew.payCoin = json.optString("paymentCoin");
    		voucherNew.catagory = json.optString("category");
    		// The big image URL is webPath up to N3, then N1/, then the first image name: webPath
    		// a/N3/ with image x.jpg gives a/N1/x.jpg. A missing webPath makes getString throw. A
    		// webPath without N3 gives indexOf -1 and substring throws. Either way the catch
    		// returns the voucher with all later fields unset.
    		JSONArray imgsJson = json.optJSONArray("images");
    		if(imgsJson != null && imgsJson.length()>0){
    			String webPath = json.getString("webPath");
    			String BigImgwebPath = webPath.substring(0,webPath.indexOf("N3"));
    			voucherNew.bigImg = BigImgwebPath + "N1/" + imgsJson.optString(0);
    		}else {
    			voucherNew.bigImg = null;
    		}
    		
    		voucherNew.priceOrigin = json.optString("marketPrice");
    		voucherNew.price = json.optString("shopPrice");
    		voucherNew.priceMember = json.optString("minPrice");
    		voucherNew.name = json.optString("name");
    		JSONObject ext = json.optJSONObject("ext");
    		if(ext != null){
    			// Sale and stock counts default to 0 only when ext exists; without ext they keep
    			// VoucherNew's defaults.
    			voucherNew.saleNum= ext.optString("saleNum","0");
    			voucherNew.stockNum = ext.optString("stockNum","0");
    		}
			//库存1 表示无货0表示有货
    		if(!"1".equals(json.optString("isValid","0"))){
    			//有货
    			voucherNew.isValid = true;
    		}else{
    			// A missing isValid defaults to 0, so only an explicit 1 marks the voucher out of
    			// stock.
    			voucherNew.isValid = false;
    		}
    		JSONObject jsonObject = json.optJSONObject("itemPayment");
    		//话费支付
    		if(jsonObject != null){
    			voucherNew.payBill = jsonObject.optString("billPay");
    		}
    		//月票支付
    		if(jsonObject != null){
    			voucherNew.payTicket = jsonObject.optString("ticketPay");
    		}
    		//温馨提示
    		voucherNew.warmPrompt = json.optString("warmPrompt");
    		voucherNew.id = json.optString("id");
    		// The remark URL is built from the id, so the id must be read first, as it is on the
    		// line above.
    		voucherNew.url = "http://mall.12580life.com/item/getRemark.chtml?saleId="+voucherNew.id;
    		//为你推荐
    		JSONArray array_4u = json.optJSONArray("RECOMMEND_DATA");
    		if(array_4u!=null){
    			List<VoucherForU> list = new ArrayList<VoucherForU>();
    			// Each recommendation object is mapped by Gson field matching into VoucherForU.
    			// recommandList is assigned only after the loop finishes and stays unset when
    			// RECOMMEND_DATA is absent.
    			for (int i = 0; i < array_4u.length(); i++){
    				VoucherForU model = new VoucherForU();
    				JSONObject object = array_4u.optJSONObject(i);
    				model = new Gson().fromJson(object.toString(), VoucherForU.class);
    				list.add(model);
    			}
    			voucherNew.recommandList = list;
    		}
    	}catch (Exception ex) {
    		LogUtil.w(LOG_TAG, "parseVoucherDetail()", ex);
		}
    	return voucherNew;
    }
    
    //获取横排卡券数据
    public static VoucherNew parseVoucherOfShop(JSONObject json){
    	// Reads the upper-case horizontal-list form. Only the first IMAGES entry is kept, and img
    	// is null when that array is absent or empty.
    	VoucherNew voucherNew = new VoucherNew();
		try {
			voucherNew.id = json.optString("ID");
			JSONArray imgsJson = json.optJSONArray("IMAGES");
			if (imgsJson != null && imgsJson.length() > 0) {
				voucherNew.img = imgsJson.optString(0);
			} else {
				voucherNew.img = null;
			}
			voucherNew.name = json.optString("NAME");
			voucherNew.price = json.optString("MALL_PRICE");
			voucherNew.priceOrigin = json.optString("MARKET_PRICE");
			voucherNew.saleNum = json.optString("SOLD_COUNT");
		} catch (Exception ex) {
			LogUtil.w(LOG_TAG, "parseVoucherOfShop()", ex);
		} 		
    	return voucherNew;
    }
    
    public static TeamBuyNew readTeamBuyNew(JSONObject json, String... strings){
        // The varargs carry the caller's coordinates as text; pass none to skip the distance,
        // which then becomes empty.
        TeamBuyNew c= new TeamBuyNew();
        try{
        	
        	// expireTime is changed only when EXPIRE_TIME exists; otherwise it keeps the
        	// TeamBuyNew default.
        	if(json.has("EXPIRE_TIME")){
        		c.expireTime = json.optInt("EXPIRE_TIME",0);
        	}
        	
        	//卡券的二级catagory
        	c.catagory = json.optString("category");
            c.source = json.optString("SOURCE");
        	c.areaInfo = json.optString("AREA_INFO");
        	c.areaInfoType = json.optString("AREA_INFO_TYPE");
        	c.beginTime = json.optString("BEGIN_TIME");
        	c.endTime = json.optString("END_TIME");
            c.costSaving = json.optString("COST_SAVING");
            c.discount = json.optString("DISCOUNT");
            c.googleMapDim = json.optString("GOOGLE_MAP_DIM");
            c.googleMapLong = json.optString("GOOGLE_MAP_LONG");
            c.baiduMapDim = json.optString("MAP_DIM");
            c.baiduMapLong = json.optString("MAP_LONG");
            c.icon = json.optString("ICON");
            c.image = json.optString("IMAGE");
            
            c.leftTime  = json.optString("LEFT_TIME");
            c.nowSales = json.optString("NOW_SALES");
            c.minSales = json.optString("MIN_SALES");
            c.maxSales = json.optString("MAX_SALES");
            c.nowPrice = json.optString("NOW_PRICE");
            c.customPrice = json.optString("CUSTOM_PRICE");
            c.marketPrice = json.optString("MARKET_PRICE");
            //支付方式   N---不支持   Y---支持
            c.billAbleFlag = json.optString("BILL_ABLE_FLAG");
            c.webAbleFlag = json.optString("WEB_ABLE_FLAG");
            // Score payment is forced to N for every group buy read here, regardless of the
            // response.
            c.scoreAbleFlag = "N";
            c.seniorPayFlag = json.optString("SENIOR_PAY_FLAG");
            c.smsBuyFlag = json.optString("SMS_BUY_FLAG");
            c.tuanId  = json.optString("TUAN_ID");
            c.tuanImg = json.optString("TUAN_IMG");
            c.tuanProduct=json.optString("TUAN_PRODUCT") ;
            c.tuanSummary= json.optString("TUAN_SUMMARY");
            c.tuanTitle = json.optString("TUAN_TITLE");
            c.tuanUrl = json.optString("TUAN_URL");
            c.wapSummary= json.optString("WAP_SUMMARY");
            c.blockName=json.optString("BLOCK_NAME");
            c.buss=json.optString("BUSS");
            c.shopAddress = json.optString("SHOP_ADDRESS");
            c.shopId = json.optString("SHOP_ID");
            c.shopName = json.optString("SHOP_NAME");
            c.shopTelephone =json.optString("SHOP_TELEPHONE");

            // referer is true when either case of the key exists. refererId prefers the upper-case
            // value and falls back to the lower-case one when that is empty.
            c.referer = json.has("REFERER")||json.has("referer");
            c.maxBuyNumber=json.optInt("userPerBuyNum");
            c.refererId = json.optString("REFERER");
            if(TextUtils.isEmpty(c.refererId)){
            	c.refererId = json.optString("referer");
            }

            //计算距离
            if(strings.length>0&&!TextUtils.isEmpty(strings[0])&&!TextUtils.isEmpty(strings[1])&&!TextUtils.isEmpty(c.baiduMapLong)&&!TextUtils.isEmpty(c.baiduMapDim)){
            	try{
                    double longitude2 = 0;
                    double latitude2 = 0;

                    //坐标都为0时不计算距离
                    if ((0 == Double.parseDouble(c.baiduMapLong)) && (0 == Double.parseDouble(c.baiduMapDim))) {
                    	c.distance = "";
                    } else {
                        longitude2 = Double.parseDouble(c.baiduMapLong);
                        latitude2 = Double.parseDouble(c.baiduMapDim);
                        // Caller longitude and latitude are strings[0] and strings[1], paired with
                        // the shop's MAP_LONG and MAP_DIM. The text result is parsed back to a
                        // Double so Util.getDistance can format it for display.
                        String distanceStr=SpaceUtil.calDistanceOfTwoPoints(Double.parseDouble(strings[0]), Double.parseDouble(strings[1]), longitude2, latitude2);
                        Double space_tmp = Double.valueOf(distanceStr);
                        c.distance = Util.getDistance(space_tmp);
                    }
            	}catch(Exception ex){
            		c.distance = "";
            	}
            }else{
                c.distance = "";
            }

            //推荐团购
    		JSONArray array_4u = json.optJSONArray("DATA");
			if(array_4u!=null){
				List<TeamBuyForU> list = new ArrayList<TeamBuyForU>();
				for (int i = 0; i < array_4u.length(); i++){
					TeamBuyForU model=new TeamBuyForU();
					JSONObject object = array_4u.optJSONObject(i);
					model = new Gson().fromJson(object.toString(), TeamBuyForU.class);
				    list.add(model);
				}
				c.recommandTeamBuy = list ;
			}
        }catch(NumberFormatException e){
            LogUtil.e(LOG_TAG, "readTeamBuyNew()", e);
        } 
        return c;
    }
    
    /**
     * Compared with the overload above, this one skips category, userPerBuyNum and the DATA
     * recommendations. Its referer flag checks only the upper-case key, though refererId still
     * falls back to the lower-case value.
     */
    public static TeamBuyNew readTeamBuyNew(JSONObject json, boolean isVip, String catagory, String... strings){
        TeamBuyNew c= new TeamBuyNew();
        try{
        	
        	if(json.has("EXPIRE_TIME")){
        		c.expireTime = json.optInt("EXPIRE_TIME",0);
        	}
            c.source = json.optString("SOURCE");
        	c.areaInfo = json.optString("AREA_INFO");
        	c.areaInfoType = json.optString("AREA_INFO_TYPE");
        	c.beginTime = json.optString("BEGIN_TIME");
        	c.endTime = json.optString("END_TIME");
            c.costSaving = json.optString("COST_SAVING");
            c.discount = json.optString("DISCOUNT");
            c.googleMapDim = json.optString("GOOGLE_MAP_DIM");
            c.googleMapLong = json.optString("GOOGLE_MAP_LONG");
            c.baiduMapDim = json.optString("MAP_DIM");
            c.baiduMapLong = json.optString("MAP_LONG");
            c.icon = json.optString("ICON");
            c.image = json.optString("IMAGE");
            
            c.leftTime  = json.optString("LEFT_TIME");
            c.nowSales = json.optString("NOW_SALES");
            c.minSales = json.optString("MIN_SALES");
            c.maxSales = json.optString("MAX_SALES");
            c.nowPrice = json.optString("NOW_PRICE");
            c.customPrice = json.optString("CUSTOM_PRICE");
            c.marketPrice = json.optString("MARKET_PRICE");
            //支付方式   N---不支持   Y---支持
            c.billAbleFlag = json.optString("BILL_ABLE_FLAG");
            c.webAbleFlag = json.optString("WEB_ABLE_FLAG");
            c.scoreAbleFlag = "N";
            c.seniorPayFlag = json.optString("SENIOR_PAY_FLAG");
            c.smsBuyFlag = json.optString("SMS_BUY_FLAG");
            c.tuanId  = json.optString("TUAN_ID");
            c.tuanImg = json.optString("TUAN_IMG");
            c.tuanProduct=json.optString("TUAN_PRODUCT") ;
            c.tuanSummary= json.optString("TUAN_SUMMARY");
            c.tuanTitle = json.optString("TUAN_TITLE");
            c.tuanUrl = json.optString("TUAN_URL");
            c.wapSummary= json.optString("WAP_SUMMARY");
            c.blockName=json.optString("BLOCK_NAME");
            c.buss=json.optString("BUSS");
            c.shopAddress = json.optString("SHOP_ADDRESS");
            c.shopId = json.optString("SHOP_ID");
            c.shopName = json.optString("SHOP_NAME");
            c.shopTelephone =json.optString("SHOP_TELEPHONE");
            c.referer = json.has("REFERER");
            c.refererId = json.optString("REFERER");
            if(TextUtils.isEmpty(c.refererId)){
            	c.refererId = json.optString("referer");
            }

            //计算距离
            if(strings.length>0&&!TextUtils.isEmpty(strings[0])&&!TextUtils.isEmpty(strings[1])&&!TextUtils.isEmpty(c.baiduMapLong)&&!TextUtils.isEmpty(c.baiduMapDim)){
            	try{
                    double longitude2 = 0;
                    double latitude2 = 0;

                    //坐标都为0时不计算距离
                    if ((0 == Double.parseDouble(c.baiduMapLong)) && (0 == Double.parseDouble(c.baiduMapDim))) {
                    	c.distance = "";
                    } else {
                        longitude2 = Double.parseDouble(c.baiduMapLong);
                        latitude2 = Double.parseDouble(c.baiduMapDim);
                        String distanceStr=SpaceUtil.calDistanceOfTwoPoints(Double.parseDouble(strings[0]), Double.parseDouble(strings[1]), longitude2, latitude2);
                        Double space_tmp = Double.valueOf(distanceStr);
                        c.distance = Util.getDistance(space_tmp);
                    }
            	}catch(Exception ex){
            		c.distance = "";
            	}
            }else{
                c.distance = "";
            }

        }catch(NumberFormatException e){
            LogUtil.e(LOG_TAG, "readTeamBuyNew()", e);
        } 
        return c;
    }
    
    public static String readTeamBuySales(JSONObject json){
        // Returns null when NOW_SALES is missing, so callers can tell that apart from an empty
        // value.
        String sales=null;
        try{
            sales = json.getString("NOW_SALES");
        }catch(JSONException e){
            LogUtil.w(LOG_TAG, "readTeamBuyNew JSONException:"+e.getMessage());
        }
        return sales;
    }
    
    /**
     * 个人用户中心，签到信息获取工具
     * @param json
     * @return
     */
    public static UserCheckin readUcCheckin(JSONObject json){
        // Every key is required. A missing one leaves that field and the later ones unset, but the
        // object is still returned, unlike readUcCoupon, which returns null.
        UserCheckin s= new UserCheckin();
        try
        {
                s.shopId = json.getString("SHOP_ID");
                s.ShopName = json.getString("HEAD_NAME");
                s.ShopImage = json.getString("SHOP_IMG");
                s.CheckinTime=json.getString("UPDATE_TIME");
                s.cont = json.getString("CONT");
                s.level=json.getString("LEVEL");
                s.img=json.getString("IMG");
                s.sort = json.getString("SORT");
                s.grade = json.getString("SHOP_GRADE");
                s.commentCnt = json.getString("SHOP_COMMENTCNT");
        }
        catch (JSONException e)
        {
        	LogUtil.w(LOG_TAG, e.getMessage());
        }
        return s;
    }
    /**
     * 个人用户中心，我的点评信息获取工具
     * @param json
     * @return
     */
    public static UserComment readUcComment(JSONObject json){
        UserComment s= new UserComment();
        try
        {
            s.shopId=json.getString("SHOP_ID");
            //有HEAD_NAME节点时取HEAD_NAME，否则取SHOP_NAME
            if(json.has("HEAD_NAME")){
                s.ShopName=json.getString("HEAD_NAME");
            }else{
                s.ShopName=json.getString("SHOP_NAME");
            }
            s.ShopImage=json.getString("SHOP_IMG");
            s.updateTime=json.getString("UPDATE_TIME");
            s.grade=json.getString("GRADE");
            s.level=json.getString("LEVEL");
            s.cont=json.getString("CONT");
            s.kw=json.getString("FIRSTLY_COMMENT");//KW
            s.fw=json.getString("SECONDLY_COMMENT");//FW     服务
            s.hj=json.getString("THIRDLY_COMMENT");// HJ     环境
        }
        catch (JSONException e)
        {
            LogUtil.w(LOG_TAG, e.getMessage());
        }
        return s;
    }
    /**
     * 个人用户中心，我的优惠券信息获取工具
     * @param json
     * @return
     */
    public static UserCoupon readUcCoupon(JSONObject json){
        UserCoupon s= new UserCoupon();
        try
        {
            s.CouponId=json.getString("YHQ_ID");
            s.CouponName=json.getString("YHQ_NAME");
            s.CouponImage=json.getString("YHQ_IMG");
            s.CouponDiscount=json.getString("YHQ_DISCOUNT");
            s.CouponEndTime=json.getString("YHQ_END_TIME");
            s.CouponLeaveCnt=json.getString("YHQ_LEAVE_CNT");
            s.CouponUpdateTime=json.getString("UPDATE_TIME");
        }
        catch (JSONException e)
        {
            LogUtil.w(LOG_TAG, e.getMessage());
            // Nulls the result on any missing key, so code building a list from this reader must
            // skip nulls.
            s=null;
        }
        return s;
    }

    public static UserTuanOrder readTOrder(JSONObject json){
        UserTuanOrder s= new UserTuanOrder();
        try{
             s.orderId=json.getString("ID");
             s.tuanId=json.getString("TUAN_ID");
             s.product=json.getString("PRODUCT");
             s.origin=json.getString("ORIGIN");
             s.status=json.getString("STATE");
             s.closeTime=json.getString("CLOSE_TIME");
             s.createTime=json.getString("CREATE_TIME");
             s.fare=json.getDouble("FARE");
             // A relative IMAGE path gets the fixed static prefix; values starting with http are
             // kept.
             if(json.getString("IMAGE").startsWith("http")){
            	 s.img=json.getString("IMAGE");
             }else{
            	 s.img="http://tuan.12580life.com/static/"+json.getString("IMAGE");
             }
             s.count=json.getInt("QUANTITY");
        }catch (JSONException e){
            LogUtil.w(LOG_TAG, e.getMessage());
            s=null;
        }
        return s;
    }

    /**
     * 团购优惠券信息转换工具---推荐团购
     * @param json
     * @return
     */
    public static TuanTuiJian readTuanJian(JSONObject json){
        TuanTuiJian s = new TuanTuiJian();
        try
        {
            s.tuanId=json.getString("TUAN_ID");
            s.wap_title=json.getString("WAP_TITLE");
        }
        catch (JSONException e)
        {
            LogUtil.w(LOG_TAG, e.getMessage());
            s=null;
        }

        return s;
    }
    /**
     * 热点信息转换工具
     * @param json
     * @param json2
     * @return
     */
    public static HotModel readHot(JSONObject json,JSONObject json2){
        // Either object may be null. Each field is copied only when its key exists, so absent keys
        // keep HotModel's defaults rather than becoming empty strings.
        HotModel model=new HotModel();
        try{
            if(json!=null){
                if(json.has("TITLE"))	model.title1 = json.getString("TITLE");
                if(json.has("UPDATE_TIME"))	model.time1 = json.getString("UPDATE_TIME");
                if(json.has("LINK_URL"))	model.tag1 = json.getString("LINK_URL");
            }

            if(json2!=null){
                if(json2.has("TITLE"))        model.title2 = json2.getString("TITLE");
                if(json2.has("UPDATE_TIME"))    model.time2 = json2.getString("UPDATE_TIME");
                if(json2.has("LINK_URL"))        model.tag2 = json2.getString("LINK_URL");
            }
        }	catch(Exception  ex){
            LogUtil.w(LOG_TAG,"Read HOT MODEL ERROR "+ex.toString());
        }
        return model;
    }

    public static UserTuanOrder readTeamOrder(JSONObject json) {
        UserTuanOrder s= new UserTuanOrder();
        try{
            s.orderId=json.optString("ORDER_ID");
            s.subject=json.optString("SUBJECT");
            // Android's optString turns a JSON null into the text null, so this maps a null
            // SUBJECT back to an empty string.
            if("null".equals(s.subject)){
                s.subject="";
            }
            s.fare=json.optDouble("FARE",0);
            s.status=json.optString("STATUS");
            s.payStatus=json.optString("PAY_STATUS");
            s.amount=json.optString("AMOUNT");
            // amount and payAmountNew both start from the same AMOUNT value.
            s.payAmountNew=json.optString("AMOUNT");
            s.count=json.optInt("COUNT");
            s.img=json.optString("IMAGE");
            s.createTime=json.optString("CREATE_TIME");
            s.payTime=json.optString("PAY_TIME");
            s.closeTime=json.optString("CLOSE_TIME");
            s.expireTime = json.optInt("EXPIRE_TIME", 0);
            s.deliveryName=json.optString("DELIVERY_NAME");
            s.deliveryPhone=json.optString("DELIVERY_PHONE");
            s.address=json.optString("ADDRESS");
            s.expressId=json.optString("EXPRESS_ID");
            s.expressName=json.optString("EXPRESS_NAME");
            s.expressCode=json.optString("EXPRESS_CODE");
            s.cashStatus = json.optInt("CASH_STATUS");
            s.coinStatus = json.optInt("COIN_STATUS");
            s.scoreStatus = json.optInt("SCORE_STATUS");
            s.cash = json.optString("CASH");
            s.coin = json.optString("COIN");
            s.score = json.optString("SCORE");
            s.lsPayAmount = json.optString("LS_AMOUNT");
            
            // Each goods entry reads its own id, name, image, price and count. category,
            // TOTAL_AMOUNT and the payment flags come from the enclosing order json, so every item
            // in one order shares them.
            JSONArray arrayGood = json.optJSONArray("GOODS_INFOS");
            if (arrayGood != null){
            	int len = arrayGood.length();
            	if (len != 0){
            		for (int i = 0; i < len; i ++){
            			JSONObject jsonObject  = arrayGood.getJSONObject(i);
            			TeamBuyNew teamBuyNew = new TeamBuyNew();
            			teamBuyNew.tuanId = jsonObject.optString("GOODS_ID");
            			teamBuyNew.tuanTitle = jsonObject.optString("GOODS_NAME");
            			teamBuyNew.tuanImg = jsonObject.optString("GOODS_IMAGE");
            			teamBuyNew.nowPrice = jsonObject.optString("PRICE");
            			teamBuyNew.count = jsonObject.optString("COUNT");
            			teamBuyNew.catagory = json.optString("category");
            			teamBuyNew.amont = json.optString("TOTAL_AMOUNT");
            			// A pay flag becomes Y only for an exact 1 in the order and otherwise
            			// keeps the TeamBuyNew default; score payment is set to N for each item.
            			if("1".equals(json.optString("ALLOW_COIN"))){
            				teamBuyNew.seniorPayFlag = "Y";
            			}
            			if("1".equals(json.optString("ALLOW_CASH"))){
            				teamBuyNew.webAbleFlag = "Y";
            			}
            			if("1".equals(json.optString("billPay"))){
            				teamBuyNew.billAbleFlag = "Y";
            			}
            			teamBuyNew.scoreAbleFlag = "N";
            			s.goodOrders.add(teamBuyNew);
            		}
            	}
            }
            
            JSONArray arrayPay = json.optJSONArray("PAYMENTS");
            if (arrayPay != null ) {
            	int len = arrayPay.length();
            	if (len != 0){
            		for (int i = 0; i < len; i ++){
            			JSONObject jsonObject = arrayPay.getJSONObject(i);
            			Payment payment = new Payment();
            			payment.amount = jsonObject.optString("AMOUNT");
            			payment.currency = jsonObject.optString("CURRENCY");
            			s.payments.add(payment);
            		}
            	}
            }
            
           // Each verify code reads its store, order, platform and signature from a nested sign
           // object. If sign is absent, optJSONObject returns null and the next call throws. The
           // outer catch then ends parsing, keeping the codes added so far.
           JSONArray arrayCode = json.optJSONArray("verifyCodeInfos");
            if (arrayCode != null) {
            	int len = arrayCode.length();
            	if (len != 0) {
            		for (int i = 0; i < len; i ++){
            			JSONObject jsonObject = arrayCode.getJSONObject(i);
            			VerifyCodeInfos vcis = new VerifyCodeInfos();
            			vcis.code = jsonObject.optString("code");
            			vcis.codeNo = jsonObject.optString("codeNo");
            			vcis.codePass = jsonObject.optString("codePass");
            			JSONObject signObject = jsonObject.optJSONObject("sign");
            			vcis.storeId = signObject.optString("storeId");
            			vcis.orderId = signObject.optString("orderId");
            			vcis.platformId = signObject.optString("platformId");
            			vcis.signature = signObject.optString("signature");
            			s.verifyCodeInfos.add(vcis);
            		}
            	}
            }
        }catch (Exception ex){
        	LogUtil.e(LOG_TAG, "readTeamOrder()", ex);
        }
        return s;
    }
    /**
     * 新订单列表方法
     * @param json
     * @return
     */
    public static VoucherNewOrder readVoucherOrder(JSONObject json) {
        // Uses the same order layout as readTeamOrder, without LS_AMOUNT, but turns each goods
        // entry into a VoucherNew.
        VoucherNewOrder s= new VoucherNewOrder();
        try{
            s.orderId=json.optString("ORDER_ID");
            s.subject=json.optString("SUBJECT");
            if("null".equals(s.subject)){
                s.subject="";
            }
            s.fare=json.optDouble("FARE",0);
            s.status=json.optString("STATUS");
            s.payStatus=json.optString("PAY_STATUS");
            s.amount=json.optString("AMOUNT");
            s.payAmountNew=json.optString("AMOUNT");
            s.count=json.optInt("COUNT");
            s.img=json.optString("IMAGE");
            s.createTime=json.optString("CREATE_TIME");
            s.payTime=json.optString("PAY_TIME");
            s.closeTime=json.optString("CLOSE_TIME");
            s.expireTime = json.optInt("EXPIRE_TIME", 0);
            s.deliveryName=json.optString("DELIVERY_NAME");
            s.deliveryPhone=json.optString("DELIVERY_PHONE");
            s.address=json.optString("ADDRESS");
            s.expressId=json.optString("EXPRESS_ID");
            s.expressName=json.optString("EXPRESS_NAME");
            s.expressCode=json.optString("EXPRESS_CODE");
            s.cashStatus = json.optInt("CASH_STATUS");
            s.coinStatus = json.optInt("COIN_STATUS");
            s.scoreStatus = json.optInt("SCORE_STATUS");
            s.cash = json.optString("CASH");
            s.coin = json.optString("COIN");
            s.score = json.optString("SCORE");
            
            JSONArray arrayGood = json.optJSONArray("GOODS_INFOS");
            if (arrayGood != null){
            	int len = arrayGood.length();
            	if (len != 0){
            		for (int i = 0; i < len; i ++){
            			JSONObject jsonObject  = arrayGood.getJSONObject(i);
            			VoucherNew voucherNew = new VoucherNew();
            			voucherNew.id = jsonObject.optString("GOODS_ID");
            			voucherNew.name = jsonObject.optString("GOODS_NAME");
            			voucherNew.img = jsonObject.optString("GOODS_IMAGE");
            			voucherNew.price = jsonObject.optString("PRICE");
            			voucherNew.count = jsonObject.optString("COUNT");
            			voucherNew.amount = jsonObject.optString("TOTAL_AMOUNT");
            			// The payment fields take the raw flag strings billPay, ALLOW_CASH and
            			// ALLOW_COIN from the order json, with no conversion to Y as readTeamOrder
            			// does.
            			voucherNew.payBill = json.optString("billPay");
            			voucherNew.payCash = json.optString("ALLOW_CASH");
            			voucherNew.payCoin = json.optString("ALLOW_COIN");
            			voucherNew.catagory = json.optString("category");
            			voucherNew.payScore = "0";
            			s.goodOrders.add(voucherNew);
            		}
            	}
            }
            
            JSONArray arrayPay = json.optJSONArray("PAYMENTS");
            if (arrayPay != null ) {
            	int len = arrayPay.length();
            	if (len != 0){
            		for (int i = 0; i < len; i ++){
            			JSONObject jsonObject = arrayPay.getJSONObject(i);
            			Payment payment = new Payment();
            			payment.amount = jsonObject.optString("AMOUNT");
            			payment.currency = jsonObject.optString("CURRENCY");
            			s.payments.add(payment);
            		}
            	}
            }
            
           JSONArray arrayCode = json.optJSONArray("verifyCodeInfos");
            if (arrayCode != null) {
            	int len = arrayCode.length();
            	if (len != 0) {
            		for (int i = 0; i < len; i ++){
            			JSONObject jsonObject = arrayCode.getJSONObject(i);
            			VerifyCodeInfos vcis = new VerifyCodeInfos();
            			vcis.code = jsonObject.optString("code");
            			vcis.codeNo = jsonObject.optString("codeNo");
            			vcis.codePass = jsonObject.optString("codePass");
            			JSONObject signObject = jsonObject.optJSONObject("sign");
            			vcis.storeId = signObject.optString("storeId");
            			vcis.orderId = signObject.optString("orderId");
            			vcis.platformId = signObject.optString("platformId");
            			vcis.signature = signObject.optString("signature");
            			s.verifyCodeInfos.add(vcis);
            		}
            	}
            }
        }catch (Exception ex){
        	LogUtil.e(LOG_TAG, "readTeamOrder()", ex);
        }
        return s;
    }
    /**
     * 老的查详情团购订单方法
     * @param json
     * @return
     */
    public static UserTuanOrder readOldTeamOrder(JSONObject json) {
        UserTuanOrder s= new UserTuanOrder();
        try{
            s.orderId=json.optString("ID");
            s.subject=json.optString("PRODUCT");
            if("null".equals(s.subject)){
                s.subject="";
            }
            s.fare=json.optDouble("FARE",0);
            
            //把STATE转换成新的状态码
            s.payStatus=json.optString("STATE");
            // Maps the old states onto the new codes: unpay becomes 1, pay becomes 2, and anything
            // else, including a missing STATE, becomes 5. status and payStatus always end up
            // equal.
            if("unpay".equals(s.payStatus)){
            	s.payStatus = "1";
            	s.status = "1";
            }else if("pay".equals(s.payStatus)) {
            	s.payStatus = "2";
            	s.status = "2";
            }else{
            	s.payStatus = "5";
            	s.status = "5";
            }
            
            s.amount=json.optString("ORIGIN");
            s.count=json.optInt("QUANTITY");
            s.img=json.optString("IMAGE");
            s.createTime=json.optString("CREATE_TIME");
            
           	//CREATE_TIME是秒级时间戳，转换成yyyyMMddHHmmss格式
            Date date = new Date(Long.parseLong(s.createTime)*1000);
            String pattern = "yyyyMMddHHmmss";
            // A new formatter is created per call; with no time zone set, it formats in the
            // device's default zone.
            SimpleDateFormat sdf=new SimpleDateFormat(pattern, Locale.CHINA);
            s.createTime = sdf.format(date);
        }catch (Exception ex){
        	LogUtil.e(LOG_TAG, "readOldTeamOrder()", ex);
        }
        return s;
    }
    public static VoucherOrder getVoucherOrderFromJson(JSONObject json){
        // The nested voucher is created before its fields are read, so after a missing key
        // order.voucher exists but is only partly filled.
        VoucherOrder order=new VoucherOrder();
        try{
            order.orderId=json.getString("ORDER_ID");
            order.voucher=new Voucher();
            order.voucher.id=json.getString("ID");
            order.voucher.name=json.getString("NAME");
            // A relative GOOD_IMG gets the upload prefix; values starting with http are kept.
            if(json.getString("GOOD_IMG").startsWith("http")){
            	order.voucher.img=json.getString("GOOD_IMG");
            }else{
            	order.voucher.img="http://mall.12580life.com/shlm/upload/o2o/"+json.getString("GOOD_IMG");
            }
            order.amount=json.getInt("AMOUNT");
            order.createTime=json.getString("CREATETIME");
            order.voucher.mallPrice=json.getDouble("NOW_PRICE");
            order.price=json.getDouble("PRICE");
            order.payState=json.getString("STATUS");
            // An empty or missing CONT counts as 0 unused codes, and DISCOUNT defaults to the text
            // 0.
            order.unusedCode =TextUtils.isEmpty(json.optString("CONT")) ? 0 : json.optInt("CONT");
            order.discount =TextUtils.isEmpty(json.optString("DISCOUNT")) ? "0" : json.optString("DISCOUNT");
        }catch(Exception ex){
            LogUtil.w(LOG_TAG,ex.toString());
        }
        return order;
    }

    
    /**
     * 流量充值
     */
    public static FlowOrder readFlowOrder(JSONObject json) {
        // Uses the same order layout as readTeamOrder, adds PHONE and RECHARGE_STATUS, and turns
        // goods into FlowRecharge items.
        FlowOrder s= new FlowOrder();
        try{
            s.phone=json.optString("PHONE");
            s.orderId=json.optString("ORDER_ID");
            s.subject=json.optString("SUBJECT");
            if("null".equals(s.subject)){
                s.subject="";
            }
            s.fare=json.optDouble("FARE",0);
            s.status=json.optString("STATUS");
            s.payStatus=json.optString("PAY_STATUS");
            s.amount=json.optString("AMOUNT");
            s.payAmountNew=json.optString("AMOUNT");
            s.count=json.optInt("COUNT");
            s.img=json.optString("IMAGE");
            s.createTime=json.optString("CREATE_TIME");
            s.payTime=json.optString("PAY_TIME");
            s.closeTime=json.optString("CLOSE_TIME");
            s.expireTime = json.optInt("EXPIRE_TIME", 0);
            s.deliveryName=json.optString("DELIVERY_NAME");
            s.deliveryPhone=json.optString("DELIVERY_PHONE");
            s.address=json.optString("ADDRESS");
            s.expressId=json.optString("EXPRESS_ID");
            s.expressName=json.optString("EXPRESS_NAME");
            s.expressCode=json.optString("EXPRESS_CODE");
            s.cashStatus = json.optInt("CASH_STATUS");
            s.coinStatus = json.optInt("COIN_STATUS");
            s.scoreStatus = json.optInt("SCORE_STATUS");
            s.cash = json.optString("CASH");
            s.coin = json.optString("COIN");
            s.score = json.optString("SCORE");
            //流量充值状态
            s.rechargeStatus= json.optString("RECHARGE_STATUS");
            
            JSONArray arrayGood = json.optJSONArray("GOODS_INFOS");
            if (arrayGood != null){
            	int len = arrayGood.length();
            	if (len != 0){
            		for (int i = 0; i < len; i ++){
            			JSONObject jsonObject  = arrayGood.getJSONObject(i);
            			FlowRecharge flowRecharge = new FlowRecharge();
            			flowRecharge.count = jsonObject.optString("COUNT");
             			flowRecharge.id= jsonObject.optString("GOODS_ID");
            			flowRecharge.img= jsonObject.optString("GOODS_IMAGE");
            			flowRecharge.name= jsonObject.optString("GOODS_NAME");
            			flowRecharge.price = jsonObject.optString("PRICE");
            			flowRecharge.totalAmount= jsonObject.optString("TOTAL_AMOUNT");
            			//话费支付
            			flowRecharge.phonePay =json.optString("billPay");
            			flowRecharge.cashPay = json.optString("ALLOW_CASH");
            			flowRecharge.coinPay = json.optString("ALLOW_COIN");
            			// scorePay is fixed at 2 for each item, matching readFlowRechargeInfo.
            			flowRecharge.scorePay =  "2";
            			// Unlike the opt reads around it, category uses getString. An order
            			// without it throws here, and the catch logs the error with the payments
            			// and codes still unread.
            			flowRecharge.category = json.getString("category");
            			s.goodOrders.add(flowRecharge);
            		}
            	}
            }
            
            JSONArray arrayPay = json.optJSONArray("PAYMENTS");
            if (arrayPay != null ) {
            	int len = arrayPay.length();
            	if (len != 0){
            		for (int i = 0; i < len; i ++){
            			JSONObject jsonObject = arrayPay.getJSONObject(i);
            			Payment payment = new Payment();
            			payment.amount = jsonObject.optString("AMOUNT");
            			payment.currency = jsonObject.optString("CURRENCY");
            			s.payments.add(payment);
            		}
            	}
            }
            
           JSONArray arrayCode = json.optJSONArray("verifyCodeInfos");
            if (arrayCode != null) {
            	int len = arrayCode.length();
            	if (len != 0) {
            		for (int i = 0; i < len; i ++){
            			JSONObject jsonObject = arrayCode.getJSONObject(i);
            			VerifyCodeInfos vcis = new VerifyCodeInfos();
            			// Only the code string is kept here; the sign fields read by the other
            			// order readers are not read.
            			vcis.code = jsonObject.optString("code");
            			s.verifyCodeInfos.add(vcis);
            		}
            	}
            }
        }catch (Exception ex){
        	LogUtil.e(LOG_TAG, "readTeamOrder()", ex);
        }
        return s;
    }
    
    /**
     * The reads are opt calls, which do not throw, so the null result in the catch comes from a
     * null jsonObject.
     */
    public static ShopInfo readShopInfo(JSONObject jsonObject){
    	
    	ShopInfo shopInfo = new ShopInfo();
    	try{
			shopInfo.id = jsonObject.optString("SHOP_ID");
			shopInfo.name = jsonObject.optString("SHOP_NAME");
			shopInfo.payType = jsonObject.optString("EXCHANGE_MODE");
			shopInfo.payAmount = jsonObject.optString("AMOUNT");
			shopInfo.needCoin = jsonObject.optString("COIN");
			shopInfo.needScore = jsonObject.optString("SCORE");
			shopInfo.coinAuth =jsonObject.optBoolean("COIN_AUTH");
			shopInfo.scoreAuth =jsonObject.optBoolean("SCORE_AUTH");
			shopInfo.state = jsonObject.optString("STATE");
			shopInfo.verifyCode = jsonObject.optString("VERIFY_CODE");
			shopInfo.flag = jsonObject.optString("FLAG");
			//支付描述
			shopInfo.description = jsonObject.optString("DESCRIPTION");
    	}catch (Exception ex) {
    		LogUtil.e(LOG_TAG, "readShopInfo()", ex);
    		shopInfo = null;
		}
    	return shopInfo;
    }
    
	/**
	 * Top of a three-level parse: each LIST element goes to readFlowRechargeElInfo, which passes
	 * each of its DATA elements to readFlowRechargeInfo.
	 */
	public static FlowRechargeData readFlowRechargeDataInfo(JSONObject jsonObject){
		
		FlowRechargeData flowRechargeData = new FlowRechargeData();
		List<FlowRechargeEl> flowRechargeEls = new ArrayList<FlowRechargeEl>();

		
		try{
			//key
			flowRechargeData.flag = jsonObject.optString("flag");
			//message
			flowRechargeData.msg = jsonObject.optString("msg");
			flowRechargeData.time = jsonObject.optString("TIME");
			//充值号码
			flowRechargeData.phone = jsonObject.optString("PHONE");
			//工作时间
			flowRechargeData.workTime = jsonObject.optString("WORK_TIME");
			//温馨提示
			flowRechargeData.warmTs = jsonObject.optString("WARM_TS");
			//解析流量类别列表
                        JSONArray arrayPay = jsonObject.optJSONArray("LIST");
                        // A missing LIST still leaves flowRechargeEls as an empty list rather than
                        // null.
                        if (arrayPay != null ) {
                            FlowRechargeEl flowRechargeEl = new FlowRechargeEl();
                            int len = arrayPay.length();
                            if (len != 0){
                                for (int i = 0; i < len; i ++){
                                    // A non-object element makes optJSONObject return null. The
                                    // nested reader catches its own failure and returns null, and
                                    // that null is added to the list, so callers may see null
                                    // entries.
                                    flowRechargeEl = readFlowRechargeElInfo(arrayPay
                                                .optJSONObject(i));
                                    flowRechargeEls.add(flowRechargeEl);
                                }
                            }
                        }
                        flowRechargeData.flowRechargeEls = flowRechargeEls;
	    		
		}catch(Exception ex){
			LogUtil.e(LOG_TAG, "readFlowRechargeDataInfo()", ex);
			flowRechargeData = null;
		}
		return flowRechargeData;
	}
    
    /**
     * With the opt reads used here, the null result comes only from a null jsonObject; a missing
     * DATA gives an empty list.
     */
    public static FlowRechargeEl readFlowRechargeElInfo(JSONObject jsonObject){
		FlowRechargeEl flowRechargeEl = new FlowRechargeEl();
		List<FlowRecharge> flowRecharges = new ArrayList<FlowRecharge>();
		try{
			//【内容】子流量类别Id
			flowRechargeEl.typeId= jsonObject.optString("TYPEID");
			//【内容】子流量类别名称
			flowRechargeEl.typeName= jsonObject.optString("TYPENAME");
			//有效时间
			flowRechargeEl.effectiveTimeMsg= jsonObject.optString("EFFECTIVE_TIME_MSG");
	
			JSONArray arrayPay = jsonObject.optJSONArray("DATA");
			if (arrayPay != null ) {
				FlowRecharge flowRecharge = new FlowRecharge();
				int len = arrayPay.length();
				if (len != 0){
					for (int i = 0; i < len; i ++){
						flowRecharge = readFlowRechargeInfo(arrayPay.optJSONObject(i));
						flowRecharges.add(flowRecharge);
					}
				}
			}
			flowRechargeEl.flowRecharges = flowRecharges;
		}catch(Exception ex){
			LogUtil.e(LOG_TAG, "readFlowRechargeElInfo()", ex);
			flowRechargeEl = null;
		}
		return flowRechargeEl;
	}
    
    /**
     * category defaults to the text 2 when absent, and scorePay is fixed at 2 regardless of the
     * response.
     */
    public static FlowRecharge readFlowRechargeInfo(JSONObject jsonObject){
		FlowRecharge flowRecharge = new FlowRecharge();
		try{
			//【内容】商品Id
			flowRecharge.id= jsonObject.optString("ID");
			//【内容】商品名称
			flowRecharge.name= jsonObject.optString("NAME");
			//流量值
			flowRecharge.flowNum = jsonObject.optString("FLOW_NUM");
			//类别
			flowRecharge.category = jsonObject.optString("CATEGORY", "2");
			//价格
			flowRecharge.price= jsonObject.optString("PRICE");
			//【内容】流量有效时间
			flowRecharge.time= jsonObject.optString("TIME");
			//话费支付标志
			flowRecharge.phonePay = jsonObject.optString("PHONEPAY");
			//购币支付标志
			flowRecharge.coinPay = jsonObject.optString("COINPAY");
			flowRecharge.scorePay = "2";
			//现金支付标志
			flowRecharge.cashPay = jsonObject.optString("CASHPAY");
			//提示信息
			flowRecharge.msg = jsonObject.optString("MSG");
		}catch(Exception ex){
			LogUtil.e(LOG_TAG, "readFlowRechargeInfo()", ex);
			flowRecharge = null;
		}
		return flowRecharge;
	}

    /**
     * 解析选择赠送好友的礼品Tab 所有数据 填充集合
     * @param json
     */
    public static void readChoooseGiftList(JSONObject json, List<GiftBean> myBeans) {
        try { 
            JSONArray jsonArray = json.getJSONArray("data");
             if(jsonArray!=null){
                 int len = jsonArray.length();
                 if (len != 0){
                        for (int i = 0; i < len; i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            GiftBean setBean = new GiftBean();
                            setBean.giftId = object.optString("giftId");
                            setBean.cardName = object.optString("cardName");
                            setBean.price = object.optDouble("price");
                            setBean.startTime = object.optString("beginTime");
                            setBean.endTime = object.optString("endTime");
                            setBean.useTime = object.optString("useTime");
                          
                            setBean.userRule = object.optString("userRule");
                            setBean.teambuy = object.optString("teambuy");
                            setBean.voucher = object.optString("voucher");
                            setBean.mall = object.optString("mall");
                            setBean.movie = object.optString("dianyin");
                            
                            //适用商品     
                            JSONArray array1 = object.optJSONArray("suitItems");
                            // suitItems and sign end as null when their array is absent; otherwise
                            // they hold each element's toString.
                            setBean.suitItems = new ArrayList<String>();
                            if (array1== null){
                                setBean.suitItems = null;
                            }else{
                                 int len1 = array1.length();
                                for (int x = 0; x < len1; x++) {
                                    setBean.suitItems.add(array1.get(x).toString());
                                }
                            }
                            //适用渠道
                             JSONArray array2 = object.optJSONArray("channel");
                             setBean.sign = new ArrayList<String>();
                             if (array2== null){
                                 setBean.sign = null;
                            }else{
                                 int len2 = array2.length();
                                for (int y = 0; y < len2; y++) {
                                    setBean.sign.add(array2.get(y).toString());
                                }
                            }
                             //卡片链接
                            setBean.cardLink = object.optString("cardLink");
                            //卡片描述信息
                            setBean.cardDesc = object.optString("cardDesc");
                            //卡券限制的消费
                            setBean.limitAmount = object.optString("limitAmount");
                            //已使用多少金额
                            setBean.useAmount = object.optString("useAmount");
                            
                            setBean.orderId = object.optString("orderId");
                            myBeans.add(setBean);
    		            }
                    }
            }
   
        } catch (JSONException e) {
            LogUtil.e(LOG_TAG, "readChoooseGiftList()", e);
        }
    }
    
    /**
     * 进入我的礼品tab解析接口返回myList集合对象中。
     * @param json
     */
    public static void readMyGiftList(JSONObject json,List<MyOrderBean> myList){
         // Puts GiftBean objects into a list typed for MyOrderBean. It reads fewer fields than
         // readChoooseGiftList: no card link, description or amounts.
         try { 
             JSONArray jsonArray = json.getJSONArray("data");
              if(jsonArray!=null){
                  int len = jsonArray.length();
                  if (len != 0){
                         for (int i = 0; i <len; i++) {
                             GiftBean setBean = new GiftBean();
                            JSONObject object = jsonArray.optJSONObject(i);
                            setBean.giftId = object.optString("giftId");
                            setBean.orderId = object.optString("orderId");
                            setBean.cardName = object.optString("cardName");
                            setBean.price = object.optDouble("price");
                            setBean.startTime = object.optString("beginTime");
                            setBean.endTime = object.optString("endTime");
                            setBean.userRule = object.optString("userRule");
                            setBean.teambuy = object.optString("teambuy");
                            setBean.voucher = object.optString("voucher");
                            setBean.mall = object.optString("mall");
                            setBean.movie = object.optString("dianyin");
                            setBean.useTime = object.optString("useTime");
                            
                            //适用商品     
                            JSONArray array1 = object.optJSONArray("suitItems");
                            if (array1== null){
                                setBean.suitItems = null;
                            }else{
                                 int len1 = array1.length();
                                for (int x = 0; x < len1; x++) {
                                    setBean.suitItems.add(array1.get(x).toString());
                                }
                            }
                            //适用渠道
                            JSONArray array2 = object.optJSONArray("sign");
                            if (array2== null){
                                setBean.sign = null;
                            }else{
                                 int len2 = array2.length();
                                for (int y = 0; y < len2; y++) {
                                    setBean.sign.add(array2.get(y).toString());
                                }
                            }
                            myList.add(setBean);
                        }
                    }
            }
   
        } catch (JSONException e) {
            LogUtil.w(LOG_TAG, "readChoooseGiftList()",e);
        }
    }
    
    /**
     * 解析赠送优惠券商户列表
     * @param json
     * @return
     */
    public static SendCardShop readSendCardShop(JSONObject json) {
    	// Fills the bean through its setters with optString, so absent keys become empty strings.
    	SendCardShop shop = new SendCardShop();
    	
    	shop.setName(json.optString("shopName"));//名称
    	
    	shop.setId(json.optString("storeId"));  //商戶編碼
    	
    	shop.setCardCount(json.optString("receiveNum"));//领到该商戶卡券張數
    	
    	shop.setCardNum(json.optString("cardNo"));//领到该商戶卡券号
    	
    	shop.setCouponType(json.optString("discountType"));//折扣类型 Url_CODE:URL碼     Exchange_CODE:兌換碼
    	
    	shop.setServeType(json.optString("categoryId"));//服務類型(品類ID)
    	
    	shop.setCardId(json.optString("cardIds"));//商戶下卡之間用"," 隔開
    	
    	shop.setDistance(json.optString("distance"));//距離
    	
    	shop.setImg(json.optString("picUrl"));
    	
    	// A shopCount of exactly 1 shows that shop's address. Any other count, including a missing
    	// key read as NaN, shows the multi-district label.
    	double len=json.optDouble("shopCount");
    	if (1==len) {//判斷是否爲多商圈
			shop.setShopAddress(json.optString("address"));//地址
		}else {
			shop.setShopAddress("多商圈");
		}
		return shop;
	}

	/**
	 * Copies the refund fields as text. actOrderGoods is set only for a non-empty array and keeps
	 * the bean's default otherwise.
	 */
	public static RefundOrderBean readRefundOrderDetail(JSONObject jsonObject) {
	        RefundOrderBean refundOrderBean = new RefundOrderBean();
	        //退货的订单号
	        refundOrderBean.orderId = jsonObject.optString("orderId");
                //退货id
                refundOrderBean.refundId = jsonObject.optString("id");
                //退款的订单时间
                refundOrderBean.createTime = jsonObject.optString("createTime");
                //退款状态更新时间
                refundOrderBean.updateTime = jsonObject.optString("updateTime");
                //平台审核时间
                refundOrderBean.auditTime = jsonObject.optString("auditTime");
                //完成时间
                refundOrderBean.dealTime = jsonObject.optString("dealTime");
                //商家审核时间
                refundOrderBean.storeAuditTime = jsonObject.optString("storeAuditTime");
	    	refundOrderBean.status = jsonObject.optString("status");
	    	refundOrderBean.amount = jsonObject.optString("amount");
	    	refundOrderBean.refundFee = jsonObject.optString("refundFee");
	    	
	    	JSONArray jsonArray = jsonObject.optJSONArray("actOrderGoods");
            if (jsonArray != null){
            	int len = jsonArray.length();
            	if (len != 0){
            	    // A raw List filled with one RefundGood per element, each built by
            	    // readRefundGood.
            	    List  actOrderGoods = new ArrayList<RefundGood>();
            		for (int i = 0; i <len ; i ++){
            			JSONObject jsonObject2  = jsonArray.optJSONObject(i);
            			RefundGood refundGoods = readRefundGood(jsonObject2);
            			actOrderGoods.add(refundGoods);
            		}
            		refundOrderBean.actOrderGoods = actOrderGoods;
            	}
            }
	    	return refundOrderBean;
	}
	
	/**
	 * Copies the four refund-good fields with optString, so a missing key gives an empty string.
	 */
	private static RefundGood readRefundGood(JSONObject jsonObject2) {
		RefundGood refundGood = new RefundGood();
		refundGood.goodsSubject = jsonObject2.optString("goodsSubject");
		//单个卡券订单id
		refundGood.actOrderId = jsonObject2.optString("actOrderId");
		refundGood.count = jsonObject2.optString("count");
		refundGood.goodsId = jsonObject2.optString("goodsId");
		return refundGood;
	}

	/**
	 * 解析拼团数据
	 * @param jsonObject
	 * @return
	 */
	public static TeamBuyNew paresGroupPurchase(JSONObject jsonObject) {
		// shopPrice fills both nowPrice and customPrice, and saleNum becomes nowSales.
		TeamBuyNew teamBuyNew = new TeamBuyNew();
		teamBuyNew.tuanId = jsonObject.optString("id");
		teamBuyNew.tuanTitle = jsonObject.optString("name");
		teamBuyNew.image = jsonObject.optString("image");
		teamBuyNew.nowPrice = jsonObject.optString("shopPrice");
		teamBuyNew.customPrice = jsonObject.optString("shopPrice");
		teamBuyNew.marketPrice = jsonObject.optString("marketPrice");
		teamBuyNew.nowSales = jsonObject.optString("saleNum");
		return teamBuyNew;
	}

	/**
	 * 解析卡券的数据
	 * @param jsonObject
	 * @return
	 */
	public static VoucherNew paresElectronicCardVoucher(JSONObject jsonObject) {
		// shopPrice fills both price and priceMember, so no separate member price is shown.
		VoucherNew voucherNew  = new VoucherNew();
		voucherNew.id = jsonObject.optString("id");
		voucherNew.name = jsonObject.optString("name");
		voucherNew.img = jsonObject.optString("image");
		voucherNew.price = jsonObject.optString("shopPrice");
		voucherNew.priceMember = jsonObject.optString("shopPrice");
		voucherNew.priceOrigin = jsonObject.optString("marketPrice");
		voucherNew.saleNum = jsonObject.optString("saleNum");
		return voucherNew;
	}
	
	/**
	 * Same shape as the two readers above, but typed for Good: missing prices become NaN, a
	 * missing saleNum becomes 0, and the image is stored without an extension check.
	 */
	public static Good paresGoods(JSONObject jsonObject) {
		Good good = new Good();
		good.id = jsonObject.optString("id");
		good.name = jsonObject.optString("name");
		good.icon = jsonObject.optString("image");
		good.mallPrice = jsonObject.optDouble("shopPrice");
		good.memberPrice = jsonObject.optDouble("shopPrice");
		good.marketPrice = jsonObject.optDouble("marketPrice");
		good.sales = jsonObject.optInt("saleNum");
		return good;
	}

}
