/*
 * Turns JSON arrays from a page configuration into view models: function buttons become flat
 * LocalLifeModel lists, and floors become nested lists of NormalGoodsModel, whose sub-model is
 * picked by each entry's VIEW_TYPE. getFloor hands each floor's GOODLIST to getFloorItem, which
 * uses the private builders, either field-by-field mapping or Gson. getJsonFromFile reads a file
 * from the app's private storage as text using the stored Context. One eagerly created instance is
 * shared, and every getInstance call replaces its Context, so file reads use the most recently
 * supplied Context.
 */
package com.chinamobile.storealliance.utils;

import android.content.Context;

import com.chinamobile.storealliance.model.FloorModel;
import com.chinamobile.storealliance.model.GoodsModel;
import com.chinamobile.storealliance.model.IndexB2cModel;
import com.chinamobile.storealliance.model.IndexThreeLeftOneModel;
import com.chinamobile.storealliance.model.IndexThreeLeftTwoModel;
import com.chinamobile.storealliance.model.LocalLifeModel;
import com.chinamobile.storealliance.model.NormalGoodsModel;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalLifeActivityJsonUtil {

    private Context ctx;
    private static LocalLifeActivityJsonUtil jsonUtil = new LocalLifeActivityJsonUtil();
    private LocalLifeActivityJsonUtil(){

    }
    /**
     * Callers all receive the same object. Only the Context changes between calls.
     */
    public static LocalLifeActivityJsonUtil getInstance(Context context){
        jsonUtil.ctx = context;
        return jsonUtil;
    }
    private String LOG_TAG = "LocalLifeActivityJsonUtil";

    /**
     * 获取 生活圈首页功能按钮的具体内容
     * @return 具体内容类列表
     */
    public List<LocalLifeModel> getLocalLife(String type, String name, JSONArray temp) {

        List<LocalLifeModel> list = new ArrayList<>();

        if (temp != null){

            JSONObject json ;

            for(int i = 0 ; i < temp.length(); i++){

                json = temp.optJSONObject(i);

                if (json == null) continue;

                LocalLifeModel model = new LocalLifeModel();

                model.setType(type);
                model.setName(name);
                model.setBtnId(json.optString("ID",""));
                model.setBtnImg(json.optString("IMG",""));
                model.setBtnName(json.optString("NAME",""));
                model.setColor(json.optString("COLOR",""));
                model.setSize(json.optString("SIZE",""));
                model.setHot(json.optString("ISHOT","0"));
                model.setBtnEventId(json.optString("EVENT_ID", ""));
                model.setSortId(json.optString("SORT_ID", ""));
                list.add(model);

            }
        }
        return list;
    }

    /**
     * 读取应用私有目录下 json 文件的文本内容
     * @param cityName 文件名
     */
    public String getJsonFromFile(String cityName) {

        FileInputStream inputStream = null;
        String jsonString = "";
        try {
            inputStream = ctx.openFileInput(cityName);
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int len;
            // Reads in 1024-byte chunks until read returns -1. A 2500-byte file is read as 1024,
            // 1024 and 452 bytes.
            while((len = inputStream.read(buffer)) != -1){
                outputStream.write(buffer, 0, len);
            }
            inputStream.close();
            outputStream.close();
            // Decoding happens only after all bytes are collected, so a multi-byte UTF-8 character
            // split across two chunks still decodes correctly.
            jsonString = new String(outputStream.toString("UTF-8"));
        } catch (Exception e) {
            LogUtil.e("LocalLifeActivity", "getJsonString", e);
        }
        return jsonString;
    }
    /**
     * Each floor object that has a GOODLIST array adds one inner list. Non-object entries and
     * floors without GOODLIST add nothing, so the outer list can be shorter than the array. A null
     * array gives a model with an empty list and no name or type set.
     */
    public FloorModel getFloor(String type, String name, JSONArray temp) {
        FloorModel floorModel = new FloorModel();
        List<List<NormalGoodsModel>> list = new ArrayList<List<NormalGoodsModel>>();
        if (temp != null){
            floorModel.setName(name);
            floorModel.setType(type);
            for(int i = 0 ; i < temp.length(); i++){
                JSONObject json = temp.optJSONObject(i);
                if (json == null) continue;
                String floorId = json.optString("ID","");
                String floorImg = json.optString("IMG","");
                JSONArray goodsArray = json.optJSONArray("GOODLIST");
                if (goodsArray != null){
                    List<NormalGoodsModel> listGoods = getFloorItem(goodsArray, floorId, floorImg);
                    list.add(listGoods);
                }
            }
        }
        floorModel.setGoodsList(list);
        return floorModel;
    }

    /**
     * Every entry yields one NormalGoodsModel carrying the floor's id and image plus its own NAME
     * and MORE_* fields, whatever its view type. An unrecognised VIEW_TYPE leaves every sub-model
     * unset.
     */
    public List<NormalGoodsModel> getFloorItem(JSONArray goodsArray, String floorId, String floorImg) {
        JSONObject goods;
        List<NormalGoodsModel> listGoods = new ArrayList<>();
        for(int j = 0; j < goodsArray.length(); j++){
            NormalGoodsModel normal = new NormalGoodsModel();
            goods = goodsArray.optJSONObject(j);

            // 0:三模板; 1、2:左一右二; 3、4:左二右一; 5:B2C(单图)
            String viewType = goods.optString("VIEW_TYPE", "0");
            normal.setViewType(viewType);
            normal.setFloorIdImg(floorImg);
            normal.setFloorNum(floorId);
            normal.setFloorTypeName(goods.optString("NAME",""));
            // optString without a default returns an empty string when the key is absent.
            normal.setMoreFlag(goods.optString("MORE_FLAG"));
            normal.setMoreEventId(goods.optString("MORE_BTN_EVENT_ID"));
            normal.setMoreId(goods.optString("MORE_BTN_ID"));
            normal.setMoreStr(goods.optString("MORE_TEXT"));

            // Types 1 and 2 build the same left-one model, and types 3 and 4 build the same
            // left-two model. What tells each pair apart is only the viewType stored above. For
            // example, "4" gives a left-two model with viewType "4".
            if ("0".equals(viewType)) {
                GoodsModel goodsModel = getGoodsModel(goods);
                normal.setGoodsModel(goodsModel);
            } else if ("1".equals(viewType)) {
                normal.setIndexThreeLeftOneModel(getLeftOneModel(goods));
            } else if ("2".equals(viewType)) {
                normal.setIndexThreeLeftOneModel(getLeftOneModel(goods));
            } else if ("3".equals(viewType)) {
                normal.setIndexThreeLeftTwoModel(getLeftTwoModel(goods));
            } else if ("4".equals(viewType)) {
                normal.setIndexThreeLeftTwoModel(getLeftTwoModel(goods));
            } else if ("5".equals(viewType)) {
                normal.setIndexB2cModel(getB2cModel(goods));
            }
            listGoods.add(normal);
        }
        return listGoods;
    }

    /**
     * Gson fills the model from the object's JSON text by field name, so JSON keys that match no
     * field are ignored.
     */
    private IndexThreeLeftOneModel getLeftOneModel(JSONObject goods) {
        IndexThreeLeftOneModel model = new IndexThreeLeftOneModel();
        Gson gson = new Gson();
        model = gson.fromJson(goods.toString(), IndexThreeLeftOneModel.class);
        return model;
    }

    private IndexThreeLeftTwoModel getLeftTwoModel(JSONObject goods) {
        IndexThreeLeftTwoModel model = new IndexThreeLeftTwoModel();
        Gson gson = new Gson();
        model = gson.fromJson(goods.toString(), IndexThreeLeftTwoModel.class);
        return model;
    }

    /**
     * Same Gson mapping as the two builders above, used for view type 5.
     */
    private IndexB2cModel getB2cModel(JSONObject goods) {
        IndexB2cModel model = new IndexB2cModel();
        Gson gson = new Gson();
        model = gson.fromJson(goods.toString(), IndexB2cModel.class);
        return model;
    }

    /**
     * Copies the HEAD_, LEFT_ and RIGHT_ keys one by one into the three-slot template, with "" for
     * each key that is absent.
     */
    private GoodsModel getGoodsModel(JSONObject goods) {
        GoodsModel goodsModel = new GoodsModel();
        goodsModel.setGoodsTypeName(goods.optString("NAME", ""));
        goodsModel.setGoodsTypeId(goods.optString("ID",""));

        goodsModel.setGoodsHeadImg(goods.optString("HEAD_IMG",""));
        goodsModel.setGoodsHeadId(goods.optString("HEAD_ID",""));
        goodsModel.setGoodsHeadEventId(goods.optString("HEAD_EVENT",""));
        goodsModel.setGoodsHeadSortName(goods.optString("HEAD_SORT_NAME",""));

        goodsModel.setGoodsLeftImg(goods.optString("LEFT_IMG", ""));
        goodsModel.setGoodsLeftId(goods.optString("LEFT_ID"   , ""));
        goodsModel.setGoodsLeftEventId(goods.optString("LEFT_EVENT", ""));
        goodsModel.setGoodsLeftTitle(goods.optString("LEFT_TITLE", ""));
        goodsModel.setGoodsLeftDesc(goods.optString("LEFT_TEXT", ""));

        // These colour and size keys use optString without a default, which also yields "" when
        // they are missing.
        goodsModel.setGoodsLeftTitleColor(goods.optString("LEFT_TITLE_COLOR"));
        goodsModel.setGoodsLeftDescColor(goods.optString("LEFT_TEXT_COLOR"));

        goodsModel.setGoodsLeftTitleSize(goods.optString("LEFT_TITLE_SIZE"));
        goodsModel.setGoodsLeftDescSize(goods.optString("LEFT_TEXT_SIZE"));

        goodsModel.setGoodsLeftSortName(goods.optString("LEFT_SORT_NAME", ""));

        goodsModel.setGoodsRightImg(goods.optString("RIGHT_IMG", ""));
        goodsModel.setGoodsRightId(goods.optString("RIGHT_ID", ""));
        goodsModel.setGoodsRightEventId(goods.optString("RIGHT_EVENT", ""));
        goodsModel.setGoodsRightTitle(goods.optString("RIGHT_TITLE", ""));
        goodsModel.setGoodsRightDesc(goods.optString("RIGHT_TEXT", ""));

        goodsModel.setGoodsRightTitleColor(goods.optString("RIGHT_TITLE_COLOR"));
        goodsModel.setGoodsRightDescColor(goods.optString("RIGHT_TEXT_COLOR"));

        goodsModel.setGoodsRightTitleSize(goods.optString("RIGHT_TITLE_SIZE"));
        goodsModel.setGoodsRightDescSize(goods.optString("RIGHT_TEXT_SIZE"));

        goodsModel.setGoodsRightSortName(goods.optString("RIGHT_SORT_NAME", ""));
        return goodsModel;
    }
}
