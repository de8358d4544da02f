/*
 * Shows one lottery news item by reusing the question layout: type, title and content come from
 * Intent extras, and the reply area is hidden. Layout and view ids are resolved by name through
 * Resource, so every name used here must exist in the host resources.
 */
package com.brinofen.store.lotto;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.brinofen.store.lotto.util.Resource;

/**
 * 彩票资讯正文：显示类型、标题和内容
 */
public class AskDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(Resource.getResourceByName(mLayoutClass, "cp_ask_user"));

		// 设置返回事件
		bindViewClickToBack(findViewById(Resource.getResourceByName(mIdClass, "back")));

		((TextView) findViewById(Resource.getResourceByName(mIdClass, "type"))).setText(getIntent().getStringExtra("type"));
		((TextView) findViewById(Resource.getResourceByName(mIdClass, "title"))).setText(getIntent().getStringExtra("title"));
		TextView content = (TextView) findViewById(Resource.getResourceByName(mIdClass, "content"));
		content.setText(getIntent().getStringExtra("content"));
		// Lets long content scroll inside the TextView itself.
		content.setMovementMethod(ScrollingMovementMethod.getInstance());

		// 资讯没有回复
		findViewById(Resource.getResourceByName(mIdClass, "reply")).setVisibility(View.GONE);
		findViewById(Resource.getResourceByName(mIdClass, "list")).setVisibility(View.GONE);
	}
}
