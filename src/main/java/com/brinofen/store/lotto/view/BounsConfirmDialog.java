/*
 * A title-less dialog that shows a message with two buttons and closes itself on either button
 * before running the caller's listener for that button. The layout and view ids are looked up by
 * name through Resource.getResourceByName. That lookup uses the app's generated R$layout and R$id
 * classes, which each constructor finds by reflection and stores in static fields shared by all
 * instances. The views exist only after onCreate has run, so findViews and both listener setters
 * depend on the dialog having been created.
 */
package com.brinofen.store.lotto.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brinofen.store.lotto.util.Resource;

public class BounsConfirmDialog extends Dialog {

	private Button cancelButton;
	private Button okButton;

	private TextView contentTextView;
	private String content;
	private String okButtonLabel;
	private String cancelButtonLabel;
	View.OnClickListener okButtonListener;
	View.OnClickListener cancelButtonListener;
	/**
	 * Static, so every new dialog overwrites them. If a lookup fails, the stack trace is printed
	 * and that field keeps its earlier value, which is null if none was set.
	 */
	public static Class mLayoutClass = null;
	public static Class mIdClass = null;
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dismissing happens before the caller's listener runs, and a null listener just
			// closes the dialog.
			if (v == okButton) {
				dismiss();
				if (okButtonListener != null) {
					okButtonListener.onClick(v);
				}
			} else if (v == cancelButton) {
				dismiss();
				if (cancelButtonListener != null) {
					cancelButtonListener.onClick(v);
				}
			}
		}
	};

	/**
	 * This constructor keeps the default button labels from the layout.
	 */
	public BounsConfirmDialog(Context context, String content,
			View.OnClickListener okButtonListener,
			View.OnClickListener cancelListener) {
		super(context);
		this.content = content;
		this.okButtonListener = okButtonListener;
		this.cancelButtonListener = cancelListener;
		try {
			mLayoutClass = Class.forName(context.getPackageName() + ".R$layout");
			mIdClass = Class.forName(context.getPackageName() + ".R$id");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public BounsConfirmDialog(Context context, String content,
			String okButtonLabel, View.OnClickListener okButtonListener,
			String cancelButtonLabel, View.OnClickListener cancelListener) {
		super(context);
		this.content = content;
		this.okButtonListener = okButtonListener;
		this.cancelButtonListener = cancelListener;
		this.okButtonLabel = okButtonLabel;
		this.cancelButtonLabel = cancelButtonLabel;
		try {
			mLayoutClass = Class.forName(context.getPackageName() + ".R$layout");
			mIdClass = Class.forName(context.getPackageName() + ".R$id");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Resource.getResourceByName(mLayoutClass,
				"cp_dialog_f8success"));
		findViews();
	}

	public void findViews() {
		okButton = (Button) findViewById(Resource.getResourceByName(mIdClass, "buttonOrderDetail"));
		cancelButton = (Button) findViewById(Resource.getResourceByName(mIdClass, "buttonClose"));
		contentTextView = (TextView) findViewById(Resource.getResourceByName(mIdClass, "textViewBounsNotice"));
		okButton.setOnClickListener(onClickListener);
		cancelButton.setOnClickListener(onClickListener);
		contentTextView.setText(content);
		// A null label leaves the text from the layout.
		if (okButtonLabel != null) {
			okButton.setText(okButtonLabel);
		}
		if (cancelButtonLabel != null) {
			cancelButton.setText(cancelButtonLabel);
		}
	}

	public void setOnOkBtnClickListener(
			View.OnClickListener onOKBtnClickListener) {
		// Replaces the internal click dispatcher, so this button then no longer dismisses the
		// dialog or calls the listener given to the constructor.
		okButton.setOnClickListener(onOKBtnClickListener);
	}

	public void setOnCancelBtnClickListener(
			View.OnClickListener cancelOkBtnClickListener) {
		cancelButton.setOnClickListener(cancelOkBtnClickListener);
	}
}
