/*
 * Shows the member rights page and colors each price in the member type text red, from a "¥" up to
 * the next "/", before setting the text back.
 */
package com.chinamobile.storealliance;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

/**
 * 兑换包会员
 */
public class ExchangeMemberRightsActivity extends BaseActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_member_rights);
		setHeadTitle("会员权益");
		findViewById(R.id.btn_return).setOnClickListener(this);

		typeTxV = (TextView) findViewById(R.id.movie_member_type);
		String tStr = typeTxV.getText().toString();
		SpannableStringBuilder style = new SpannableStringBuilder(tStr);
		char[] tStrChar = tStr.toCharArray();
		// 将"¥"到"/"之间的价格文字标红
		int k = 0;
		// k keeps the index of the latest "¥"; because 0 means none pending, a "¥" at index 0
		// starts no span.
		for(int i=0;i< tStrChar.length;i++){
			if(String.valueOf(tStrChar[i]).equals("¥")){
				k=i;
			}
			// The span runs from the "¥" up to but not including the "/"; for example, in "A¥20/月"
			// it covers indexes 1 to 3, "¥20".
			if(String.valueOf(tStrChar[i]).equals("/") && k!=0){
				style.setSpan(new ForegroundColorSpan(Color.parseColor("#c1272D")), k, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				k=0;
			}
		}
		typeTxV.setText(style);
	}
	
	private TextView typeTxV;

	@Override
	public final void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_return: // 返回
			finish();
			break;
		default:
			break;
		}
	}
}
