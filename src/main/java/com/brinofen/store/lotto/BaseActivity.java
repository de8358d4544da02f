/*
 * Serves as the base for the app's screens. In onCreate it fetches the Lotto instance, registers a
 * receiver that finishes the activity on the "app.exit" broadcast, and loads the app's R inner
 * classes by package name into static fields that subclasses pass to Resource.getResourceByName.
 * Resume and pause are reported to MobclickAgent, and the receiver is unregistered on destroy.
 * Helpers cover login checks that can open LoginActivity, starting other screens with optional
 * extras, one tracked waiting dialog, a back-button binding, and a popup menu leading to the
 * lottery intro and betting-list screens.
 */
package com.brinofen.store.lotto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.brinofen.store.lotto.config.Lotto;
import com.brinofen.store.lotto.util.DialogUtil;
import com.brinofen.store.lotto.util.Resource;
import com.umeng.analytics.MobclickAgent;

/**
 * 所有activity的基类
 * 
 */
public class BaseActivity extends Activity {

	// 跳转到登录页的请求码
	public static final int REQUEST_CODE_LOGIN = 0x1;

	// 各种资源的文件
	public static Class mLayoutClass = null;
	/**
	 * These static fields are shared by every activity and reassigned in each onCreate. They stay
	 * null until the first onCreate here runs, so a subclass must call super.onCreate before it
	 * resolves any resource.
	 */
	public static Class mIdClass = null;
	public static Class mColorClass = null;
	public static Class mDimensClass = null;
	public static Class mStringClass = null;
	public static Class mDrawableClass = null;

	// WAP中的第三方信息
	private Lotto lotto = null;
	private PopupWindow menuPoput;

	// 各种信息的pop窗口
	private ProgressDialog waitingPopup = null;

	/**
	 * Each activity owns its own receiver, so one "app.exit" broadcast finishes every BaseActivity
	 * that is still registered.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		lotto = Lotto.getInitialize();
		// Registered here and unregistered in onDestroy, so each activity keeps exactly one
		// registration for its lifetime.
		registerReceiver(broadcastReceiver, new IntentFilter("app.exit"));
		// 按包名加载各类资源的R类
		try {
			// Each lookup joins the package name with an R inner class name such as "R$layout". If
			// one lookup throws, the fields after it keep their previous values, which are null on
			// the first run, and the trace is printed.
			mLayoutClass = Class.forName(getPackageName() + ".R$layout");
			mIdClass = Class.forName(getPackageName() + ".R$id");
			mColorClass = Class.forName(getPackageName() + ".R$color");
			mDimensClass = Class.forName(getPackageName() + ".R$dimen");
			mDrawableClass = Class.forName(getPackageName() + ".R$drawable");
			mStringClass = Class.forName(getPackageName() + ".R$string");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every subclass reports resume and pause to MobclickAgent through these overrides, as
		// long as it calls super.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered before the superclass tears down, which pairs with the
		// registration in onCreate.
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	/*
	 * 获取第三方对象
	 */
	protected Lotto getLotto() {
		return lotto;
	}

	/**
	 * 校验是否已登录，未登录跳转至登录页
	 */
	protected boolean checkLogin(boolean forward) {

		// Login counts only when a user exists and isHasLogin is true. With forward set and no
		// login, LoginActivity is opened for a result with REQUEST_CODE_LOGIN, and this screen is
		// not finished.
		boolean isLogin = lotto.getUser(getApplicationContext()) != null && lotto.getUser(getApplicationContext()).isHasLogin();

		if (forward && !isLogin) {
			startOtherActivity(LoginActivity.class, null, REQUEST_CODE_LOGIN);
		}

		return isLogin;
	}

	/**
	 * 校验是否已登录，可设置未登录跳转后的请求码
	 */
	protected boolean checkLogin(boolean forward, int requestCode) {
		// Same check as the overload above, but the caller picks the request code so its
		// onActivityResult can tell which action required the login.
		boolean isLogin = lotto.getUser(getApplicationContext()) != null && lotto.getUser(getApplicationContext()).isHasLogin();

		if (forward && !isLogin) {
			startOtherActivity(LoginActivity.class, null, requestCode);
		}

		return isLogin;
	}

	/**
	 * 切换到别的页面
	 * 
	 * @param activity
	 */
	protected void startOtherActivity(Class<? extends Activity> activity, boolean isFinish) {
		// Passes a null bundle, so the started activity gets no extras.
		startOtherActivity(activity, null, isFinish);
	}

