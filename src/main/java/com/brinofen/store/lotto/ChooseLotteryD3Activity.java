/*
 * Lets the user pick digits for a three-position D3 bet in one of three modes held in gameType (1,
 * 2 or 3), shows the running bet count and cost, and hands the chosen numbers to
 * ChooseLotteryBettingList1Activity. onCreate binds the buttons and calls requestIssue; the three
 * ten-ball grids are built only when that asynchronous request succeeds, so the ball lists stay
 * empty until then. Ball taps, the auto button, the clear button and shaking all go through choose
 * or a direct toggle, then resetData to refresh the totals. Submitting first passes
 * checkedLimitValid, then submit rebuilds the bet JSON from the checked balls of the groups the
 * current mode uses.
 */
package com.brinofen.store.lotto;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinofen.store.lotto.operate.BaseOperate;
import com.brinofen.store.lotto.operate.GetCurrentIssueOperate;
import com.brinofen.store.lotto.util.DialogUtil;
import com.brinofen.store.lotto.util.LotteryUtils;
import com.brinofen.store.lotto.util.NativeUtils;
import com.brinofen.store.lotto.util.Resource;
import com.brinofen.store.lotto.util.StringUtils;
import com.brinofen.store.lotto.view.Ball;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ChooseLotteryD3Activity extends BaseShakeActivity{
	private final String D3 = "D3";
	/**
	 * Each group holds this many balls, labelled 0 to 9; a ball's index in its list equals the
	 * digit on it.
	 */
	int ballNums = 10;
	int itemHeightdp;// 球的高DP
	int itemWidthDp;// 球的宽DP
	int itemMarginLeftPx;// item的左边距
	int itemWidthPx;// item宽度的px
	int itemHeightPx;// item高度的PX
	int lineItemNum;// 一行显示多少个item
	int itemMinMarginLefDp = 5;// 项目间的最小左边距DP; 
	Button userChoose;
	Button autoChoose;
	/**
	 * Stays true after the auto button is pressed, so later mode switches through resetView pick
	 * random numbers again; it is also passed into the LotteryUtils JSON builders.
	 */
	boolean isAutoChoose = false;//是否随机选号
	
	int limitMin = 1; //最少选号个数
	int limitMax = 10;//选号上线
	
	/**
	 * Recomputed by resetData and again by submit; totalMoney is always totalBet times 2.
	 */
	int totalBet = 0;//总注数
	int totalMoney = 0;
	/**
	 * Filled only by initBallView, in digit order, so the first group's list index 3 is the ball
	 * showing "3". Mode 1 uses all three lists; modes 2 and 3 use only this first list.
	 */
	List<Ball> firstBallList = new ArrayList<Ball>(100);// 第一组
	List<Ball> secondBallList = new ArrayList<Ball>(100);// 第二组
	List<Ball> thirdBallList = new ArrayList<Ball>(100);//第三组
	
	GetCurrentIssueOperate getCurrentIssueOperate; // 封装接口
	String issueNoVal;// 期号
	String endTime;// 截止时间
	
	Button zhixuan;//直选
	Button zusan;//组三
	Button zuliu;//组六
	
	LinearLayout ll_bai = null;
	TextView txt_bai = null;
	LinearLayout ll_shi = null;
	LinearLayout ll_ge = null;
	
	
	/**
	 * Changed only by chooseType; every method that branches on the mode reads this field.
	 */
	int gameType = 1;//选号类型    1直选 2组三 3组六
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are looked up by name through Resource rather than generated R constants, so every
		// id and drawable below is resolved at runtime.
		setContentView(Resource.getResourceByName(mLayoutClass, "cp_choose_lottery_d3"));
		findViewById(Resource.getResourceByName(mIdClass, "submit")).setOnClickListener(onClickListener);
		//第一行排
		ll_bai =(LinearLayout) findViewById(Resource.getResourceByName(mIdClass, "ll_bai"));
		//第一行排
		txt_bai =(TextView) findViewById(Resource.getResourceByName(mIdClass, "txt_bai"));
		//第二行排
		ll_shi =(LinearLayout) findViewById(Resource.getResourceByName(mIdClass, "ll_shi"));
		//第三行排
		ll_ge =(LinearLayout) findViewById(Resource.getResourceByName(mIdClass, "ll_ge"));
		
		userChoose = (Button)findViewById(Resource.getResourceByName(mIdClass, "userChoose"));
		userChoose.setOnClickListener(onClickListener);
		autoChoose = (Button)findViewById(Resource.getResourceByName(mIdClass, "autoChoose"));
		autoChoose.setOnClickListener(onClickListener);
		
		zhixuan = (Button)findViewById(Resource.getResourceByName(mIdClass, "zhixuan"));//直选
		zhixuan.setOnClickListener(onClickListener);
		
		zusan = (Button)findViewById(Resource.getResourceByName(mIdClass, "zusan"));//组三
		zusan.setOnClickListener(onClickListener);
		
		zuliu = (Button)findViewById(Resource.getResourceByName(mIdClass, "zuliu"));//组六
		zuliu.setOnClickListener(onClickListener);
		
		findViewById(Resource.getResourceByName(mIdClass, "clear")).setOnClickListener(onClickListener);
		bindViewClickToBack(findViewById(Resource.getResourceByName(mIdClass, "back")));
		// Runs last because the ball grids and the issue number it loads are needed before any
		// choosing or submitting has real data.
		requestIssue();
	}
	/**
	 * 所有事件监听器
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Read on every click because setBackgroundResource applies the new drawable's own
			// padding, so each branch that swaps a background must set this padding again
			// afterwards.
			int padding = getResources().getDimensionPixelSize(Resource.getResourceByName(mDimensClass, "padding"));
			int id = v.getId();
			// Ids are compared one by one against runtime lookups, so an if/else chain is used
			// instead of a switch.
			if(id==Resource.getResourceByName(mIdClass, "submit")){
				if(checkedLimitValid()){
					submit();
				}
			}else if(id==Resource.getResourceByName(mIdClass, "userChoose")){
				// With isAutoChoose now false, choose only clears every ball and resets the totals
				// to zero.
				isAutoChoose = false;				
				userChoose.setBackgroundResource(Resource.getResourceByName(mDrawableClass, "cp_orange_left"));
				autoChoose.setBackgroundResource(Resource.getResourceByName(mDrawableClass, "cp_lightyellow_right"));
				
				userChoose.setTextColor(getResources().getColor(Resource.getResourceByName(mColorClass, "cp_white")));
				autoChoose.setTextColor(getResources().getColor(Resource.getResourceByName(mColorClass, "cp_brown")));
				
				userChoose.setPadding(padding, padding, padding, padding);
				autoChoose.setPadding(padding, padding, padding, padding);
				
				choose(gameType,isAutoChoose);
			}else if(id==Resource.getResourceByName(mIdClass, "autoChoose")){
				// With isAutoChoose now true, choose clears all balls and checks a random set for
				// the current mode.
				isAutoChoose = true;
				userChoose.setBackgroundResource(Resource.getResourceByName(mDrawableClass, "cp_lightyellow_left"));
				autoChoose.setBackgroundResource(Resource.getResourceByName(mDrawableClass, "cp_orange_right"));
				
				userChoose.setTextColor(getResources().getColor(Resource.getResourceByName(mColorClass, "cp_brown")));
				autoChoose.setTextColor(getResources().getColor(Resource.getResourceByName(mColorClass, "cp_white")));
				
				userChoose.setPadding(padding, padding, padding, padding);
				autoChoose.setPadding(padding, padding, padding, padding);
				choose(gameType,isAutoChoose);
			}else if(id==Resource.getResourceByName(mIdClass, "zhixuan")){
				chooseType(Resource.getResourceByName(mIdClass, "zhixuan"),  padding);
			}else if(id==Resource.getResourceByName(mIdClass, "zusan")){
				chooseType(Resource.getResourceByName(mIdClass, "zusan"),  padding);
			}else if(id==Resource.getResourceByName(mIdClass, "zuliu")){
				chooseType(Resource.getResourceByName(mIdClass, "zuliu"),  padding);
			}else if(id==Resource.getResourceByName(mIdClass, "clear")){
				// Clears all balls but leaves isAutoChoose and the button styling untouched, so a
				// later mode switch can still pick random numbers.
				choose(gameType,false);
			}
		}
	};
	protected void resetBallListStatus(List<Ball> ballList) {
		for (Ball ball : ballList) {
			ball.setChecked(false);
		}
	}

	/**
	 * Updates totalBet and totalMoney from the checked balls and shows them. Mode 1 derives the
	 * count from the sizes of the three groups; modes 2 and 3 count the entries of the JSON array
	 * built from the first group. For example, 3 bets give "3注  6元", with "6元" passed to
	 * convertRedColor.
	 */
	private void resetData() {
		if (gameType == 1) {
			totalBet = LotteryUtils
					.getTotalBetSizeOfPL3(getCheckedBallNumList(1).size(),
							getCheckedBallNumList(2).size(),
							getCheckedBallNumList(3).size());
		} else if (gameType == 2) {
			totalBet = LotteryUtils.getZusanFushiJSON(getCheckedBallNumList(1),isAutoChoose, D3, "1").length();

		} else if (gameType == 3){
			totalBet = LotteryUtils.getZuliuFushiJSON(getCheckedBallNumList(1),isAutoChoose, D3, "1").length();;

		}

		totalMoney = totalBet*2;

		TextView betText = (TextView) findViewById(Resource
				.getResourceByName(mIdClass, "txt_bet"));
		betText.setText(StringUtils.convertRedColor(
				totalBet + "注  " + totalMoney + "元", totalMoney + "元"));
	}
	
	/**
	 * 投注
	 */
	protected void submit() {
		
		Bundle bundle = new Bundle();
		JSONArray array = null;
		if(gameType == 1){
			totalBet = LotteryUtils.getTotalBetSizeOfPL3(getCheckedBallNumList(1).size(), getCheckedBallNumList(2).size(), getCheckedBallNumList(3).size());
			array = LotteryUtils.getPL3JSON(getCheckedBallNumList(1),
					getCheckedBallNumList(2), getCheckedBallNumList(3),
					isAutoChoose, D3, "1");
			bundle.putString("array", array.toString());
		}else if(gameType == 2){
			array = LotteryUtils.getZusanFushiJSON(getCheckedBallNumList(1),isAutoChoose, D3, "1");
			totalBet = array.length();
			bundle.putString("array", array.toString());
		}else if(gameType == 3){
			array = LotteryUtils.getZuliuFushiJSON(getCheckedBallNumList(1),isAutoChoose, D3, "1");
			totalBet = array.length();
			bundle.putString("array", array.toString());

		}
		totalMoney = totalBet*2;
		bundle.putInt("totalBet", totalBet); 
		bundle.putInt("totalMoney", totalMoney); 
		bundle.putInt("selecttype", gameType);
		bundle.putString("currentIssue", issueNoVal);
		bundle.putString("endTime", endTime);
		bundle.putString("type", D3);

		startOtherActivity(ChooseLotteryBettingList1Activity.class, bundle, false);
	}

	@Override
	public void onShake() {
		super.onShake();
		NativeUtils.onVibrator(this);
		choose(gameType,true);
	}

	/**
	 * Maps 1, 2, 3 to the three groups and returns the text of each checked ball in list order,
	 * which is ascending digit order. Before the grids are built the lists are empty, so the
	 * result is empty.
	 */
	protected List<String> getCheckedBallNumList(int which) {
		List<Ball> ballList = null;
		switch (which) {
         case 1:
        	 ballList = firstBallList;
			break;
         case 2:
        	 ballList = secondBallList;
			break;
         case 3:
        	 ballList = thirdBallList;
 			break;
		}
		List<String> nums = new ArrayList<String>();

		for (Ball ball : ballList) {
			if (ball.isChecked()) {
				nums.add(ball.getText().toString());
			}
		}
		return nums;
	}
	/**
	 * Inflates a throwaway ball only to read its size in dp. It asks NativeUtils how many balls
	 * fit on one line in the screen width minus 30 dp, with at least itemMinMarginLefDp between
	 * them. res[0] is the per-line count and res[1] the left margin in dp, which is converted to
	 * px. It must run before initBallView, which uses these px sizes.
	 */
	private void initBallParameter() {
		Ball ball = (Ball) LayoutInflater.from(this).inflate(
				Resource.getResourceByName(mLayoutClass, "cp_ball"), null);
		itemWidthDp = ball.getWidthDp();
		itemHeightdp = ball.getHeidhtDp();

		int[] res = NativeUtils.getLineItemParams(
				NativeUtils.getscreenWidthDp(this) - 30, itemWidthDp,
				itemMinMarginLefDp);
		lineItemNum = res[0];
		itemMarginLeftPx = NativeUtils.dip2px(this, res[1]);

		itemWidthPx = NativeUtils.dip2px(this, itemWidthDp);
		itemHeightPx = NativeUtils.dip2px(this, itemHeightdp);

	}
	/**
	 * Builds ballNums balls into horizontal rows inside viewGroup and appends each to ballList. A
	 * row is added to viewGroup when it reaches lineItemNum balls or at the last ball. For
	 * example, with lineItemNum 6, balls 0 to 5 form the first row, added at i = 5, and balls 6 to
	 * 9 form the second, added at i = 9.
	 */
	private void initBallView(LinearLayout viewGroup,final List<Ball> ballList) {

		LinearLayout layout = null;
		int pading = NativeUtils.dip2px(this, 5.0F);
		for (int i = 0; i < ballNums; i++) {
			if (layout == null) {
				layout = new LinearLayout(this);
				LinearLayout.LayoutParams layoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutLP.topMargin = pading;
				layoutLP.gravity = Gravity.CENTER_HORIZONTAL;
				layout.setLayoutParams(layoutLP);
				layout.setOrientation(LinearLayout.HORIZONTAL);
			}

			final Ball ball = (Ball) LayoutInflater.from(this).inflate(
					Resource.getResourceByName(mLayoutClass, "cp_ball"), null);

			ball.setCheckClickListener(new Ball.CheckClickListener() {

				@Override
				public boolean check() {
					// Toggles this ball directly, without going through choose, then refreshes the
					// totals so the bet text follows each tap.
					boolean isCheck = ball.isChecked();
					ball.setChecked(!isCheck);
					resetData();
					return false;
				}
			});
			ball.setButtonDrawable(
					Resource.getResourceByName(mDrawableClass, "cp_ball_red"),
					Resource.getResourceByName(mDrawableClass, "cp_ball_white"),
					getResources().getColor(
							Resource.getResourceByName(mColorClass, "cp_white")),
					getResources().getColor(
							Resource.getResourceByName(mColorClass, "cp_brown")));
			ball.setTextColor(getResources().getColor(
					Resource.getResourceByName(mColorClass, "cp_brown")));

			// The text is the digit itself, which getCheckedBallNumList reads back as the bet
			// number.
			ball.setText(i + "");

			ballList.add(ball); // 添加到list

			LinearLayout.LayoutParams layoutChildLP = new LinearLayout.LayoutParams(
					itemWidthPx, itemHeightPx);
			// Only balls after the first in a row get the left margin, so rows start flush.
			if (layout.getChildCount() > 0) {
				layoutChildLP.leftMargin = itemMarginLeftPx;
			}
			layout.addView(ball, layoutChildLP);
			if ((i + 1 >= lineItemNum) && (i + 1) % (lineItemNum) == 0) {
				viewGroup.addView(layout);
				layout = null;
			} else if (i == ballNums - 1) { // 末尾
				viewGroup.addView(layout);
				layout = null;
			}
		}

	}
	
	/**
	 * Clears every ball, then, if auto is requested and the grids exist, checks random indexes
	 * from LotteryUtils.getRandomNumList. The first argument is 1 for each of mode 1's groups, 2
	 * for mode 2 and 3 for mode 3, matching the minimum counts checkedLimitValid demands. The
	 * firstBallList guard skips picking before the issue request has built the grids. resetData
	 * always runs at the end. The parameters shadow the fields of the same names.
	 */
	private void choose(int gameType,boolean isAutoChoose) {
		resetAllBallStatus();
		if(isAutoChoose && !firstBallList.isEmpty()){
			if(gameType == 1){
				for(Integer index:LotteryUtils.getRandomNumList(1, 9)){
					firstBallList.get(index).setChecked(true);
				}
				
				for(Integer index:LotteryUtils.getRandomNumList(1, 9)){
					secondBallList.get(index).setChecked(true);
				}
				
				for(Integer index:LotteryUtils.getRandomNumList(1, 9)){
					thirdBallList.get(index).setChecked(true);
				}
			}else if(gameType == 2){
				for(Integer index:LotteryUtils.getRandomNumList(2, 9)){
					firstBallList.get(index).setChecked(true);
				}
				
			}else if(gameType == 3){
				for(Integer index:LotteryUtils.getRandomNumList(3, 9)){
					firstBallList.get(index).setChecked(true);
				}
			}
		}
		resetData();
	}
	
	private void resetAllBallStatus() {
		resetBallListStatus(firstBallList);
		resetBallListStatus(secondBallList);
		resetBallListStatus(thirdBallList);
	}
	/**
	 * Shows a waiting dialog that the callback closes. The request counts as successful only when
	 * checkResponse passes and the data map is non-empty. On success it stores issueNo and
	 * endTime, refreshes the intro menu and builds all three grids. On failure it clears
	 * issueNoVal, shows a toast and closes the activity.
	 */
	private void requestIssue() {
		showWaitingDialog();
		getCurrentIssueOperate = new GetCurrentIssueOperate();
		Map<String, String> params = new HashMap<String, String>();
		params.put("gameId", D3);
		getCurrentIssueOperate
				.asyncRequest(params, new BaseOperate.AsyncRequestCallBack() {

					@Override
					public void callBack() {
						closeWaitingDialog();
						if (getCurrentIssueOperate != null
								&& getCurrentIssueOperate.checkResponse()
								&& !getCurrentIssueOperate.getDataMap()
										.isEmpty()) {
							issueNoVal = getCurrentIssueOperate
									.getDataMap().get("issueNo");
							endTime = getCurrentIssueOperate
									.getDataMap().get("endTime");
							
							
							bindViewMenu(findViewById(Resource.getResourceByName(mIdClass, "lottery_intro")),D3,gameType,issueNoVal, endTime);
							// Must come before the initBallView calls, which read the item sizes
							// and per-line count computed here.
							initBallParameter();
							initBallView(
									(LinearLayout) findViewById(Resource
											.getResourceByName(mIdClass,
													"ballContainerFirst")),
									firstBallList);
							initBallView(
									(LinearLayout) findViewById(Resource
											.getResourceByName(mIdClass,
													"ballContainerSecond")),
									secondBallList);
							initBallView(
									(LinearLayout) findViewById(Resource
											.getResourceByName(mIdClass,
													"ballContainerThird")),
									thirdBallList);
						} else {
							issueNoVal = null;
							DialogUtil
									.showToastMsg(ChooseLotteryD3Activity.this,
											"获取当前期信息失败");
							finish();
						}
					}
				});
	}
	
	
	/**
	 * Shows a toast naming the first rule broken and returns false. Mode 2 needs at least 2
	 * checked balls in the first group and mode 3 at least 3, and both return early. Only mode 1
	 * reaches the later checks, needing at least one ball in each of the three groups. For
	 * example, mode 1 with 2, 0 and 1 checked fails on the second group.
	 */
	protected boolean checkedLimitValid() {

		int sizeFirst = getCheckedBallNumList(1).size();
		int sizeSecond = getCheckedBallNumList(2).size();
        int sizeThird = getCheckedBallNumList(3).size();
		if (gameType == 1) {
			if (sizeFirst == 0) {
				DialogUtil.showToastMsg(this, "至少选择一个百位号码");
				return false;
			}
			
			
		} else {
			if (gameType == 2) {
				if (sizeFirst < 2) {
					DialogUtil.showToastMsg(this, "至少选择2个号码");
					return false;
				}
				return true;
			} else if (gameType == 3){
				if (sizeFirst < 3) {
					DialogUtil.showToastMsg(this, "至少选择3个号码");
					return false;
				}
				return true;
			}
		}
		
		if (sizeSecond == 0) {
			DialogUtil.showToastMsg(this, "至少选择一个十位号码");
			return false;
		}
		
		if (sizeThird == 0) {
			DialogUtil.showToastMsg(this, "至少选择一个个位号码");
			return false;
		}

		return true;
	}
	
	
	/**
	 * Resets all three mode buttons to their unselected style, then sets gameType and highlights
	 * the chosen one. resetView clears or re-picks the balls for the new mode. The intro menu is
	 * then rebound with the new gameType, and padding is restored after the background swaps.
	 */
	private void chooseType(int id,int padding)  {
		zhixuan.setBackgroundResource(Resource.getResourceByName(mDrawableClass, "cp_lightyellow_left"));
		zhixuan.setTextColor(getResources().getColor(Resource.getResourceByName(mColorClass, "cp_brown")));
		
		zusan.setBackgroundResource(Resource.getResourceByName(mDrawableClass, "cp_lightyellow_middle"));
		zusan.setTextColor(getResources().getColor(Resource.getResourceByName(mColorClass, "cp_brown")));
		
		zuliu.setBackgroundResource(Resource.getResourceByName(mDrawableClass, "cp_lightyellow_right"));
		zuliu.setTextColor(getResources().getColor(Resource.getResourceByName(mColorClass, "cp_brown")));

		if (id == Resource.getResourceByName(mIdClass, "zhixuan")) {
			gameType = 1;// 选择直选
			resetView(gameType);
			zhixuan.setBackgroundResource(Resource
					.getResourceByName(mDrawableClass, "cp_orange_left"));
			zhixuan.setTextColor(getResources().getColor(
					Resource.getResourceByName(mColorClass, "cp_white")));
		}else if (id == Resource.getResourceByName(mIdClass, "zusan")) {
			gameType = 2;
			resetView(gameType);
			zusan.setBackgroundResource(Resource
					.getResourceByName(mDrawableClass, "cp_orange_middle"));
			zusan.setTextColor(getResources().getColor(
					Resource.getResourceByName(mColorClass, "cp_white")));
		}else if (id == Resource.getResourceByName(mIdClass, "zuliu")) {
			gameType = 3;
			resetView(gameType);
			zuliu
					.setBackgroundResource(Resource.getResourceByName(
							mDrawableClass, "cp_orange_right"));
			zuliu.setTextColor(getResources().getColor(
					Resource.getResourceByName(mColorClass, "cp_white")));
		}
		bindViewMenu(findViewById(Resource.getResourceByName(mIdClass, "lottery_intro")),D3,gameType,issueNoVal, endTime);
		// 切换背景后重新设置padding
		zusan.setPadding(padding, padding, padding, padding);
		zuliu.setPadding(padding, padding, padding, padding);
		zhixuan.setPadding(padding, padding, padding, padding);
	}
	
	
	/**
	 * Modes 2 and 3 hide the second and third groups because they pick only from the first. The
	 * prompt changes to the mode's minimum count. It then calls choose with the current
	 * isAutoChoose, so auto mode re-picks at random and manual mode clears the selection.
	 */
	private void resetView(int type) {
		if(type == 1){
			ll_bai.setVisibility(View.VISIBLE);
			ll_shi.setVisibility(View.VISIBLE);
			ll_ge.setVisibility(View.VISIBLE);
		
			txt_bai.setText("百位-至少选择一个号码");
		}else if(type == 2){
			ll_bai.setVisibility(View.VISIBLE);
			ll_shi.setVisibility(View.GONE);
			ll_ge.setVisibility(View.GONE);
			txt_bai.setText("请选择至少2个球");
		}else if(type == 3){
			ll_bai.setVisibility(View.VISIBLE);
			ll_shi.setVisibility(View.GONE);
			ll_ge.setVisibility(View.GONE);
			txt_bai.setText("请选择至少3个球");
		}
		choose(type,isAutoChoose);
	}
}
