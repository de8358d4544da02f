/*
 * Reads a keyword and opens the group-buy search results for it, passing the caller's
 * "SEARCH_TYPE" through unchanged.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * 团购搜索：输入关键字后到搜索团购结果页（SearchResultTeamActivity，读 SEARCH）
 */
public class TeambuySearchActivity extends BaseActivity {

	private EditText searchEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teambuy_search);
		setHeadTitle(R.string.teambuy_search);
		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.teambuy_search_btn).setOnClickListener(this);
		searchEdit = (EditText) findViewById(R.id.teambuy_search_edit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.teambuy_search_btn:
			// Trimmed so a keyword of only spaces counts as empty; an empty keyword shows a toast
			// and keeps the user on this screen.
			String key = searchEdit.getText().toString().trim();
			if (key.length() == 0) {
				showToast(R.string.teambuy_search_empty);
				break;
			}
			Intent intent = new Intent(this, SearchResultTeamActivity.class);
			// Copied as is, and null when the caller gave no "SEARCH_TYPE".
			intent.putExtra("SEARCH_TYPE", getIntent().getStringExtra("SEARCH_TYPE"));
			intent.putExtra("SEARCH", key);
			startActivity(intent);
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}
