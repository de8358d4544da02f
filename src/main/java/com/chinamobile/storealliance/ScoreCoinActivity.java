/*
 * Shows the points and coin balance held in static AccountInfo fields, where -9999 means not yet
 * loaded. onCreate fetches only when either value is still -9999, and onResume redraws both every
 * time.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.utils.Util;

/** 积分金币: the logged-in account's points and mall coins (AccountInfo, as getScoreCoin fills it). */
public class ScoreCoinActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_coin);
		setHeadTitle("积分金币");
		findViewById(R.id.btn_return).setOnClickListener(this);
		if (AccountInfo.mScore == -9999 || AccountInfo.money == -9999) {
			getScoreCoin();
		}
	}

	@Override
	protected void onResume() {
		// Redrawing here lets values that arrive later show up when the screen is resumed.
		super.onResume();
		((TextView) findViewById(R.id.tv_score)).setText("积分:"
				+ (AccountInfo.mScore == -9999 ? getString(R.string.loading) : String.valueOf(AccountInfo.mScore)));
		((TextView) findViewById(R.id.tv_sccoin)).setText("商城币:"
				+ (AccountInfo.money == -9999 ? getString(R.string.loading) : Util.getNumber(AccountInfo.money)));
	}
}
