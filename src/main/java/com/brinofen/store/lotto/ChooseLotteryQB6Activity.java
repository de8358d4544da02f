/*
 * Lets the user pick results for a six-match football game under the game id QB6, then hands the
 * picks to a betting-list screen. onCreate wires the buttons and asks GetCurrentFbIssueOperate for
 * the current issue. When that call succeeds, initIssueView lays out one checkable Issue button
 * per returned entry and shows entry 0. showLotteryView then builds six match rows, each with two
 * groups of three balls. Each group is stored in one of twelve ball lists, numbered 1 to 12
 * through getLitById. Any ball toggle recomputes the bet count and the price, and submit packs the
 * checked labels into a JSON bundle.
 */
package com.brinofen.store.lotto;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * Issue views, JSON data and ball lists are all changed from callbacks on the UI thread; operate
 * must hold a successful response before any issue or match view is built.
 */
public class ChooseLotteryQB6Activity extends BaseShakeActivity {

	/**
	 * Sent as gameId in the request, and as the type field in both the submitted JSON and the
	 * bundles.
	 */
	private final String QB6 = "QB6";

	/**
	 * Balls per group; initBallView creates exactly this many, labelled "3", "1" and "0" in that
	 * order.
	 */
	int ballNums = 3;
	int limitMin = 1;
	int limitMax = 10;
	/**
	 * Matches per issue; each match owns two ball lists, numbered i*2+1 and i*2+2, so twelve lists
	 * are used.
	 */
	int qbSize = 6;
	/**
	 * Product of checked-ball counts over all twelve lists, written by resetData and submit.
	 */
	int totalBet = 0;
	int totalMoney = 0;

	/**
	 * Kept so that showProgressDialog can dismiss an earlier dialog before opening a new one.
	 */
	ProgressDialog dialog = null;

	/**
	 * Lists start empty and are filled by initBallView; the constructor argument only sets the
	 * initial capacity.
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

	GetCurrentFbIssueOperate operate = null;
	LinearLayout lottery_issue = null;
	LinearLayout lottery_select = null;
	/**
	 * One Issue view per entry of operate's data array, in the same order, so an index here also
	 * indexes the JSON array.
	 */
	Issue[] issues = null;

