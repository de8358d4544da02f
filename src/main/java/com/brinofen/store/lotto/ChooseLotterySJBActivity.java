/*
 * Lets a user pick up to eight teams in a team betting game, shows the bet count, cost and highest
 * possible payout, and places the order. onCreate binds views and listeners and resets the
 * counters, then fetches the current issue asynchronously. Only when that reply arrives does the
 * grid get its adapter and click listener, with each of 32 shared Team objects given a status and
 * rate. Grid clicks and the multiple buttons change choosedTeamList and multipleCount, and every
 * change goes through updateUI, which recomputes all totals. Submitting needs a logged-in user
 * with an ID number and real name; it posts the order and opens payment, and onActivityResult
 * resumes or ends the flow.
 */
package com.brinofen.store.lotto;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.brinofen.store.lotto.adapter.TeamAdapter;
import com.brinofen.store.lotto.config.Api;
import com.brinofen.store.lotto.config.Lotto;
import com.brinofen.store.lotto.entity.Team;
import com.brinofen.store.lotto.entity.User;
import com.brinofen.store.lotto.operate.AddOrderOperate;
import com.brinofen.store.lotto.operate.BaseOperate;
import com.brinofen.store.lotto.operate.GetCurrentFbIssueOperate;
import com.brinofen.store.lotto.util.DialogUtil;
import com.brinofen.store.lotto.util.DigestUtil;
import com.brinofen.store.lotto.util.Resource;
import com.brinofen.store.lotto.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChooseLotterySJBActivity extends BaseActivity {
	
	/**
	 * Request codes that onActivityResult uses to tell the account-edit and payment results apart
	 * from the login result.
	 */
	private final int REQUEST_ACCOUNT_INFO_EDIT = 10000;
	private final int REQUEST_PAY = 1000;
	
	private GridView gridViewTeams;
	private Button buttonBack;//返回
	private Button buttonGotoContent;//玩法说明
	private TextView textViewTeams;//已选球队
	private Button buttonMinus;//-
	private TextView textViewMultiple;//倍数
	private Button buttonAdd;//+
	private TextView totalBet;//总注数
	private TextView totalMoney;//总金额
	private TextView textViewTopBouns;//理论最高奖金
	private Button clear;//清空
	private Button submit;//确认
	private Button agreement;//代购投注协议
	
	private User user;
	private TeamAdapter teamAdapter;
	private List<Team> teamList;
	/**
	 * Holds the same Team objects as teamList, in the order they were picked; that order sets the
	 * order of names in textViewTeams and of team ids in the submitted number string.
	 */
	private List<Team> choosedTeamList;//已选球队列表
	
	/**
	 * Kept between 1 and 99 by the minus and plus buttons, and set back to 1 whenever the choices
	 * are cleared.
	 */
	private int multipleCount;//倍数
	private int betCount;//注数
	/**
	 * Whole yuan at 2 per bet per multiple, so 3 teams at multiple 5 cost 3 * 5 * 2 = 30.
	 */
	private int costBill;//消费
	private BigDecimal maxOdds;//最大赔率
	private BigDecimal maxBouns;//理论最高奖金
	/**
	 * Set from the issue reply, sent with the order and passed on to the payment screen.
	 */
	private String issueNoVal;
	private String endTime;
	
	private GetCurrentFbIssueOperate getCurrentFbIssueOperate;//获取场次信息操作类
	private AddOrderOperate addOrderOperate;//投注操作类
	
	/**
	 * Game id sent with the issue request and the order, and passed to the intro and payment
	 * screens.
	 */
	private static String GAME_ID_SJB = "SJBDG";//玩法id
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout and view ids are resolved by name through Resource with mLayoutClass and
        // mIdClass, not through R constants.
        setContentView(Resource.getResourceByName(mLayoutClass, "cp_choose_lottery_sjb"));

		findViews();//查找视图
		addAction();//添加动作
		// initData writes to the views, so findViews must run first, and it must also run before
		// requestIssue because the reply callback uses teamAdapter and teamList.
		initData();//初始化数据
		requestIssue();//请求场次
    }
    
    /**
     * 查找视图
     */
    private void findViews() {
    	gridViewTeams = (GridView)findViewById(Resource.getResourceByName(mIdClass, "gridViewTeams"));
    	buttonBack = (Button)findViewById(Resource.getResourceByName(mIdClass, "buttonBack"));
    	buttonGotoContent = (Button)findViewById(Resource.getResourceByName(mIdClass, "buttonGotoContent"));
    	textViewTeams = (TextView)findViewById(Resource.getResourceByName(mIdClass, "textViewTeams"));
    	buttonMinus = (Button)findViewById(Resource.getResourceByName(mIdClass, "buttonMinus"));
    	textViewMultiple = (TextView)findViewById(Resource.getResourceByName(mIdClass, "textViewMultiple"));
    	buttonAdd = (Button)findViewById(Resource.getResourceByName(mIdClass, "buttonAdd"));
    	totalBet = (TextView)findViewById(Resource.getResourceByName(mIdClass, "totalBet"));
    	totalMoney = (TextView)findViewById(Resource.getResourceByName(mIdClass, "totalMoney"));
    	textViewTopBouns = (TextView)findViewById(Resource.getResourceByName(mIdClass, "textViewTopBouns"));
    	clear = (Button)findViewById(Resource.getResourceByName(mIdClass, "clear"));
    	submit = (Button)findViewById(Resource.getResourceByName(mIdClass, "submit"));
    	agreement = (Button)findViewById(Resource.getResourceByName(mIdClass, "agreement"));
	}
    
    /**
     * 添加动作
     */
    private void addAction() {
    	buttonBack.setOnClickListener(buttonClickListener);
    	buttonGotoContent.setOnClickListener(buttonClickListener);
    	buttonMinus.setOnClickListener(buttonClickListener);
    	buttonAdd.setOnClickListener(buttonClickListener);
    	clear.setOnClickListener(buttonClickListener);
    	submit.setOnClickListener(buttonClickListener);
    	agreement.setOnClickListener(buttonClickListener);
    }
    
