/*
 * Shows the about screen with a back button and a label carrying the installed client version,
 * read from the package manager using this app's own package name.
 */
package com.brinofen.store.lotto;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.brinofen.store.lotto.util.Resource;

/**
 * 关于activity
 * 
 */
public class AboutActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.getResourceByName(mLayoutClass, "cp_about"));

		// 设置返回事件
		bindViewClickToBack(findViewById(Resource.getResourceByName(mIdClass, "back")));

		PackageManager packageManager = getPackageManager(); // 获取packagemanager
		PackageInfo packInfo;
		String versionName = null;
		try {
			packInfo = packageManager.getPackageInfo(getApplication().getPackageName(), 0);
			versionName = packInfo.versionName;
			((TextView) findViewById(Resource.getResourceByName(mIdClass, "txt_version"))).setText("客户端版本：" + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the stack trace is printed and the version label keeps
			// its layout text, because setText runs only inside the try.
			e.printStackTrace();
		}

	}
}