	/**
	 * Set from the selected entry in initLotteryView and forwarded unchanged by submit.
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
		bindViewClickToBack(findViewById(Resource.getResourceByName(mIdClass,
				"back")));

		// The screen stays empty until the request's callback runs.
		requestData();

	}

	private void requestData() {
		showProgressDialog();

		// Stored in a field because the callback, showLotteryView and initIssueView all read its
		// JSON later.
		operate = new GetCurrentFbIssueOperate();
		Map<String, String> params = new HashMap<String, String>();
		params.put("gameId", QB6);
		params.put("size", "1");

		// The callback always closes the dialog first; on a failed check, the activity finishes
		// instead of showing an empty screen.
		operate.asyncRequest(params, new BaseOperate.AsyncRequestCallBack() {

			@Override
			public void callBack() {
				closeProgressDialog();
				if (null != operate
						&& operate.checkResponseAndShowMsg(getApplicationContext())) {
					LinearLayout linear = (LinearLayout) findViewById(Resource
							.getResourceByName(mIdClass, "lottery_issue"));
					initIssueView(linear);
				} else {
					finish();
				}
			}

		});

	}

	/**
	 * 显示进度条
	 */
	private void showProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
		// The returned dialog is stored so that closeProgressDialog can dismiss it later.
		dialog = DialogUtil.showProgressDialog(this, "", "正在获取信息...");
	}

	/**
	 * 关闭进度条
	 */
	private void closeProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Packs Issue buttons into horizontal rows that fit the screen width, adds each full row to
	 * linear, and selects entry 0 once the last button is placed.
	 */
	private void initIssueView(LinearLayout linear) {
		NativeUtils.dip2px(this, 2);
		int LL_CURRENT_WIDTH = 0;
		LinearLayout llIssueNo = null;
		JSONArray array = operate.getDataListJson();

		if (null != array) {
			int arrayLength = array.length();// 获取数据组长度
			issues = new Issue[arrayLength];// 创建issue列表
			// Margin between buttons and between rows, converted from dp to pixels.
			final int ISSUE_MARGIN = NativeUtils.dip2px(this, 4);//间距
			final int ISSUE_PADDING = NativeUtils.dip2px(this, (int) getResources()
					.getDimension(
							Resource.getResourceByName(mDimensClass, "padding")));//内边距
			// Usable row width: screen width minus the padding on both sides.
			final int DRAW_WIDTH = NativeUtils.getScreenWidth(this)
					- ISSUE_PADDING * 2;//绘制区域宽度
			for (int i = 0; i < arrayLength; i++) {
				JSONObject obj = array.optJSONObject(i);// 获取每条数据
				// Starts a new row when the previous one was flushed or when no row exists yet.
				if (null == llIssueNo) {
					llIssueNo = new LinearLayout(this);
					LinearLayout.LayoutParams layoutLP = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutLP.topMargin = ISSUE_MARGIN;
					layoutLP.bottomMargin = ISSUE_MARGIN;
					layoutLP.gravity = Gravity.CENTER_HORIZONTAL;
					llIssueNo.setLayoutParams(layoutLP);
					llIssueNo.setOrientation(LinearLayout.HORIZONTAL);
				}
				final int index = i;
				// Button width is the measured text width plus the padding on both sides.
				final Issue issue = (Issue) LayoutInflater.from(this).inflate(
						Resource.getResourceByName(mLayoutClass, "cp_issue"),
						null);
				// 计算Issue的宽度
				issue.setWidthDp(getTextDp(issue,
						obj.optString("issueno") + "当前期")
						+ ISSUE_PADDING * 2);
				issue.setText(obj.optString("issueno") + "当前期");
				issue.setButtonDrawable(
						Resource.getResourceByName(mDrawableClass,
								"cp_bg_border_red"),
						Resource.getResourceByName(mDrawableClass,
								"cp_bg_border_orange"),
						Resource.getResourceByName(mColorClass, "cp_black"),
						Resource.getResourceByName(mColorClass, "cp_blue"));
				// index is a final copy of i, so each listener keeps its own position.
				issue.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showLotteryView(index);
					}
				});
				// If this button does not fit, the else branch repeats the same i, and this slot
				// is overwritten by a newly inflated button.
				issues[i] = issue;

				System.out
						.println(LL_CURRENT_WIDTH + " __ " + issue.getWidthDp());
				// 判断添加Issue还是添加LinearLayout
				if ((LL_CURRENT_WIDTH + issue.getWidthDp()) < DRAW_WIDTH) {
					// Fits when the current width plus the button width is below DRAW_WIDTH. For
					// example, with DRAW_WIDTH 1000, padding 20 and 300-wide buttons, the row
					// width goes 0, 340, 680 and 1020, so the fourth button does not fit.
					LinearLayout.LayoutParams layoutChildLP = new LinearLayout.LayoutParams(
							issue.getWidthDp(), issue.getHeightDp());
					layoutChildLP.setMargins(ISSUE_MARGIN, 0, ISSUE_MARGIN, 0);
					// The row width grows by the button width plus twice the padding, even though
					// the padding is already part of the width.
					LL_CURRENT_WIDTH += ISSUE_PADDING * 2 + issue.getWidthDp();
					llIssueNo.addView(issue, layoutChildLP);
					// Only the last button adds the final row and triggers the first selection;
					// with an empty array, nothing is shown.
					if (i == arrayLength - 1) {
						linear.addView(llIssueNo);
						showLotteryView(0);
					}
				} else {
					// Flushes the full row and resets the width. Decrementing i makes the loop
					// retry the same entry in a fresh row.
					linear.addView(llIssueNo);
					llIssueNo = null;
					LL_CURRENT_WIDTH = 0;
					i--;
				}
			}

		}
	}

	private void showLotteryView(int index) {
		// Ignores calls made before the issues exist or with an index past the end.
		if (null == issues || issues.length <= index)
			return;
		if (null == lottery_select) {
			lottery_select = (LinearLayout) this.findViewById(Resource
					.getResourceByName(mIdClass, "lottery_select"));
		}
		// Clears the old match rows before the new ones are built.
		lottery_select.removeAllViews();
		// Unchecks every ball already stored and refreshes the totals; this runs before the new
		// balls are added.
		resetAllBallStatus();
		clearIssueState();
		// Only the chosen issue stays checked, because clearIssueState unchecks all of them first.
		issues[index].setChecked(true);
		JSONArray array = operate.getDataListJson();
		// Reads the JSON entry at the same index as the clicked Issue.
		initLotteryView(lottery_select, array.optJSONObject(index));
	}

	private void clearIssueState() {
		if (null == issues)
			return;
		int len = issues.length;
		for (int i = 0; i < len; i++) {
			issues[i].setChecked(false);
		}
	}

	/**
	 * Returns the text width in pixels from the button's TextPaint.measureText, truncated to an
	 * int.
	 */
	private int getTextDp(Button view, String text) {
		TextPaint paint = view.getPaint();
		float current_px = paint.measureText(text);

		return (int) current_px;
	}

	/**
	 * @Title: initLotteryView
	 * @Description: 设置当前数据的展示
	 */
	private void initLotteryView(LinearLayout linear, JSONObject json) {
		currentIssue = json.optString("issueno");// 期号
		endTime = json.optString("stopDate");// 结束时间

		this.bindViewMenu(findViewById(Resource.getResourceByName(mIdClass,
				"lottery_intro")), QB6, -1, currentIssue, endTime);

		// Each field holds one value per match, joined by '^'; indices 0 to 5 are read, so each
		// field needs at least six parts.
		String[] masterNames = json.optString("masterName").split("\\^");// 主队名
		String[] hostName = json.optString("hostName").split("\\^");
		String[] gameRate = json.optString("gameRate").split("\\^");// 下注配比
		String[] gameStartTime = json.optString("gameStartTime").split("\\^");// 开始时间

		View view = null;
		View line = null;
		LinearLayout select = null;
		// Builds one row per match, labelled with its two list numbers. For example, i=2 shows 5
		// and 6 and fills lists 5 and 6.
		for (int i = 0; i < qbSize; i++) {

			// 添加场次视图
			view = LayoutInflater.from(this).inflate(
					Resource.getResourceByName(mLayoutClass,
							"cp_choose_lottery_qb6_item"), null);
			TextView txtIndex = (TextView) view.findViewById(Resource
					.getResourceByName(mIdClass, "txt_index"));
			txtIndex.setText((i * 2 + 1) + "\n\n\n" + (i * 2 + 2));
			TextView txtrRate = (TextView) view.findViewById(Resource
					.getResourceByName(mIdClass, "txt_rate"));
			// Each single space in the rate text is widened to three spaces.
			txtrRate.setText(gameRate[i].replace(" ", "   "));
			TextView txtStartTime = (TextView) view.findViewById(Resource
					.getResourceByName(mIdClass, "txt_start_time"));
			// Converts start times from yyyyMMddHHmmss to the display pattern.
			txtStartTime.setText(StringUtils.formatDate(gameStartTime[i],
					"yyyyMMddHHmmss", "yyy-MM-dd HH:mm"));
			// 设置组别和队伍名称
			TextView txt_host_all = (TextView) view.findViewById(Resource
					.getResourceByName(mIdClass, "txt_host_all"));
			txt_host_all.setText(StringUtils.convertBackgroundColor(
					masterNames[i], "全", Color.rgb(240, 85, 4), 14));
			TextView txt_host_vs = (TextView) view.findViewById(Resource
					.getResourceByName(mIdClass, "txt_host_vs"));
			txt_host_vs.setText(masterNames[i] + " VS " + hostName[i]);

			TextView txt_master = (TextView) view.findViewById(Resource
					.getResourceByName(mIdClass, "txt_master"));
			txt_master.setText(StringUtils.convertBackgroundColor(
					masterNames[i], "半", Color.rgb(113, 128, 25), 14));
			TextView txt_master_vs = (TextView) view.findViewById(Resource
					.getResourceByName(mIdClass, "txt_master_vs"));
			txt_master_vs.setText(masterNames[i] + " VS " + hostName[i]);

			// 添加第A球
			select = (LinearLayout) view.findViewById(Resource
					.getResourceByName(mIdClass, "ll_select_a"));
			// Group a of the row goes into the odd-numbered list.
			initBallView(select, getLitById(i * 2 + 1));

			// 添加第B球
			select = (LinearLayout) view.findViewById(Resource
					.getResourceByName(mIdClass, "ll_select_b"));
			// Group b of the row goes into the even-numbered list.
			initBallView(select, getLitById(i * 2 + 2));
			// 添加视图
			linear.addView(view);
			// A one-pixel grey divider is placed between rows, so none follows the last one.
			if (i < qbSize - 1) {
				line = new View(this);
				line.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 1));
				line.setBackgroundResource(Resource.getResourceByName(
						mColorClass, "cp_grey"));
				linear.addView(line);
			}
		}

	}

	/**
	 * Inflates ballNums balls, labels them by position, appends each to ballList and adds it to
	 * viewGroup.
	 */
	private void initBallView(LinearLayout viewGroup, final List<Ball> ballList) {
		for (int i = 0; i < ballNums; i++) {
			final Ball ball = (Ball) LayoutInflater.from(this).inflate(
					Resource.getResourceByName(mLayoutClass, "cp_ball"), null);
			// A tap flips the ball's checked state and then recomputes the totals.
			ball.setCheckClickListener(new Ball.CheckClickListener() {

				@Override
				public boolean check() {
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
							Resource.getResourceByName(mColorClass,
									"cp_brown")));
			ball.setTextColor(getResources().getColor(
					Resource.getResourceByName(mColorClass, "cp_brown")));

			if (i == 0) {
				ball.setText("3");
			} else if (i == 1) {
				ball.setText("1");
			} else if (i == 2) {
				ball.setText("0");
			}
			ballList.add(ball);
			
			LinearLayout.LayoutParams layoutChildLP = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// A 5-pixel left margin separates every ball after the first child of the group.
			if (viewGroup.getChildCount() > 0) {
				layoutChildLP.leftMargin = 5;
			}
			viewGroup.addView(ball, layoutChildLP);
		}
	}

	/**
	 * Returns the labels of the checked balls in list order. For example, with "3" and "0"
	 * checked, it returns ["3","0"].
	 */
	private ArrayList<String> getCheckedBallNumList(int which) {
		ArrayList<String> res = new ArrayList<String>();
		ArrayList<Ball> ballList = getLitById(which);

		for (Ball ball : ballList) {
			if (ball.isChecked()) {
				res.add(ball.getText().toString());
			}
		}

		return res;
	}

	/**
	 * @Title: getLitById
	 * @Description: 根据指定的编号获取相应的Ball列表
	 * @param which
	 * @return: ArrayList<Ball>. 相应的Ball列表
	 */
	private ArrayList<Ball> getLitById(int which) {
		// A number outside 1 to 12 matches no case and returns null.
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
		default:
			break;
		}
		return (ArrayList<Ball>) ballList;
	}

	/**
	 * Requires at least one checked ball in each of the twelve lists; it shows a toast naming the
	 * first match that fails and returns false.
	 */
	protected boolean checkedLimitValid() {
		for (int i = 0; i < qbSize; i++) {
			if (getCheckedBallNumList(i * 2 + 1).size() == 0) {
				DialogUtil.showToastMsg(this, "第 " + (i + 1) + " 场比赛的半场至少选择一个结果");
				return false;
			}
			if (getCheckedBallNumList(i * 2 + 2).size() == 0) {
				DialogUtil.showToastMsg(this, "第 " + (i + 1) + " 场比赛的全场至少选择一个结果");
				return false;
			}
		}

		return true;
	}

	/**
	 * Unchecks all twelve lists, then refreshes the bet and money text.
	 */
	private void resetAllBallStatus() {
		for (int i = 0; i < qbSize; i++) {
			resetBallListStatus(getLitById(i * 2 + 1));
			resetBallListStatus(getLitById(i * 2 + 2));
		}
		resetData();
	}

	protected void resetBallListStatus(List<Ball> ballList) {
		for (Ball ball : ballList) {
			ball.setChecked(false);
		}
	}

	/**
	 * Both ids are looked up again on every click; submit runs only after validation passes.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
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
	 * Multiplies the checked counts of all twelve lists. For example, if one list has two checked
	 * balls and the rest have one, that gives 2 bets and 4 money, and any empty list gives 0.
	 */
	private void resetData() {
		for (int i = 0; i < qbSize; i++) {
			if (i == 0) {
				// The first match starts the product; each later match multiplies into it.
				totalBet = getCheckedBallNumList(i*2+1).size();
			} else {
				totalBet *= getCheckedBallNumList(i*2+1).size();
			}
			totalBet *= getCheckedBallNumList(i*2+2).size();
		}
		// Every bet costs 2.
		totalMoney = totalBet * 2;
		// 更新注数 和 金额
		TextView txt_bet = (TextView) findViewById(Resource.getResourceByName(
				mIdClass, "txt_bet"));
		txt_bet.setText(StringUtils.convertRedColor(totalBet + "注  "
				+ totalMoney + "元", totalMoney + "元"));
	}

	/**
	 * Recomputes totalBet in the same way as resetData. It then builds twelve strings of
	 * concatenated checked labels, one per list in list order.
	 */
	protected void submit() {

		ArrayList<String> arr = new ArrayList<String>();

		for (int i = 0; i < qbSize; i++) {
			if (i == 0) {
				totalBet = getCheckedBallNumList(i*2+1).size();
			} else {
				totalBet *= getCheckedBallNumList(i*2+1).size();
			}
			totalBet *= getCheckedBallNumList(i*2+2).size();
			// For example, if match 1 has "3" and "1" checked in list 1 and "0" in list 2, the
			// first two entries are "31" and "0".
			arr.add(StringUtils.join(getCheckedBallNumList(i * 2 + 1), ""));
			arr.add(StringUtils.join(getCheckedBallNumList(i * 2 + 2), ""));
		}

		totalMoney = totalBet * 2;
		// totalBet是底下的已选注数
		Bundle bundle = new Bundle();
		JSONArray array = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			// The twelve per-list strings are joined with commas into one field.
			json.put("ballNum1", StringUtils.join(arr, ","));
			json.put("bet", totalBet);
			json.put("money", totalMoney);
			json.put("isAutoChoose", false);
			json.put("type", QB6);
			array.put(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The next screen receives the JSON array as a string, together with the totals, the type,
		// the issue number and the end time.
		bundle.putString("array", array.toString());
		bundle.putInt("totalBet", totalBet);
		bundle.putInt("totalMoney", totalMoney);
		bundle.putString("type", QB6);

		bundle.putString("currentIssue", currentIssue);
		bundle.putString("endTime", endTime);
		this.startOtherActivity(ChooseLotteryBettingList1Activity.class,
				bundle, false);

	}

	/**
	 * Opens the intro screen with the game type QB6.
	 */
	protected void intro() {
		Bundle bundle = new Bundle();
		bundle.putString("type", QB6);
		this.startOtherActivity(ChooseLotteryIntroActivity.class, bundle, false);
	}

}
