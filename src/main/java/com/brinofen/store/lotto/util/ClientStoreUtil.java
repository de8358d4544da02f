/*
 * Saves the logged-in user's fields in the private SharedPreferences file named by STORE and
 * rebuilds a User from them. setUser writes every field, getUser reads the same keys back, and
 * delUser wipes the whole file.
 */
package com.brinofen.store.lotto.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinofen.store.lotto.entity.User;

/**
 * 本地存储数据
 */
public class ClientStoreUtil {
	// SharedPreferences 存储名称
	public static final String STORE = "user";

	/***
	 * 读取登录用户信息
	 * @param context
	 * @return
	 */
	public static User getUser(Context context) {
		SharedPreferences sp = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);

		// Always returns a new User, even when nothing was saved: missing keys give null strings
		// and autoLogin false.
		User user = new User();
		user.setOpenid(sp.getString("openid", null));
		user.setMobile(sp.getString("mobile", null));
		user.setUsername(sp.getString("username", null));
		user.setIdcard(sp.getString("idcard", null));
		user.setChannelid(sp.getString("channelid", null));
		user.setRealname(sp.getString("realname", null));
		user.setPassword(sp.getString("password", null));
		user.setAutoLogin(sp.getBoolean("autoLogin", false));
		user.setMemberid(sp.getString("memberid", null));
		return user;
	}

	public static void setUser(Context context, User user) {
		SharedPreferences.Editor sp = context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit();
		sp.putString("openid", user.getOpenid());
		sp.putString("mobile", user.getMobile());
		sp.putString("username", user.getUsername());
		sp.putString("idcard", user.getIdcard());
		sp.putString("channelid", user.getChannelid());
		sp.putString("realname", user.getRealname());
		sp.putString("password", user.getPassword());
		sp.putBoolean("autoLogin", user.isAutoLogin());
		sp.putString("memberid", user.getMemberid());
		// commit writes synchronously, so a getUser call right after setUser sees the new values.
		sp.commit();
	}

	/**清除用户缓存信息*/
	public static void delUser(Context context) {
		SharedPreferences.Editor sp = context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit();
		// Removes every key in this preferences file, not only the ones setUser writes.
		sp.clear();
		sp.commit();
	}

}
