/*
 * Serves as the common base for the app's screens, holding the shared login session, the footer
 * tabs, the progress and message dialogs and the city-change prompt. Login state lives in static
 * fields and in the "store_alliance" preferences: onCreate loads them, autologin or
 * autoLoginByIMSI sends a login request, and readAccountInfo fills AccountInfo, saves it and hands
 * control back to the subclass through changeActivity and autoLoginBack. logout and clearSession
 * undo that state. Subclasses override the empty hooks (changeActivity, backActivity, cancelTask,
 * autoLoginBack) and pick a transition by setting animationDirect before starting an activity. A
 * weakly bound handler runs the delayed progress and locating timers.
 */
package com.chinamobile.storealliance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.chinamobile.storealliance.dialog.Effectstype;
import com.chinamobile.storealliance.dialog.NiftyDialogBuilder;
import com.chinamobile.storealliance.fragment.BaseFragment;
import com.chinamobile.storealliance.fragment.NearNavigationFragment;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.CityModel;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.task.LoginSuccessListener;
import com.chinamobile.storealliance.utils.CityDbAdapter;
import com.chinamobile.storealliance.utils.DBAdapter;
import com.chinamobile.storealliance.utils.IData;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PhoneUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.TrackUtil;
import com.chinamobile.storealliance.utils.UMengUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.MProcessDialog;
import com.belratix.mandroid.Track;
import com.tencent.android.tpush.XGPushManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 基础类,规定按钮、TITLE等
 * 
 * 
 */
public class BaseActivity extends FragmentActivity implements IData, View.OnClickListener {
	/**
	 * Opened lazily by queryMessage and closed and nulled in onDestroy, so the same connection is
	 * reused for every message query while the activity lives.
	 */
	private DBAdapter dbAdapter = null;
	private EditText etUserCode;
	private EditText etPassword;
	public int msgNum = 0;
	public static final int CAPTURE_VIEW = 12346;
	/**
	 * Message code that drives the progress animation loop in BaseHandler; hideInfoProgressDialog
	 * removes pending messages with this code.
	 */
	private static final int UPDATE_PROGRESS = 10010;
	/**
	 * Static, so every activity shares the same credentials: onCreate reloads them from
	 * preferences, rememberAccount sets them, and autologin sends them.
	 */
	protected static String userCode;
	public static String password;
	protected PopupWindow channel;
	/**
	 * Set true in onCreate and after a successful login, and false after a rejected one; while
	 * false, autologin sends nothing and returns false, so doLogin opens the login screen instead.
	 */
	protected boolean autoLoginFlag;
	/**
	 * Static cursor into msgs, shared by all activities, so successive getMsg calls keep rotating
	 * even across screens.
	 */
	private static int curMsgId = 0;
	private static String[] msgs;
	/**
	 * Holds the activity only through a WeakReference inside BaseHandler, so delayed messages do
	 * not keep a finished activity reachable.
	 */
	private Handler mHandler = new BaseHandler(this);
	private BaiduLocationService bdLocationService;
	private LocationClient mClient;
	private String comeFrom = "";

	public SharedPreferences setting;

	/**
	 * Used both as the request code when opening LoginActivity and as the result code that
	 * onActivityResult treats as a successful login.
	 */
	public static int RESULT_CODE = 1111;
	public static int AUTO_LOGIN_FAIL_RESULT_CODE = 1112;
	
	public static int ACCOUNT_SUCCESS_CODE = 998;

	public static int ACCOUNT_FAIL_CODE = 997;
	
	public static int ACCOUNTMORE_SUCCESS_CODE = 996;

	public static int ACCOUNTMORE_FAIL_CODE = 995;
	public static int RESULT_FAIL = 1000;

	private static final int GET_SCORE_COIN = 1;
	private static final String LOG_TAG = "StoreAlliance -> BaseActivity";
	/**
	 * Static: once one activity has shown the city-change prompt, ChangeCity returns early in
	 * every activity until something sets this back to true.
	 */
	protected static boolean isChange = true;
	/**
	 * One-shot transition choice for the next startActivity or startActivityForResult: -1 plays
	 * the left transition, 1 the right one, and any other value the default; it is reset to 0
	 * after each start.
	 */
	protected int animationDirect = 0;
	private ImageView backgroundImageView;
	/**
	 * Every BaseActivity adds itself in onCreate and removes itself in onDestroy; killMyProcess
	 * walks this list to finish all open screens.
	 */
	public static List<Activity> activityList = new ArrayList<Activity>();
	/**
	 * Defaults to "N" and is overwritten from preferences in onCreate; autologin treats an empty
	 * or null value as no saved login.
	 */
	public static String loginType = "N";
	public String version;

	/**
	 * Set elsewhere to a new account number; the next onResume of an activity with login fields
	 * puts it in the user field, clears the password, and resets this to null so it is used only
	 * once.
	 */
	public static String userChangedNumber = null;
    protected static boolean mHindeUserInfo = false;
	/**
	 * Writes the static isChange, so the change affects every activity, not only this one.
	 */
	public void setIsChange(boolean isChange){
		this.isChange =isChange;
	};

