/*
 * Lets the user join a store's Wi-Fi network given by intent extras, then asks a server which
 * in-app event to open for that store. WifiConnector does the join and is handed the same
 * ReentrantLock and Condition that the supplicant-state receiver here uses: the receiver marks the
 * connector connected and signals the condition once the network whose id was passed to setNetId
 * reaches COMPLETED. OnWifiConnectCompleted waits for connectivity, then posts message 97 to
 * mHandler. That handler updates the screen and starts the HTTP request, and the request's success
 * callback opens the event and closes the activity.
 */
package com.chinamobile.storealliance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.storealliance.model.WifiShopBean;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.CityDbAdapter;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.utils.WifiConnector;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class ConnectWifiActivity extends BaseActivity implements WifiConnector.WifiConnectListener, HttpTaskListener {
    
    private static final String LOG_TAG = "ConnectWifiActivity";
    private TextView mMessageLbl;
    private Button mOkBtn, mCancelBtn;
    
    private String ssid, password, type, name, id ;
    
    private WifiManager mWifiManager;
    private WifiConnector wifiConnector;
    
    private WiFiConncetReceiver mWifiConnectReceiver;
    private Lock mLock;
    private Condition mCondition;
    /**
     * True when onCreate has already put the connected text in mMessageLbl, so setUpView must not
     * overwrite it with the confirmation question.
     */
    private boolean msgFlag;
    private HttpTask wifiShop;
    private WifiShopBean wifiShopBean;
    private CityDbAdapter adapter;
    /**
     * Request id given to HttpTask, checked again in onSuccess so only this request's reply is
     * handled.
     */
    private int WIFI_SHOP=100;
    /**
     * Starts at -1 and is replaced through setNetId; the receiver compares it with the current
     * connection's network id.
     */
    private int mNetworkID=-1;
    /**
     * Set only by isConnectWifi when it returns true, so it is read only after that check.
     */
    private String isConnectSsid=null;
    
    private ImageView wifi_progress;
    private ImageView wifi_progress_normal;
    private Animation operatingAnim;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connect_wifi);
        id=getIntent().getStringExtra("storeId");
        ssid = getIntent().getStringExtra("ssid");
        password = getIntent().getStringExtra("password");
        type = getIntent().getStringExtra("type");
        name = getIntent().getStringExtra("storeName");
        // Falls back to the SSID when no store name was passed, so the messages always have a
        // label.
        name = Util.isEmpty(name)?ssid:name;
        initView();
        // Must be fetched before isConnectWifi, which reads the current connection from it.
        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        msgFlag = false;
        if(isConnectWifi()){
            if(isConnectSsid.equals(ssid)){
                mOkBtn.setVisibility(View.GONE);
                mCancelBtn.setVisibility(View.GONE);
                mMessageLbl.setText("已连接到" + name);
                msgFlag = true;
                // Already on the requested network, so the connect step is skipped and message 97
                // starts the jump-id request straight away.
                mHandler.sendEmptyMessage(97);
            }
        }
        // Runs even in the already-connected case, so the receiver and connector exist either way.
        setUpView();
        setHeadTitle("连接WIFI");
    }
    
    /**
     * 初始View
     */
    private void initView() {
        mMessageLbl = (TextView) findViewById(R.id.wifi_name);
        mOkBtn = (Button) findViewById(R.id.wifi_connect);
        mCancelBtn = (Button) findViewById(R.id.wifi_connect_cancel);
        wifi_progress= (ImageView) findViewById(R.id.wifi_progress);
        wifi_progress_normal = (ImageView) findViewById(R.id.wifi_progress_normal);
        mOkBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }
    
    
    /**
     * 初始化方法
     */
    private void setUpView() {
        if(!msgFlag){
            mMessageLbl.setText("确定要连接到"+name+"的wifi上么？");
        }
        mWifiConnectReceiver = new WiFiConncetReceiver();
        // Listens for supplicant state changes so the receiver can tell the connector when the
        // chosen network finishes associating.
        registerReceiver(mWifiConnectReceiver, new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION));
        mLock = new ReentrantLock();
        mCondition = mLock.newCondition();
        // The lock and condition are passed in so the connector can wait on the same condition
        // that WiFiConncetReceiver signals.
        wifiConnector = new WifiConnector(this, this, mWifiManager, mLock, mCondition);
        initAnimotion();
    }
    
    /**
     * 设置动画参数
     */
    private void initAnimotion() {
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.wifi_search_roate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
    }

    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // Connection failed: stops the spinner and tells the user.
            case 99://失败
                wifi_progress.clearAnimation();
                showToast("连接失败");
                break;
            // Re-posts 97 half a second later instead of handling it at once.
            case 98:
                mHandler.sendEmptyMessageDelayed(97, 500);
                break;
            // Connected: hides both buttons and asks the server for the store's jump id.
            case 97:
                mMessageLbl.setText("已连接到" + name);
                mOkBtn.setVisibility(View.GONE);
                mCancelBtn.setVisibility(View.GONE);
                getWifiJumpId(id);
                break;
            default:
                break;
            }
        }

    };
    
    /**
     * 点击连接wifi
     */
    private void connectWifi() {
        wifi_progress_normal.setVisibility(View.GONE);
        wifi_progress.setVisibility(View.VISIBLE);
        if (operatingAnim != null) {
            wifi_progress.startAnimation(operatingAnim);
        }
        // Maps the type extra: "0" gives OPEN, "2" gives WEP, and "1" or any other value,
        // including null, keeps WPA2.
        WifiConnector.SecurityMode mode = WifiConnector.SecurityMode.WPA2;
        if ("0".equals(type)) {
            mode = WifiConnector.SecurityMode.OPEN;
        } else if ("2".equals(type)) {
            mode = WifiConnector.SecurityMode.WEP;
        } else if ("1".equals(type)) {
            mode = WifiConnector.SecurityMode.WPA2;
        }
        showToast("开始连接wifi");
        wifiConnector.connect(ssid, password, mode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.wifi_connect_cancel:
            finish();
            break;
        case R.id.wifi_connect:// 连接wifi
            if (isWiFiActive()) {// 判断手机wifi是否打开，未打开则弹出警示框提示打开
                connectWifi();
            } else {
                // The right-hand button runs connectWifi and closes the dialog; the left one only
                // closes it.
                dialogShow(this, "取消", "开启", null, null,
                        "是否开启wifi?", null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogDismis();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                connectWifi();
                                dialogDismis();
                            }
                        }, null,0,R.drawable.btn_version_selector,R.drawable.btn_blue_selector,R.drawable.btn_version_selector,-1);
            }
            break;
        default:
            super.onClick(v);
            break;
        }
    }

    @Override
    public void OnWifiConnectCompleted(boolean isConnected) {
        // Polls general connectivity up to ten times, sleeping one second between polls and
        // blocking the calling thread. For example, if Util.checkNetConnection stays false, count
        // goes 10 to 0 over ten sleeps, then a toast asks the user to check the router. Message 97
        // is still sent either way.
        if (isConnected) {
            try {
                boolean flag=true;
                int count=10;
                while (flag) {
                    if(Util.checkNetConnection(this)||count==0){
                        if(count==0){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("请检测路由器网络是否正常！");
                                }
                            });
                        }
                        flag=false;
                        LogUtil.e(LOG_TAG,"OnWifiConnectCompleted flag 成功跳转="+flag);
                        mHandler.sendEmptyMessage(97);
                    }else{
                        Thread.sleep(1000);
                        LogUtil.e(LOG_TAG,"OnWifiConnectCompleted count 连接次数= "+count);
                        count--;
                    }
                }
            } catch (Exception e) {
                // An interruption of the sleep lands here, and then message 97 is never sent.
                LogUtil.e(LOG_TAG, "ConnectWifiActivity", e);
            }
        } else {
            // Message 99 stops the animation and shows the failure toast on the handler's thread.
            mHandler.sendEmptyMessage(99);
        }
    }
    
    @Override
    public void onDestroy() {
        onDestory();
    }

    /**
     * Calls the superclass onDestroy, then unregisters the receiver registered in setUpView.
     */
    public void onDestory() {
        super.onDestroy();
        unregisterReceiver(mWifiConnectReceiver);
    }

    protected class WiFiConncetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                mLock.lock();
                WifiInfo info = mWifiManager.getConnectionInfo();
                // Holds mLock so setting the connected flag and signalling waiters happen
                // together. Only a supplicant state of COMPLETED on the network id stored by
                // setNetId counts; other networks or states are ignored.
                if (info.getNetworkId() == mNetworkID && info.getSupplicantState() == SupplicantState.COMPLETED) {
                    wifiConnector.setIsConnected(true);
                    mCondition.signalAll();
                }
                mLock.unlock();
            }
        }
    }

    public void setNetId(int id) {
        this.mNetworkID = id;
    }
    
   /**
    * 判断手机是否连接wifi
    */
    private boolean isConnectWifi() {
        boolean flag=false;
        ConnectivityManager manager =  (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netWork = manager.getActiveNetworkInfo();
        if(netWork!=null && !"WIFI".equals(netWork.getTypeName()) || netWork!=null&& !netWork.isConnected()){
            return flag;
        }else if(netWork!=null&& netWork.isConnected()){
            flag=true;
            WifiInfo info = mWifiManager.getConnectionInfo();
            isConnectSsid=whetherToRemoveTheDoubleQuotationMarks(info.getSSID());
        }
        return flag;
    }
    
    /**
     * 安卓版本不同，获取wifi ssid之后结果不同，这里需要统一格式
     * @param ssid 传入的wifi原始的ssid 
     */
    public String whetherToRemoveTheDoubleQuotationMarks(String ssid){
        // From API 17 the reported SSID is wrapped in double quotes, so one surrounding pair is
        // stripped before comparing with the plain SSID extra. For example, "\"Shop\"" becomes
        // Shop; on older versions, or without both quotes, the value is returned as is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
    
    /**
     * 判断手机wifi是否开启 
     */
    public boolean isWiFiActive() {   
           
        return mWifiManager.isWifiEnabled();  

     }

    /**
     * http请求获取wifi热点商户跳转id
     * @param id 门店id
     */
    private void getWifiJumpId(String id) {
        // Cancels any earlier request so only the newest reply reaches onSuccess.
        if(wifiShop!=null){
            wifiShop.cancel(true);
        }
        wifiShop=new HttpTask(WIFI_SHOP,this);
        JSONObject json=new JSONObject();
        String kw=Util.getVerifyString();
        // The session id comes from the store_alliance preferences and is an empty string when
        // none is saved.
        String SID=PreferenceUtil.getValue(this, "store_alliance", "SID", "");
        try {
            json.put("id",id);
        } catch (Exception e) {
        }
        
        // Before Honeycomb plain execute is used. From Honeycomb on, executeOnExecutor with
        // THREAD_POOL_EXECUTOR runs the task in parallel instead of queuing it behind other
        // AsyncTasks on the default serial executor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            wifiShop.execute("http://203.0.113.64:8080/client_new/v1//wifi/getInfo",json.toString(),kw,SID);
        }else{
            wifiShop.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,    
                    "http://203.0.113.64:8080/client_new/v1//wifi/getInfo",json.toString(),kw,SID);
        }
        
    }

    @Override
    public void onSuccess(int id, JSONObject jsonObject) {
        // Ignores replies arriving after the activity started finishing and replies to any other
        // request id.
        if (!isFinishing() && id==WIFI_SHOP) {
            String flag=jsonObject.optString("flag");
            wifi_progress.clearAnimation();
            // Only flag "00-00" with a DATA object leads anywhere; any other reply just stops the
            // spinner and leaves the screen open.
            if ("00-00".equals(flag)) {
                JSONObject object=jsonObject.optJSONObject("DATA");
                if(object==null)return;
                String eventId=object.optString("EVENT_ID");
                String eventContent=object.optString("EVENT_CONTENT");
                // A non-empty event id other than "0" is parsed and opened with its content. An
                // empty id or "0" instead opens event 28 with a fixed page address.
                if(!"0".equals(eventId)&&!Util.isEmpty(eventId)){
                    HandlerEventActivity.handlerEvent(this, Integer.parseInt(eventId), eventContent, "");
                }else{
                    HandlerEventActivity.handlerEvent(this, 28, "http://mo.shop.example/h5-market-activity/canteen/menu.jsp", null);
                }
                finish();
            }
        }
    }

    @Override
    public void onException(int id) {
        // A failed request only stops the spinner, leaving the connected screen and no jump.
        if(!isFinishing()){
            wifi_progress.clearAnimation();
        }
    }
}
