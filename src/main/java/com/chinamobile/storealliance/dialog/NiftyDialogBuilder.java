/*
 * A Dialog subclass configured by chained calls, each of which sets one view and returns this. The
 * constructor inflates nifty_dialog_layout and looks up every part first, since all setters write
 * into those views. Title, message, icon and each button hide themselves when given empty content,
 * so unused parts take no space. show() displays the dialog first, then plays the chosen effect,
 * if any, on the root panel using the stored duration.
 */
package com.chinamobile.storealliance.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.R;

/**
 * 带图标、标题、内容和至多三个按钮的对话框，出现时播放{@link Effectstype}动画。<br>
 * 按钮文字为空的按钮不显示。
 */
public class NiftyDialogBuilder extends Dialog {

	/**
	 * This is the root of the inflated layout; the entrance effect animates this view, not the
	 * window.
	 */
	private View mDialogView;
	private View mTopPanel;
	private ImageView mIcon;
	private TextView mTitle;
	private TextView mMessage;
	private LinearLayout mButtons;
	private Button mButton1;
	private Button mButton2;
	private Button mButton3;

	private Effectstype type = null;
	/**
	 * -1 means no duration was set. Effectstype.start takes the absolute value, so the effect then
	 * lasts 1 ms.
	 */
	private int mDuration = -1;

	public NiftyDialogBuilder(Context context) {
		// The style supplies the window look. setContentView must run before the lookups below,
		// since they search the content it installs.
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.nifty_dialog_layout);
		mDialogView = findViewById(R.id.nifty_parent);
		mTopPanel = findViewById(R.id.nifty_top);
		mIcon = (ImageView) findViewById(R.id.nifty_icon);
		mTitle = (TextView) findViewById(R.id.nifty_title);
		mMessage = (TextView) findViewById(R.id.nifty_message);
		mButtons = (LinearLayout) findViewById(R.id.nifty_buttons);
		mButton1 = (Button) findViewById(R.id.nifty_button1);
		mButton2 = (Button) findViewById(R.id.nifty_button2);
		mButton3 = (Button) findViewById(R.id.nifty_button3);
	}

	public NiftyDialogBuilder withIcon(Drawable icon) {
		mIcon.setImageDrawable(icon);
		// A null drawable hides the icon with GONE, so the title row closes up around it.
		mIcon.setVisibility(icon == null ? View.GONE : View.VISIBLE);
		return this;
	}

	/**
	 * Despite the query-like name, this sets whether touching outside cancels the dialog and
	 * returns this for chaining.
	 */
	public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	/**
	 * 动画时长，毫秒
	 */
	public NiftyDialogBuilder withDuration(int duration) {
		mDuration = duration;
		return this;
	}

	/**
	 * 0 按钮横排，其他值按钮竖排
	 */
	public void setBtnStyle(int style) {
		// Unlike the with-methods, this returns void, so it ends a call chain.
		mButtons.setOrientation(style == 0 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
	}

	public NiftyDialogBuilder withTitle(String title) {
		mTitle.setText(title);
		// TextUtils.isEmpty treats both null and "" as empty, so either removes the title from the
		// layout.
		mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		return this;
	}

	public NiftyDialogBuilder withMessage(String msg) {
		mMessage.setText(msg);
		mMessage.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
		return this;
	}

	/**
	 * @param type 为null时不播放动画
	 */
	public NiftyDialogBuilder withEffect(Effectstype type) {
		this.type = type;
		return this;
	}

	public NiftyDialogBuilder withButton1Text(String text) {
		return withButtonText(mButton1, text);
	}

	public NiftyDialogBuilder withButton2Text(String text) {
		return withButtonText(mButton2, text);
	}

	public NiftyDialogBuilder withButton3Text(String text) {
		return withButtonText(mButton3, text);
	}

	/**
	 * Shared by the three button setters. A null or empty label hides the button with GONE; for
	 * example, giving text only to button1 leaves only button1 showing.
	 */
	private NiftyDialogBuilder withButtonText(Button button, String text) {
		button.setText(text);
		button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		return this;
	}

	/**
	 * 三个按钮的背景，0表示不变
	 */
	public NiftyDialogBuilder withButtonDrawable(int btn1Bg, int btn2Bg, int btn3Bg) {
		// Zero is Android's "no resource" value, so 0 keeps the layout's background. For example,
		// (someDrawable, 0, 0) restyles only button1.
		if (btn1Bg != 0) {
			mButton1.setBackgroundResource(btn1Bg);
		}
		if (btn2Bg != 0) {
			mButton2.setBackgroundResource(btn2Bg);
		}
		if (btn3Bg != 0) {
			mButton3.setBackgroundResource(btn3Bg);
		}
		return this;
	}

	/**
	 * 标题栏背景，-1表示不设置
	 */
	public NiftyDialogBuilder withTopBg(int resId) {
		// The skip value here is -1, not 0 as in withButtonDrawable; callers that want the
		// layout's background must pass -1.
		if (resId != -1) {
			mTopPanel.setBackgroundResource(resId);
		}
		return this;
	}

	/**
	 * Listeners are attached as given, and nothing here dismisses the dialog on a click; a
	 * listener that should close it has to call dismiss itself.
	 */
	public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
		mButton1.setOnClickListener(click);
		return this;
	}

	public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
		mButton2.setOnClickListener(click);
		return this;
	}

	public NiftyDialogBuilder setButton3Click(View.OnClickListener click) {
		mButton3.setOnClickListener(click);
		return this;
	}

	@Override
	public void show() {
		// super.show() runs first so the window is showing before the animator changes the view.
		// With no effect set, the dialog simply appears.
		super.show();
		if (type != null) {
			type.start(mDialogView, mDuration);
		}
	}
}
