/*
 * Lets the user fill in a fourteen-match football bet, picking the outcomes 3, 1 or 0 for each
 * match, and sends it to the betting list screen. onCreate sets the title from mType and calls
 * requestData, whose async callback runs initIssueView. That method lays out one button per
 * returned issue and shows the first one through showLotteryView, which clears all state and then
 * builds the match rows and their balls through initLotteryView and initBallView. The fourteen
 * ball lists, reached by match number through getLitById, hold the checked state of every ball.
 * resetData recomputes the bet line after each change, and the submit button runs
 * checkedLimitValid before submit packs the picks.
 */
package com.brinofen.store.lotto;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinofen.store.lotto.config.Games;
import com.brinofen.store.lotto.operate.BaseOperate;
import com.brinofen.store.lotto.operate.GetCurrentFbIssueOperate;
import com.brinofen.store.lotto.util.DialogUtil;
import com.brinofen.store.lotto.util.NativeUtils;
import com.brinofen.store.lotto.util.Resource;
import com.brinofen.store.lotto.util.StringUtils;
import com.brinofen.store.lotto.view.Ball;
import com.brinofen.store.lotto.view.Issue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the resource class fields mIdClass, mLayoutClass, mDrawableClass, mColorClass and
 * mDimensClass from its superclass to resolve every view, layout, drawable and color by name.
 */
public class ChooseLotterySPFActivity extends BaseShakeActivity {

	/**
	 * initBallView labels these balls 3, 1 and 0 in that order.
	 */
	int ballNums = 3;// 一场里面选三个

	int limitMin = 1;
	int limitMax = 10;
	/**
	 * Every loop over matches runs from 0 to qbSize - 1 and passes i + 1, because getLitById takes
	 * 1-based match numbers.
	 */
	int qbSize = 14;// 14场比赛

	/**
	 * resetData and submit both rebuild these from scratch, and money is always the bet count
	 * times 2.
	 */
	int totalBet = 0;
	int totalMoney = 0;

	String mType = "";
	ProgressDialog dialog = null;

	/**
	 * Each match has its own list, filled by initBallView in label order 3, 1, 0; the checked
	 * state of these balls is the only record of the user's picks.
	 */
	List<Ball> firstBallList = new ArrayList<Ball>(ballNums);
	List<Ball> secondBallList = new ArrayList<Ball>(ballNums);
	List<Ball> thirdBallList = new ArrayList<Ball>(ballNums);
	List<Ball> fourthBallList = new ArrayList<Ball>(ballNums);
	List<Ball> fifthBallList = new ArrayList<Ball>(ballNums);
	List<Ball> sixthBallList = new ArrayList<Ball>(ballNums);
	List<Ball> seventhBallList = new ArrayList<Ball>(ballNums);
	List<Ball> eighthBallList = new ArrayList<Ball>(ballNums);
	List<Ball> ninthBallList = new ArrayList<Ball>(ballNums);
	List<Ball> tenthBallList = new ArrayList<Ball>(ballNums);
	List<Ball> eleventhBallList = new ArrayList<Ball>(ballNums);
	List<Ball> twelfthBallList = new ArrayList<Ball>(ballNums);
	List<Ball> thirteenthBallList = new ArrayList<Ball>(ballNums);
	List<Ball> fourteenthBallList = new ArrayList<Ball>(ballNums);

	GetCurrentFbIssueOperate operate = null;

