// Stand-in for the old Alipay SDK's Loading: a plain spinning progress dialog.
package com.alipay.android.app.widget;

import android.app.ProgressDialog;
import android.content.Context;

public class Loading {
	private final ProgressDialog dialog;

	public Loading(Context context) {
		dialog = new ProgressDialog(context);
		dialog.setMessage("加载中...");
		dialog.setCancelable(true);
	}

	public void show() {
		dialog.show();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
