/*
 * Base for fragments hosted in a BaseActivity. onAttach keeps the host, opens the "store_alliance"
 * preferences and reads the version name. Most methods then forward to the host, giving subclasses
 * its login state, toasts, progress dialogs and prompt dialogs. A Handler owned by the fragment
 * delays closing the locating dialog, and onDestroy clears it so no queued close runs afterwards.
 * The forwarding methods need onAttach to have run, since activity is null until then.
 */
package com.chinamobile.storealliance.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.storealliance.BaseActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.dialog.Effectstype;
import com.chinamobile.storealliance.task.LoginSuccessListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

/***
 * 首页各标签页的基础类：提供所在BaseActivity的登录、提示框、进度框、切换城市等功能
 */
public class BaseFragment extends Fragment implements View.OnClickListener, LoginSuccessListener {
	private static final String LOG_TAG = "StoreAlliance -> BaseFragment";

	/** 未读消息数 */
	public static int msgNum = 0;

	protected BaseActivity activity;
	public SharedPreferences setting;
	public String version;
	/** 本页是否弹出了提示框 */
	public boolean isDialogShow = false;

	private Handler mHandler = new Handler();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Every host must extend BaseActivity; any other activity throws ClassCastException on
		// attach.
		this.activity = (BaseActivity) activity;
		setting = activity.getSharedPreferences("store_alliance", Context.MODE_PRIVATE);
		version = Util.getVersionName(activity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The preferences are re-read on every resume, using the same file name and mode as in
		// onAttach.
		setting = activity.getSharedPreferences("store_alliance", Context.MODE_PRIVATE);
	}

	@Override
	public void onDestroy() {
		// A null token removes every pending callback, including the 5-second close posted by
		// showLocating.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Clicks that a subclass does not handle itself are passed to the host's onClick.
		activity.onClick(v);
	}

	@Override
	public void autoLoginSuccess() {
	}

	public final boolean isLogon() {
		return activity.isLogon();
	}

	public final void showToast(String msg) {
		activity.showToast(msg);
	}

	public final void hideInfoProgressDialog() {
		activity.hideInfoProgressDialog();
	}

	/**
	 * 显示定位中的进度框，5秒后关闭
	 */
	protected final void showLocating() {
		if (!activity.isFinishing()) {
			activity.showInfoProgressDialog("正在定位，请稍后…");
			// The dialog is hidden 5000 ms after it opens, whatever the locating outcome; the
			// runnable is dropped if the fragment is destroyed first.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					activity.hideInfoProgressDialog();
				}
			}, 5000);
		}
	}

	/**
	 * 定位城市与当前城市不同时提示切换
	 */
	public void ChangeCity() {
		activity.ChangeCity();
	}

	public void setIsChange(boolean isChange) {
		activity.setIsChange(isChange);
	}

	public void setHeadTitle(View view, int resId) {
		// A view without head_title makes findViewById return null; the resulting exception is
		// logged and the title is left unset.
		try {
			TextView title = (TextView) view.findViewById(R.id.head_title);
			title.setText(resId);
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
	}

	public void dialogShow(Context ctx, String btn1Str, String btn2Str, String btn3Str, String titleStr, String msg,
			Effectstype type, View.OnClickListener btn1Listener, View.OnClickListener btn2Listener,
			View.OnClickListener btn3Listener, int btnStyle, int btn1bg, int btn2Bg, int btn3Bg, int topBg) {
		// The flag is raised before the host builds the dialog and lowered only in dialogDismis,
		// so it reflects calls made through this fragment.
		isDialogShow = true;
		activity.dialogShow(ctx, btn1Str, btn2Str, btn3Str, titleStr, msg, type, btn1Listener, btn2Listener,
				btn3Listener, btnStyle, btn1bg, btn2Bg, btn3Bg, topBg);
	}

	public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
		activity.setOnKeyListener(onKeyListener);
	}

	public void dialogDismis() {
		isDialogShow = false;
		activity.dialogDismis();
	}
}