//  监听按钮
  	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
 		
 		@Override
 		public void onClick(View v) {
 			// The id is compared with ids resolved by name on each click; the branches are
 			// exclusive.
 			int id = v.getId();
 			if(id == Resource.getResourceByName(mIdClass, "buttonBack")) {//返回
 				finish();
 			} else if(id == Resource.getResourceByName(mIdClass, "buttonGotoContent")) {//玩法说明
 				showPlayPlan();
 			} else if(id == Resource.getResourceByName(mIdClass, "buttonMinus")) {//-
 				// Minus stops at 1 and plus at 99; updateUI runs even when the value did not
 				// change.
 				if(multipleCount > 1) {
 					--multipleCount;
 				}
 				updateUI();
 			} else if(id == Resource.getResourceByName(mIdClass, "buttonAdd")) {//+
 				if(multipleCount < 99) {
 					++multipleCount;
 				}
 				updateUI();
 			} else if(id == Resource.getResourceByName(mIdClass, "clear")) {//清空
 				clearChoosedTeams();
 			} else if(id == Resource.getResourceByName(mIdClass, "submit")) {//确认
 				// When checkLogin returns false nothing more happens here; a successful login
 				// comes back through onActivityResult with REQUEST_CODE_LOGIN and repeats these
 				// same checks.
 				if (checkLogin(true, REQUEST_CODE_LOGIN)) {
					if(StringUtils.isBlank(user.getIdcard()) || StringUtils.isBlank(user.getRealname())) {
						startOtherActivity(AccountInfoEditActivity.class, null, REQUEST_ACCOUNT_INFO_EDIT);
					} else {
						if(validSubmit()) {
							showSubmitDialog();
						}
					}
				}
 			} else if(id == Resource.getResourceByName(mIdClass, "agreement")) {//代购投注协议
 				startOtherActivity(AgreementActivity.class, false);
 			}
 		}
 	};

 	/**
 	 * Resets the counters and shows zero totals; the grid stays without an adapter until the issue
 	 * reply arrives.
 	 */
 	private void initData() {
 		user = getLotto().getUser(this);
 		teamAdapter = new TeamAdapter(this);
 		teamList = Lotto.getInitialize().getTeamList();
 		choosedTeamList = new ArrayList<Team>();
 		multipleCount = 1;
 		betCount = 0;
 		costBill = 0;
 		maxOdds = new BigDecimal("0.00");
 		maxBouns = new BigDecimal("0.00");
 		
 		//刷新界面
 		textViewMultiple.setText(new StringBuilder().append(multipleCount).toString());
		totalBet.setText("注数:0");
		totalMoney.setText("金额:0.00元");
		textViewTopBouns.setText("理论最高奖金:0.00元");
 	}
 	
 	/**
     * 玩法说明
     */
    private void showPlayPlan() {
		Bundle bundle = new Bundle();
    	bundle.putString("type", GAME_ID_SJB);
    	startOtherActivity(ChooseLotteryIntroActivity.class ,bundle, false);
	}
    
    /**
     * 清空选中
     */
    private void clearChoosedTeams() {
    	// Choice state lives on the shared Team objects, so every team is set back to "0" here as
    	// well as emptying the chosen list; the null check lets this run before the list is
    	// loaded.
    	if(teamList != null && teamList.size() > 0) {
    		for(int i = 0, len = teamList.size(); i < len; ++i) {
    			teamList.get(i).setTeamChooseState("0");
    		}
    	}
    	choosedTeamList.clear();
    	multipleCount = 1;
    	updateUI();
    }
    
    /**
     * 刷新界面
     */
    private void updateUI() {
		// Rebuilds every total from choosedTeamList and multipleCount. For example, picks rated
		// "3.50" and "12.00" at multiple 2 give betCount 2, costBill 2 * 2 * 2 = 8, maxOdds 12.00
		// and maxBouns 12.00 * 4 = 48.00.
		StringBuffer teamStr = new StringBuffer("已选球队:");
		maxOdds = new BigDecimal("0.00");
		
		if(choosedTeamList != null && choosedTeamList.size() > 0) {
			betCount = choosedTeamList.size();
			for(int i = 0; i < betCount; ++i) {
				Team teamObj = choosedTeamList.get(i);
				// The rate text is parsed as a decimal; compareTo ignores scale, so "12" and
				// "12.00" count as equal.
				BigDecimal teamRate = new BigDecimal(teamObj.getTeamRate());
				if(teamRate.compareTo(maxOdds) > 0) {
					maxOdds = teamRate;
				}
				// A comma goes only between names, never after the last one.
				if(i < betCount - 1) {
					teamStr.append(teamObj.getTeamName()).append(",");
				} else {
					teamStr.append(teamObj.getTeamName());
				}
			}
		} else {
			betCount = 0;
		}
		
		// Redraws the grid so that choose-state changes made on the Team objects show.
		teamAdapter.notifyDataSetChanged();
		textViewTeams.setText(teamStr);
		textViewMultiple.setText(new StringBuilder().append(multipleCount).toString());
		totalBet.setText("注数:" + betCount);
		costBill = betCount * multipleCount * 2;
		totalMoney.setText("金额:" + costBill + ".00 元");
		// Only the single highest rate counts, multiplied by the 2-yuan stake times the multiple;
		// with no picks maxOdds stays 0.00, so the payout shows 0.00.
		maxBouns = maxOdds.multiply(new BigDecimal(multipleCount * 2));
		textViewTopBouns.setText("理论最高奖金:" + maxBouns + "元");
	}
    
    /**
     * 请求场次信息
     */
 	private void requestIssue() {
 		// The waiting dialog stays up until the callback closes it.
 		showWaitingDialog();
 		getCurrentFbIssueOperate = new GetCurrentFbIssueOperate();
		Map<String, String> params = new HashMap<String, String>();
		params.put("gameId", GAME_ID_SJB);
 		getCurrentFbIssueOperate.asyncRequest(params, new BaseOperate.AsyncRequestCallBack() {//异步请求
 			
 			@Override
 			public void callBack() {
 				closeWaitingDialog();
 				// Without a valid issue reply the screen cannot be used, so it is closed in both
 				// failure cases.
 				if(getCurrentFbIssueOperate == null) {
 					finish();
 					return;
 				}
 				if(!getCurrentFbIssueOperate.checkResponseAndShowMsg(getApplicationContext())) {
 					finish();
 					return;
 				}
 				initIssueView();//初始化场次界面
 			}
 		});
 	}
 	
 	/**
     * 初始化场次界面
     */
 	private void initIssueView() {
 		// Only the first entry of the reply's data list is read.
 		JSONObject lotterySJBObj = getCurrentFbIssueOperate.getDataListJson().optJSONObject(0);
 		if(lotterySJBObj == null) {
 			DialogUtil.showToastMsg(ChooseLotterySJBActivity.this, "无场次信息，请稍后重试");
 			return;
 		}
 		
 		// optString falls back to these defaults when the keys are absent.
 		issueNoVal = lotterySJBObj.optString("issueno", "14001");
 		endTime = lotterySJBObj.optString("stopDate", "20140714025200");
 		String teamStateArrStr = lotterySJBObj.optString("remark1", "0");
 		String[] teamStateArr = null;
 		// The statuses arrive as one caret-separated string; "0" means there is no data.
 		if(teamStateArrStr != null && !"0".equals(teamStateArrStr)) {//有数据
 			teamStateArr = teamStateArrStr.split("\\^");
 		}
 		// Statuses are applied only when there are exactly 32 parts, matched to teams by index;
 		// otherwise the existing statuses are kept.
 		if(teamStateArr != null && teamStateArr.length == 32) {
 			for(int i = 0, len = teamStateArr.length; i < len; ++i) {
 				teamList.get(i).setTeamStatus(teamStateArr[i]);
 			}
 		}
 		// The rates follow the same rule: caret-separated, "0" for none, applied by index only
 		// when there are exactly 32 parts.
 		String teamRateArrStr = lotterySJBObj.optString("gameRate", "0");
 		String[] teamRateArr = null;
 		if(teamRateArrStr != null && !"0".equals(teamRateArrStr)) {//有数据
 			teamRateArr = teamRateArrStr.split("\\^");
 		}
 		if(teamRateArr != null && teamRateArr.length == 32) {
 			for(int i = 0, len = teamRateArr.length; i < len; ++i) {
 				teamList.get(i).setTeamRate(teamRateArr[i]);
 			}
 		}
 		
 		// The adapter and item listener are attached only here, so no team can be tapped before a
 		// usable reply has arrived.
 		teamAdapter.setTeamList(teamList);
 		gridViewTeams.setAdapter(teamAdapter);
 		gridViewTeams.setOnItemClickListener(gridItemClickListener);
 	}
 	
 	/**
     * 内容点击监听
     */
 	private AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Team teamItem = teamList.get(position);
			// Only teams with status "1" react to a tap; taps on the others still call updateUI,
			// which only redraws.
			if("1".equals(teamItem.getTeamStatus())) {//状态为1的球队才可点击
			   if("0".equals(teamItem.getTeamChooseState())) {//未选择
				  // The eighth pick is allowed and a ninth shows a toast instead of being added.
				  if(choosedTeamList.size() < 8) {//8支之内
				      teamItem.setTeamChooseState("1");
				      choosedTeamList.add(teamItem);
				  } else {
						DialogUtil.showToastMsg(ChooseLotterySJBActivity.this, "最多只能选择8支球队!");
				  }
			   } else if("1".equals(teamItem.getTeamChooseState())) {//选中
				   teamItem.setTeamChooseState("0");
				   choosedTeamList.remove(teamItem);
			   } else {
				   teamItem.setTeamChooseState("0");
				   choosedTeamList.remove(teamItem);
			   }
			}
			updateUI();
		}
	};
    
    /**
     * 验证提交
     * @return 是否已选球队
     */
    private boolean validSubmit() {
    	// Submitting needs at least one chosen team; otherwise a toast asks for one and the dialog
    	// is not shown.
    	if(choosedTeamList != null && choosedTeamList.size() > 0) {
    		return true;
    	} else {
    		DialogUtil.showToastMsg(this, "请至少选择一支球队进行投注");
    		return false;
    	}
    }
    
    /**
     * 显示提交提示框
     */
    private void showSubmitDialog() {
    	// Only the confirm button calls submit; the second button, labelled with the cancel text,
    	// just closes the dialog.
    	DialogUtil.showAlertMsg(ChooseLotterySJBActivity.this, "提示", "确认提交吗？", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				submit();
			}
		}, "取消");
    }
    
 	/**
     * 提交
     */
    private void submit() {//号码串格式：球队id,球队id/倍数/注数/金额/2
 		// Without a user or channel id no order is sent; the method only calls checkLogin and
 		// returns.
 		if(user == null || user.getChannelid() == null) {
 			checkLogin(true);
 			return;
 		}
 		showWaitingDialog();
 		
 		// For example, teams 5 and 12 at multiple 3 build "5,12/3/2/12/2": ids, multiple, bets,
 		// cost and a fixed 2.
 		StringBuilder ns = new StringBuilder();
 		StringBuilder ballStr = new StringBuilder();
 		int listSize = choosedTeamList.size();
 		for(int i = 0; i < listSize; ++i) {
 			if(i < listSize - 1) {
 				ballStr.append(choosedTeamList.get(i).getTeamId()).append(",");
 			} else {
 				ballStr.append(choosedTeamList.get(i).getTeamId());
 			}
 		}
 		ns.append(ballStr);
 		ns.append("/").append(multipleCount);
 		ns.append("/").append(betCount);
 		ns.append("/").append(costBill);
 		ns.append("/2");
				
 		addOrderOperate = new AddOrderOperate(Api.API_SJB);
 		Map<String, String> params = new HashMap<String, String>();
 		// The totals are the ones from the last updateUI, so they match the chosen list and
 		// multiple shown on screen.
 		params.put("wd.totalNum", "" + betCount);
 		params.put("wd.totalFee", "" + costBill);
 		params.put("wd.issueNo", issueNoVal);
 		params.put("wd.gameId", GAME_ID_SJB);
		params.put("wd.channelId", user.getChannelid());
		params.put("PartnerCode", "241");
		// The user parameter is built by DigestUtil from the stored mobile number and password.
		params.put("param", DigestUtil.getUserParamVal(user.getMobile(), user.getPassword()));
 		params.put("wd.number_strings", ns.toString());
 		Log.e("NUMSTRING", "devuser NUMSTRING is:" + ns.toString());
 		addOrderOperate.asyncRequest(params, new BaseOperate.AsyncRequestCallBack() {//异步请求
 			
 			@Override
 			public void callBack() {
 				closeWaitingDialog();
 				if(addOrderOperate == null) {
 					return;
 				}
 				if(!addOrderOperate.checkResponseAndShowMsg(getApplicationContext())) {
 					return;
 				}
	
 				if(addOrderOperate == null) {
 					return;
 				}
 				// Payment opens only when getS() is 1; for any other value nothing further happens
 				// after the message check.
 				if(addOrderOperate.getS() == 1) {
 					Bundle bundle = new Bundle();
 					bundle.putString("type", GAME_ID_SJB);
 					bundle.putInt("totalBet", betCount);
 					bundle.putInt("totalMoney", costBill);
 					bundle.putString("issueNoVal", issueNoVal);
 					bundle.putString("endTime", endTime);
 					bundle.putString("orderId", addOrderOperate.getOrderId());
 					startOtherActivity(ChooseLotteryBettingPayActivity.class, bundle, REQUEST_PAY);
 				}
 			}
 		});
 	}

 	@Override
 	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 		super.onActivityResult(requestCode, resultCode, data);
 		
 		// After login the user is reloaded and the submit checks run again; when they pass, the
 		// order is sent straight away without the confirm dialog.
 		if(requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
 			//登录返回后重新获取用户并检查登录
 			user = getLotto().getUser(this);
 			if (checkLogin(true, REQUEST_CODE_LOGIN)) {
				if(StringUtils.isBlank(user.getIdcard()) || StringUtils.isBlank(user.getRealname())) {
					startOtherActivity(AccountInfoEditActivity.class, null, REQUEST_ACCOUNT_INFO_EDIT);
				} else {
					submit();
				}
			}
 		} else if(requestCode == REQUEST_PAY && resultCode == RESULT_OK) {
			clearChoosedTeams();
			getLotto();
			Lotto.initTeamList();
			finish();
 		} else if(requestCode == REQUEST_ACCOUNT_INFO_EDIT && resultCode == RESULT_OK) {
 			user = getLotto().getUser(this);
 			if (checkLogin(true, REQUEST_CODE_LOGIN)) {
				if(StringUtils.isBlank(user.getIdcard()) || StringUtils.isBlank(user.getRealname())) {
					startOtherActivity(AccountInfoEditActivity.class, null, REQUEST_ACCOUNT_INFO_EDIT);
				} else {
					submit();
				}
			}
 		}
 	}

 	@Override
 	protected void onDestroy() {
 		// Choice state is stored on the shared Team objects, so Lotto.initTeamList() is also
 		// called when the screen is destroyed.
 		super.onDestroy();
 		getLotto();
 		Lotto.initTeamList();
 	}
}
