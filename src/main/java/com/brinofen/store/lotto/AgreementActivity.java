/*
 * Shows the user agreement under a back button. The text is read from a string resource found by
 * name and parsed as HTML, so its markup appears as styled text rather than literal tags.
 */
package com.brinofen.store.lotto;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.brinofen.store.lotto.util.Resource;

/**
 * 用户协议展示页
 * 
 */
public class AgreementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.getResourceByName(mLayoutClass, "cp_agreement"));

		// 设置返回事件
		bindViewClickToBack(findViewById(Resource.getResourceByName(mIdClass, "back")));

		// 显示用户协议内容
		 CharSequence context = Html.fromHtml(getResources().getString(Resource.getResourceByName(mStringClass,
				"cp_agreement")));
		System.out.println(context);
		 ((TextView) findViewById(Resource.getResourceByName(mIdClass, "textView1"))).setText(context);
	}
}
