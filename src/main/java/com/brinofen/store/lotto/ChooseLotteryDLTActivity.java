/*
 * Loads the current DLT issue from the server. It then sets up the ball-picking screen inherited
 * from ChooseLotteryBaseActivity, prices the chosen numbers and hands them on. onCreate starts an
 * async issue request, and the picker is built only after a successful, non-empty reply. resetData
 * and submit both work out the bet count from the red and blue selection sizes and charge 2 per
 * bet. submit packs one JSON entry and the totals into a Bundle for the betting list screen.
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

public class ChooseLotteryDLTActivity extends ChooseLotteryBaseActivity{
	
	/**
	 * Kept as a field so the async callback reads the reply from the same operate instance that
	 * requestIssue created.
	 */
	GetCurrentIssueOperate getCurrentIssueOperate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		requestIssue("DLT");//大乐透
	}
	
	private void requestIssue(String type) {
		showWaitingDialog();
		getCurrentIssueOperate = new GetCurrentIssueOperate();
		Map<String,String> params = new HashMap<String,String>();
		params.put("gameId", type);
		getCurrentIssueOperate.asyncRequest(params,new BaseOperate.AsyncRequestCallBack(){

			@Override
			public void callBack() {
				closeWaitingDialog() ;
				// The picker is initialised and bindViewMenu runs only on this path, so issueNoVal
				// and endTime are always set before the user can pick numbers.
				if(getCurrentIssueOperate!=null&&getCurrentIssueOperate.checkResponse()&&!getCurrentIssueOperate.getDataMap().isEmpty()){
					issueNoVal = getCurrentIssueOperate.getDataMap().get("issueNo");
					endTime = getCurrentIssueOperate.getDataMap().get("endTime");
					init(35, 12, "超级大乐透",5,20,2,12);
					bindViewMenu(findViewById(Resource.getResourceByName(mIdClass,"lottery_intro")),
							"DLT",-1,issueNoVal,endTime);
				}else{
					// On failure the issue is cleared, a toast is shown and the activity closes,
					// so no picking happens without a current issue.
					issueNoVal=null;
					DialogUtil.showToastMsg(ChooseLotteryDLTActivity.this, "获取当前期信息失败");
					finish();
				}
			}
			
		});
	}
	
	
	@Override
	public void resetData() {
		ArrayList<String> redNums=getCheckedRedBallNumList();
		ArrayList<String> blueNums=getCheckedBlueBallNumList();
		// Money is bets × 2, so 10 bets show as "10注 20元", with the amount part coloured by
		// convertRedColor.
		totalBet=LotteryUtils.getTotalBetSizeOfDLT(redNums.size(), blueNums.size());
		totalMoney=totalBet*2;
		((TextView)findViewById(Resource.getResourceByName(mIdClass, "txt_bet"))).setText(StringUtils.convertRedColor(totalBet+"注  "+totalMoney+"元",totalMoney+"元"));
	}
	
	@Override
	protected void submit(){
		super.submit();
		ArrayList<String> redNums=getCheckedRedBallNumList();
		ArrayList<String> blueNums=getCheckedBlueBallNumList();
		// The totals are recomputed from the selection at submit time rather than taken from the
		// last resetData call.
		totalBet=LotteryUtils.getTotalBetSizeOfDLT(redNums.size(), blueNums.size());
		totalMoney=totalBet*2;
		Bundle bundle = new Bundle();
		// The array holds exactly one entry. If a put throws, the exception is only logged and the
		// bundle still carries whatever the array holds.
		JSONArray array=new JSONArray();
		JSONObject json=new JSONObject();
		try {
			json.put("ballNum1", StringUtils.join(redNums, ","));
			json.put("ballNum2", StringUtils.join(blueNums, ","));
			json.put("bet", totalBet );
			json.put("money", totalMoney);
			json.put("isAutoChoose", isAutoChoose);
			json.put("type", "DLT");
			array.put(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		bundle.putString("array",array.toString());
		bundle.putInt("totalBet", totalBet);
		bundle.putInt("totalMoney", totalMoney);
		bundle.putString("currentIssue", issueNoVal);
		bundle.putString("endTime", endTime);
		bundle.putString("type", "DLT");
		startOtherActivity(ChooseLotteryBettingList1Activity.class, bundle, false);
	}
	
	@Override
	protected void intro(){
		super.intro();
		Bundle bundle = new Bundle();
		bundle.putString("type", "DLT");
		startOtherActivity(ChooseLotteryIntroActivity.class, bundle, false);
	}

}
