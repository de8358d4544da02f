/*
 * Lets a user set their home and company positions, either from the current cached location or
 * through a map screen. Both positions arrive from the launching intent and are refreshed from the
 * server in onResume, through getLocationPosition, onSuccess and parsePositionData. A tap records
 * which slot is targeted in saveType. An empty slot gets a quick-set dialog that saves the cached
 * location; a filled slot, or any failure, opens the map activity instead. Both requests report
 * back through the HttpTaskListener callbacks, which use the task id to tell a fetch from a save.
 */
package com.chinamobile.storealliance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.chinamobile.storealliance.fragment.NearNavigationFragment;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.PositionData;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.sql.Date;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设置家庭和公司位置Activity
 */
public class NearPositionModifyActivity extends BaseActivity implements HttpTaskListener {
    private static final String LOG_TAG = "NearPositionModifyActivity";

    // 家庭位置信息
    private PositionData homePositionData = new PositionData();
    // 公司位置信息
    private PositionData companyPositionData = new PositionData();
    private TextView homeAddress;
    private TextView companyAddress;
    private HttpTask taskGetPosition;
    private HttpTask taskSavePosition;
    /**
     * Set only by getLocationPosition and cleared when the fetch returns, fails or cannot be sent.
     * While it is set, taps are refused and the quick-set dialog is skipped.
     */
    private boolean isRequestNow = false;
    /**
     * Location snapshot taken when the quick-set dialog opens. saveLocationPosition and the
     * success handler both read it, so a save always uses the same fix that the dialog showed.
     */
    private BDLocation bdLocation;

    /**
     * Task ids handed to HttpTask and compared in onSuccess and onException to tell a fetch from a
     * save.
     */
    private final int GETPOSITION = 0;
    private final int SAVEPOSITION = 1;

    /**
     * Target slot: 1 is home and 2 is company. saveLocationPosition treats any value other than 1
     * as company, while goModify does nothing for 0.
     */
    private int saveType = 0;