	/**
	 * The order matters: setting must be read before loadAccountInfo, which reads from it, and
	 * autoLoginFlag is re-armed on every new activity so a previous rejection does not block
	 * autologin here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before a subclass sets its content view, otherwise the window feature request
		// is rejected by the platform.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activityList.add(this);
		// Loaded for getMsg; getMsg indexes into this array, so it must be non-empty and onCreate
		// must have run first.
		msgs = getResources().getStringArray(R.array.load_notice);
		version = Util.getVersionName(this);

		setting = getSharedPreferences("store_alliance",MODE_PRIVATE);
		loginType = setting.getString("logintype", "N");
		userCode = setting.getString("account", null);
		password = setting.getString("password", null);
		
		backgroundImageView = new ImageView(this);
		backgroundImageView.setBackgroundColor(getResources().getColor(R.color.gray));
		
		loadAccountInfo();
		autoLoginFlag = true;
	}

    /**
     * findViewById returns null when the current layout has no head_title, and the resulting
     * NullPointerException is caught and logged, so screens without a title bar can still call
     * this.
     */
    public void setHeadTitle(int resId) {
		try {
			TextView title = (TextView) findViewById(R.id.head_title);
			title.setText(resId);
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
    }

	public void setHeadTitle(String titleStr) {
		try {
			TextView title = (TextView) findViewById(R.id.head_title);
            title.setText(titleStr);
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
	}

	/**
	 * Returns the messages round-robin: with three entries, successive calls give indexes 0, 1, 2,
	 * 0, 1 and so on, wrapping when the cursor reaches the array length.
	 */
	private String getMsg() {
		String msg = msgs[curMsgId];
		curMsgId++;
		if (curMsgId == msgs.length) {
			curMsgId = 0;
		}
		return msg;
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengUtil.onPause(this);

	}

	/**
	 * 消息中心查询
	 */
	public void queryMessage() {
		// Opens the adapter on first use; onDestroy closes it later.
		if (dbAdapter == null) {
			dbAdapter = new DBAdapter(this);
			dbAdapter.open();
		}
		Cursor cursor = null;
		try {
			cursor = dbAdapter.queryAllMessageInfo();
			// A null cursor counts as no messages, so the badge is hidden and the shared count in
			// BaseFragment is set to zero.
			if (cursor != null && cursor.getCount() > 0) {
				BaseFragment.msgNum = cursor.getCount();
				findViewById(R.id.foot_push).setVisibility(View.VISIBLE);
			} else {
				BaseFragment.msgNum = 0;
				findViewById(R.id.foot_push).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "queryMessage", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 根据保存的状态显示或隐藏附近标志
	 */
	public void setNearSign() {
		// The flag is stored by setNearWifiSign; until that runs it reads false and the nearby
		// badge stays visible.
		boolean nearmesg = (boolean) PreferenceUtil.getValue(this, "nearMesg", "nearMesg", false);
		if (nearmesg) {
			findViewById(R.id.foot_now_push).setVisibility(View.GONE);
		} else {
			findViewById(R.id.foot_now_push).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 去掉附近有WiFi标志
	 */
	public void setNearWifiSign() {
		PreferenceUtil.saveValue(this, "nearMesg", "nearMesg", true);
		findViewById(R.id.foot_now_push).setVisibility(View.GONE);
	}

	/**
	 * Runs each time the screen returns, so a number changed on another screen is applied and the
	 * footer listeners are attached again.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		UMengUtil.onResume(this);
		// The nested null check on the same value is redundant once inside; the text fields exist
		// only on screens that assigned them.
		if(userChangedNumber != null)
		{
			try
			{
				if(etUserCode != null)
				{
					etUserCode.setText(userChangedNumber == null ? "" : userChangedNumber);
				}
				if(etPassword != null)
				{
					etPassword.setText("");
				}
			}catch (Exception e)
			{
				LogUtil.w(LOG_TAG, e.toString());
			}
			userChangedNumber = null;
		}
		
		// Re-read on every resume so preferences written by other screens, such as city changes,
		// are seen here.
		setting = getSharedPreferences("store_alliance", MODE_PRIVATE);
		// Each footer view is looked up by id; screens without a footer simply get no listeners.
		setFootLinstener(R.id.foot_now);
		setFootLinstener(R.id.foot_home);
		setFootLinstener(R.id.foot_channel);
		setFootLinstener(R.id.foot_my);
	}

	/**
	 * Removes the click listener so tapping the current tab does nothing, then marks it with the
	 * selected colour and the given top icon.
	 */
	protected final void setNowChannel(String channelname, int res) {
		TextView now_channel = (TextView) findViewById(R.id.foot_now);
		now_channel.setOnClickListener(null);

		now_channel.setText(channelname);
		now_channel.setTextColor(getResources().getColor(R.color.foot_selected));
		now_channel.setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0);
	}

	private void setFootLinstener(int id) {
		View view = findViewById(id);
		if (view != null) {
			view.setOnClickListener(this);
		}

	}

	/**
	 * Only the back button is handled here; subclasses extend this for the footer tabs. Any click
	 * also closes the channel popup if it is open.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_return:
			finish();
			break;
		default:
			break;
		}
		if (channel != null && channel.isShowing()) {
			channel.dismiss();
		}
	}

	/**
	 * Skips the request when the terminal id is missing or shorter than ten characters, so an
	 * account without a full number is never queried.
	 */
	public void getScoreCoin() {
		if (AccountInfo.terminalId == null || AccountInfo.terminalId.length() < 10) {
			return;
		}
		HttpTask task = new HttpTask(GET_SCORE_COIN, new HttpTaskListener() {

			@Override
			public void onSuccess(int id, JSONObject obj) {
				try {
					AccountInfo.mScore = obj.getInt("SCORE");
					// The server value is divided by 100: a COIN_POINT of 250 becomes 2.5, and a
					// missing value becomes 0.
					AccountInfo.money = obj.optDouble("COIN_POINT", 0) / 100;
					AccountInfo.type = obj.getInt("TYPE");
				} catch (Exception ex) {
					LogUtil.w(LOG_TAG, ex.toString());
				}
			}

			@Override
			public void onException(int id) {
				LogUtil.w(LOG_TAG, "net error " + id);
			}
		});
		String kw = Util.getVerifyString();
		String sessionId = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		JSONObject obj = new JSONObject();
		try {
			obj.put("VERSION", version);
			obj.put("KW", kw);
			obj.put("SID", sessionId);
			obj.put("TERMINAL_ID", AccountInfo.terminalId);
		} catch (Exception ex) {
			LogUtil.w(LOG_TAG, ex.toString());
		}
		
		// From Honeycomb on, AsyncTask.execute runs tasks one at a time, so the thread pool
		// executor is used to let this request run alongside others.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			task.execute("http://203.0.113.10:8080/client/getUserScoreCoin", obj.toString(), kw, sessionId);
		} else {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "http://203.0.113.10:8080/client/getUserScoreCoin", obj.toString(), kw, sessionId });
		}

	}

	/**
	 * Same terminal-id guard as getScoreCoin; the result updates only AccountInfo.ticket.
	 */
	public void getTicket() {
		if (AccountInfo.terminalId == null || AccountInfo.terminalId.length() < 10) {
			return;
		}
		HttpTask task = new HttpTask(0, new HttpTaskListener() {

			@Override
			public void onSuccess(int id, JSONObject obj) {
				try {
					// When the reply has no "data" object, jdata is null and the resulting
					// exception is caught and logged, leaving the previous ticket value in place.
					JSONObject jdata = obj.optJSONObject("data");
					AccountInfo.ticket = jdata.optDouble("ticket", 0);
				} catch (Exception ex) {
					LogUtil.w(LOG_TAG, ex.toString());
				}
			}

			@Override
			public void onException(int id) {
				LogUtil.w(LOG_TAG, "net error " + id);
			}
		});
		String kw = Util.getVerifyString();
		String sessionId = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		JSONObject obj = new JSONObject();
		try {
			obj.put("type", "ticket");
			obj.put("terminalId", AccountInfo.terminalId);
		} catch (Exception ex) {
			LogUtil.w(LOG_TAG, ex.toString());
		}
		
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			task.execute("http://203.0.113.10:8080/client_new/v1/mycenter/getScoreCoinBalance", obj.toString(), kw, sessionId);
		} else {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "http://203.0.113.10:8080/client_new/v1/mycenter/getScoreCoinBalance", obj.toString(), kw, sessionId });
		}

	}

