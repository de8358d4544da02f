/*
 * Opens url with an ACTION_VIEW intent when the view is clicked. FLAG_ACTIVITY_NEW_TASK lets a
 * non-Activity context start it. If no app handles the URI, startActivity throws
 * ActivityNotFoundException.
 */
package com.belratix.mandroid.handle;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 点击推荐图片时用浏览器打开其链接
 */
public class ImgOnclick implements View.OnClickListener {

	private String url;
	private Context context;

	public ImgOnclick(String url, Context context) {
		this.url = url;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
	}
}
