/*
 * Adds a saved-address lookup to the order-confirmation base class. doSearchAddress posts the mall
 * user id; onSuccess handles only that task id and passes every other id to the parent. The chosen
 * Address is stored in the inherited address field and onResult is called. The two delivery text
 * views then show the name with phone and the full address.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;
import android.view.View;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.Address;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下单页基类：电影票、商品、兑换、汽车票的确认订单页。
 * 表单、数量、礼金券、发票与地址结果同 CreateOrderBaseNewActivity，另加商户、自提与默认收货地址的查询。
 */
public class CreateOrderBaseActivity extends CreateOrderBaseNewActivity {
    private static final String LOG_TAG = "CreateOrderBaseActivity";
    private static final int TASK_SEARCH_ADDRESS = 112;

    public boolean isSelectZiti;// 是否选择自提
    public String storeId;// 商户ID
    public FinalBitmap fb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // fb is assigned before super.onCreate, so it is already set while the parent's onCreate
        // runs.
        fb = FinalBitmap.create(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * 查询用户收货地址，取默认地址（无默认时取第一个）填入配送信息
     */
    public void doSearchAddress() {
        HttpTask task = new HttpTask(TASK_SEARCH_ADDRESS, this);
        String kw = Util.getVerifyString();
        String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
        JSONObject json = new JSONObject();
        try {
            json.put("VERSION", version);
            // A null mall user id makes JSONObject.put drop the key, so the request goes out
            // without U_ID.
            json.put("U_ID", AccountInfo.mallUserId);
        } catch (Exception e) {
            // A failure here is only logged, and the request is still sent with whatever was put.
            LogUtil.w(LOG_TAG, e.toString());
        }
        // The TASK_SEARCH_ADDRESS id routes the reply back to this class's onSuccess.
        task.execute(new String[]{"http://203.0.113.10:8080/client/getUserAddressList", json.toString(), kw, sid});
    }

    @Override
    public void onSuccess(int id, JSONObject jsonObject) {
        if (id != TASK_SEARCH_ADDRESS) {
            super.onSuccess(id, jsonObject);
            return;
        }
        try {
            JSONArray jArray = jsonObject.getJSONArray("DATA");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json = jArray.getJSONObject(i);
                Address add = new Address();
                // getString throws when ID or NAME is missing, which ends the loop. Addresses
                // already taken keep their effect.
                add.id = json.getString("ID");
                add.name = json.getString("NAME");
                add.zip = json.optString("ZIP_CODE");
                add.province = json.optString("PROVINCE_NAME");
                add.city = json.optString("CITY_NAME");
                add.country = json.optString("COUNTY_NAME");
                add.detail = json.optString("ADDRESS");
                add.phone = json.optString("TERMINAL_ID");
                // The first entry fills an empty address, and any later entry with IS_DEFAULT "1"
                // replaces it. For example, A (not default), B (default), C gives A, then B, and
                // ends on B. If an address was already set, only a default entry replaces it, and
                // with several defaults the last one wins.
                if (address == null || "1".equals(json.optString("IS_DEFAULT"))) {
                    address = add;
                }
            }
            // With no entries and no earlier address, the delivery views are left untouched.
            if (address != null) {
                onResult();
                deliverInfo1.setText(Util.ToDBC(address.name + "（" + address.phone + "）"));
                deliverInfo2.setVisibility(View.VISIBLE);
                deliverInfo2.setText(Util.ToDBC(address.getAddressDetail()));
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "onSuccess()#TASK_SEARCH_ADDRESS", e);
        }
    }
}
