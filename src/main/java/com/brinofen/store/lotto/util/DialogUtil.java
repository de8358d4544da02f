/*
 * Shows alert, list, progress and popup waiting dialogs and toasts, all funnelling into a few full
 * methods that the short overloads call with default titles and button texts. Most of them check
 * whether an Activity context is finishing and then show nothing. showProgressDialog returns the
 * dialog and showMyWaitingProgressDialog returns the popup, and callers keep these to dismiss them
 * later.
 */
package com.brinofen.store.lotto.util;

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

public class DialogUtil {

	/**
	 * 提示框
	 * @param context
	 * @param title
	 * @param msg
	 */
	public static void showAlertMsg(Context context, String title, String msg) {
		showAlertMsg(context, title, msg, "确定", null, null, null, false);
	}

	/**
	 * 提示框
	 * @param context
	 * @param msg
	 */
	public static void showAlertMsg(Context context, String msg) {
		showAlertMsg(context, "提示", msg, "确定", null, null, null, false);
	}

	/**
	 * 提示框
	 * @param context
	 * @param title
	 * @param msg
	 */
	public static void showAlertMsg(Context context, String title, String msg, DialogInterface.OnClickListener positiveButton, boolean isBack) {
		showAlertMsg(context, title, msg, "确定", positiveButton, null, null, isBack);
	}

	/**
	 * 提示框
	 * @param context
	 * @param title
	 * @param msg
	 * @param positiveButton 点击事件
	 * @param canleTitle 取消按钮名称
	 */
	public static void showAlertMsg(Context context, String title, String msg, DialogInterface.OnClickListener positiveButton, String canleTitle) {
		showAlertMsg(context, title, msg, "确定", positiveButton, canleTitle, null, false);
	}

	/**
	 * 提示框
	 * @param context
	 * @param title
	 * @param msg
	 * @param positiveText
	 * @param positiveButton
	 * @param canleText
	 * @param canleButton
	 */
	public static void showAlertMsg(Context context, String title, String msg, String positiveText, DialogInterface.OnClickListener positiveButton, String canleText, DialogInterface.OnClickListener canleButton, boolean isBack) {
		// Shows nothing when the Activity is finishing, since the dialog has no live window to
		// attach to; non-Activity contexts are not checked.
		if (context instanceof Activity)
			if (((Activity) context).isFinishing())
				return;

		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setTitle(title);
		dialog.setMessage(msg);
		// setButton and setButton2 fill the positive and negative slots; with the short overloads
		// the negative text and listener are both null.
		dialog.setButton(positiveText, positiveButton);
		dialog.setButton2(canleText, canleButton);
		// With isBack set, the key listener returns true for every key, so Back and all other keys
		// are consumed and never cancel the dialog.
		if (isBack) {
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (event.getAction() == KeyEvent.ACTION_UP) {
							System.out.println("1111111");
						}
					}
					return true;
				}
			});
		}
		dialog.show();
	}

	/**
	 * 显示列表选择对话框
	 * @param context 上下文
	 * @param title 标题
	 * @param contents 选项list
	 * @param onClickListener 选项点击监听
	 */
	public static void showListViewDialog(Context context, String title, String contents[], DialogInterface.OnClickListener onClickListener) {
		showListViewDialog(context, title, contents, onClickListener, null, null);
	}

	/**
	 * 显示列表选择对话框
	 * @param context 上下文
	 * @param title 标题
	 * @param contents 选项数组
	 * @param listener 选项点击监听
	 * @param positiveTxt 按钮标题，为空时没有按钮
	 * @param listener2 按钮点击监听
	 */
	public static void showListViewDialog(Context context, String title, String contents[], DialogInterface.OnClickListener listener, String positiveTxt, DialogInterface.OnClickListener listener2) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setItems(contents, listener);
		// Without positiveTxt the list has no buttons and closes only through an item click or a
		// cancel; with it, a 取消 button with no listener is added as well.
		if (positiveTxt != null) {
			builder.setPositiveButton(positiveTxt, listener2);
			builder.setNegativeButton("取消", null);
		}
		// The finishing check runs after the builder is set up, so a finishing Activity gets
		// nothing shown.
		if (context instanceof Activity) {
			if (((Activity) context).isFinishing())
				return;
		}
		builder.show();
	}

	/**
	 * 显示进度框
	 * @param context
	 * @param title
	 * @param msg
	 */
	public static ProgressDialog showProgressDialog(Context context, String title, String msg) {
		return showProgressDialog(context, title, msg, false);
	}

	/**
	 * 显示进度框
	 * @param context
	 * @param title
	 * @param msg
	 * @param isCancel 
	 */
	public static ProgressDialog showProgressDialog(Context context, String title, String msg, boolean isCancel) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.setCancelable(isCancel);
		// The icon id is looked up by resource name at run time through MResource.
		dialog.setIcon(MResource.getIdByName(context, "drawable", "ic_launcher"));
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		// Returns null without showing when the Activity is finishing, so callers must check the
		// result before they dismiss it.
		if (context instanceof Activity)
			if (((Activity) context).isFinishing())
				return null;

		dialog.show();
		return dialog;
	}

	/**
	 * 显示自定义进度框
	 * @param context	上下文对象
	 * @param msg	显示的文字，为NULL是不显示文字
	 * @return
	 */
	public static PopupWindow showMyWaitingProgressDialog(final Activity context, String msg, boolean isCanCancel) {
		// Inflates popup_progressbar by name, and that layout must contain a TextView with the id
		// text.
		View progress = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "popup_progressbar"), null);
		TextView text = (TextView) progress.findViewById(MResource.getIdByName(context, "id", "text"));
		text.setText(msg);
		// A null message hides the text view, so only the spinner shows.
		if (msg == null)
			text.setVisibility(View.GONE);
		// Covers the whole window; the last argument makes the popup focusable only when
		// cancelling is allowed, which lets it receive the Back key.
		final PopupWindow pw = new PopupWindow(progress, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, isCanCancel);
		pw.setBackgroundDrawable(new BitmapDrawable());
		if (isCanCancel)
			progress.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						pw.dismiss();
						return true;
					}
					return false;
				}
			});
		pw.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		// Focus goes to the content view so that the key listener above receives key events.
		progress.requestFocus();
		return pw;
	}

	/**
	 * 显示提示信息（LENGTH_LONG）
	 * @param context
	 * @param msg
	 */
	public static void showToastMsg(Context context, String msg) {
		// A null message is ignored here, while showToastMsgShort passes msg straight to Toast.
		if (msg != null) {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 显示快捷提示信息	（LENGTH_SHORT）
	 * @param context
	 * @param msg
	 */
	public static void showToastMsgShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

}
