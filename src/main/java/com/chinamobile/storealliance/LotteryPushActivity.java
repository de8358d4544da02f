/*
 * Screen opened from a lottery push notification. It shows a system-message page with a return
 * button. When the launching intent sets LUCKY, it also shows a link to the lottery order list. A
 * buy button opens the lottery MainActivity, passing account details.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.push.model.PushMessage;

/**
 * 彩票推送接受后的页面跳转
 */
public class LotteryPushActivity extends BaseActivity {
	
	private PushMessage msg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_lottery_notify);
		setHeadTitle("系统消息");
		((TextView)findViewById(R.id.title)).setText(msg.getTitle());
		((TextView)findViewById(R.id.content)).setText(msg.getContent());
		findViewById(R.id.btn_return).setOnClickListener(this);
		View detail = findViewById(R.id.more_detail);
		// The detail link is shown and clickable only when the intent carries LUCKY true; it
		// defaults to hidden.
		if(getIntent().getBooleanExtra("LUCKY", false)){
			detail.setOnClickListener(this);
			detail.setVisibility(View.VISIBLE);
		}else
			detail.setVisibility(View.GONE);
		findViewById(R.id.buy_lottory).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		case R.id.btn_return:
			finish();
			break;
		case R.id.more_detail:
			intent = new Intent(LotteryPushActivity.this, MyOrderLotteryActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.buy_lottory:
			intent = new Intent(LotteryPushActivity.this, com.brinofen.store.lotto.MainActivity.class);
			intent.putExtra("id",0);
			// U_ID falls back to "" when no uid is set. E_MAIL, PHONE and NAME are added only
			// while the user is logged in.
			intent.putExtra("U_ID",AccountInfo.uid == null ? "" : AccountInfo.uid);
			if(AccountInfo.isLogon){
				intent.putExtra("E_MAIL",AccountInfo.email);
				intent.putExtra("PHONE",AccountInfo.terminalId);
				intent.putExtra("NAME",AccountInfo.userName);
			}
			startActivity(intent);
			break;
		}
	}
}
