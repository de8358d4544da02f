/*
 * Runs the settings ("more") screen. It wires each menu row to onClick, shows login-dependent
 * rows, and handles logout, the path-menu preference toggle, cache clearing and app update checks.
 * onCreate and onResume both call init to attach listeners, and initUI refreshes the rows that
 * depend on AccountInfo.isLogon. An update check goes through HttpTask with this activity as
 * listener; onSuccess shows an update dialog, and downNewVersion runs DownVersion on its own
 * thread, feeding progress to m_pDialog through mHandler. Cache clearing also goes through
 * mHandler: a worker thread deletes files, adds up their bytes in size, then posts
 * CLEAR_CACHE_RESULT back so the toast is shown on the handler's thread.
 */
package com.chinamobile.storealliance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.task.DownVersion;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.DBAdapter;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.UMengUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.MProcessDialog;
import com.network.ConnectHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreActivity extends BaseActivity implements HttpTaskListener {
	private static final String LOG_TAG = "MoreActivity";
	/**
	 * Request id given to HttpTask; onSuccess matches it to route the version-check response.
	 */
	final static int TASK_UPDATE = 1;

	/**
	 * Filled from PAK_URL in onSuccess and read by downNewVersion, so it holds a value only after
	 * an update response with IS_UPDATE "1".
	 */
	String downUrl;
	private MoreActivity moreActivity;
	/**
	 * Static so the handler's progress case can reach it; it is created only in downNewVersion.
	 */
	private static MProcessDialog m_pDialog; // 客户端新版本下载进度条
	/**
	 * mHandler message codes; they must differ from 15 and 16, which the handler uses for download
	 * toasts and progress.
	 */
	private static final int CLEAR_CACHE = 3;
	private static final int CLEAR_CACHE_RESULT = 4;

	/**
	 * Byte total written by the cache-clearing worker thread and read when CLEAR_CACHE_RESULT
	 * arrives.
	 */
	private double size = 0;
	
	private View flowSwitchll;
	private View pathSwitchll;
	private ImageView pathSwitchIv;
	private ImageView flowSwitchIv;
	
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		setHeadTitle(R.string.setting);

		// Listener setup is repeated in onResume; calling it here as well means the rows work
		// before the first resume.
		init();
		
		// The flow_flag icon opens a separate settings screen rather than toggling a value in
		// place.
		findViewById(R.id.flow_flag).setOnClickListener(this);
		flowSwitchll = findViewById(R.id.flow_setting);
		flowSwitchIv = (ImageView) findViewById(R.id.flow_flag);
		
		setArcMenu();
	}
	
	private void setArcMenu(){
		// The path row is hidden unless "pathMenuJson" is stored as "show" and non-cash payment is
		// supported; the default "gone" keeps it hidden.
		String json = setting.getString("pathMenuJson", "gone");
		if("show".equals(json) && AccountInfo.supportNonCashPayment){
			findViewById(R.id.more_path).setVisibility(View.VISIBLE);
			findViewById(R.id.more_path_div).setVisibility(View.VISIBLE);
			findViewById(R.id.more_path).setOnClickListener(this);
			pathSwitchIv = (ImageView) findViewById(R.id.path_flag);
			pathSwitchIv.setOnClickListener(this);
			pathSwitchll = findViewById(R.id.path_setting);
			// State 0 only shows the saved preference without flipping it; pathSwitchIv must be
			// assigned first because setPathImg uses it.
			setPathImg(0);
		}else{
			findViewById(R.id.more_path_div).setVisibility(View.GONE);
			findViewById(R.id.more_path).setVisibility(View.GONE);
		}
		
	}

	public void onBackPressed(){
		super.onBackPressed();
		// When started with DESKTOP true, going back also brings MainActivity to the front with
		// CLEAR_TOP.
		boolean Desktop = getIntent().getBooleanExtra("DESKTOP", false);
		if(Desktop){
			Intent intent = new Intent(this,MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		UMengUtil.onEvent(this, "more");
		// Re-running initUI on every resume means that coming back from login or logout updates
		// the login/exit label and the row visibility.
		init();
		initUI();
	}

	@Override
	public void ChangeCity() {
		super.ChangeCity();
		initUI();
	}

	private void init() {
		moreActivity = this;
		findViewById(R.id.more_login).setOnClickListener(this);
		findViewById(R.id.more_register).setOnClickListener(this);
		findViewById(R.id.more_binding).setOnClickListener(this);

		findViewById(R.id.more_my).setOnClickListener(this);
		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.more_change).setOnClickListener(this);
		findViewById(R.id.more_flow).setOnClickListener(this);

		findViewById(R.id.more_share).setOnClickListener(this);
		findViewById(R.id.more_feed).setOnClickListener(this);
		findViewById(R.id.more_recommend).setOnClickListener(this);
		findViewById(R.id.more_clean).setOnClickListener(this);
		findViewById(R.id.more_update).setOnClickListener(this);
		findViewById(R.id.more_about).setOnClickListener(this);
		findViewById(R.id.more_service).setOnClickListener(this);
		
	}

	private void initUI() {
		if (AccountInfo.isLogon) {
			((TextView) findViewById(R.id.more_login)).setText(R.string.exit);
			findViewById(R.id.more_register).setVisibility(View.GONE);
			
			// The binding row is shown only when terminalId is null or at most 10 characters; for
			// example, a 12-character id hides the row and its divider.
			if(AccountInfo.terminalId != null && AccountInfo.terminalId.length() > 10){
				findViewById(R.id.more_binding).setVisibility(View.GONE);
				findViewById(R.id.more_div).setVisibility(View.GONE);
			}else{
				findViewById(R.id.more_binding).setVisibility(View.VISIBLE);
				findViewById(R.id.more_div).setVisibility(View.VISIBLE);
			}
		} else {
			((TextView) findViewById(R.id.more_login)).setText(R.string.login);
			findViewById(R.id.more_register).setVisibility(View.VISIBLE);
			findViewById(R.id.more_binding).setVisibility(View.GONE);
			findViewById(R.id.more_div).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 退出登录
	 */
	private void logOut() {
		
		// Button listeners follow the label order: the first (confirm) logs out and the second
		// (cancel) just closes the dialog.
		dialogShow(this, getString(R.string.confirm),
				getString(R.string.cancel), "", "退出登录", "确定要退出登录吗？",
				null, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogDismis();
						// Clears the session through the static logout, then returns to
						// MainActivity with CLEAR_TOP and finishes this screen.
						MoreActivity.logout(moreActivity);

						Intent intent = new Intent(moreActivity,
								MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogDismis();
					}
				}, null, 0, R.drawable.btn_version_selector,
				R.drawable.btn_blue_selector, R.drawable.btn_version_selector,
				-1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return: // 返回
		// The menu button id shares the return button's behaviour and closes the screen.
		case R.id.showMenu: // 菜单
			this.finish();
			break;

		case R.id.more_login: // 登录
			UMengUtil.onEvent(this, "moreLogin");
			if (AccountInfo.isLogon) {
				logOut();
			} else {
				Intent intent = new Intent(MoreActivity.this,
						LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			break;
		case R.id.more_register: // 注册
			Intent intent = new Intent(MoreActivity.this, RegisterActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.more_binding: // 设备卡绑定
			Intent it=new Intent(MoreActivity.this,BindingActivity.class);
			startActivity(it);
			break;
		case R.id.more_my: // 我的
			UMengUtil.onEvent(this, "moreMy");
			Intent Intentmy = new Intent();
			Intentmy.setClass(MoreActivity.this, MainActivity.class);
			Intentmy.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			MoreActivity.this.startActivity(Intentmy);

			break;

		case R.id.more_change:
			break;

		case R.id.more_flow:
			// Expands or collapses the flow panel; any state other than GONE, including INVISIBLE,
			// becomes GONE.
			int visible = flowSwitchll.getVisibility();
			flowSwitchll
					.setVisibility(visible == View.GONE ? View.VISIBLE : View.GONE);
		
			break;
		case R.id.flow_flag:
			startActivity(new Intent(this, FlowWinSettingActivity.class));
			break;
		case R.id.more_path:
			// Only reachable when setArcMenu made the path row visible, which is also the only
			// place pathSwitchll is assigned.
			visible = pathSwitchll.getVisibility();
			pathSwitchll
					.setVisibility(visible == View.GONE ? View.VISIBLE : View.GONE);
			
			break;
		case R.id.path_flag:
			// State 1 inverts the stored path-menu setting and its icon.
			setPathImg(1);
			break;
		case R.id.more_share: // 分享设置
			UMengUtil.onEvent(this, "moreShare");
			Intent shareIntent = new Intent(MoreActivity.this,
					ShareTokenSettingActivity.class);
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(shareIntent);
			break;

		case R.id.more_feed: // 反馈
			Intent feedIntent = new Intent(MoreActivity.this,
					FeedbackActivity.class);
			startActivity(feedIntent);
			break;

		case R.id.more_recommend: // 应用推荐
			Intent recommIntent = new Intent(MoreActivity.this,
					WebViewActivity.class);
			recommIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			recommIntent.putExtra("URL",
					"http://m.lifeportal.example/vip-lottery/appRecommend/appRecommend.html");
			recommIntent.putExtra("TITLE", "移动应用推荐");
			startActivity(recommIntent);
			break;
		case R.id.more_service: // 服务介绍
			UMengUtil.onEvent(this, "moreService");
			Intent intent2 = new Intent();
			intent2.setClass(this, ActionWebViewActivity.class);
			intent2.putExtra("URL",
					"http://m.lifeportal.example/h5-market-activity/aboutDetail/list.html");
			intent2.putExtra("TITLE", "服务介绍");
			intent2.putExtra("show_bottom", true);
			startActivity(intent2);
			break;

		case R.id.more_update: // 版本更新
			UMengUtil.onEvent(this, "moreUpdate");
			// The progress dialog opened here is closed in onSuccess or onException.
			super.showInfoProgressDialog();
			requestCheckUpdate();
			break;

			
		case R.id.more_clean: // 清除缓存
			cleanCache();
			break;

		case R.id.more_about: // 关于
			UMengUtil.onEvent(this, "moreAbout");
			Intent AboutIntent = new Intent(MoreActivity.this, AboutActivity.class);
			startActivity(AboutIntent);
			break;

		default:
			super.onClick(v);
			break;
		}
	}
	
	private void cleanCache() {
		dialogShow(this, getString(R.string.cancel),
				getString(R.string.confirm), "", "提示",
				"是否清除缓存？", null, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogDismis();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogDismis();
						showInfoProgressDialog();
						// The actual deletion runs on a thread started by the handler, so this
						// dialog callback returns at once.
						mHandler.sendEmptyMessage(CLEAR_CACHE);
					}
				}, null, 0, R.drawable.btn_blue_selector,
				R.drawable.btn_blue_selector, R.drawable.btn_version_selector,
				-1);
	}
	
	/**
	 * Reads "pathmenu" (default "show"). State 0 shows and re-saves the current value; any other
	 * state inverts it. For example, a stored "gone" with state 1 shows flow_on and saves "show".
	 */
	private void setPathImg(int state){
		String pathMenu = setting.getString("pathmenu", "show");
		if(state == 0){
			if("show".equals(pathMenu)){
				pathSwitchIv.setImageResource(R.drawable.flow_on);
				PreferenceUtil.saveValue(this, "store_alliance", "pathmenu", "show");
			}else{
				pathSwitchIv.setImageResource(R.drawable.flow_off);
				PreferenceUtil.saveValue(this, "store_alliance", "pathmenu", "gone");
			}
		}else{
			if("show".equals(pathMenu)){
				pathSwitchIv.setImageResource(R.drawable.flow_off);
				PreferenceUtil.saveValue(this, "store_alliance", "pathmenu", "gone");
			}else{
				pathSwitchIv.setImageResource(R.drawable.flow_on);
				PreferenceUtil.saveValue(this, "store_alliance", "pathmenu", "show");
			}
		}
	}
	
	/** 切换到首页 */
	public void changeActivity() {
		Intent intent = new Intent();
		intent.setClass(MoreActivity.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// Called after MainActivity is started, to pick its fragment 4.
		setFragmentShow(4);
	}

	/**
	 * 版本更新
	 */
	private void requestCheckUpdate() {
		// Builds the JSON body: version name, client type, version code as a string, and the
		// system flag.
		HttpTask updateTask = new HttpTask(TASK_UPDATE, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", Util.getVersionName(this));
			json.put("CLIENT_TYPE", Util.getClientType());
			json.put("PAK_VERSION", String.valueOf(Util.getVersionCode(this)));
			json.put("SYSTEM", ConnectHelper.isOPhone() ? "OPHONE"
					: "ANDROID");

			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance",
					"SID", "");
			// Null kw or sid become "" inside the body only; the raw values are still passed to
			// execute.
			json.put("CHECK_KW", kw == null ? "" : kw);
			json.put("CHECK_SID", sid == null ? "" : sid);
			// The arguments are the URL, the body, and then kw and sid.
			updateTask.execute("http://203.0.113.10:8080/client/pakUpdate", json.toString(),
					kw, sid);
		} catch (Exception e) {

		}
	}

	@Override
	public void onSuccess(int id, JSONObject json) {
		switch( id ){
			case TASK_UPDATE:
				// The progress dialog is closed first, so it is gone in both the update and the
				// up-to-date branches.
				super.hideInfoProgressDialog();
				try{
					String isUpdate = json.getString("IS_UPDATE");
					// Only "1" counts as an update; any other value shows the up-to-date toast.
					// Missing keys throw JSONException and lead to the failure toast.
					if ("1".equals(isUpdate)) {
						downUrl = json.getString("PAK_URL");
						String updateContent = json.getString("PAK_CONTENT");
						final AlertDialog downDialog = new AlertDialog.Builder(this)
						.create();
						// The custom layout replaces the window content after show, so the buttons
						// must be looked up after that.
						downDialog.show();
						downDialog.getWindow().setContentView(
								R.layout.client_update_mess);
						// Backing out of the dialog and pressing "later" both store today's date
						// string under "date".
						downDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								SharedPreferences.Editor e = setting.edit();
								String date = Util.getDateString();
								e.putString("date", date);
								e.commit();
							}
						});
						TextView textView = (TextView) downDialog
								.findViewById(R.id.client_update_mess);
						// PAK_CONTENT is rendered as HTML.
						textView.setText(Html.fromHtml(updateContent));
						Button btn = (Button) downDialog
								.findViewById(R.id.client_update_now);
						btn.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								downNewVersion();
								downDialog.dismiss();
							}
						});
						Button laterBtn = (Button) downDialog
								.findViewById(R.id.client_update_later);
						laterBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SharedPreferences.Editor e = setting.edit();
								String date = Util.getDateString();
								e.putString("date", date);
								e.commit();
								downDialog.dismiss();
							}
						});
						
					} else {
						Toast.makeText(this, "当前已是最新版本！", Toast.LENGTH_LONG).show();
					}
				}catch(JSONException e){
					e.printStackTrace();
					super.hideInfoProgressDialog();
					Toast.makeText(this, "检测更新失败！", Toast.LENGTH_LONG).show();
				}
				break;
		}
	}

	@Override
	public void onException(int id) {
		hideInfoProgressDialog();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Progress messages carry an Integer in obj; m_pDialog must already exist, which
			// downNewVersion ensures before the download thread starts.
			case 16: // 下载进度
				m_pDialog.setCurProgress((Integer) msg.obj);
				break;

				
				
			// Message 15 shows obj's text as a toast.
			case 15: // 提示消息
				Toast.makeText(MoreActivity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
				
			case CLEAR_CACHE:{
				Thread t = new Thread(new Runnable() {
					
					@Override
					public void run() {
						// Reset so each run reports only the bytes freed in that run.
						size = 0;
						String[] pathArr = new String[]{"coupon_logo", "coupon_detail", "coupon_quality", "common",
								"shop_logo", "shop_detail", "theatre_logo", "news_logo",
								"voucher_detail", "ad", "theatre", "movie",
								"TUAN_BIG_IMAGE", "TUAN_SMALL_IMAGE", "tuan_detail", "mytuan",
								"TUAN_TUIJIAN"};
						// Old folders are removed first, then each named cache folder is emptied.
						CacheInFileUtils.delOldFolder();
						for(String path : pathArr){
							File f = new File(CacheInFileUtils.getCachePath(MoreActivity.this, path));
							
							// Only the direct children of each folder are handled; a child's
							// length is added before it is deleted, so it counts even if the
							// delete fails.
							if(f != null && f.exists() && f.isDirectory()){
								File[] files = f.listFiles();
								for(File file : files){
									size += file.length();
									file.delete();
								}
							}
						}
						// Cached list data in the database is cleared too; the result is then
						// posted back so the UI is touched on the handler's thread.
						DBAdapter dbAdapter = new DBAdapter(MoreActivity.this);
						dbAdapter.clearList();
						mHandler.sendEmptyMessage(CLEAR_CACHE_RESULT);
					}
				});
				t.start();
				break;
			}
			case CLEAR_CACHE_RESULT:{
				hideInfoProgressDialog();
				// Converts bytes to MB rounded to two decimals. For example, 3,000,000 bytes gives
				// 2.861, round(286.1) = 286, and the toast shows 2.86M.
				double mbSize = size / 1024.0/1024.0;
				Toast.makeText(MoreActivity.this, "清除成功！释放 "+Math.round(mbSize*100.0)/100.0+"M 空间", Toast.LENGTH_LONG).show();
				break;
			}
			}
		}
	};

	private void downNewVersion() {
		// 新版本下载
		m_pDialog = new MProcessDialog(this, 0);
		m_pDialog.setTitle("新版本下载");
		m_pDialog.setCancelable(true);
		m_pDialog.setCanceledOnTouchOutside(false);
		// DownVersion gets the URL, the handler and the dialog, and runs on its own thread.
		DownVersion downVersion = new DownVersion(this, downUrl,
				mHandler, m_pDialog);
		final Thread thread = new Thread(downVersion);
		// Cancel interrupts the download thread, then closes the dialog; the thread is final so
		// this listener can capture it.
		m_pDialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				thread.interrupt();
				m_pDialog.cancel();
			}
		});

		m_pDialog.show();
		// The dialog is shown before the thread starts, so early progress messages have a visible
		// target.
		thread.start();
	}
	
	//检测地址成功时处理
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 12345 with result 200 or 202 reads the city extras; everything else is
		// ignored.
		if (requestCode == 12345)
			if (resultCode == 200 || resultCode == 202) {
				String cityname = data.getExtras().getString("cityname"); 
				String citycode = data.getExtras().getString("citycode"); 
				String parentcode = data.getExtras().getString("parentcode"); 
				String regioncode = data.getExtras().getString("regioncode");
				setLocationInfo(citycode, cityname, parentcode, regioncode);
			} else {
				return;
			}
	}
	
	/**
	 * 地区设置完成时回调函数
	 * @param citycode 城市区号
	 * @param cityName 城市名称 
	 * @param parentcode 上级区域编码
	 * @param regioncode 区域编码
	 */
	public void setLocationInfo(String citycode, String cityName, String parentcode, String regioncode) {
		// Nothing is saved when the city code matches the stored "areacode" (default "025");
		// otherwise region, city code, name and parent code are saved.
		if (citycode.equals(setting.getString("areacode", "025")))
			return;
		PreferenceUtil.saveValue(this, "store_alliance", "areacodeMall", regioncode);
		PreferenceUtil.saveValue(this, "store_alliance", "areacode", citycode);
		PreferenceUtil.saveValue(this, "store_alliance", "city", cityName);
		PreferenceUtil.saveValue(this, "store_alliance", "parentcode", parentcode);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