	protected void startOtherActivity(Class<? extends Activity> activity, Bundle bundle, boolean isFinish) {
		Intent intent = new Intent(this, activity);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		if (isFinish) {
			// Finishing after the start means the new screen replaces this one, and back will not
			// return here.
			finish();
		}
	}

	protected void startOtherActivity(Class<? extends Activity> activity, Bundle bundle, int requestCode) {
		Intent intent = new Intent(this, activity);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// This screen is not finished, so the started activity's result comes back to its
		// onActivityResult.
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 显示等待提示框
	 */
	protected void showWaitingDialog() {
		try {
			// Only one waiting dialog is tracked. An open one is dismissed before a new one is
			// shown, so repeated calls do not stack dialogs.
			if (waitingPopup != null) {
				// 如果已经打开，则先关闭
				waitingPopup.dismiss();
				waitingPopup = null;
			}

			waitingPopup = DialogUtil.showProgressDialog(this, "", "正在获取信息...");
		} catch (Exception e) {
			// Any failure while showing the dialog is logged under the LOTTO tag and not rethrown.
			Log.d("LOTTO", "", e);
		}
	}

	/**
	 * 关闭
	 */
	protected void closeWaitingDialog() {
		// The reference is kept after dismissal. The next showWaitingDialog call dismisses it
		// again before replacing it.
		if (waitingPopup != null) {
			waitingPopup.dismiss();
		}
	}

	// *******************公用点击事件************************//

	/**
	 * 设置返回页面按钮点击事件
	 * 
	 * @param view
	 */
	protected void bindViewClickToBack(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing returns to whichever activity lies below this one in the back stack.
				finish();
			}
		});
	}

	// 显示menu
	protected void bindViewMenu(View view, final String type, final int selecttype, final String currentIssue, final String endTime) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The clicked view becomes the menu's anchor, and the captured type, selecttype,
				// issue and end time are handed on to the menu buttons.
				showMenuView(v, type, false, selecttype, currentIssue, endTime);
			}
		});
	}

	/**
	 * 展示menu
	 * */
	public void showMenuView(View parentView, final String type, boolean isCanCancel, final int selecttype, final String currentIssue,
			final String endTime) {

		// Anchor position on screen plus its measured size are used below to place the menu just
		// under the anchor's right edge.
		int[] location = new int[2];
		parentView.getLocationOnScreen(location);
		int pWidth = parentView.getMeasuredWidth();
		int pHeight = parentView.getMeasuredHeight();

		View view = LayoutInflater.from(this).inflate(Resource.getResourceByName(mLayoutClass, "cp_menu_select"), null);
		// Measuring with UNSPECIFIED specs gives the menu's natural width and height before it is
		// shown, and the placement needs these values.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		int width = view.getMeasuredWidth();
		int height = view.getMeasuredHeight();

		// Only one menu popup is kept, and any earlier one is closed before a new one is built.
		if (menuPoput != null) {
			menuPoput.dismiss();
			menuPoput = null;
		}

		menuPoput = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		menuPoput.setOutsideTouchable(true);
		// The popup is focusable and outside-touchable and has a background, so a tap outside it
		// can dismiss it.
		menuPoput.setBackgroundDrawable(new BitmapDrawable());
		// Example: anchor at x=600 with width 80 and menu width 200 gives x = 600 - 200 + 80 =
		// 480, so both right edges sit at 680. y is the anchor's top plus its height, which puts
		// the menu directly below the anchor.
		menuPoput.showAtLocation(parentView, Gravity.NO_GRAVITY, location[0] - width + pWidth, location[1] + pHeight);

		Button btn_intro = (Button) view.findViewById(Resource.getResourceByName(mIdClass, "btn_intro"));

		btn_intro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each button closes the menu before starting its screen, so the popup does not
				// stay over the new activity.
				menuPoput.dismiss();
				Bundle bundle = new Bundle();
				bundle.putString("type", type);
				startOtherActivity(ChooseLotteryIntroActivity.class, bundle, false);
			}
		});

		Button btn_list = (Button) view.findViewById(Resource.getResourceByName(mIdClass, "btn_list"));

		btn_list.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuPoput.dismiss();
				Bundle bundle = new Bundle();
				bundle.putBoolean("hasData", false);
				bundle.putString("type", type);
				bundle.putString("currentIssue", currentIssue);
				bundle.putString("endTime", endTime);
				// selecttype is added only when positive, so for 0 or a negative value the betting
				// list receives no selecttype key at all. hasData is always sent as false.
				if (selecttype > 0) {
					bundle.putInt("selecttype", selecttype);
				}
				startOtherActivity(ChooseLotteryBettingList1Activity.class, bundle, false);
			}
		});

	}
}
