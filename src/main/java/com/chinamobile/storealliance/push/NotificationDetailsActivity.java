/*
 * Shows the detail of a tapped push notification. onCreate prepares the views and an image loader
 * with a disk cache. onResume reads the click result from XGPushManager, decodes the "mo" field of
 * its custom content into a PushMessage with Gson, and then calls setContent. setContent fills the
 * title, adds the text and optional image in an order taken from the message, and wires an event
 * handler when the message carries an event id. The back button or back key may return to
 * MainActivity before the activity closes.
 */
package com.chinamobile.storealliance.push;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.BaseActivity;
import com.chinamobile.storealliance.HandlerEventActivity;
import com.chinamobile.storealliance.MainActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.push.model.PushMessage;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;
import com.google.gson.Gson;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击桌面通知栏，显示推送消息详情
 */
public class NotificationDetailsActivity extends BaseActivity implements View.OnClickListener {
    private static final String LOGTAG = NotificationDetailsActivity.class.getSimpleName();
    private LinearLayout layout;
    private TextView title;
    private FinalBitmap fb;
    private PushMessage msg;
    private String notificationUri;
    private String callbackActivityPackageName;
    private String callbackActivityClassName;
    private LayoutInflater imgInflater;
    private LayoutInflater textInflater;
    /**
     * -100 is the sentinel for "no event". While eventId holds it, the detail button stays hidden
     * and gets no click handler.
     */
    private int eventId = -100;
    private String id = "";
    private String name = "";
    /**
     * Stays null until a message is decoded. onResume uses it to load and add views only once, so
     * resuming again does not add a second copy.
     */
    private String msgString = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_detail);
        // Downloaded images are cached on disk under the "ad" cache directory.
        String cacheDir = CacheInFileUtils.getCachePath(this, "ad");
        fb = FinalBitmap.create(this);
        fb.configDiskCachePath(cacheDir);
        setHeadTitle("消息详情");
        findViewById(R.id.btn_return).setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        getIntent();
        layout = (LinearLayout)findViewById(R.id.ll_detail);
        textInflater = this.getLayoutInflater();
		imgInflater = this.getLayoutInflater();
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// Once a message has been shown, later resumes return here.
		if (!Util.isEmpty(msgString)) {
			return;
		}
		try {
			//1.1 获取点击推送消息result
			XGPushClickedResult click = XGPushManager.onActivityStarted(this);
			// Without custom content there is nothing to decode, so the screen is left empty.
			if (click == null || click.getCustomContent() == null) {
				return;
			}
			//1.2标题
			String titleString = click.getTitle();
			//1.3获取内容
			String contentString = click.getContent();
			//1.4获得自定义键值对
			String customContent = click.getCustomContent();

			
			// 1.5解析出json中的mo字段
			JSONObject obj;
			obj = new JSONObject(customContent);
			if (!obj.isNull("mo")) {
				msgString = obj.optString("mo");
			}
			if (msgString != null&& msgString.length() > 0) {
				msg =new Gson().fromJson(msgString,PushMessage.class);
				// The notification's own title and content replace any title or content inside the
				// "mo" JSON.
				msg.setTitle(titleString);
				msg.setContent(contentString);
				
				LogUtil.d(LOGTAG, msg.toString());
			}
			// Also runs when no message was decoded; setContent does nothing while msg is null.
			setContent();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    private void setContent() {
    	try{
    	if (msg != null) {
    	title.setText(msg.getTitle());
		// The image view is inflated and loaded even when the text-only branch below leaves it out
		// of the layout.
		View  img = imgInflater.inflate(R.layout.push_image, null);
		final ImageView iv = (ImageView) img.findViewById(R.id.image);
		View  text = textInflater.inflate(R.layout.push_text_detail, null);
		TextView tv = (TextView) text.findViewById(R.id.detail);
		fb.displayWithWh(iv, msg.getImageUrl(), R.drawable.defaultpic_big);
		if (msg.getContent() != null) {
			tv.setText(msg.getContent()); 
		}
		// Image state "0" puts the image above the text. Any other non-null state puts the text
		// first. A null state shows the text alone.
		if (msg.getImageState() != null) {
			if ("0".equals(msg.getImageState())) {
				layout.addView(img);
				layout.addView(text);
			} else {
				layout.addView(text);
				layout.addView(img);
			}
		}else{
			layout.addView(text);
		}


		if (Util.isNotEmpty(msg.getEventId())) {
        	// A non-numeric event id throws here. The outer catch logs it after the text views are
        	// already added, and the detail button stays hidden.
        	eventId = Integer.valueOf(msg.getEventId());
        	if (Util.isNotEmpty(msg.getEventContent())) {
        		String data = msg.getEventContent() ;
        		// "12_shoe" gives id "12" and name "shoe". "12" without an underscore gives id
        		// "12", and name keeps its empty default.
        		if (data.contains("_")) {
                	String[] tempStrings = data.split("_");
                	if (tempStrings.length >= 1) {
                		id = tempStrings[0];
                		if (tempStrings.length >= 2) {
                			name = tempStrings[1];
    					}
    				}
                }else{
                	id = data ;
                }
        	}
        	// An event id of "-100" also matches the sentinel, so no handler is shown for it.
        	if (eventId != -100) {
        		findViewById(R.id.showDetail).setVisibility(View.VISIBLE);
        		
        		findViewById(R.id.showDetail).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HandlerEventActivity.handlerEvent(NotificationDetailsActivity.this,eventId, id, name,"2");
					};
				});
        		// The background area is clickable too and runs the same event handler as the
        		// detail button.
        		findViewById(R.id.bgLayout).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HandlerEventActivity.handlerEvent(NotificationDetailsActivity.this,eventId, id, name,"2");
					};
				});
			}
		}
    	}
    	}catch (Exception ex) {
			LogUtil.w("PushDetailActivity", "setContent", ex);
		}
    }
    
    @Override   
    public void onClick(View v) {   
    	switch (v.getId()) {   
		case R.id.btn_return:  
			onBackPressed();   
			break;   
		default:   
			super.onClick(v);   
			break;   
		}   
    }
	@Override
	public final void onBackPressed() {
		// The extra defaults to true, so an intent without "DESKTOP" also opens MainActivity with
		// CLEAR_TOP before this screen finishes.
		if (this.getIntent().getBooleanExtra("DESKTOP", true)) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}
}
