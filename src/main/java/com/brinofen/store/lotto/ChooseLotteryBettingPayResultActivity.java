/*
 * Shows the lottery payment result screen after a server payment succeeds; both its back view and
 * its submit view are bound to go back.
 */
package com.brinofen.store.lotto;

import android.os.Bundle;

import com.brinofen.store.lotto.util.Resource;

public class ChooseLotteryBettingPayResultActivity extends BaseActivity
{

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(Resource.getResourceByName(mLayoutClass, "cp_choose_lottery_betting_pay_result"));
		bindViewClickToBack(findViewById(Resource.getResourceByName(mIdClass, "back")));
		bindViewClickToBack(findViewById(Resource.getResourceByName(mIdClass, "submit")));
	}

}
