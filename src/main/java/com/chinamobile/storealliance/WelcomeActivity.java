/*
 * Runs the launch screen. onCreate registers for push, starts the sharing and analytics libraries,
 * shows a cached background while it is unexpired, schedules sale reminders and refreshes the
 * bundled city database when the app version changes; a background thread writes the share icon
 * file. onResume fades in the icon and, 1800 ms later, posts TEXT_ANIMATION_TYPE; the handler then
 * slides the text up, and when the slide ends it posts JUMP_TYPE. JUMP_TYPE opens
 * GuidePageActivity once per new version, otherwise MainActivity, and finishes this screen. A
 * launch counter kept in the "count" preferences triggers shortcut creation on the first run.
 */
package com.chinamobile.storealliance;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.ShareSDK;

import com.chinamobile.storealliance.dao.AmPmBuyingAlarmDao;
import com.chinamobile.storealliance.model.AmPmBuyingGoodsModel;
import com.chinamobile.storealliance.model.WelcomeBackImageModel;
import com.chinamobile.storealliance.reciver.AlarmReceiver;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.utils.DBAdapter;
import com.chinamobile.storealliance.utils.FileCache;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.UMengUtil;
import com.chinamobile.storealliance.utils.Util;
import com.belratix.mandroid.Track;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class WelcomeActivity extends BaseActivity {

	/**
	 * Written by the background thread started in onCreate and set to null if writing the icon
	 * fails, so readers may see it unset until that thread has run.
	 */
	public static String TEST_IMAGE;
	/**
	 * What codes for the handler: JUMP_TYPE leaves the screen, TEXT_ANIMATION_TYPE starts the text
	 * slide.
	 */
	private final int JUMP_TYPE = 1;

	private final int TEXT_ANIMATION_TYPE = 2;

	private static final String FILE_NAME = "/share_icon.jpg";

	private ImageView mAppIcon;
	private ImageView mAppText;
	private RelativeLayout mIconLayout;

	private RelativeLayout mWelcomeBg;

	private FinalBitmap mFb;

	private DBAdapter mDbAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册信鸽提供的android推送功能
		XGPushManager.registerPush(getApplicationContext(),
				new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
						LogUtil.d("XGPushManager", "+++ register push sucess. token:" + data);
					}
					@Override
					public void onFail(Object data, int errCode, String msg) {
						LogUtil.d("XGPushManager", "+++ register push fail. token:" + data
								+ ", errCode:" + errCode + ",msg:" + msg);
					}
				});
		ShareSDK.initSDK(this);
		UMengUtil.onError(this);
		UMengUtil.onUpdate(this);
		Track.init(this);
		Track.setDebugMode(false);
		setContentView(R.layout.welcome);
		mFb = FinalBitmap.create(this);
		mWelcomeBg = (RelativeLayout) findViewById(R.id.welcome_bg);
		// Must come after mFb is created, because setStartBgImage displays through it.
		setStartBgImage();
		initAlarm();
		setUpCitiesDb();
		mAppIcon = (ImageView) findViewById(R.id.app_icon);
		mAppText = (ImageView) findViewById(R.id.app_text);
		mIconLayout = (RelativeLayout) findViewById(R.id.rl_icon);
		new Thread() {

			public void run() {
				initImagePath();
			}
		}.start();
		SharedPreferences sp = WelcomeActivity.this.getSharedPreferences("count", MODE_WORLD_READABLE);
		int count = sp.getInt("count", 0);
		// The stored count is 0 only before the first commit below, so the shortcut check runs on
		// the first launch only; the counter grows on every launch after that.
		if (count == 0) {
			try {
				if (!Util.hasShortcut(this)) {
					Util.addShortCut(this,
							getString(R.string.app_name),
							R.drawable.icon,
							WelcomeActivity.class);
				}
			} catch(Exception e) {
				LogUtil.e("WelcomeActivity","Cut",e);
			}
		}
		SharedPreferences.Editor editor = sp.edit();
		count++;
		editor.putInt("count", count);
		editor.commit();
	}

	public void setStartBgImage(){
		// Created lazily and kept in the field for reuse.
		if (mDbAdapter == null) {
			mDbAdapter = new DBAdapter(this);
		}
		ArrayList<WelcomeBackImageModel> list = mDbAdapter.getAllBackgroundImage();
		if (list != null && list.size() > 0){
			// Only the first stored background is considered; any other rows are ignored.
			WelcomeBackImageModel welcomeBackImageModel = list.get(0);
			File loadingFile = new File(CacheInFileUtils.getCachePath(this, "welcom_bg") + "/"+ welcomeBackImageModel.getName());
			if (loadingFile != null && loadingFile.exists()){
				 Date nowDate  = Calendar.getInstance().getTime();
				 Date expireDate = Util.stringToDate(welcomeBackImageModel.getExpDate());
				 // The cached image replaces the layout's background only before its expiry date
				 // and only when the file exists; otherwise the default stays.
				 if (nowDate.before(expireDate)) {
					 mFb.display(mWelcomeBg, loadingFile.getAbsolutePath());
				 }
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to this screen replays the whole chain that ends in
		// a jump.
		mIconLayout.startAnimation(getIconFadeIn());
		Message msg = handler.obtainMessage();
		msg.what = TEXT_ANIMATION_TYPE;
		// The 1800 ms delay is shorter than the 2500 ms icon fade, so the text starts moving
		// before the icon is fully shown.
		handler.sendMessageDelayed(msg, 1800);
	}
	
	@Override
    protected void onStart() {
        super.onStart();
    }

	@SuppressWarnings("deprecation")
	private Animation getIconFadeIn() {

		AlphaAnimation aa = new AlphaAnimation(0f, 1);
		aa.setDuration(2500);
		aa.setFillAfter(true);

		aa.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation paramAnimation) {

			}

			public void onAnimationRepeat(Animation paramAnimation) {

			}

			public void onAnimationStart(Animation paramAnimation) {

			}
		});

		return aa;
	}

	private AnimationSet getIconTransSet() {
		// Fill-after keeps the text at its moved position after the slide, and the end listener
		// below starts the jump.
		AnimationSet localAnimationSet = new AnimationSet(true);
		localAnimationSet.addAnimation(getIconTrans());
		localAnimationSet.setFillBefore(false);
		localAnimationSet.setFillAfter(true);

		localAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			// The jump is tied to the end of the slide, so the next screen opens about 1800 ms
			// plus 1000 ms after resume.
			public void onAnimationEnd(Animation paramAnimation) {
			    Message msg = handler.obtainMessage();
				msg.what = JUMP_TYPE;
				handler.sendMessage(msg);
			}

			public void onAnimationRepeat(Animation paramAnimation) {

			}

			public void onAnimationStart(Animation paramAnimation) {

			}
		});
		return localAnimationSet;
	}

	@SuppressWarnings("deprecation")
	private Animation getIconTrans() {
		// Moves only on the y axis, from 0 up to minus the pixel value Util.dip2px returns for 50,
		// over 1000 ms.
		TranslateAnimation localTranslateAnimation = new TranslateAnimation(
				Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE,
				0.0F, Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 
				-Util.dip2px(this, 50));
		localTranslateAnimation.setDuration(1000);
		localTranslateAnimation.setFillAfter(true);

		return localTranslateAnimation;
	}
	
	@SuppressWarnings("deprecation")
	private Animation getTextFadeIn() {

		AlphaAnimation aa = new AlphaAnimation(0f, 1);
		aa.setDuration(500);
		aa.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation paramAnimation) {

			}

			public void onAnimationRepeat(Animation paramAnimation) {

			}

			public void onAnimationStart(Animation paramAnimation) {

			}
		});

		return aa;
	}

	private void setUpCitiesDb() {
		boolean result = false;
		// The City.db copy is written into this folder; the same-version branch checks for it
		// through getDatabasePath instead.
		String path = "data/data/" + this.getApplicationInfo().packageName + "/databases/";
		FileCache fileCache = FileCache.newInstance(this);
		String fileName = "City.db";
		new DBAdapter(this);
        String curVersion = String.valueOf(Util.getVersionCode(this));
        SharedPreferences spf = getSharedPreferences("store_alliance", Context.MODE_PRIVATE);
        String lastVersion = spf.getString("copydb", "");
        // A stored version of "" on first install never matches, so that case takes the full
        // refresh path; with a matching version the database is copied only when the file is
        // missing.
        if(lastVersion.equals(curVersion)) {
            File file = getDatabasePath(fileName);
            if(!file.exists()){
            	result = fileCache.copyAssetsToDatabases("db/City.db",path,fileName);
            }
        } else {
            SharedPreferences setting = getSharedPreferences("store_alliance", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = setting.edit();
            // The cached city and ad keys are dropped so they are read again against the new
            // database.
            editor.remove("city");
            editor.remove("areacode");
            editor.remove("cityuptime");
            editor.remove("ad_activity");
            editor.remove("ad_activity_path");
            editor.commit();
            File file = new File(path,fileName);
            if(file.exists()) {
            	file.delete();
            }
    		result = fileCache.copyAssetsToDatabases("db/City.db",path,fileName);
    	    //copy assets中数据到data中
    	    copyFromAssetsToData();
        }
        // "copydb" is saved only after a successful copy, so a failed copy is tried again next
        // launch; the filter version is cleared to force the filter data to refresh.
        if (result) {
			PreferenceUtil.removeValue(this, "Filter", "filter_version");
			PreferenceUtil.saveValue(this, "store_alliance", "copydb",String.valueOf(Util.getVersionCode(this)));
		}
	}
	
	private void copyFromAssetsToData() {
		FileCache fileCache = FileCache.newInstance(this);
		String path = getFilesDir().getPath();
		try {
			String[] jsonList =getAssets().list("json");
			// Each file under assets/json is copied by the same name into the files folder; an
			// exception stops the files that remain, because the catch is outside the loop.
			for(int i = 0; i < jsonList.length; i++) {
				String fileName = jsonList[i];
				String jsonPath = "json/" + fileName;
				fileCache.copyAssetsToFile(jsonPath,path,fileName);
			}
		} catch(Exception e) {
			LogUtil.e("WelcomeActivity","copyFromAssetsToData",e);
		}
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent;
			switch (msg.what) {
			case JUMP_TYPE:
				SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(WelcomeActivity.this);
		        String lastVersion = sp.getString("VersionCode", "");
		        String curVersion = String.valueOf(Util.getVersionCode(WelcomeActivity.this));
		        // Comparing against "" on first install also leads to the guide; the version is
		        // saved after starting it, so the guide shows once per version.
		        if (!lastVersion.equals(curVersion)) {
		        	intent = new Intent(WelcomeActivity.this, GuidePageActivity.class);
		        	startActivity(intent);
		        	WelcomeActivity.this.finish();
		        	SharedPreferences.Editor ed = sp.edit();
		        	ed.putString("VersionCode", curVersion);
		        	ed.commit();    
		        } else {
		        	intent = new Intent(WelcomeActivity.this, MainActivity.class);
		        	startActivity(intent);
		        	WelcomeActivity.this.finish(); 
		        }
				break;
			case TEXT_ANIMATION_TYPE:
				mAppText.setVisibility(View.VISIBLE);
				mAppText.startAnimation(getIconTransSet());
				break;
			default:
				break;
			}
		}
	};

	private void initImagePath() {
		try {
			TEST_IMAGE = getFilesDir().getPath() + FILE_NAME;

		    SharedPreferences setting = getSharedPreferences("store_alliance", Context.MODE_PRIVATE);
		    SharedPreferences.Editor editor = setting.edit();
		    // The path is stored before the file is written, so "shareImage" keeps the path even
		    // when writing fails and TEST_IMAGE is reset to null.
		    editor.putString("shareImage", TEST_IMAGE);
		    editor.commit();

			File file = new File(TEST_IMAGE);
			// The icon is written only once; an existing file is reused as it is.
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Exception e) {
			LogUtil.e("WelcomeActivity","initImagePath" ,e);
			TEST_IMAGE = null;
		}
	}

	private void initAlarm() {
		String startTime = null;
		String type = null;
		AmPmBuyingAlarmDao dao = new AmPmBuyingAlarmDao(this);
		List<AmPmBuyingGoodsModel> list = dao.getAllInfo();
		for(int i = 0; i < list.size(); i++) {
			AmPmBuyingGoodsModel tempModel = list.get(i);
			long alarmLong;
			startTime = tempModel.getSaleStartTime();
			long tempLong = Util.getTimeMillis(startTime);
			type = tempModel.getType();
			// "am" sales alarm 1,800,000 ms (30 minutes) before the start and all others 600,000
			// ms (10 minutes) before; for a 10:00 am start the alarm fires at 9:30.
			if("am".equals(type)) {
				alarmLong = tempLong - 1800000L;
			} else {
				alarmLong = tempLong - 600000L;
			}
			AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
	        Intent intentAlarm = new Intent(this, AlarmReceiver.class);        
	        intentAlarm.putExtra("type", "buying");
	        intentAlarm.putExtra("TIME", tempModel.getSaleStartTime());
	        // The request code comes from the start time's hash, so rows with the same start time
	        // share one PendingIntent and FLAG_CANCEL_CURRENT keeps only the last one.
	        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, String.valueOf(startTime).hashCode(),
	                intentAlarm, PendingIntent.FLAG_CANCEL_CURRENT);
	        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmLong, pendingIntent);
		}
	}
}
