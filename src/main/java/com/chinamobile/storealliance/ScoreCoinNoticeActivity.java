/*
 * Shows a pushed system message, taken from the "PUSH" extra, with buttons that lead to the
 * exchange screen. The title and content are read straight from the PushMessage. Both push_score
 * and push_coin open the same UserCenterExchangeActivity.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.storealliance.push.model.PushMessage;

public class ScoreCoinNoticeActivity extends BaseActivity {
	private PushMessage msg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_score_coin_notify);
		findViewById(R.id.btn_return).setOnClickListener(this);
		setHeadTitle("系统消息");
		msg = (PushMessage)getIntent().getSerializableExtra("PUSH");
		((TextView)findViewById(R.id.title)).setText(msg.getTitle());
		((TextView)findViewById(R.id.content)).setText(msg.getContent());
		findViewById(R.id.push_score).setOnClickListener(this);
		findViewById(R.id.push_coin).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.push_score:
			Intent score = new Intent(ScoreCoinNoticeActivity.this, UserCenterExchangeActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP: if the exchange screen is already in the back stack, the
			// activities above it are finished rather than a second copy being stacked.
			score.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(score);
			break;
		case R.id.push_coin:
			Intent coin = new Intent(ScoreCoinNoticeActivity.this, UserCenterExchangeActivity.class);
			coin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(coin);
			break;
		}
	}
}
