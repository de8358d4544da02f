/*
 * Shows one bus-ticket help entry, picking its title and text from two parallel string arrays by a
 * 1-based index from the intent.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 汽车票常见问题的一条说明：FLAG_ITEM（1-7）选出标题和内容
 */
public class TicketTishiDetailActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_tishi_detail);
		findViewById(R.id.btn_return).setOnClickListener(this);
		String[] titles = getResources().getStringArray(R.array.ticket_tishi_titles);
		String[] texts = getResources().getStringArray(R.array.ticket_tishi_texts);
		int item = getIntent().getIntExtra(TicketNormActivity.FLAG_ITEM, 1);
		// A missing, zero or too large index falls back to entry 1; the item - 1 below turns the
		// 1-based index into an array position.
		if (item < 1 || item > titles.length) {
			item = 1;
		}
		setHeadTitle(titles[item - 1]);
		((TextView) findViewById(R.id.ticket_tishi_content)).setText(texts[item - 1]);
	}
}
