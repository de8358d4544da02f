/*
 * Converts the JSON arrays of a home-screen feed into model lists for ads, local-life buttons,
 * tools, menus and goods floors. It also reads cached JSON from app-private storage and writes
 * city and filter updates through CityDbAdapter. One shared instance holds the Context last passed
 * to getInstance, and every method that touches files, the database, the alarm DAO or package
 * metadata uses that Context, so getInstance must be called first. Floors flow from getFloor into
 * getFloorItem, which picks a parser per VIEW_TYPE. Morning and afternoon rush data is written
 * into caller-supplied lists by getAmPmList, which uses getWeek for day labels.
 */
package com.chinamobile.storealliance.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.chinamobile.storealliance.dao.AmPmBuyingAlarmDao;
import com.chinamobile.storealliance.model.ADModel;
import com.chinamobile.storealliance.model.AmPmBuyingExpandModel;
import com.chinamobile.storealliance.model.AmPmBuyingGoodsModel;
import com.chinamobile.storealliance.model.BigAdModel;
import com.chinamobile.storealliance.model.CityUpdataModel;
import com.chinamobile.storealliance.model.FilterUpadtaSql;
import com.chinamobile.storealliance.model.FloorModel;
import com.chinamobile.storealliance.model.GoodsModel;
import com.chinamobile.storealliance.model.IndexB2cModel;
import com.chinamobile.storealliance.model.IndexCountDownModel;
import com.chinamobile.storealliance.model.IndexThreeLeftOneModel;
import com.chinamobile.storealliance.model.IndexThreeLeftTwoModel;
import com.chinamobile.storealliance.model.LifeToolsModel;
import com.chinamobile.storealliance.model.LocalLifeModel;
import com.chinamobile.storealliance.model.MenuItemModel;
import com.chinamobile.storealliance.model.NormalGoodsModel;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityJsonUtil {
	private String LOG_TAG = "MainActivityJsonUtil";
	private Context ctx;
	/**
	 * Eagerly created single instance; because ctx is stored on it, whichever caller last called
	 * getInstance decides the Context every user of the instance sees.
	 */
	private static MainActivityJsonUtil jsonUtil = new MainActivityJsonUtil();
	private MainActivityJsonUtil(){}
	public static MainActivityJsonUtil getInstance(Context context){
		// The Context is replaced on every call, not only the first one.
		jsonUtil.ctx = context;
		return jsonUtil;
	}
	/**
	 * 广告列表
	 * @param type
	 * @param temp
	 * @return
	 */
	public List<ADModel> getAd(String type,JSONArray temp){
		// Always returns a non-null list; a null array gives an empty list and non-object entries
		// are skipped, so result indexes may not line up with indexes in temp.
		List<ADModel> list = new ArrayList<ADModel>();
		if(temp != null){
			for(int i = 0;i<temp.length();i++){
				// The model is built before the null check, so for a non-object entry it is simply
				// dropped.
				ADModel model = new ADModel();
				JSONObject json = temp.optJSONObject(i);
				if(json != null){
					// type comes from the caller, not the JSON, so every ad from one call shares
					// it; missing keys become empty strings through the optString fallback.
					model.setType(type);
					model.setPath(json.optString("IMG_PATH", ""));
					model.setId(json.optString("ID", ""));
					model.setEvent_id(json.optString("EVENT_ID", ""));
					model.setName(json.optString("SORT_NAME",""));
					list.add(model);
				}
			}
			return list;
		}
		return list;
	}
	/**
	 * 本地新生活数据
	 * @param type
	 * @param name
	 * @param temp
	 * @return
	 */
	public List<LocalLifeModel> getLocalLife(String type,String name,JSONArray temp){
		// Same shape as getAd: the caller's type and name are copied onto every entry, non-object
		// entries are skipped and a null array yields an empty list.
		List<LocalLifeModel> list = new ArrayList<LocalLifeModel>();
		if(temp != null){
			for(int i = 0;i<temp.length();i++){
				JSONObject json = temp.optJSONObject(i);
				if(json != null){
					LocalLifeModel model = new LocalLifeModel();
					model.setType(type);
					model.setName(name);
					model.setBtnId(json.optString("ID", ""));
					model.setBtnImg(json.optString("IMG", ""));
					model.setBtnName(json.optString("NAME", ""));
					model.setColor(json.optString("COLOR",""));
					model.setSize(json.optString("SIZE", ""));
					// ISHOT falls back to "0" instead of the empty string used by the other
					// fields.
					model.setHot(json.optString("ISHOT", "0"));
					model.setBtnEventId(json.optString("EVENT_ID", ""));
					model.setTypeName(json.optString("SORT_NAME",""));
					list.add(model);
				}
			}
			return list;
		}
		return list;
	}
	/**
	 * 楼层数据
	 * @param type
	 * @param name
	 * @param temp
	 * @return
	 */
	public FloorModel getFloor(String type,String name,JSONArray temp){
		// A FloorModel is returned even for null input, but name and type are set only when temp
		// is non-null, so a null array gives a floor with no name, no type and an empty goods
		// list.
		FloorModel floorModel = new FloorModel();
		List<List<NormalGoodsModel>> list = new ArrayList<List<NormalGoodsModel>>();
		if(temp != null){
			floorModel.setName(name);
			floorModel.setType(type);
			for(int i = 0; i < temp.length(); i++){
				
				JSONObject json = temp.optJSONObject(i);
				if(json != null){
					String floorId = json.optString("ID", "");
					String floorImg = json.optString("IMG", "");
					// Each floor object adds one inner list, and floors without a GOODLIST array
					// are dropped; for example three floors where the second lacks GOODLIST yield
					// two inner lists, so the outer index is not the floor's index in temp.
					JSONArray goodsArray = json.optJSONArray("GOODLIST");
					if(goodsArray != null)
					{
						// The floor's ID and image are passed down so every goods entry carries
						// its floor identity.
						List<NormalGoodsModel> listGoods = getFloorItem(goodsArray, floorId, floorImg);
						list.add(listGoods);
					}
				}
			}
		}
		floorModel.setGoodsList(list);
		return floorModel;
	}
	
	/**
	 * Builds one NormalGoodsModel per entry, in array order; unlike the other loops there is no
	 * null check, so every element is expected to be a JSON object.
	 */
	public List<NormalGoodsModel> getFloorItem(JSONArray goodsArray, String floorId, String floorImg)
	{
		List<NormalGoodsModel> listGoods = new ArrayList<NormalGoodsModel>();
		int j = 0;
		for(; j < goodsArray.length(); j++){
			NormalGoodsModel normal = new NormalGoodsModel();
			JSONObject goods = goodsArray.optJSONObject(j);
			
			//商品楼层类型
			String viewType = goods.optString("VIEW_TYPE", "0");
			// VIEW_TYPE falls back to "0", so an entry without it is parsed as the bundled
			// GoodsModel layout.
			normal.setViewType(viewType);
			normal.setFloorIdImg(floorImg);
			normal.setFloorNum(floorId);
			normal.setFloorTypeName(goods.optString("NAME", ""));
			// These four use optString without a fallback, which in org.json returns the empty
			// string for a missing key.
			normal.setMoreFlag(goods.optString("MORE_FLAG"));
			normal.setMoreEventId(goods.optString("MORE_BTN_EVENT_ID"));
			normal.setMoreId(goods.optString("MORE_BTN_ID"));
			normal.setMoreStr(goods.optString("MORE_TEXT"));
			
			// At most one sub-model slot is filled per entry: "0" fills the goods model, "1" and
			// "2" the left-one model, "3" and "4" the left-two model, "5" the B2C model; any other
			// value fills none but the entry is still added with its floor and more-button fields.
			if("0".equals(viewType)){
				/*捆绑类型*/
				GoodsModel goodsModel = this.getGoodsModel(goods);
				normal.setGoodsModel(goodsModel);
				
			}else if("1".equals(viewType)){
				/*左一右二 1:1*/
				normal.setIndexThreeLeftOneModel(this.getLeftOneModel(goods));
			}else if("2".equals(viewType)){	
				/*左一右二 2:1*/
				normal.setIndexThreeLeftOneModel(this.getLeftOneModel(goods));
			}else if("3".equals(viewType)){
				/*左二右三 1:1*/
				normal.setIndexThreeLeftTwoModel(this.getLeftTwoModel(goods));
			}else if("4".equals(viewType)){
				/*左二右三 2:1*/
				normal.setIndexThreeLeftTwoModel(this.getLeftTwoModel(goods));
			}else if("5".equals(viewType)){
				/*0元购or限时购*/
				normal.setIndexB2cModel(this.getB2cModel(goods));
			}
			
			listGoods.add(normal);
		}
		
		return listGoods;
	}
	
	/**
	 * Maps the whole goods object onto the model with Gson by field name; the instance made on the
	 * first line is replaced by Gson's result, and a new Gson is built on each call.
	 */
	private IndexThreeLeftOneModel getLeftOneModel(JSONObject goods)
	{
		IndexThreeLeftOneModel model = new IndexThreeLeftOneModel();
		Gson gson = new Gson();
		model = gson.fromJson(goods.toString(), IndexThreeLeftOneModel.class);
		return model;
	}
	
	/**
	 * Same Gson mapping as getLeftOneModel, used for view types "3" and "4".
	 */
	private IndexThreeLeftTwoModel getLeftTwoModel(JSONObject goods)
	{
		IndexThreeLeftTwoModel model = new IndexThreeLeftTwoModel();
		Gson gson = new Gson();
		model = gson.fromJson(goods.toString(), IndexThreeLeftTwoModel.class);
		return model;
	}
	
	/**
	 * Same Gson mapping, used only for view type "5".
	 */
	private IndexB2cModel getB2cModel(JSONObject goods)
	{
		IndexB2cModel model = new IndexB2cModel();
		Gson gson = new Gson();
		model = gson.fromJson(goods.toString(), IndexB2cModel.class);
		return model;
	}
	
	/**
	 * Hand-maps fixed keys for view type "0": the entry's own name and id, a header block, then a
	 * left and a right item, each with image, id, event and sort name.
	 */
	private GoodsModel getGoodsModel(JSONObject goods)
	{
		GoodsModel goodsModel = new GoodsModel();
		goodsModel.setGoodsTypeName(goods.optString("NAME", ""));
		goodsModel.setGoodsTypeId(goods.optString("ID", ""));
		
		goodsModel.setGoodsHeadImg(goods.optString("HEAD_IMG", ""));
		goodsModel.setGoodsHeadId(goods.optString("HEAD_ID", ""));
		goodsModel.setGoodsHeadEventId(goods.optString("HEAD_EVENT", ""));
		goodsModel.setGoodsHeadSortName(goods.optString("HEAD_SORT_NAME",""));
		
		goodsModel.setGoodsLeftImg(goods.optString("LEFT_IMG", ""));
		goodsModel.setGoodsLeftId(goods.optString("LEFT_ID", ""));
		goodsModel.setGoodsLeftEventId(goods.optString("LEFT_EVENT", ""));
		goodsModel.setGoodsLeftTitle(goods.optString("LEFT_TITLE", ""));
		goodsModel.setGoodsLeftDesc(goods.optString("LEFT_TEXT", ""));
		
		//左侧商品标题和描述的颜色和字体属性
		goodsModel.setGoodsLeftTitleColor(goods.optString("LEFT_TITLE_COLOR"));
		goodsModel.setGoodsLeftDescColor(goods.optString("LEFT_TEXT_COLOR"));
		goodsModel.setGoodsLeftTitleSize(goods.optString("LEFT_TITLE_SIZE"));
		goodsModel.setGoodsLeftDescSize(goods.optString("LEFT_TEXT_SIZE"));
		goodsModel.setGoodsLeftSortName(goods.optString("LEFT_SORT_NAME",""));
		
		
		goodsModel.setGoodsRightImg(goods.optString("RIGHT_IMG", ""));
		goodsModel.setGoodsRightId(goods.optString("RIGHT_ID", ""));
		goodsModel.setGoodsRightEventId(goods.optString("RIGHT_EVENT", ""));
		goodsModel.setGoodsRightTitle(goods.optString("RIGHT_TITLE", ""));
		goodsModel.setGoodsRightDesc(goods.optString("RIGHT_TEXT", ""));
		//右侧商品标题和描述的颜色和字体属性
		goodsModel.setGoodsRightTitleColor(goods.optString("RIGHT_TITLE_COLOR"));
		goodsModel.setGoodsRightDescColor(goods.optString("RIGHT_TEXT_COLOR"));
		goodsModel.setGoodsRightTitleSize(goods.optString("RIGHT_TITLE_SIZE"));
		goodsModel.setGoodsRightDescSize(goods.optString("RIGHT_TEXT_SIZE"));
		goodsModel.setGoodsRightSortName(goods.optString("RIGHT_SORT_NAME",""));
		
		return goodsModel;
	}
	/**
	 * 生活工具
	 * @param name
	 * @param type
	 * @param temp
	 * @return
	 */
	public List<LifeToolsModel> getTools(String name,String type,JSONArray temp){
		// Parameter order here and in getBigAd is (name, type), the reverse of getLocalLife and
		// getFloor, so callers must pass them in this order.
		List<LifeToolsModel> list = new ArrayList<LifeToolsModel>();
		if(temp != null){
			for(int i = 0; i < temp.length(); i++){
				JSONObject tools = temp.optJSONObject(i);
				if(tools != null){
					LifeToolsModel model = new LifeToolsModel();
					model.setName(name);
					model.setType(type);
					model.setToolsId(tools.optString("ID", ""));
					model.setToolsIcon(tools.optString("ICON", ""));
					model.setToolsName(tools.optString("NAME", ""));
					model.setToolsEventId(tools.optString("EVENT_ID", ""));
					model.setToolsDesc(tools.optString("DESC", ""));
					model.setToolsColor(tools.optString("COLOR", ""));
					model.setToolsSize(tools.optString("SIZE", ""));
					model.setSortName(tools.optString("SORT_NAME", ""));
					list.add(model);
				}
			}
			return list;
		}
		return list;
	}
	/**
	 * 首页广告数据
	 * @param name
	 * @param type
	 * @param temp
	 * @return
	 */
	public List<BigAdModel> getBigAd(String name,String type,JSONArray temp){
		// EXPIRATION is copied as a raw string and not compared with the clock here, so every ad
		// object in the array is returned.
		List<BigAdModel> list = new ArrayList<BigAdModel>();
		if(temp != null){
			for(int i = 0; i < temp.length(); i++){
				JSONObject bad = temp.optJSONObject(i);
				if(bad != null){
					BigAdModel model = new BigAdModel();
					model.setName(name);
					model.setType(type);
					model.setEventId(bad.optString("EVENT_ID", ""));
					model.setId(bad.optString("ID", ""));
					model.setImg_path(bad.optString("IMG_PATH", ""));
					model.setExpiration(bad.optString("EXPIRATION", ""));
					model.setSortName(bad.optString("SORT_NAME", ""));
					list.add(model);
				}
			}
			return list;
		}
		return list;
	}
	/**
	 * 应用
	 * @param name
	 * @param type
	 * @param temp
	 * @return
	 */
	public List<MenuItemModel> getMenuItems(String name,String type,JSONArray temp){
		// name and type are not copied onto the models here, unlike the other list parsers; each
		// item's name comes from its own NAME key.
		List<MenuItemModel> list = new ArrayList<MenuItemModel>();
		if(temp != null){
			for(int i = 0; i < temp.length(); i++){
				JSONObject menus = temp.optJSONObject(i);
				if(menus != null){
					MenuItemModel model = new MenuItemModel();
					model.setId(menus.optString("ID", ""));
					model.setIcon(menus.optString("ICON", ""));
					model.setName(menus.optString("NAME", ""));
					model.setEventId(menus.optString("EVENT_ID", ""));
					model.setPosition(menus.optString("POSITION", ""));
					model.setColor(menus.optString("COLOR", ""));
					model.setSize(menus.optString("SIZE", ""));
					list.add(model);
				}
			}
			return list;
		}
		return list;
	}
	/**
	 * 获取内部存储路径下json字符串
	 * @param fileName 文件名
	 * @return Json内容
	 */
	public String getJsonFromFile(String fileName){
		// Returns the empty string both when the file is absent and on any read error, since every
		// exception is caught and logged, so callers cannot tell a missing file from an empty one.
		String jsonStr = "";
		try{
			// openFileInput reads from the app's private files directory through the Context from
			// getInstance, so fileName must be a plain name without path separators.
			FileInputStream fin = ctx.openFileInput(fileName);
			// Reads 1 KB chunks into memory until read returns -1, so the whole file ends up
			// buffered.
			byte buff[] = new byte[1024];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int len;
			while((len = fin.read(buff)) != -1){
				bos.write(buff, 0, len);
			}
			fin.close();
			bos.close();
			// Decoding happens once after the full read, so multi-byte UTF-8 characters split
			// across 1 KB chunks still decode correctly.
			jsonStr = new String(bos.toString("UTF-8"));
		}catch(Exception e){
			LogUtil.e("MainActivity", "getJsonString",e);
		}
		return jsonStr;
	}
	
	/**
	 * 解析城市更新数据,并储存到数据库里面
	 * @param temp
	 * @return
	 */
	public List<CityUpdataModel> getCity(JSONArray temp){
		// Each entry carries a "sql" string and a "city" name; missing keys become empty strings
		// and non-object entries are skipped.
		List<CityUpdataModel> list = new ArrayList<CityUpdataModel>();
		if(temp != null){
			for(int i = 0; i < temp.length(); i++){
				CityUpdataModel model = new CityUpdataModel();
				JSONObject json = temp.optJSONObject(i);
				if(json != null){
					String sqlStr = json.optString("sql", "");
					String city = json.optString("city", "");
					model.setSqlStr(sqlStr);
					model.setCityName(city);
					list.add(model);
				}
			}
		}
		// The database is written only when at least one entry was parsed, so a null or empty
		// array writes nothing; the list returned is the same one passed to execSql.
		if(list.size()>0){
			//存入数据库中
			CityDbAdapter dbAdapter = new CityDbAdapter(ctx);
			dbAdapter.execSql(list);
		}
		return list;
	}
	
	/**
	 * 更新品类、品牌数据
	 * @param temp
	 * @return
	 */
	public List<FilterUpadtaSql> getFilterSql(JSONArray temp){
		// Each element is stored as its toString form, so string elements keep their text and
		// object elements become their JSON text.
		List<FilterUpadtaSql> list = new ArrayList<FilterUpadtaSql>();
		if(temp != null){
			// A JSONException ends the loop early but keeps the entries parsed so far, and those
			// are still written below.
			try {
				for(int i = 0; i < temp.length(); i++){
					FilterUpadtaSql model = new FilterUpadtaSql();
					String json = temp.get(i).toString();
					if(json != null){
						model.setSqlStr(json);
						list.add(model);
					}
				}
			} catch (JSONException e) {
				LogUtil.e(LOG_TAG, LOG_TAG, e);
			}
		}
		// All statements go to exeTeamSql in one call between open and close, and only when the
		// list is non-empty.
		if(list.size()>0){
			//存入数据库中
			CityDbAdapter dbAdapter = new CityDbAdapter(ctx);
			dbAdapter.open();
			dbAdapter.exeTeamSql(list);
			dbAdapter.close();
		}
		return list;
	}
	/**
	 * 根据接口设置品类、区域筛选项是否显示
	 * @param arrayCate 品类
	 * @param arrayRegion 区域
	 */
	public void setFilterDb(JSONArray arrayCate, JSONArray arrayRegion){
		// setIsNotShow runs before either list is applied, so the category and region updates
		// below always come after it; an array that is null or empty skips its own update.
		CityDbAdapter dbAdapter = new CityDbAdapter(ctx);
		dbAdapter.open();
		dbAdapter.setIsNotShow();
		StringBuffer typeStringBuffer = new StringBuffer();
		if(arrayCate != null && arrayCate.length() > 0){
			for(int i=0;i<arrayCate.length();i++){
				// Builds a quoted comma-separated list, e.g. typeIds 3 and 7 give '3','7',; optInt
				// yields 0 for a missing or non-numeric typeId.
				int typeId = arrayCate.optJSONObject(i).optInt("typeId");
				typeStringBuffer.append("'").append(typeId).append("',");
			}
			// The length check above guarantees at least one item, so there is always one trailing
			// comma to remove.
			typeStringBuffer.deleteCharAt(typeStringBuffer.length()-1);
			dbAdapter.setCateIsView(typeStringBuffer);
		}
		StringBuffer codeStringBuffer = new StringBuffer();
		if(arrayRegion != null && arrayRegion.length() > 0){
			for(int i=0;i<arrayRegion.length();i++){
				// Single quotes inside a region code are doubled so each code stays one quoted
				// literal, e.g. a'b becomes 'a''b'; typeIds need no escaping because they are
				// integers.
				String regionCode = arrayRegion.optJSONObject(i).optString("regionCode");
				codeStringBuffer.append("'").append(regionCode.replace("'", "''")).append("',");
			}
			codeStringBuffer.deleteCharAt(codeStringBuffer.length()-1);
			dbAdapter.setRegionIsShow(codeStringBuffer);
		}
		dbAdapter.close();
		
	}
	/**
	 * 获取渠道号
	 * @return 渠道号
	 */
	public String getUMChannel(){
		// Returns the empty string only when the package lookup fails; otherwise it is the
		// UMENG_CHANNEL meta-data value from the application manifest.
		String msg = "";
        try {
            // GET_META_DATA is needed because ApplicationInfo.metaData is filled in only when that
            // flag is passed.
            ApplicationInfo appInfo = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(),
                            PackageManager.GET_META_DATA);
            msg   = appInfo.metaData.getString("UMENG_CHANNEL");
            LogUtil.d(LOG_TAG," msg == "+msg);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
		return msg;
	}

	/**
	 * 组装倒计时数据
	 * @param temp
	 * @return
	 */
	public IndexCountDownModel getCountDownModel(JSONArray temp){
		// Only the first element is used and extra elements are ignored; a missing or non-object
		// first element becomes an empty JSONObject, so every field reads as the empty string.
		JSONObject object = temp.optJSONObject(0);
		if(object == null){
			object = new JSONObject();
		}
		return getCountDownModel(object);
	}

	/**
	 * 组装倒计时数据
	 * @param object
	 * @return
     */
	public IndexCountDownModel getCountDownModel(JSONObject object){
		IndexCountDownModel indexCountDownModel = new IndexCountDownModel();
		indexCountDownModel.setEndTime(object.optString("endTime"));
		// The type is the fixed value PANIC regardless of the JSON content.
		indexCountDownModel.setType("PANIC");
		indexCountDownModel.setIsToday(object.optString("isToday"));
		indexCountDownModel.setCountTime(object.optString("countDown"));
		indexCountDownModel.setPanicTime(object.optString("panicTime"));
		return indexCountDownModel;
	}
	/**
	 * 解析早晚疯抢数据
	 * @param object
	 * @param list
	 */
	public void getAmPmList(JSONObject object,List<List<AmPmBuyingExpandModel>> list){
		//获取当前星期
		String weekDay = object.optString("today");
		//获取上午，下午对象
		JSONArray array = object.optJSONArray("data");
		//获取数据库工具类，判断商品是否添加过提醒
		AmPmBuyingAlarmDao amDao = new AmPmBuyingAlarmDao(ctx);
		// The caller must pre-fill list with at least as many inner lists as data has entries,
		// because list.get(i) indexes it directly; each inner list receives this day's am model
		// and pm model.
		for(int i=0;i<array.length();i++){
			JSONObject object2 = array.optJSONObject(i);
			//获取时间类型的集合
			List<AmPmBuyingExpandModel> smallList = list.get(i);
			//上午下午判断依据
			String panicTime = object2.optString("panicTime");
			// panicTime, endTime and countDown belong to the whole day group and are copied
			// unchanged onto both halves.
			String endTime = object2.optString("endTime");
			String countTime = object2.optString("countDown");
			//此组上午下午
			AmPmBuyingExpandModel amModel = new AmPmBuyingExpandModel();
			AmPmBuyingExpandModel pmModel = new AmPmBuyingExpandModel();
			amModel.setEndTime(endTime);
			amModel.setPanicTime(panicTime);
			pmModel.setEndTime(endTime);
			pmModel.setPanicTime(panicTime);
			//此组上午下午类型
			amModel.setType("am");
			pmModel.setType("pm");
			//倒计时
			amModel.setCountTime(countTime);
			pmModel.setCountTime(countTime);
			
			// Day 0 keeps the raw today value from the JSON while later days get a weekday name
			// from getWeek; only the am model gets a week label here.
			if (i == 0) {
				amModel.setWeekTime(weekDay);
			} else {
				amModel.setWeekTime(getWeek(weekDay, i));
			}
			//先处理上午的商品，1判断逻辑，2设置提醒逻辑
			//上午商品集合
			List<AmPmBuyingGoodsModel> amGoods = new ArrayList<AmPmBuyingGoodsModel>();
			if(object2.has("AM")){
				JSONArray amArray = object2.optJSONArray("AM");
				for(int j=0;j<amArray.length();j++){
					JSONObject amObject = amArray.optJSONObject(j);
					AmPmBuyingGoodsModel goodsModel = new AmPmBuyingGoodsModel();
					goodsModel.setGoodId(amObject.optString("goodId"));
					goodsModel.setGoodsImg(amObject.optString("imgUrl"));
					goodsModel.setGoodsName(amObject.optString("goodName"));
					goodsModel.setMarketPrice(amObject.optString("marketPrice"));
					goodsModel.setMallPrice(amObject.optString("mallPrice"));
					goodsModel.setGoodsType(amObject.optString("goodType"));
					goodsModel.setSaleStartTime(amObject.optString("saleStartTime"));
					goodsModel.setSaleEndTime(amObject.optString("saleStopTime"));
					goodsModel.setShortName(amObject.optString("shortName"));
					// AM status chain: empty panicTime gives "0", "am" in any case gives "1", "pm"
					// or "-1" gives "2" and also marks the am group "2"; any other panicTime falls
					// to endTime, where "12" gives "0" and anything else gives "2" with the group
					// marked "2".
					goodsModel.setType("am");
					//判断当前状态逻辑：0 已结束 1	正在疯抢  2	即将开始
					
					if(Util.isEmpty(panicTime)){
						//当天没有上午疯抢 状态为已结束
						goodsModel.setStatus("0");
					}else if("am".equalsIgnoreCase(panicTime)){
						//上午且未结束则为 正在疯抢 
							goodsModel.setStatus("1");
					}else if("pm".equals(panicTime))//下午
					{
						goodsModel.setStatus("2");
						amModel.setStatus("2");
					}else if("-1".equals(panicTime))
					{
						goodsModel.setStatus("2");
						amModel.setStatus("2");
					}
					
					
					else if("12".equalsIgnoreCase(endTime)){
						//一天结束
						goodsModel.setStatus("0");
					}else{
						//上午未开始
						goodsModel.setStatus("2");
						amModel.setStatus("2");
					}
					//end上午商品逻辑
					//判断所选商品是否设置提醒,查询本地数据库，并设置参数逻辑 0:未设置 1:设置
					AmPmBuyingGoodsModel amPmBuyingGoodsModel = amDao.getSingleInfo(goodsModel.getGoodId(), goodsModel.getSaleEndTime());
					if(amPmBuyingGoodsModel == null){
						goodsModel.setSetAlarm("0");
					}else{
						goodsModel.setSetAlarm("1");
					}
					//end设置提醒和状态
					//加入上午集合
					amGoods.add(goodsModel);
					//end 上午商品的处理逻辑
				}
				
			}
			//添入到此组
			amModel.setList(amGoods);
			List<AmPmBuyingGoodsModel> pmGoods = new ArrayList<AmPmBuyingGoodsModel>();
			if(object2.has("PM")){
				JSONArray amArray = object2.optJSONArray("PM");
				for(int j=0;j<amArray.length();j++){
					JSONObject amObject = amArray.optJSONObject(j);
					AmPmBuyingGoodsModel goodsModel = new AmPmBuyingGoodsModel();
					goodsModel.setGoodId(amObject.optString("goodId"));
					goodsModel.setGoodsImg(amObject.optString("imgUrl"));
					goodsModel.setGoodsName(amObject.optString("goodName"));
					goodsModel.setMarketPrice(amObject.optString("marketPrice"));
					goodsModel.setMallPrice(amObject.optString("mallPrice"));
					goodsModel.setGoodsType(amObject.optString("goodType"));
					goodsModel.setSaleStartTime(amObject.optString("saleStartTime"));
					goodsModel.setSaleEndTime(amObject.optString("saleStopTime"));
					goodsModel.setShortName(amObject.optString("shortName"));
					// PM chain: empty panicTime gives "0", "pm" gives "1", "am" gives "0", "-1"
					// gives "2" and marks the pm group "2", anything else gives "0"; endTime is
					// not consulted for afternoon goods.
					goodsModel.setType("pm");
					//判断当前状态逻辑：0 已结束 1	正在疯抢  2	即将开始
					
					if(Util.isEmpty(panicTime)){
						//当天无抢购
						goodsModel.setStatus("0");
					}else if("pm".equalsIgnoreCase(panicTime)){
						//下午正在疯抢
						goodsModel.setStatus("1");
					}
					else if("am".equalsIgnoreCase(panicTime))//上午
					{
						goodsModel.setStatus("0");
					}else if("-1".equalsIgnoreCase(panicTime))
					{
						goodsModel.setStatus("2");
						pmModel.setStatus("2");
					}else{
						goodsModel.setStatus("0");
					}
					//end下午商品逻辑
					//判断所选商品是否设置提醒,查询本地数据库，并设置参数逻辑 0:未设置 1:设置
					AmPmBuyingGoodsModel amPmBuyingGoodsModel = amDao.getSingleInfo(goodsModel.getGoodId(), goodsModel.getSaleStartTime());
					if(amPmBuyingGoodsModel == null){
						goodsModel.setSetAlarm("0");
					}else{
						goodsModel.setSetAlarm("1");
					}
					//end设置提醒和状态
					//加入下午集合
					pmGoods.add(goodsModel);
					//end 下午商品的处理逻辑
				}
			}
			//添入到此组
			pmModel.setList(pmGoods);
			// Explicit indexes place am first and pm second; any items already in the inner list
			// are shifted after them.
			smallList.add(0, amModel);
			smallList.add(1, pmModel);
		}
	}


	/**
	 * 根据今天的星期获取之后第i天的星期
	 * @param today
	 * @param i
	 * @return
	 */
	public String getWeek(String today, int i) {
		// Maps today "1" to "7" plus an offset to a weekday name: i equal to 1 gives the next day
		// and any other i gives two days later, e.g. today "6" with i 2 gives Monday, wrapping
		// past Sunday; any other today returns the empty string.
		String result = "";
		if ("1".equals(today)) {
			if (i == 1) {
				// 星期一，第二天为星期二
				result = "星期二";
			} else {
				result = "星期三";
			}
		} else if ("2".equals(today)) {
			if (i == 1) {
				// 星期二，第二天为星期三
				result = "星期三";
			} else {
				result = "星期四";
			}
		} else if ("3".equals(today)) {
			if (i == 1) {
				// 星期三，第二天为星期四
				result = "星期四";
			} else {
				result = "星期五";
			}
		} else if ("4".equals(today)) {
			if (i == 1) {
				// 星期四，第二天为星期五
				result = "星期五";
			} else {
				result = "星期六";
			}
		} else if ("5".equals(today)) {
			if (i == 1) {
				// 星期五，第二天为星期六
				result = "星期六";
			} else {
				result = "星期日";
			}
		} else if ("6".equals(today)) {
			if (i == 1) {
				// 星期六，第二天为星期日
				result = "星期日";
			} else {
				result = "星期一";
			}
		} else if ("7".equals(today)) {
			if (i == 1) {
				// 星期日，第二天为星期一
				result = "星期一";
			} else {
				result = "星期二";
			}
		}
		return result;
	}
}