	LinearLayout lottery_issue = null;
	LinearLayout lottery_select = null;
	/**
	 * Holds one Issue button per entry of the response, index-aligned with
	 * operate.getDataListJson() so that showLotteryView can pair a button with its data.
	 */
	Issue[] issues = null;
	/**
	 * initLotteryView sets these from the shown issue's issueno and stopDate, and submit forwards
	 * them.
	 */
	String currentIssue = null;
	String endTime = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.getResourceByName(mLayoutClass,
				"cp_choose_lottery_qb6"));
		findViewById(Resource.getResourceByName(mIdClass, "submit"))
				.setOnClickListener(onClickListener);
		findViewById(Resource.getResourceByName(mIdClass, "clear"))
				.setOnClickListener(onClickListener);
		mType = getIntent().getExtras().getString("type");

		this.bindViewClickToBack(findViewById(Resource.getResourceByName(
				mIdClass, "back")));

		// The title depends on whether the id that Games maps mType to equals the LOT_SFC resource
		// id; checkedLimitValid makes the same comparison to choose its rule.
		if (Resource.getResourceByName(mIdClass, "LOT_SFC") == Games
				.getInitialize().getIds(this).get(mType)) {
			((TextView) findViewById(Resource.getResourceByName(mIdClass,
					"txt_title"))).setText("胜负彩");
		} else {
			((TextView) findViewById(Resource.getResourceByName(mIdClass,
					"txt_title"))).setText("任选九");
		}
		// Everything else on the screen is built only after the issue request returns.
		requestData();
	}

	private void requestData(){
		showProgressDialog();
		operate = new GetCurrentFbIssueOperate();
		Map<String, String> params = new HashMap<String, String>();
		// Asks for a single issue of game SPF, though initIssueView can lay out any number of
		// entries.
		params.put("gameId", "SPF");
		params.put("size", "1");
		operate.asyncRequest(params, new BaseOperate.AsyncRequestCallBack() {
			@Override
			public void callBack() {
				closeProgressDialog();
				// A missing operate or a rejected response closes the screen, because nothing can
				// be shown without issue data.
				if (operate != null
						&& operate
								.checkResponseAndShowMsg(getApplicationContext())) {
					initIssueView((LinearLayout) findViewById(Resource
							.getResourceByName(mIdClass, "lottery_issue")));
				} else {
					finish();
				}
			}

		});
	}

	private void showProgressDialog() {
		// Dismisses any existing dialog first, so repeated calls don't leave one behind on screen.
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = DialogUtil
				.showProgressDialog(this, "", "正在获取信息...");
	}

	private void closeProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private void initIssueView(LinearLayout linear) {
		int padding = NativeUtils.dip2px(this, 2);
		JSONArray array = operate.getDataListJson();
		if (array != null) {
			int size = array.length();
			issues = new Issue[size];
			LinearLayout layout = null;
			int margin = NativeUtils.dip2px(this, 4.0f);
			int itmPadding = NativeUtils.dip2px(this, (int) getResources()
					.getDimension(Resource.getResourceByName(mDimensClass, "padding")));
			// w is the usable row width, the screen width minus padding on both sides; tw tracks
			// how much of that width the current row already uses.
			int w = NativeUtils.getScreenWidth(this) - itmPadding * 2;
			int tw = 0;
			for (int k = 0; k < size; k++) {
				final int index = k;//局部变量，方便内部类使用
				JSONObject obj = array.optJSONObject(k);
				if (layout == null) {
					layout = new LinearLayout(this);
					LinearLayout.LayoutParams layoutLP = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutLP.topMargin = margin;
					layoutLP.bottomMargin = margin;
					layoutLP.gravity = Gravity.CENTER_HORIZONTAL;
					layout.setLayoutParams(layoutLP);
					layout.setOrientation(LinearLayout.HORIZONTAL);
				}
				Issue btn = (Issue) LayoutInflater.from(this).inflate(
						Resource.getResourceByName(mLayoutClass, "cp_issue"), null);
				// The button width is the measured text width plus padding on both sides.
				btn.setWidthDp(getTextDp(btn, obj.optString("issueno") + "当前期") + itmPadding* 2);
				btn.setText(obj.optString("issueno") + "当前期");
				btn.setButtonDrawable(
						Resource.getResourceByName(mDrawableClass, "cp_bg_border_red"),
						Resource.getResourceByName(mDrawableClass, "cp_bg_border_orange"),
						Resource.getResourceByName(mColorClass,	"cp_black"),
						Resource.getResourceByName(mColorClass, "cp_blue"));
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showLotteryView(index);
					}
				});
				
				issues[k] = btn;
				// Each placed button adds its width plus 2 * itmPadding to tw. Example: with w =
				// 1000, itmPadding = 10 and buttons 300 wide, the first three fit (tw goes 0, 320,
				// 640, 960), and the fourth starts a new row because 300 + 960 >= 1000.
				if (btn.getWidthDp() + tw < w) {
					LinearLayout.LayoutParams layoutChildLP = new LinearLayout.LayoutParams(
							btn.getWidthDp(), btn.getHeightDp());
					layoutChildLP.setMargins(margin, 0, margin, 0);
					tw += itmPadding * 2;
					tw += btn.getWidthDp();
					layout.addView(btn, layoutChildLP);
				} else {
					// 当前行放不下，换到新的一行重新处理这一期
					linear.addView(layout);
					tw = 0;
					// Decrementing k makes the loop retry this issue, so the button and issues[k]
					// are recreated on the fresh row; the k == size - 1 check below fails until
					// that retry succeeds.
					k--;
					layout = null;
				}

				// Adds the final, possibly partial row once the last issue is placed.
				if (k == size - 1) {
					linear.addView(layout);
				}
			}
			// The first issue is selected by default.
			showLotteryView(0);
		}
	}
	
	/**显示当前期的详细信息
	 * @param index
	 */
	private void showLotteryView(int index){
		// Ignores an index past the end of the issue array, and also any call made before the
		// request has built that array.
		if(issues != null && issues.length > index){
			if(lottery_select == null){
				lottery_select = (LinearLayout) findViewById(Resource.getResourceByName(mIdClass, "lottery_select"));
			}
			lottery_select.removeAllViews();

			// Picks and the bet line are cleared before the rows are rebuilt, so the previous
			// issue's selection never carries over.
			resetAllBallStatus();
			clearIssueState();
			issues[index].setChecked(true);

			JSONArray array = operate.getDataListJson();
			initLotteryView(lottery_select, array.optJSONObject(index));
		}
	}
	
	/** 清空期数状态
	 */
	private void clearIssueState(){
		
		if(issues != null){
			int length = issues.length;
			for (int i = 0; i < length; i++) {
				issues[i].setChecked(false);
			}
		}
		
	}

	/**
	 * Returns the pixel width of text as drawn with the button's paint, truncated to int.
	 */
	private int getTextDp(Button view, String text) {
		return (int) view.getPaint().measureText(text);
	}
	
	/**初始化数据布局
	 * @param linear
	 * @param json
	 */
	private void initLotteryView(LinearLayout linear,JSONObject json){
		
		currentIssue = json.optString("issueno");
		endTime = json.optString("stopDate");
		bindViewMenu(findViewById(Resource.getResourceByName(mIdClass,
				"lottery_intro")), mType, -1, currentIssue, endTime);
		
		// Each field packs all matches into one caret-separated string, with entry i belonging to
		// match i + 1; the loop below needs at least qbSize entries in every field.
		String[] masterNames = json.optString("masterName").split("\\^");
		String[] hostName = json.optString("hostName").split("\\^");
		String[] gameRate = json.optString("gameRate").split("\\^");
		String[] gameStartTime = json.optString("gameStartTime").split("\\^");
		
		for (int i = 0; i < qbSize; i++) {
			// Each row shows a two-digit index (match 1 as 01, match 10 as 10), the rate with each
			// single space widened to three, the start time reformatted from yyyyMMddHHmmss to
			// MM-dd HH:mm, and the two team names.
			View view = LayoutInflater.from(this).inflate(Resource.getResourceByName(mLayoutClass,
					"cp_choose_lottery_spf_item"), null);
			((TextView)view.findViewById(Resource.getResourceByName(mIdClass, "txt_index"))).setText(i+1 < 10 ? "0" + (i+1):(i+1)+"");
			((TextView)view.findViewById(Resource.getResourceByName(mIdClass, "txt_rate"))).setText(gameRate[i].replace(" ", "   "));
			((TextView)view.findViewById(Resource.getResourceByName(mIdClass, "txt_host_all"))).setText(StringUtils.
					convertBackgroundColor(masterNames[i], StringUtils.formatDate(gameStartTime[i], "yyyyMMddHHmmss", "MM-dd HH:mm"),Color.rgb(240, 85, 4), 14));
			((TextView)view.findViewById(Resource.getResourceByName(mIdClass, "txt_host_vs"))).setText(masterNames[i]+" VS "+hostName[i]);
			LinearLayout select1 = (LinearLayout) view.findViewById(Resource.getResourceByName(mIdClass, "ll_select_a"));
			// The balls of match i + 1 go into that match's own list, so list order follows row
			// order.
			initBallView(select1, getLitById(i+1));
			linear.addView(view);
			// A one-pixel divider separates the rows, with none after the last row.
			if(i < qbSize - 1){
				View line = new View(this);
				line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
				line.setBackgroundResource(Resource.getResourceByName(mColorClass, "cp_grey"));
				linear.addView(line);
			}
		}

	}

	private void initBallView(LinearLayout viewGroup,
			final List<Ball> ballList) {
		for (int i = 0; i < ballNums; i++) {
			final Ball ball = (Ball) LayoutInflater.from(this).inflate(
					Resource.getResourceByName(mLayoutClass, "cp_ball"), null);
			ball.setButtonDrawable(Resource.getResourceByName(mDrawableClass,
					"cp_ball_red"), Resource.getResourceByName(mDrawableClass,
					"cp_ball_white"), getResources().getColor(Resource.getResourceByName(mColorClass,
					"cp_white")), getResources().getColor(Resource.getResourceByName(mColorClass,
					"cp_brown")));
			ball.setTextColor(getResources().getColor(Resource.getResourceByName(mColorClass,
					"cp_brown")));
			// The labels run 3, 1, 0 for i = 0, 1, 2; these labels are what getCheckedBallNumList
			// reports and submit sends.
			if (i == 0) {
				ball.setText("3");
			} else if (i == 1) {
				ball.setText("1");
			} else if (i == 2) {
				ball.setText("0");
			}
			// In LOT_RXJ mode a toggle is undone when it would give more than nine matches a pick.
			// Adding a second outcome to a match that already has a pick leaves the count
			// unchanged, so it is allowed.
			if(Resource.getResourceByName(mIdClass, "LOT_RXJ") == Games
					.getInitialize().getIds(this).get(mType)){
				ball.setCheckClickListener(new Ball.CheckClickListener() {

					@Override
					public boolean check() {
						final boolean isCheck = ball.isChecked();
						// The toggle is applied first so that getCheckBallNum counts the new
						// state.
						ball.setChecked(!isCheck);
						if (getCheckBallNum() > 9) {
							ball.setChecked(isCheck);
							DialogUtil.showToastMsg(
									ChooseLotterySPFActivity.this,
									"任选九只能选择九场");
							// resetData runs on both branches, so the bet line always matches the
							// balls as the check leaves them.
							resetData();
						} else {
							resetData();
						}
						return false;
					}
				});
			}else{
				ball.setCheckClickListener(new Ball.CheckClickListener() {
					
					@Override
					public boolean check() {
						final boolean isCheck = ball.isChecked();
						ball.setChecked(!isCheck);
						resetData();
						return false;
					}
				});
			}

			ballList.add(ball);
			LinearLayout.LayoutParams layoutChildLP = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Every ball after the first in a row gets a 5-pixel left gap.
			if (viewGroup.getChildCount() > 0) {
				layoutChildLP.leftMargin = 5;
			}
			viewGroup.addView(ball, layoutChildLP);
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Submit goes ahead only when checkedLimitValid passes; clear unchecks every ball and
			// refreshes the bet line.
			if (id == Resource.getResourceByName(mIdClass, "submit")) {
				if (checkedLimitValid()) {
					submit();
				}
			} else if (id == Resource.getResourceByName(mIdClass, "clear")) {
				resetAllBallStatus();
			}
		}
	};

	/**
	 * Returns the labels of the checked balls for the 1-based match which, in ball order; for
	 * example, [3, 0] when the first and last balls are checked.
	 */
	private ArrayList<String> getCheckedBallNumList(int which) {
		ArrayList<String> res = new ArrayList<String>();
		List<Ball> ballList = getLitById(which);
		for (Ball ball : ballList) {
			if (ball.isChecked()) {
				res.add(ball.getText().toString());
			}
		}
		return res;
	}
	
	/**
	 * Maps match numbers 1 to 14 onto their lists; any other number returns null.
	 */
	private ArrayList<Ball> getLitById(int which){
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
		case 4:
			ballList = fourthBallList;
			break;
		case 5:
			ballList = fifthBallList;
			break;
		case 6:
			ballList = sixthBallList;
			break;
		case 7:
			ballList = seventhBallList;
			break;
		case 8:
			ballList = eighthBallList;
			break;
		case 9:
			ballList = ninthBallList;
			break;
		case 10:
			ballList = tenthBallList;
			break;
		case 11:
			ballList = eleventhBallList;
			break;
		case 12:
			ballList = twelfthBallList;
			break;
		case 13:
			ballList = thirteenthBallList;
			break;
		case 14:
			ballList = fourteenthBallList;
			break;
		default:
			break;
		}
		return (ArrayList<Ball>) ballList;
	}

	/**
	 * For LOT_SFC every match needs at least one pick, and every other type needs picks in exactly
	 * nine matches. Returns false after showing the first problem found as a toast.
	 */
	protected boolean checkedLimitValid() {
		if (Resource.getResourceByName(mIdClass, "LOT_SFC") == Games
				.getInitialize().getIds(this).get(mType)) {
			for (int i = 0; i < qbSize; i++) {
				if (getCheckedBallNumList(i+1).size() == 0) {
					DialogUtil.showToastMsg(
							this, "第" + (i+1) + "场至少选择一个结果");
					return false;
				}
			}
		} else {
			if (getCheckBallNum() != 9) {
				DialogUtil.showToastMsg(this,
						"任选九只能选择九场");
				return false;
			}
		}
		return true;
	}
	
	private int getCheckBallNum(){
		int size = 0;
		for (int i = 0; i < qbSize; i++) {
			if (getCheckedBallNumList(i + 1).size() > 0) {
				size++;
			}
		}
		return size;
	}

	private void resetAllBallStatus() {
		for (int i = 0; i < qbSize; i++) {
			resetBallListStatus(getLitById(i+1));
		}
		resetData();
	}

	protected void resetBallListStatus(List<Ball> ballList) {
		for (Ball ball : ballList) {
			ball.setChecked(false);
		}

		
	}

	/**
	 * Multiplies the pick counts of all matches to get the bet count. In LOT_RXJ, matches without
	 * picks are skipped rather than multiplying by zero, but more than five of them (fewer than
	 * nine picked matches) forces zero. Example: nine matches picked, two of them with two
	 * outcomes, gives 2*2 = 4 bets and 8 money. In other modes any empty match gives 0.
	 */
	private void resetData() {
		totalBet = 1;
		int size = 0;
		for (int i = 0; i < qbSize; i++) {
			if (Resource.getResourceByName(mIdClass, "LOT_RXJ") == Games
					.getInitialize().getIds(this).get(mType)
					&& getCheckedBallNumList(i + 1).size() == 0) {
				size ++;
				if(size > 5){
					totalBet = 0;
				}
			} else {
				totalBet *= getCheckedBallNumList(i + 1).size();
			}
		}
		totalMoney = totalBet * 2;

		((TextView) findViewById(Resource.getResourceByName(mIdClass,
				"txt_bet"))).setText(StringUtils.convertRedColor(totalBet
				+ "注  " + totalMoney + "元", totalMoney +  "元"));
	}

	/**
	 * Recounts bets the same way as resetData but without the more-than-five-empty rule. Each
	 * match becomes its joined labels, or # when skipped in LOT_RXJ, and the matches are
	 * comma-joined in order; for example, 31,0,# when match 1 has 3 and 1, match 2 has 0, and
	 * match 3 is skipped.
	 */
	protected void submit() {
		ArrayList<String> arr = new ArrayList<String>();
		totalBet = 1;
		for (int i = 0; i < qbSize; i++) {
			if (Resource.getResourceByName(mIdClass, "LOT_RXJ") == Games
					.getInitialize().getIds(this).get(mType)
					&& getCheckedBallNumList(i + 1).size() == 0) {
				arr.add("#");
			} else {
				totalBet *= getCheckedBallNumList(i + 1).size();
				arr.add(StringUtils.join(getCheckedBallNumList(i + 1), ""));
			}
		}
		totalMoney = totalBet * 2;
		Bundle bundle = new Bundle();
		JSONArray array = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			json.put("ballNum1", StringUtils.join(arr, ","));
			json.put("bet", totalBet);
			json.put("money", totalMoney);
			json.put("isAutoChoose", false);
			json.put("type", mType);
			array.put(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The picks, counts, type, issue and end time travel to the betting list screen in one
		// Bundle, with array holding a one-element JSON array.
		bundle.putString("array", array.toString());
		bundle.putInt("totalBet", totalBet);
		bundle.putInt("totalMoney", totalMoney);
		bundle.putString("type", mType);
		bundle.putString("currentIssue", currentIssue);
		bundle.putString("endTime", endTime);
		startOtherActivity(ChooseLotteryBettingList1Activity.class,
				bundle, false);
	}

	/**
	 * Opens the intro screen for the current type.
	 */
	protected void intro() {
		Bundle bundle = new Bundle();
		bundle.putString("type", mType);
		startOtherActivity(ChooseLotteryIntroActivity.class, bundle,
				false);
	}
}
