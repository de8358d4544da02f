/*
 * Dialog in the CustomProgressDialog style, widened to the display width, with two families of
 * layouts. The content-id and string constructors show a one-button notice whose OK button
 * dismisses the dialog. The layout-number constructor builds the account dialog through init, and
 * lay 2 and 3 then fill in preset prompt text. Every button starts on a dismissing default
 * listener, and setOnclickListener later swaps in the caller's listeners.
 */
package com.chinamobile.storealliance.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.chinamobile.storealliance.R;

public class NormalDialog extends Dialog {

	private TextView tvContent;
	private View.OnClickListener cancelListener = null;
	private View.OnClickListener confirmListener = null;
	/**
	 * Shared fallback that closes the dialog. Each constructor creates it before building the UI,
	 * because initUI and init bind it.
	 */
	private View.OnClickListener defListener; // 默认点击事件

	private Button btnContinue;
	private Button btnRefuse;
	private Button btnOk;
	private Button btnYes;
	private Button btnNo;
	private TextView title, aContent;
	private String content;

	public NormalDialog(Context context, int contentId) {
		super(context, R.style.CustomProgressDialog);
		defListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		content = context.getString(contentId);
		initUI();
	}

	public NormalDialog(Context context, String hint) {
		super(context, R.style.CustomProgressDialog);
		defListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		content = hint;
		initUI();
	}

	/**
	 * Only lay 1, 2 or 3 sets a content view; any other number leaves the dialog without a layout.
	 */
	public NormalDialog(int lay, Context context) {
		super(context, R.style.CustomProgressDialog);
		defListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};

		if (lay == 1) {
			init();
		} else if (lay == 2) {
			initLoginUINext();
		} else if (lay == 3) {
			initModiyUI();
		}

	}

	/**
	 * Binds to btnRefuse, btnNo, btnContinue and btnOk, which only init looks up, so it expects a
	 * dialog built with the layout-number constructor. Cancel goes to both the refuse and no
	 * buttons, and confirm to both the continue and ok buttons. A null argument leaves that side
	 * on its current listener.
	 */
	public void setOnclickListener(View.OnClickListener cancelListener,
			View.OnClickListener confirmListener) {
		if (cancelListener != null) {
			this.cancelListener = cancelListener;
			btnRefuse.setOnClickListener(cancelListener);
			btnNo.setOnClickListener(cancelListener);
		}
		if (confirmListener != null) {
			this.confirmListener = confirmListener;
			btnContinue.setOnClickListener(confirmListener);
			btnOk.setOnClickListener(confirmListener);
		}
	}

	private void initUI() {
		setContentView(R.layout.normal_notice_dialog);
		Window dialogWindow = this.getWindow();
		WindowManager m = dialogWindow.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		// Widens the window to the full display width; the dialog style alone decides the height.
		p.width = d.getWidth();
		dialogWindow.setAttributes(p);

		tvContent = (TextView) findViewById(R.id.dlg_content);
		btnOk = (Button) findViewById(R.id.btn_ok);
		tvContent.setText(content);
		// Runs from the constructor, where confirmListener still holds its null initializer, so
		// btnOk gets defListener here.
		if (confirmListener != null) {
			btnOk.setOnClickListener(confirmListener);
		} else {
			btnOk.setOnClickListener(defListener);
		}
	}

	private void init() {
		setContentView(R.layout.account_up_dialog);
		setCanceledOnTouchOutside(false);
		Window dialogWindow = this.getWindow();
		WindowManager m = dialogWindow.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth();
		dialogWindow.setAttributes(p);

		title = (TextView) findViewById(R.id.title);
		aContent = (TextView) findViewById(R.id.dlg_content);

		btnContinue = (Button) findViewById(R.id.btn_continue);
		btnRefuse = (Button) findViewById(R.id.btn_refuse);

		// btnOk is reassigned here to the modify_btn button, which pairs with btnNo in the lay 3
		// layout.
		btnOk = (Button) findViewById(R.id.modify_btn_continue);
		btnNo = (Button) findViewById(R.id.mofify_btn_refuse);

		// At construction time both listener fields are still null, so these checks bind
		// defListener to all four buttons. Caller listeners arrive later through
		// setOnclickListener.
		if (confirmListener != null) {
			System.out.println("confirmListener!=null");
			btnOk.setOnClickListener(confirmListener);
			btnContinue.setOnClickListener(confirmListener);
		} else {
			System.out.println("confirmListener==null");
			btnOk.setOnClickListener(defListener);
			btnContinue.setOnClickListener(defListener);
		}
		if (cancelListener != null) {
			System.out.println("cancelListener!=null");
			btnNo.setOnClickListener(cancelListener);
			btnRefuse.setOnClickListener(cancelListener);
		} else {
			System.out.println("confirmListener==null");
			btnNo.setOnClickListener(defListener);
			btnRefuse.setOnClickListener(defListener);
		}

	}

	private void initLoginUINext() {
		// init must run first, because it assigns title and aContent.
		init();
		title.setText(R.string.prompt);

		aContent.setText(R.string.give_up);
	}

	/**
	 * Swaps the continue/refuse pair for the modify_btn pair, which setOnclickListener also
	 * binds.
	 */
	private void initModiyUI() {
		init();
		title.setText(R.string.prompt);
		aContent.setText(R.string.modify_pwd_content);

		btnContinue.setVisibility(View.GONE);
		btnRefuse.setVisibility(View.GONE);

		btnNo.setVisibility(View.VISIBLE);
		btnOk.setVisibility(View.VISIBLE);

	}
}
