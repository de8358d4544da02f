/*
 * Runs the pick screen for game SSQ on top of ChooseLotteryBaseActivity. onCreate requests the
 * current issue, and only a successful, non-empty reply stores issueNoVal and endTime, builds the
 * picker through init and binds the intro menu; any other reply closes the screen. resetData and
 * submit both get the bet count from LotteryUtils using the number of checked red and blue balls,
 * with money at 2 per bet.
 */
package com.brinofen.store.lotto;

import android.os.Bundle;
import android.widget.TextView;

import com.brinofen.store.lotto.operate.BaseOperate;
import com.brinofen.store.lotto.operate.GetCurrentIssueOperate;
import com.brinofen.store.lotto.util.DialogUtil;
import com.brinofen.store.lotto.util.LotteryUtils;
import com.brinofen.store.lotto.util.Resource;
import com.brinofen.store.lotto.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseLotterySSQActivity extends ChooseLotteryBaseActivity {

	GetCurrentIssueOperate getCurrentIssueOperate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestIssue("SSQ");
	}

	@Override
	public void resetData() {
		ArrayList<String> redNumList = getCheckedRedBallNumList();
		ArrayList<String> blueNumList = getCheckedBlueBallNumList();
		totalBet = LotteryUtils.getTotalBetSizeOfSSQ(redNumList.size(),
				blueNumList.size());
		totalMoney = totalBet * 2;

		((TextView) findViewById(Resource.getResourceByName(mIdClass,
				"txt_bet"))).setText(StringUtils.convertRedColor(totalBet
				+ "注  " + totalMoney + "元", totalMoney + "元"));
	}

	private void requestIssue(String type) {
		showWaitingDialog();
		getCurrentIssueOperate = new GetCurrentIssueOperate();
		Map<String, String> params = new HashMap<String, String>();
		params.put("gameId", type);
		getCurrentIssueOperate.asyncRequest(params,
				new BaseOperate.AsyncRequestCallBack() {

					@Override
					public void callBack() {
						closeWaitingDialog();
						// Failure covers a missing operate, a rejected response and an empty data
						// map; each of these clears issueNoVal, shows a toast and finishes the
						// screen.
						if (getCurrentIssueOperate != null
								&& getCurrentIssueOperate.checkResponse()
								&& !getCurrentIssueOperate.getDataMap()
										.isEmpty()) {
							issueNoVal = getCurrentIssueOperate.getDataMap()
									.get("issueNo");
							endTime = getCurrentIssueOperate.getDataMap().get(
									"endTime");
							// The picker is built only here, after the issue is known, so it never
							// appears without an issue number and end time.
							init(33, 16, "双色球选号", 6, 20, 1, 16);
							bindViewMenu(
									findViewById(Resource.getResourceByName(
											mIdClass, "lottery_intro")),
									"SSQ", -1, issueNoVal, endTime);
						} else {
							issueNoVal = null;
							DialogUtil.showToastMsg(
									ChooseLotterySSQActivity.this, "获取当前期信息失败");
							finish();
						}
					}

				});
	}

	@Override
	protected void submit() {
		// super.submit() runs first, and totalBet and totalMoney are then recomputed here, so the
		// values sent are this method's own.
		super.submit();
		ArrayList<String> redNumList = getCheckedRedBallNumList();
		ArrayList<String> blueNumList = getCheckedBlueBallNumList();
		totalBet = LotteryUtils.getTotalBetSizeOfSSQ(redNumList.size(),
				blueNumList.size());
		totalMoney = totalBet * 2;

		Bundle bundle = new Bundle();
		JSONArray array = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			// Red picks go in ballNum1 and blue picks in ballNum2, each joined with commas.
			json.put("ballNum1", StringUtils.join(redNumList, ","));
			json.put("ballNum2", StringUtils.join(blueNumList, ","));
			json.put("bet", totalBet);
			json.put("money", totalMoney);
			json.put("isAutoChoose", isAutoChoose);
			json.put("type", "SSQ");
			array.put(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The bundle uses the same keys as the SPF screen's submit, with the issue and end time
		// taken from requestIssue.
		bundle.putString("array", array.toString());
		bundle.putInt("totalBet", totalBet);
		bundle.putInt("totalMoney", totalMoney);
		bundle.putString("currentIssue", issueNoVal);
		bundle.putString("endTime", endTime);
		bundle.putString("type", "SSQ");
		startOtherActivity(ChooseLotteryBettingList1Activity.class, bundle,
				false);
	}

}
