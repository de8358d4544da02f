/*
 * Background service that refreshes the cached welcome-screen image as soon as it is created.
 * onCreate posts the region code, a verify string and the session id through HttpTask, and the
 * JSON reply arrives in onSuccess. parseStartPicJson then either clears the cache directory and
 * the image rows, keeps the existing file, or calls downloadImage. downloadImage saves the new
 * file and, on success, replaces the stored rows with the new model. The branches that reach a
 * decision end with stopSelf.
 */
package com.chinamobile.storealliance;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.chinamobile.storealliance.model.WelcomeBackImageModel;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.DBAdapter;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class DownLoadWelcomeBgPicService extends Service implements HttpTaskListener{
	private static final String LOG_TAG = "DownLoadWelcomeBgPicService";
	/**
	 * Passed to HttpTask and matched in onSuccess and onException to route the reply.
	 */
	private static final int TASK_GETWELCOME_BG = 100; //获取欢迎页背景图片
	private HttpTask mWelcomeBgTask;
	private DBAdapter mDbAdapter;
	WelcomeBackImageModel mModel;

	@Override
	public void onCreate() {
		super.onCreate();
		getImgDataFromServer();
	}

	private void getImgDataFromServer() {
		// Cancels any earlier request so that only one is in flight.
		if (mWelcomeBgTask != null) {
			mWelcomeBgTask.cancel(true);
		}
		mWelcomeBgTask = new HttpTask(TASK_GETWELCOME_BG,this);
		JSONObject json = new JSONObject();
		try {
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this,"store_alliance", "SID", "");
			String area_code=PreferenceUtil.getValue(this,"store_alliance","areacodeMall","");
			// The region code comes from preferences and is an empty string if none is stored.
			json.put("regionCode", area_code);
			
			// Before Honeycomb, execute already runs tasks in parallel. From Honeycomb on it is
			// serial, so the thread-pool executor keeps this request from queuing behind other
			// tasks. The arguments are URL, JSON body, verify string and session id.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
				mWelcomeBgTask.execute("http://203.0.113.64:8080/client_new/v1/startup/getStartupImage", json.toString(),kw,sid);
			} else {
				mWelcomeBgTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"http://203.0.113.64:8080/client_new/v1/startup/getStartupImage", json.toString(),kw,sid);
			}
		} catch (JSONException e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * 下载图片
	 */
	private void downloadImage(final WelcomeBackImageModel model,final String targetPath) {
		FinalHttp fh = new FinalHttp();
        // Saves to targetPath; the failure and success callbacks both stop the service.
        fh.download(model.getImgUrl(), targetPath, new AjaxCallBack<File>() {
        	
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                stopSelf();
            }  
  
            @Override
            public void onSuccess(File t) {
                super.onSuccess(t);
                if (mDbAdapter == null) {
                	mDbAdapter = new DBAdapter(DownLoadWelcomeBgPicService.this);
                }
                // Old rows are cleared first so earlier images are not left recorded next to the
                // new one.
                mDbAdapter.deleteAllBackgroundImage();
                mDbAdapter.insertBackgroundImage(model);
                stopSelf();
            }
        });
	}
	
	/**
	 * Removes only regular files directly under root and leaves subdirectories untouched; a
	 * missing directory gives a null listing and nothing happens.
	 */
	private void deleteAllFiles(File root){
		File[] files = root.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f != null) {
					if (f.isFile()) {
						f.delete();
					}
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void parseStartPicJson(String jsonString) {
		mModel = new Gson().fromJson(jsonString, WelcomeBackImageModel.class);
		// Only a reply whose flag equals "00-00" is acted on; any other reply changes nothing.
		if (mModel!= null && "00-00".equals(mModel.getFlag())) {
			File file = new File(CacheInFileUtils.getCachePath(this, "welcom_bg"));
			if (!file.exists()) {
				file.mkdirs();
			}
			if (mDbAdapter == null) {
				mDbAdapter = new DBAdapter(this);
			}
			// An empty image URL clears both the files and the rows.
			if(Util.isEmpty(mModel.getImgUrl())){
				deleteAllFiles(file);
				mDbAdapter.deleteAllBackgroundImage();
				stopSelf();
			} else {
				Date nowDate=Calendar.getInstance().getTime();
				//将字符串类型的过期时间转为date类型
				Date expireDate=Util.stringToDate(mModel.getExpDate());
				// A missing or unparseable expiry date counts as expired, and so does any time
				// after it; either way the cache is cleared.
				if(expireDate==null||nowDate.after(expireDate)){
					deleteAllFiles(file);
					mDbAdapter.deleteAllBackgroundImage();
					stopSelf();
				}else{
					// The name keeps its leading slash, so ".../img/b.jpg" gives "/b.jpg", and
					// setName stores it that way.
					String filename = mModel.getImgUrl().substring(mModel.getImgUrl().lastIndexOf("/"));
					String target_path = CacheInFileUtils.getCachePath(this, "welcom_bg") + "/" + filename;
					mModel.setName(filename);
					mModel.setCreateTime(Util.dateToString());
					File imgFile = new File(target_path);
					ArrayList<WelcomeBackImageModel> list = mDbAdapter.getAllBackgroundImage();
					/*
					 * 说明要么是第一次访问接口，要么表已经被清空
					 */
					if (list == null || list.size() == 0) {
						deleteAllFiles(file);
						downloadImage(mModel, target_path);
					} else {
						/*
						 * 根据files目录下是否有文件和数据库里是否有数据判断本地是否有缓存文件 没有缓存文件则下载图片
						 */
						if (!imgFile.exists()) {
							deleteAllFiles(file);
							downloadImage(mModel, target_path);
						} else {
							stopSelf();
						}
					}
				}
			}

		}
	}
	
	
	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		switch (id) {
		case TASK_GETWELCOME_BG:
			// A null reply is ignored and leaves the service running.
			if (jsonObject != null) {
				parseStartPicJson(jsonObject.toString());
			}
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onException(int id) {
		switch (id) {
			case TASK_GETWELCOME_BG:

				break;
	
			default:
				break;
		}
	}
}