	/**
	 * Cancels pending login work and dismisses the progress dialog before the window goes away,
	 * then lets subclasses cancel their own tasks through cancelTask.
	 */
	@Override
	protected void onDestroy() {
		LogUtil.d(LOG_TAG, "onDestroy");

		if (autoLogintask != null) {
			autoLogintask.cancel(true);
		}
		if(mInfoProgressDialog != null){
			mInfoProgressDialog.dismiss();	
		}
		cancelTask();
		activityList.remove(this);
		if (dbAdapter != null) {
			dbAdapter.close();
			dbAdapter = null;
		}
		super.onDestroy();
	}

	/**
	 * 切换城市
	 */
	public void ChangeCity() {
		BDLocation bdLocation = BaiduLocationService.bdLocation;
		if (bdLocation == null || TextUtils.isEmpty(bdLocation.getCity())) {
			return;
		}
        String city = setting.getString("city", "南京");
        String nowCity = bdLocation.getCity();
		// Names shorter than two characters are skipped, so removing the one-character suffix
		// below always leaves at least one character.
		if (city.length() < 2 || nowCity.length() < 2){
			return;
		}
		// The trailing suffix is stripped from both names so a name with and without it compares
		// as equal.
		if (city.endsWith("市")) {
			city = city.substring(0, city.length() - 1);
		}
		if (nowCity.endsWith("市")) {
			nowCity = nowCity.substring(0, nowCity.length() - 1);
		}
		CityDbAdapter cityDbAdapter = new CityDbAdapter(this);
		// A located city that has no matching record in the city database yields null, and no
		// prompt is shown.
		CityModel cityModel = cityDbAdapter.getParentRegionCode(Util.getCityName(nowCity));
        if (nowCity.equals(city) || !isChange ||cityModel==null) {
			return;
		} else {
			// Keeps the raw located name for saving and for the intent, since nowCity has already
			// been trimmed.
			final String tempCity = bdLocation.getCity();
			PreferenceUtil.saveValue(this, "store_alliance", "locatecity", tempCity);
			// Cleared before showing the dialog, so the prompt appears at most once even if this
			// method runs again while the dialog is open.
			setIsChange(false);
			try{
				dialogShow(BaseActivity.this, getString(R.string.cancel), getString(R.string.change), null,
						getString(R.string.dlg_change_city_title), String.format(getResources().getString(R.string.dlg_change_city), nowCity), null,
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialogDismis();
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialogDismis();
								Intent intent = new Intent(BaseActivity.this, ChangeCityActivity.class);
								LogUtil.v(LOG_TAG, "nowCity = " + tempCity);
								String tempCity_intent = tempCity;
								if (tempCity.endsWith("市")) {
									tempCity_intent = tempCity.substring(0, tempCity.length() - 1);
								}
								intent.putExtra("city", tempCity_intent);
								// Request code 12345 is matched in onActivityResult, which saves
								// the chosen city.
								startActivityForResult(intent, 12345);
							}
						}, null, 0, R.drawable.btn_version_selector, R.drawable.btn_blue_selector, R.drawable.btn_version_selector, -1);
						
			} catch (Exception ex) {
				LogUtil.e(LOG_TAG, "change city exception: ",ex);
			}

		}

	}

	/**
	 * autologin returns true only when it actually sent a request; otherwise the login screen
	 * opens and its result arrives in onActivityResult with RESULT_CODE.
	 */
	public final void doLogin() {
		if (!autologin()) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			this.startActivityForResult(intent, RESULT_CODE);
		} else {
			showInfoProgressDialog("正在尝试自动登录...");
		}
	}
	
	/**
	 * Same as doLogin but shows the default loading message.
	 */
	public final void doLoginDialog() {
		if (!autologin()) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			this.startActivityForResult(intent, RESULT_CODE);
		} else {
			showInfoProgressDialog();
		}
	}

	/**
	 * The login result codes are checked for every request, and the city branch additionally for
	 * request 12345.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_CODE) {
			changeActivity();
		} else if (resultCode == RESULT_FAIL) {
			backActivity();
		}
		if (requestCode == 12345) {

			String cityname;
			String cityCode;
			String parentCode;
			String regionCode;
			// Result 200 or 202 carries the city picked by the user; any other result, such as
			// backing out, falls back to the built-in default city values.
			if (resultCode == 200 || resultCode == 202) {
				LogUtil.d(LOG_TAG, "手动切换后返回");
				cityname = data.getExtras().getString("cityname");
				cityCode = data.getExtras().getString("citycode");
				parentCode = data.getExtras().getString("parentcode");
				regionCode = data.getExtras().getString("regioncode");
			} else {
				cityname = "南京";
				cityCode = "025";
				parentCode = "320000";
				regionCode = "320100";
			}
			String oldAreaCode = setting.getString("areacode", "025");
			// Preferences are written only when the area code differs from the stored one, so
			// picking the same city again changes nothing.
			if (!cityCode.equals(oldAreaCode)) {
				PreferenceUtil.saveValue(this, "store_alliance", "areacodeMall", regionCode);
				PreferenceUtil.saveValue(this, "store_alliance", "areacode", cityCode);
				PreferenceUtil.saveValue(this, "store_alliance", "city", cityname);
				PreferenceUtil.saveValue(this, "store_alliance", "parentcode", parentCode);
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Empty hooks that subclasses override: backActivity after a failed login result,
	 * changeActivity after a successful login, cancelTask from onDestroy, autoLoginBack after an
	 * automatic login succeeds.
	 */
	public void backActivity() {

	}

	public void changeActivity() {
	}

	protected void cancelTask() {
	}

	public void autoLoginBack() {
	}
	
	/**
	 * Dialog 21 is raised by readAccountInfo when the account has no terminal id; dialog 22 offers
	 * to log in again after a timeout.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		switch (id) {
		case 21:
			dialog = new AlertDialog.Builder(this).setTitle(R.string.binding_title)
			.setNegativeButton(R.string.login_dialog_bind, new DialogInterface.OnClickListener() {

				@SuppressWarnings("rawtypes")
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent = new Intent(BaseActivity.this,BindingActivity.class);
					BaseActivity.this.startActivity(intent);
					// Only when this instance is the login screen is it closed, so other screens
					// stay open after the binding choice.
					if(BaseActivity.this.getClass().equals(LoginActivity.class) && !isFinishing())
						finish();
				}
			})
			.setPositiveButton(R.string.login_dialog_next, new DialogInterface.OnClickListener() {

				@SuppressWarnings("rawtypes")
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					changeActivity();
					if(BaseActivity.this.getClass().equals(LoginActivity.class) && !isFinishing())
						finish();
				}
			})
			.setMessage(R.string.login_dialog_msg)
			.setCancelable(true).create();
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@SuppressWarnings("rawtypes")
				@Override
				public void onCancel(DialogInterface dialogInterface) {
					if(BaseActivity.this.getClass().equals(LoginActivity.class) && !isFinishing())
						finish();
				}
			});
			break;
			
		case 22:
			dialog = new AlertDialog.Builder(this)
					.setTitle("登录超时")
					.setMessage("点击确定重新登录")
					.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// logout clears the static password, so the following doLogin finds no
							// credentials, autologin returns false, and the login screen opens.
							logout(BaseActivity.this);
							doLogin();
						}
					}).create();

			break;

		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	/**
	 * 获取当前用户的登录状态
	 */
	public final boolean isLogon() {

		return AccountInfo.isLogon;
	}

	private HttpTask autoLogintask;

	/**
	 * An empty params means a normal login that may open the next screen and show errors; any
	 * value passed means a silent refresh that only updates account data. Returns true when a
	 * request was sent.
	 */
	public final boolean autologin(int... params) {
		if (autoLogintask != null) {
			autoLogintask.cancel(true);
		}

		boolean hasLoginAction = false;
		// Any missing piece of the saved login, or a previous rejection on this activity, means
		// nothing is sent and the caller falls back to the login screen.
		if (loginType == null || loginType.length() <= 0 || userCode == null || userCode.length() <= 0 || password == null || password.length() <= 0
				|| !autoLoginFlag) {
			return hasLoginAction;
		}
		hasLoginAction = true;

		autoLogintask = new HttpTask(1, new HttpTaskListener() {
			@Override
			public void onSuccess(int id, JSONObject obj) {

				// Replies that arrive after the activity started finishing are ignored, so no
				// dialog is shown on a closing window.
				if (!isFinishing()) {
					TrackUtil.onEventEnd(BaseActivity.this, "event_login_duration", "flag");
					try {
						boolean result = obj.optBoolean("isLogin", false);
						if (result) {
							autoLoginFlag = true;
							// The credentials are saved only after the server accepts them.
							SharedPreferences.Editor edit = setting.edit();
							edit.putString("logintype", loginType);
							edit.putString("account", userCode);
							edit.putString("password", password);
							edit.commit();
							readAccountInfo(obj, params);
							autoLoginBack();
							if (loginSuccessListener != null)
								loginSuccessListener.autoLoginSuccess();

							hideInfoProgressDialog();

							if (AccountInfo.terminalId != null && AccountInfo.terminalId.length() > 0) {
								XGPushManager.registerPush(getApplicationContext() ,AccountInfo.terminalId);
							}
						} else {
							// Blocks further automatic attempts on this activity until the next
							// successful login.
							autoLoginFlag = false;
							String flag = obj.optString("flag", "");

							// In silent mode a rejection is dropped without UI; otherwise each
							// server flag picks a message, and every branch goes through
							// showAlertDialog, which opens the login screen.
							if (params.length == 0) {
								hideInfoProgressDialog();

								if ("1".equals(flag)) {
									showAlertDialog("您输入的密码有误");
								} else if ("2".equals(flag)) {
									showAlertDialog("您输入的手机号有误");
								} else if ("3".equals(flag)) {
									showAlertDialog("您输入的会员编号有误");
								} else if ("4".equals(flag)) {
									showAlertDialog("您输入的用户名有误");
								} else if ("5".equals(flag)) {
									showAlertDialog("网络信号欠佳，请稍后再试");
								} else {
									showAlertDialog(null);
								}
							}
						}
					} catch (Exception e) {
						LogUtil.w(LOG_TAG, e);
						hideInfoProgressDialog();
						if (params.length == 0) {
							showAlertDialog(null);
						}
					}
				}
			}

			@Override
			public void onException(int id) {
				if (!isFinishing()) {
					hideInfoProgressDialog();

					if (params.length == 0) {
						showAlertDialog(null);
					}
				}
			}
		});
		JSONObject obj = new JSONObject();
		String kw = Util.getVerifyString();
		String sessionId = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		try {
			obj.put("VERSION", Util.getVersionName(this));
			obj.put("username", userCode);
			obj.put("password", password.toString());
			obj.put("IMEI", new PhoneUtil(this).getDeviceId());

		} catch (JSONException e1) {
			LogUtil.w(LOG_TAG, "Exception");
		}

		TrackUtil.onEventStart(this, "event_login_duration", "flag", "", "", "", "", "", "");
		autoLogintask.execute("http://203.0.113.10:8080/client_new/v1/user/userLoginNew", obj.toString(), kw, sessionId);

		return hasLoginAction;
	}

	/**
	 * Tries a login without credentials, but only when no account is saved; the request body is an
	 * empty JSON object.
	 */
	public void autoLoginByIMSI(){
		if (setting == null){
			setting = getSharedPreferences("store_alliance", MODE_PRIVATE);
		}
		userCode = setting.getString("account", null);
		LogUtil.i("msg", "usercode = " + userCode);
		if (userCode != null && userCode.length() > 0){
			return;
		}
		if(autoLoginByImsiTask!= null){
			autoLoginByImsiTask.cancel(true);
		}
		autoLoginByImsiTask = new HttpTask(1, new HttpTaskListener() {

			@Override
			public void onSuccess(int id, JSONObject obj) {
				if (!isFinishing()) {
					try {
						boolean result = obj.optBoolean("isLogin", false);
						TrackUtil.onEventEnd(BaseActivity.this, "event_login_duration", "flag");
						if (result) {
							readAccountInfo(obj);
							SharedPreferences.Editor edit = setting.edit();
							// A successful login of this kind is stored with login type "P"; no
							// account or password is saved here.
							loginType = "P";
							edit.putString("logintype", loginType);
							edit.commit();
							autoLoginBack();
							if (loginSuccessListener != null) {
								loginSuccessListener.autoLoginSuccess();
							}
							hideInfoProgressDialog();
							if (AccountInfo.terminalId != null && AccountInfo.terminalId.length() > 0) {
								XGPushManager.registerPush(getApplicationContext(), AccountInfo.terminalId);
							}
						} else {
							// 失败信息暂不处理
							obj.optString("flag", "");
						}
					} catch (Exception e) {
						LogUtil.w(LOG_TAG, e);
						hideInfoProgressDialog();
					}
				}
			}

			@Override
			public void onException(int id) {
				if (!isFinishing()) {
					hideInfoProgressDialog();
				}

			}
		});
		JSONObject obj = new JSONObject();
		String kw = Util.getVerifyString();
		String sessionId = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		TrackUtil.onEventStart(this, "event_login_duration", "flag", "", "", "", "", "", "");
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			autoLoginByImsiTask.execute("http://203.0.113.10:8080/client_new/v1/user/autoLogin", obj.toString(), kw, sessionId);
		} else {
			autoLoginByImsiTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					new String[] { "http://203.0.113.10:8080/client_new/v1/user/autoLogin", obj.toString(), kw, sessionId });
		}
		
	}

	/**
	 * Reuses one dialog per activity; the message is applied and the progress reset only when it
	 * is not already showing, so a second call while visible leaves the first message.
	 */
	public final void showInfoProgressDialog(String... param) {
		proc = 0;
		if (mInfoProgressDialog == null) {
			mInfoProgressDialog = new MProcessDialog(this);
		}
		if (!mInfoProgressDialog.isShowing()) {
			mInfoProgressDialog.resertProc();
			if (param.length == 0) {
				mInfoProgressDialog.setMessage("玩命加载中...");
			} else {
				mInfoProgressDialog.setMessage(param[0]);
			}
			if(!BaseActivity.this.isFinishing())
				mInfoProgressDialog.show();
		}
	}
	
	/**
	 * The top, bottom and background values take effect only when this call creates the dialog; an
	 * existing dialog keeps the look it was built with.
	 */
	public final void showInfoProgressDialog(int top, int bottom, int bg, String... param) {
		proc = 0;
		if (mInfoProgressDialog == null) {
			mInfoProgressDialog = new MProcessDialog(this, top, bottom, bg);
		}
		if (!mInfoProgressDialog.isShowing()) {
			mInfoProgressDialog.resertProc();
			if (param.length == 0) {
				mInfoProgressDialog.setMessage("玩命加载中...");
			} else {
				mInfoProgressDialog.setMessage(param[0]);
			}
			if(!BaseActivity.this.isFinishing())
				mInfoProgressDialog.show();
		}
	}

	/**
	 * Schedules the next UPDATE_PROGRESS step 60 ms later while the dialog is showing, which keeps
	 * the handler loop running until the dialog is hidden.
	 */
	private void showDialogProgress() {
		if (!isFinishing()) {
			if (mInfoProgressDialog.isShowing()) {
				mHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 60);
			}
		}
	}

	/**
	 * Removing pending UPDATE_PROGRESS messages stops the animation loop before the dialog is
	 * dismissed.
	 */
	public final void hideInfoProgressDialog() {
		if (mInfoProgressDialog != null && mInfoProgressDialog.isShowing()) {
			mHandler.removeMessages(UPDATE_PROGRESS);
			mInfoProgressDialog.dismiss();
		}
	}

	/**
	 * Progress value stepped by BaseHandler; it rises by 4 per step and wraps to 0 after passing
	 * 90.
	 */
	private int proc = 0;

	/**
	 * Opens the login screen with clear-top, as a RESULT_CODE request so the outcome comes back
	 * through onActivityResult.
	 */
	public void showAlertDialog(String msg) {
		Intent in = new Intent(this, LoginActivity.class);
		in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(in, RESULT_CODE);
	}

	/**
	 * The static credentials are updated even when the context is null; they are written to
	 * preferences only when a context is given.
	 */
	public static void rememberAccount(Context cxt, String type, String account, String pwd) {
		loginType = type;
		userCode = account;
		password = pwd;
		if (cxt != null) {
			SharedPreferences setting = cxt.getSharedPreferences("store_alliance",Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = setting.edit();
			edit.putString("logintype", type);
			edit.putString("account", account);
			edit.putString("password", pwd);
			edit.commit();
		}
	}


	/**
	 * Removes the password and saved address data but keeps the account name and login type, so
	 * autologin then has no password to send.
	 */
	public static  void logout(Context cxt) {
		
		if (cxt != null) {

			
			if (AccountInfo.terminalId != null && AccountInfo.terminalId.length() > 0) {
			    // Registering with "*" rebinds the push registration away from the user's terminal
			    // id; it runs only if a terminal id was set.
			    XGPushManager.registerPush(cxt, "*");
			    LogUtil.e("BaseActivity", "XGPushManager logout *");
			}

			Track.clearUserId();
			Track.clearUserAttr();
			password = null;
			mHindeUserInfo = false;
			SharedPreferences setting = cxt.getSharedPreferences("store_alliance",Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = setting.edit();
			edit.remove("password");
			edit.remove("address_add");
			edit.remove("address_name");
			edit.remove("address_id");
			edit.commit();
			updateFlowText(false);
			clearSession(cxt);
			
			
			NearNavigationFragment.needUpdate = true;
		}
	}

	/**
	 * Clears the in-memory account and then saves it, so the stored session values are overwritten
	 * with the cleared ones.
	 */
	public static void clearSession(Context context) {
		AccountInfo.clear();
		saveAccountInfo(context);
	}

	public final void showToast(int resid) {
		Toast toast = Toast.makeText(this, resid, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * The duration set at creation is replaced with the short one, so string toasts are brief
	 * while resource toasts stay long.
	 */
	public final void showToast(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 保存用户信息
	 */
	public static void saveAccountInfo(Context cxt) {
		PreferenceUtil.saveValue(cxt, "store_alliance", "SID", AccountInfo.sid);
		PreferenceUtil.saveValue(cxt, "store_alliance", "USER_ID", AccountInfo.userId);
		PreferenceUtil.saveValue(cxt, "store_alliance", "USER_NAME", AccountInfo.userName);
		PreferenceUtil.saveValue(cxt, "store_alliance", "GRADE_NAME", AccountInfo.userLevel);
		PreferenceUtil.saveValue(cxt, "store_alliance", "TERMINAL_ID", AccountInfo.terminalId);
		PreferenceUtil.saveValue(cxt, "store_alliance", "USER_PHOTO", AccountInfo.userPhoto);
		PreferenceUtil.saveValue(cxt, "store_alliance", "GRICE", AccountInfo.score);
		PreferenceUtil.saveValue(cxt, "store_alliance", "U_ID", AccountInfo.uid);
		PreferenceUtil.saveValue(cxt, "store_alliance", "EMAIL", AccountInfo.email);
		PreferenceUtil.saveValue(cxt, "store_alliance", "OPERATOR_CODE", AccountInfo.OPERATOR_CODE);
	}


	/**
	 * Missing keys become empty strings rather than null. AccountInfo.isLogon is not set here, so
	 * a restored profile does not count as logged in.
	 */
	private void loadAccountInfo() {
		AccountInfo.userId = setting.getString("USER_ID", "");
		AccountInfo.userName = setting.getString("USER_NAME", "");
		AccountInfo.userLevel = setting.getString("GRADE_NAME", "");
		AccountInfo.terminalId = setting.getString("TERMINAL_ID", "");
		AccountInfo.userPhoto = setting.getString("USER_PHOTO", "");
		AccountInfo.sid = setting.getString("SID", "");
		AccountInfo.score = setting.getString("GRICE", "");
		AccountInfo.uid = setting.getString("U_ID", "");
		AccountInfo.email = setting.getString("EMAIL", "");
		AccountInfo.OPERATOR_CODE = setting.getString("OPERATOR_CODE", "");
	}

	/**
	 * 读取用户信息
	 * 
	 * @param obj
	 * @param params  为空时，自动登录所有操作；不为空时，静默登录，只刷新用户信息（积分/币）
	 */
	protected final void readAccountInfo(JSONObject obj, int... params) {
		AccountInfo.isLogon = true;
		AccountInfo.userId = obj.optString("USER_ID");
		AccountInfo.ALLOW_COIN = obj.optBoolean("ALLOW_COIN", true);
		AccountInfo.AREA_CODE = obj.optString("AREA_CODE", "");
		AccountInfo.TOKEN = obj.optString("TOKEN");
		AccountInfo.userName = obj.optString("USER_NAME", "");
		AccountInfo.sid = obj.optString("SID");
		AccountInfo.uid = obj.optString("U_ID");
		AccountInfo.terminalId = obj.optString("TERMINAL_ID");
		AccountInfo.userPhoto = obj.optString("USER_PHOTO");
		AccountInfo.score = obj.optString("GRICE");
		AccountInfo.userLevel = obj.optString("GRADE_NAME");
		AccountInfo.OPERATOR_CODE = obj.optString("OPERATOR_CODE");
		if(obj.has("EMAIL")){
			AccountInfo.email = obj.optString("EMAIL");
		}
		AccountInfo.memberType = obj.optString("USER_LEVEL");
		AccountInfo.isVip = obj.optBoolean("IS_MALL_VIP",false);
		AccountInfo.mallUserId = obj.optString("MALL_U_ID");
		
		// Non-cash payment is enabled only for the exact operator code "JSYD".
		if("JSYD".equals(AccountInfo.OPERATOR_CODE)){
			AccountInfo.supportNonCashPayment = true;
		}else{
			AccountInfo.supportNonCashPayment = false;
		}
		
		// Requires both an area code starting with "36" and the operator code "ZGYD"; AREA_CODE
		// defaults to "" so startsWith never meets null.
		if(AccountInfo.AREA_CODE.startsWith("36") && "ZGYD".equals(AccountInfo.OPERATOR_CODE)){
			AccountInfo.isJiangXi = true;
		}else{
			AccountInfo.isJiangXi = false;
		}
		
		PreferenceUtil.saveValue(this, "store_alliance", "SID", AccountInfo.sid);
		Track.setUserId(AccountInfo.mallUserId);
		Track.setUserAttr(AccountInfo.mallUserId, "手机号", AccountInfo.terminalId);

		// Placeholders are applied before saveAccountInfo, so the stored profile never holds empty
		// user id, level or score.
		if (AccountInfo.userId == null || AccountInfo.userId.length() <= 0)
			AccountInfo.userId = "无";

		if (AccountInfo.userLevel == null || AccountInfo.userLevel.length() <= 0) {
			AccountInfo.userLevel = "初级";
		}
		if (AccountInfo.score == null || AccountInfo.score.length() <= 0) {
			AccountInfo.score = "0";
		}
		saveAccountInfo(this);
		
		// Only a normal login moves on: an account without a terminal id gets the binding dialog
		// 21, any other goes to changeActivity.
		if (params.length == 0) {
			if (AccountInfo.terminalId == null || AccountInfo.terminalId.length() == 0) {
				showDialog(21);
			} else {
				changeActivity();
			}
				
		}
		
		// Refreshes score and coins in both modes; getScoreCoin itself skips accounts with a short
		// terminal id.
		getScoreCoin();
		
		updateFlowText(true);
		
		Intent intent = new Intent("com.chinamobile.storealliance.UserCenterExchangeDetailActivity.RefreshTips");
		sendBroadcast(intent);
	}

	public void onLoginCancel() {

	}

	/**
	 * finish does not destroy an activity right away, so the list is not changed while it is being
	 * walked; each removes itself later in onDestroy.
	 */
	public final void killMyProcess() {
		try {
			for (Activity a : activityList) {
				a.finish();
			}

		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
	}

	/**
	 * Message code for the locating timeout handled in BaseHandler.
	 */
	private static final int GET_LOCATION = 0;

	/**
	 * The locating dialog is dismissed automatically 5000 ms later even if no location arrives.
	 */
	protected final void showLocating() {
		if (!isFinishing()) {
			showInfoProgressDialog("正在定位，请稍后…");
			mHandler.sendEmptyMessageDelayed(GET_LOCATION, 5000);
		}
	}

	private void hideLocDialog() {
		if (mInfoProgressDialog != null && mInfoProgressDialog.isShowing()) {
			mInfoProgressDialog.dismiss();
		}
	}

	/**
	 * Sent through the application instance so the static logout method can broadcast without an
	 * activity; the flag is true after login and false after logout.
	 */
	private static void updateFlowText(boolean flag) {
		Intent in = new Intent();
		in.setAction("FlowDesktop");
		in.putExtra("area", "flow_text");
		in.putExtra("action", flag);
		StoreAllianceApp.getInstance().sendBroadcast(in);
	}

    private MProcessDialog mInfoProgressDialog;
	private HttpTask autoLoginByImsiTask;
	private LoginSuccessListener loginSuccessListener;
    
    /**
     * Created on first dialogShow and reused afterwards, so settings from an earlier dialog carry
     * over unless replaced.
     */
    private NiftyDialogBuilder dialogBuilder;
    
    private void initDialog(Context ctx){
    	dialogBuilder = new NiftyDialogBuilder(this);
        dialogBuilder.withIcon(getResources().getDrawable(R.drawable.logo)).isCancelableOnTouchOutside(true).withDuration(500);
    }
    
    /**
     * A null listener leaves whatever listener the reused builder already holds, so a button can
     * keep an earlier dialog's action.
     */
    public void dialogShow(Context ctx, String btn1Str, String btn2Str, String btn3Str, String titleStr, String msg, Effectstype type,
    		View.OnClickListener Btn1Listener, View.OnClickListener Btn2Listener,View.OnClickListener Btn3Listener,int btnStyle,int btn1bg,int btn2Bg,int btn3Bg, int topBg) {
		if(dialogBuilder == null){
			initDialog(ctx);
		}
		dialogBuilder.setBtnStyle(btnStyle);
		dialogBuilder.withTitle(titleStr)
		.withMessage(msg)
		.withEffect(type)
		.withButton1Text(btn1Str).withButton2Text(btn2Str).withButton3Text(btn3Str).withButtonDrawable(btn1bg, btn2Bg, btn3Bg).withTopBg(topBg)
		;
		if(Btn1Listener != null)
			dialogBuilder.setButton1Click(Btn1Listener);
		if(Btn2Listener != null)
			dialogBuilder.setButton2Click(Btn2Listener);
		if (Btn3Listener != null) {
			dialogBuilder.setButton3Click(Btn3Listener);
		}
		dialogBuilder.show();
	}
	
    /**
     * Requires a prior showInfoProgressDialog call, since the dialog is created only there.
     */
    public void setProgressDialogOnKeyListener(DialogInterface.OnKeyListener onKeyListener){
    	mInfoProgressDialog.setOnKeyListener(onKeyListener);
    }
    
    /**
     * Requires a prior dialogShow call, which creates the builder.
     */
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener){
    	dialogBuilder.setOnKeyListener(onKeyListener);
    }
    
    public void dialogDismis(){
    	if(dialogBuilder != null && dialogBuilder.isShowing()){
    	    dialogBuilder.dismiss();
    	}
    }

    /**
     * The transition is set right after the start call so it applies to this launch; resetting
     * animationDirect makes the choice one-shot.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        if (-1 == animationDirect) {
            setLeftStartTransition();
        } else if (1 == animationDirect) {
            setRightStartTransition();
        }
        animationDirect = 0;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        if (-1 == animationDirect) {
            setLeftStartTransition();
        } else if (1 == animationDirect) {
            setRightStartTransition();
        }
        animationDirect = 0;
    }

    protected void setLeftStartTransition() {
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }

    protected void setRightStartTransition() {
        overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
    }
    
    /**
     * Asks the main screen, through a broadcast, to switch to the fragment at the given position.
     */
    protected void setFragmentShow(int positoin) {
    	String MainActivity_ACTION = "com.chinamobile.storealliance.MainActivity.ChangeFragmet";
        String CURRENT_FRAGMENT = "CURRENT_FRAGMENT";
		Intent receiverIntent = new Intent(MainActivity_ACTION);
		receiverIntent.putExtra(CURRENT_FRAGMENT, positoin);
		sendBroadcast(receiverIntent);
    }
    
	public LoginSuccessListener getLoginSuccessListener() {
		return loginSuccessListener;
	}
	
	public void setLoginSuccessListener(LoginSuccessListener loginSuccessListener) {
		this.loginSuccessListener = loginSuccessListener;
	}
	
	/**
	 * Static so it holds no implicit reference to the activity; once the activity is collected,
	 * get() returns null and the resulting NullPointerException is caught and logged.
	 */
	protected static class BaseHandler extends Handler {
		private WeakReference<BaseActivity> activity;

		public BaseHandler(BaseActivity act) {
			activity = new WeakReference<BaseActivity>(act);
		}

		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_LOCATION:
				try {
					activity.get().hideLocDialog();
				} catch (NullPointerException e) {
					LogUtil.w(LOG_TAG, "NullPointerException: ", e);
				}
				break;
			case UPDATE_PROGRESS:
				try {
					// Trace: with proc at 88, progress shows 88, proc becomes 92, which exceeds 90
					// and resets to 0, so values shown run 0, 4, …, 88.
					activity.get().mInfoProgressDialog.setProgress(activity.get().proc);
					activity.get().proc += 4;
					if (activity.get().proc > 90) {
						activity.get().proc = 0;
					}
					activity.get().showDialogProgress();
				} catch (NullPointerException e) {
					LogUtil.w(LOG_TAG, "NullPointerException: ", e);
				}
				break;
			}
		}
	}
}
