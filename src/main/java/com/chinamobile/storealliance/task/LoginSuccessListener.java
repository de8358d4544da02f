/*
 * Listener interface with one callback that takes no arguments and returns nothing.
 */
package com.chinamobile.storealliance.task;

public interface LoginSuccessListener {

	/**
	 * 自动登录成功回调方法
	 */
	public void autoLoginSuccess();

}
