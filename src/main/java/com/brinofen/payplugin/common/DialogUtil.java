/*
 * Static helpers that put feedback UI on screen: alert dialogs with one or two buttons, item-list
 * dialogs, spinner progress dialogs, a full-screen waiting popup, and long or short toasts. Each
 * overload with fewer arguments fills in default labels or a cancellable flag and forwards to the
 * fullest form. The dialog helpers check whether an Activity context is finishing and then skip
 * showing.
 */
package com.brinofen.payplugin.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.storealliance.R;

public class DialogUtil {

	/**
	 * 弹出对话框， 只有一个确定按钮
	 */
	public static void showAlertMsg(Context context, String title, String msg) {
		showAlertMsg(context, title, msg, "确定", null, null, null);
	}
	
	/**
	 * Same as the three-argument form, but with a fixed default title.
	 */
	public static void showAlertMsg(Context context, String msg) {
		showAlertMsg(context, "提示", msg, "确定", null, null, null);
	}

	/**
	 * 弹出对话框， 只有一个确定按钮
	 */
	public static void showAlertMsg(Context context, String title, String msg,
			DialogInterface.OnClickListener positiveButton) {
		showAlertMsg(context, title, msg, "确定", positiveButton, null, null);
	}

	/**
	 * 弹出对话框， 带有一个确定按钮和一个取消按钮
	 */
	public static void showAlertMsg(Context context, String title, String msg,
			DialogInterface.OnClickListener positiveButton, String canleTitle) {
		showAlertMsg(context, title, msg, "确定", positiveButton, canleTitle, null);
	}

	public static void showAlertMsg(Context context, String title, String msg,
			String positiveText, DialogInterface.OnClickListener positiveButton, 
			String canleText, DialogInterface.OnClickListener canleButton) {
		// Only an Activity context can be checked; any other Context always goes on to show the
		// dialog.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}

		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.setButton(positiveText, positiveButton);
		// A null listener on either button still closes the dialog when tapped, so callers that
		// pass no listeners get a plain dismiss button.
		dialog.setButton2(canleText, canleButton);
		
		dialog.show();
	}

	public static void showListViewDialog(Context context, String title,
			String[] contents, DialogInterface.OnClickListener onClickListener) {
		showListViewDialog(context, title, contents, onClickListener, null, null);
	}

	public static void showListViewDialog(Context context, String title,
			String[] contents,
			DialogInterface.OnClickListener onItemClickListener,
			String positiveButtonText,
			DialogInterface.OnClickListener positiveButtonOnClickListener) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setItems(contents, onItemClickListener);

		// The fixed cancel button is added only together with a positive button, so a bare list
		// dialog has no buttons and closes on item tap or back.
		if (null != positiveButtonText) {
			builder.setPositiveButton(positiveButtonText,
					positiveButtonOnClickListener);
			
			builder.setNegativeButton("取消", null);
		}
		
		// The builder is already configured when this check runs; returning here simply drops it
		// without showing anything.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		
		builder.show();
	}

	/**
	 * 显示进度框， 默认可以取消
	 */
	public static ProgressDialog showProgressDialog(Context context,
			String title, String msg) {
		return showProgressDialog(context, title, msg, true);
	}

	/**
	 * 显示进度框
	 */
	public static ProgressDialog showProgressDialog(Context context,
			String title, String msg, boolean isCancel) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.setCancelable(isCancel);
		dialog.setIcon(R.drawable.address_add);

		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		// Returns null instead of a dialog when the Activity is finishing, so callers must
		// null-check before dismissing.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			dialog = null;
		} else {
			dialog.show();
		}
		
		return dialog;
	}

	/**
	 * 显示等待框， 可选择是否能用返回键取消
	 */
	public static PopupWindow showMyWaitingProgressDialog(
			final Activity context, String msg, boolean isCanCancel) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.popup_progressbar, null);

		final TextView text = (TextView) view
				.findViewById(R.id.text);
		text.setText(msg);

		// A null message leaves the text view hidden, so only the progress layout shows.
		if (msg == null) {
			text.setVisibility(View.GONE);
		}

		// The last argument makes the popup focusable only when it is cancellable, which is what
		// lets it receive the back key.
		final PopupWindow pw = new PopupWindow(view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, isCanCancel);

		pw.setBackgroundDrawable(new BitmapDrawable());

		if (isCanCancel) {
			view.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
					// Consuming the back key here dismisses just the popup rather than letting the
					// Activity handle it.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						pw.dismiss();
						return true;
					}

					return false;
				}
			});
		}
		
		pw.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER,
				0, 0);
		
		// Focus is requested after showing so the key listener above gets the back key events.
		view.requestFocus();

		return pw;
	}

	public static void showToastMsg(Context context, String msg) {
		// Null messages are ignored here, while the short variant below passes them straight to
		// Toast.
		if (null != msg) {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}
	}

	public static void showToastMsgShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
