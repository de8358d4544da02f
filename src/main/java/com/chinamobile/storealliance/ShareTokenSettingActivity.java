/*
 * Binds one ShareSDK platform account to a toggle button and a nickname label, and opens the share
 * dialog both when the screen is created and when the send button is pressed. getPlatform looks
 * the platform up through ShareSDK and paints the toggle on or off from isValid, showing the
 * stored nickname when the account is authorized. Tapping the toggle either removes the account or
 * starts authorization through showUser with this activity as listener. Every listener callback
 * posts a message to the handler, which reruns getPlatform so the views show the new account
 * state. The share text comes from the "content" extra or a string resource, and the image from
 * WelcomeActivity.TEST_IMAGE or the "shareImage" setting.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.HashMap;

public class ShareTokenSettingActivity extends BaseActivity implements PlatformActionListener {
    
    private static final String LOG_TAG = "ShareTokenSettingActivity";
    

    /**
     * Replaced on every getPlatform call; stays null when ShareSDK returns no platform, and
     * onClick then only shows the toggle as off.
     */
    private Platform sinaPlatform;
    
    private ImageButton sinaFlag;
    
    private TextView sinaUserName;
    
    /**
     * Created during field initialisation, so messages run on the activity's thread; the what code
     * (0 complete, 1 error, 2 cancel) is ignored and every message just refreshes the views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            getPlatform();
            super.handleMessage(msg);
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_share_token_setting);
        setHeadTitle("分享");
        
        sinaFlag = (ImageButton)findViewById(R.id.sinaFlag);
        sinaUserName = (TextView)findViewById(R.id.sinaUserName);
        
        findViewById(R.id.btn_return).setOnClickListener(this);
        findViewById(R.id.share_send).setOnClickListener(this);
        sinaFlag.setOnClickListener(this);
        
        // Must run after sinaFlag and sinaUserName are looked up, because getPlatform writes to
        // both.
        getPlatform();
        
        int shareType = 0;
        
      String text = "";
      String titleUrl ="";
      String imagePath = "";
      String comment = "";
        
        // Any exception from building or showing the share is only logged, so onCreate still
        // finishes and the toggle screen stays usable.
        try{
            text = getIntent().getStringExtra("content");
            // Util.isEmpty covers both a missing extra and empty text before falling back to
            // share_to_friend_content.
            if (Util.isEmpty(text)) {
                text = getString(R.string.share_to_friend_content);
            }
            titleUrl = "http://portal.example/zw";
            imagePath = WelcomeActivity.TEST_IMAGE;
            if (Util.isEmpty(imagePath)) {
                imagePath = setting.getString("shareImage", "");
            }
            comment = "";
            Util.showShare(shareType, false, null, text,imagePath, null, titleUrl, comment, this);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "onCreate", e);
        }
    }
    

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.sinaFlag:
                if(sinaPlatform == null){
                    sinaFlag.setImageResource(R.drawable.flow_off);
                }else if(sinaPlatform.isValid()){
                    sinaPlatform.removeAccount();
                    sinaFlag.setImageResource(R.drawable.flow_off);
                    sinaUserName.setText("");
                }else{
                    sinaPlatform.setPlatformActionListener(this);  
                    sinaPlatform.showUser(null);  
                }
                break;
            // Repeats the share steps from onCreate; here a failure also shows a toast.
            case R.id.share_send:
                int shareType = 0;
                
                  String text = "";
                  String titleUrl ="";
                  String imagePath = "";
                  String comment = "";
                    
                    try{
                        text = getIntent().getStringExtra("content");
                        if (Util.isEmpty(text)) {
                            text = getString(R.string.share_to_friend_content);
                        }
                        titleUrl = "http://portal.example/zw";
                        imagePath = WelcomeActivity.TEST_IMAGE;
                        if (Util.isEmpty(imagePath)) {
                            imagePath = setting.getString("shareImage", "");
                        }
                        comment = "";
                        Util.showShare(shareType, false, null, text,imagePath, null, titleUrl, comment, this);
                    } catch (Exception e) {
                        LogUtil.e(LOG_TAG, "onClick", e);
                        showToast("分享失败！");
                    }
                break;
            case R.id.btn_return:
                finish();
                break;
            default:
                super.onClick(v);
                break;
        }
    }
    
    //访问用户信息  获取已经认证成功的账户信息  
    private void getPlatform(){
        try {
            sinaPlatform = ShareSDK.getPlatform(this, "SinaWeibo");
            if(sinaPlatform != null){
                if(sinaPlatform.isValid()){
                    LogUtil.d(LOG_TAG, "sinaPlatform1");
                    sinaFlag.setImageResource(R.drawable.flow_on); 
                  //获取用户昵称     
                    String userName = sinaPlatform.getDb().get("nickname");  
                    // The nickname read from the platform's stored data counts as empty when null,
                    // zero length or the literal text "null", so the label never shows "null".
                    if(userName == null || userName.length() <= 0  || "null".equals(userName) ){
                        userName = "";
                    }
                    sinaUserName.setText(userName);  
                }else{
                    LogUtil.d(LOG_TAG, "sinaPlatform2");
                    sinaFlag.setImageResource(R.drawable.flow_off);
                }
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "onClick", e);
        }
    }

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
        t.printStackTrace();
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onCancel(Platform plat, int action) {
        handler.sendEmptyMessage(2);
    }
    
    
    /** 获取平台名字 */
    private String getName(Platform plat) {
        String plateformName = "";
        if(plat == null) {
            return plateformName;
        }
        String name = plat.getName();
        if(name == null) {
            return plateformName;
        }
        int resId = cn.sharesdk.framework.utils.R.getStringRes(this, plat.getName());
        return getString(resId);
    }
}