    /**
     * Set when the user picks quick-save while logged out; onResume runs the deferred save once
     * after login and clears it.
     */
    private boolean needSaveAgain = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_position_modify);
        homeAddress = (TextView) findViewById(R.id.homeAddress);
        companyAddress = (TextView) findViewById(R.id.companyAddress);
        // These casts replace the field initializers, so the launching intent must carry both
        // extras.
        homePositionData = (PositionData) getIntent().getSerializableExtra("homePositionData");
        companyPositionData = (PositionData) getIntent().getSerializableExtra("companyPositionData");
        if (!TextUtils.isEmpty(homePositionData.positionAddress)) {
            homeAddress.setText(homePositionData.positionAddress);
        }
        if (!TextUtils.isEmpty(companyPositionData.positionAddress)) {
            companyAddress.setText(companyPositionData.positionAddress);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 已登录、不在请求中且需要更新时重新获取位置信息
        if (isLogon()) {
            if(!isRequestNow && NearNavigationFragment.needUpdate){
                getLocationPosition();
            }
        }
        if (needSaveAgain && isLogon()) {
            // Cleared before saving so that a later resume does not repeat the same save.
            needSaveAgain = false;
            saveLocationPosition();
        }
    }

    @Override
    public void onClick(View v) {
        // Network state is checked up front, but only the two position rows use it.
        boolean isNetwork = Util.isNetworkAvailable(getApplicationContext());
        switch (v.getId()) {
            case R.id.btn_return:
                finish();
                break;
            case R.id.layoutHome:
                if (!isNetwork) {
                    showToast("无网络连接");
                } else {
                    if (isRequestNow) {
                        showToast("正在获取位置信息中，请稍候！");
                    } else {
                        saveType = 1;
                        // An empty address means no position is stored yet, so the user is offered
                        // the quick-set dialog instead of going straight to the map.
                        if (TextUtils.isEmpty(homePositionData.positionAddress)) {
                            showSaveDialog();
                        } else {
                            goModify();
                        }
                    }
                }
                break;
            case R.id.layoutCompany:
                if (!isNetwork) {
                    showToast("无网络连接");
                } else {
                    if (isRequestNow) {
                        showToast("正在获取位置信息中，请稍候！");
                    } else {
                        saveType = 2;
                        if (TextUtils.isEmpty(companyPositionData.positionAddress)) {
                            showSaveDialog();
                        } else {
                            goModify();
                        }
                    }
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * 跳转修改或者设置位置地图
     */
    private void goModify() {
        // Only the targeted slot's data and a "home" or "company" marker are passed on; when
        // saveType is neither 1 nor 2, nothing is started.
        if (saveType == 1) {
            Intent intent = new Intent(NearPositionModifyActivity.this, NearBaiduMapAddPositionActivity.class);
            intent.putExtra("homePositionData", homePositionData);
            intent.putExtra("change", "home");
            startActivity(intent);
        } else if (saveType == 2){
            Intent intent = new Intent(NearPositionModifyActivity.this, NearBaiduMapAddPositionActivity.class);
            intent.putExtra("companyPositionData", companyPositionData);
            intent.putExtra("change", "company");
            startActivity(intent);
        }
    }

    /**
     * 获取位置信息
     */
    private void getLocationPosition() {
        isRequestNow = true;
        // Cancels any earlier fetch so that only the newest one reports through onSuccess.
        if (taskGetPosition != null) {
            taskGetPosition.cancel(true);
        }
        taskGetPosition = new HttpTask(GETPOSITION, this);
        JSONObject requestMessage = new JSONObject();
        try {
            requestMessage.put("VERSION", Util.getVersionName(this));
            requestMessage.put("userId", AccountInfo.uid == null ? "" : AccountInfo.uid);

            String kw = Util.getVerifyString();
            String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
            // The request body is JSON with the app version and user id; the verify string and the
            // stored SID travel as separate arguments to the task.
            taskGetPosition.execute("http://203.0.113.10:8080/client_new/v1/myLocation/myLocationList", requestMessage.toString(), kw, sid);
            showInfoProgressDialog("获取位置信息中...");
        } catch (Exception e) {
            // The flag is reset here because no callback will arrive for a request that was never
            // sent.
            isRequestNow = false;
            hideInfoProgressDialog();
            Log.w(LOG_TAG, "getLocationPosition", e);
        }
    }

    /**
     * 跳转设置位置或者地图弹出dialog
     */
    private void showSaveDialog() {
        try {
            bdLocation = BaiduLocationService.bdLocation;
            // The dialog is offered only with a usable fix: both coordinates differ from
            // Double.MIN_VALUE and an address string exists; otherwise the map opens.
            if (bdLocation != null && bdLocation.getLatitude() != Double.MIN_VALUE && bdLocation.getLongitude() != Double.MIN_VALUE && !TextUtils.isEmpty(bdLocation.getAddrStr())) {
                Dialog myDialog;
                if (saveType == 1) {
                    myDialog = new AlertDialog.Builder(NearPositionModifyActivity.this).setTitle("快速设置").setMessage("当前位置：" + bdLocation.getAddrStr()).setPositiveButton("设为我的家", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // A logged-out user is sent to log in first, and the save is resumed
                            // later in onResume through needSaveAgain.
                            if (isLogon()) {
                                saveLocationPosition();
                            } else {
                                needSaveAgain = true;
                                doLogin();
                            }
                        }
                    }).setNegativeButton("进入地图选择", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            goModify();
                        }
                    }).create();
                } else {
                    myDialog = new AlertDialog.Builder(NearPositionModifyActivity.this).setTitle("快速设置").setMessage("当前位置：" + bdLocation.getAddrStr()).setPositiveButton("设为我的公司", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (isLogon()) {
                                saveLocationPosition();
                            } else {
                                needSaveAgain = true;
                                doLogin();
                            }
                        }
                    }).setNegativeButton("进入地图选择", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            goModify();
                        }
                    }).create();
                }
                // When the activity is closing or a fetch is still running, the dialog is skipped
                // and the map opens directly.
                if (!isFinishing() && !isRequestNow) {
                    myDialog.show();
                } else {
                    goModify();
                }
            } else {
                goModify();
            }
        } catch (Exception e) {
            Log.w(LOG_TAG, "onException", e);
            goModify();
        }
    }

    /**
     * 保存位置信息
     */
    private void saveLocationPosition() {
        if (taskSavePosition != null) {
            taskSavePosition.cancel(true);
        }
        taskSavePosition = new HttpTask(SAVEPOSITION, this);
        JSONObject requestMessage = new JSONObject();
        try {
            requestMessage.put("VERSION", Util.getVersionName(this));

            // An existing positionId is sent so the stored entry is targeted; without one, "id" is
            // given a null value.
            if (saveType == 1) {
                if (homePositionData != null && homePositionData.positionId != null && !"".equals(homePositionData.positionId)) {
                    requestMessage.put("id", homePositionData.positionId);
                } else {
                    Log.d(LOG_TAG, "1为空");
                    requestMessage.put("id", null);
                }
            } else {
                if (companyPositionData != null && companyPositionData.positionId != null && !"".equals(companyPositionData.positionId)) {
                    requestMessage.put("id", companyPositionData.positionId);
                } else {
                    Log.d(LOG_TAG, "2为空");
                    requestMessage.put("id", null);
                }
            }
            requestMessage.put("userId", AccountInfo.uid == null ? "" : AccountInfo.uid);
            // Address and coordinates are added only when known, using the same Double.MIN_VALUE
            // test as the dialog.
            if (bdLocation != null && !TextUtils.isEmpty(bdLocation.getAddrStr())) {
                requestMessage.put("address", bdLocation.getAddrStr());
            }
            if (saveType == 1) {
                requestMessage.put("name", "我的家");
            } else {
                requestMessage.put("name", "我的公司");
            }
            if (bdLocation != null && bdLocation.getLatitude() != Double.MIN_VALUE && bdLocation.getLongitude() != Double.MIN_VALUE) {
                requestMessage.put("mapType", "baidu");
                requestMessage.put("mapDim", bdLocation.getLatitude());
                requestMessage.put("mapLong", bdLocation.getLongitude());
            }
            requestMessage.put("mobile", AccountInfo.terminalId == null ? "" : AccountInfo.terminalId);
            // The pattern "yyyyMMddHHmmss" yields 14 characters, so the cut to 14 changes the
            // value only if formatting ever produces more; java.sql.Date is used here as a plain
            // java.util.Date.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            java.util.Date time = new Date(System.currentTimeMillis());
            String ret = dateFormat.format(time);
            if (ret.length() >= 15) {
                ret = ret.substring(0, 14);
            }
            requestMessage.put("updateTime", ret);
            String kw = Util.getVerifyString();
            String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
            taskSavePosition.execute("http://203.0.113.10:8080/client_new/v1/myLocation/saveMyLocation", requestMessage.toString(), kw, sid);
            // Unlike a fetch, a save does not set isRequestNow, so taps stay enabled while it
            // runs.
            showInfoProgressDialog();
        } catch (Exception e) {
            hideInfoProgressDialog();
            Log.w(LOG_TAG, "saveLocationPosition", e);
            showToast("位置保存失败");
        }
    }

    @Override
    public final void onSuccess(int taskId, JSONObject result) {
        // Results arriving after the activity has begun finishing are ignored, including the flag
        // reset.
        if (!isFinishing()) {
            hideInfoProgressDialog();
            if (taskId == GETPOSITION) {
                isRequestNow = false;
                try {
                    // Only the success flag value "00-00" with a non-empty "datas" array updates
                    // the positions; any other reply is dropped silently.
                    if ("00-00".equals(result.optString("flag"))) {
                        JSONArray arr = result.optJSONArray("datas");
                        if (arr != null && arr.length() > 0) {
                            parsePositionData(arr);
                        }
                    }
                } catch (Exception e) {
                    Log.w(LOG_TAG, "onSuccess-GETPOSITION", e);
                }
            } else if (taskId == SAVEPOSITION) {
                try {
                    if ("00-00".equals(result.optString("flag"))) {
                        // Marks the stored positions as stale, so the next onResume fetch picks up
                        // the saved entry, including its server id.
                        NearNavigationFragment.needUpdate = true;
                        showToast("位置保存成功");
                        if (saveType == 1) {
                            // The saved slot is filled from the bdLocation snapshot taken when the
                            // dialog opened, which matches what was sent.
                            homePositionData.positionLatitude = String.valueOf(bdLocation.getLatitude());
                            homePositionData.positionLongitude = String.valueOf(bdLocation.getLongitude());
                            homePositionData.positionAddress = bdLocation.getAddrStr();
                        } else {
                            companyPositionData.positionLatitude = String.valueOf(bdLocation.getLatitude());
                            companyPositionData.positionLongitude = String.valueOf(bdLocation.getLongitude());
                            companyPositionData.positionAddress = bdLocation.getAddrStr();
                        }
                        // Both labels are refreshed, but an empty address leaves the previous text
                        // in place.
                        if (!TextUtils.isEmpty(homePositionData.positionAddress)) {
                            homeAddress.setText(homePositionData.positionAddress);
                        }
                        if (!TextUtils.isEmpty(companyPositionData.positionAddress)) {
                            companyAddress.setText(companyPositionData.positionAddress);
                        }
                    } else {
                        showToast("位置保存失败");
                    }
                } catch (Exception e) {
                    Log.w(LOG_TAG, "onSuccess-SAVEPOSITION", e);
                    showToast("位置保存失败");
                }
            }
        }
    }

    @Override
    public final void onException(int taskId) {
        if (!isFinishing()) {
            hideInfoProgressDialog();
            if (taskId == GETPOSITION) {
                // A failed fetch only releases the request guard; only a failed save tells the
                // user.
                isRequestNow = false;
            } else if (taskId == SAVEPOSITION) {
                showToast("位置保存失败，请检查网络！");
            }
        }
    }

    /**
     * 解析获取的位置的数据
     */
    private void parsePositionData(JSONArray arr) {
        try {
            // Entries are matched by their "name" value; other names are ignored, and when a name
            // repeats, the last entry wins.
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                String title = obj.optString("name");
                if (title.equals("我的家")) {
                    setHomePositionData(obj);
                } else if (title.equals("我的公司")) {
                    setCompanyPositionData(obj);
                }
            }
            // Labels are updated only for non-empty addresses, so a slot the server left out keeps
            // its old text.
            if (!TextUtils.isEmpty(homePositionData.positionAddress)) {
                homeAddress.setText(homePositionData.positionAddress);
            }
            if (!TextUtils.isEmpty(companyPositionData.positionAddress)) {
                companyAddress.setText(companyPositionData.positionAddress);
            }
        } catch (Exception e) {
            Log.w(LOG_TAG, "parsePositionData", e);
        }
    }

    private void setHomePositionData(JSONObject obj) {
        // optString returns an empty string for missing keys, so every field is overwritten, and
        // absent values become empty rather than keeping the old data.
        homePositionData.positionName = obj.optString("name");
        homePositionData.positionId = obj.optString("id");
        homePositionData.positionUserId = obj.optString("userId");
        homePositionData.positionAddress = obj.optString("address");
        homePositionData.positionLatitude = obj.optString("mapDim");
        homePositionData.positionLongitude = obj.optString("mapLong");
        homePositionData.positionMobile = obj.optString("mobile");
        homePositionData.positionUpdateTime = obj.optString("updateTime");
    }

    private void setCompanyPositionData(JSONObject obj) {
        companyPositionData.positionName = obj.optString("name");
        companyPositionData.positionId = obj.optString("id");
        companyPositionData.positionUserId = obj.optString("userId");
        companyPositionData.positionAddress = obj.optString("address");
        companyPositionData.positionLatitude = obj.optString("mapDim");
        companyPositionData.positionLongitude = obj.optString("mapLong");
        companyPositionData.positionMobile = obj.optString("mobile");
        companyPositionData.positionUpdateTime = obj.optString("updateTime");
    }

}
