/*
 * Base for the pay plugin screens, with an empty initView hook and a helper that asks for the soft
 * keyboard.
 */
package com.brinofen.payplugin;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * 支付插件页面基类
 */
public class BaseActivity extends Activity {

	/**
	 * 初始化界面,子类在setContentView之后调用
	 */
	protected void initView() {
	}

	/**
	 * 为获得焦点的输入框弹出软键盘
	 */
	protected void inputMethodAuto() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Acts on whichever view has focus, so call it after an input field has taken focus;
		// SHOW_IMPLICIT is a request the system may decline.
		imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
	}
}
