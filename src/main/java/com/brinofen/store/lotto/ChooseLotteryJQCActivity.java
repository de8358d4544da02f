/*
 * Lets the user build a ticket for the "JQC" game, titled 进球彩 on screen, by choosing goal counts
 * for two sides of each of four matches. onCreate wires the buttons and calls requestData, which
 * fetches the current issue asynchronously and then, through initIssueView, builds a wrapping row
 * of issue buttons and selects the first one. showLotteryView clears the screen and rebuilds the
 * match rows with initLotteryView and initBallView, which add balls to eight shared lists
 * addressed by getLitById. Each ball tap calls resetData to recompute the bet count. The submit
 * button validates the picks and passes them in a Bundle to the betting list activity.
 */
package com.brinofen.store.lotto;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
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

public class ChooseLotteryJQCActivity extends BaseActivity {
	private final String JQC = "JQC";
	/**
	 * Balls per side: they are labelled 0, 1, 2, with the last one shown as "3+".
	 */
	int ballNums = 4;
	int limitMin = 1;
	int limitMax = 10;
	/**
	 * Number of matches. Match i uses ball lists 2i+1 and 2i+2, so four matches use lists 1 to 8.
	 */
	int qbSize = 4;
	/**
	 * Both are recomputed from the checked balls by resetData and submit; nothing else keeps them
	 * current.
	 */
	int totalBet = 0, totalMoney = 0;
	ProgressDialog dialog = null;

	/**
	 * These are the eight lists that getLitById maps to ids 1-8, in order.
	 */
	List<Ball> firstBallList = new ArrayList<Ball>(4);
	List<Ball> secondBallList = new ArrayList<Ball>(4);
	List<Ball> thirdBallList = new ArrayList<Ball>(4);
	List<Ball> fourthBallList = new ArrayList<Ball>(4);
	List<Ball> fifthBallList = new ArrayList<Ball>(4);	
	List<Ball> sixthBallList = new ArrayList<Ball>(4);
	List<Ball> seventhBallList = new ArrayList<Ball>(4);
	List<Ball> eighthBallList = new ArrayList<Ball>(4);
	
	GetCurrentFbIssueOperate operate = null;
	LinearLayout lottery_issue = null;
	LinearLayout lottery_select = null;
	Issue issues [] = null;
	String currentIssue = null, endTime = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(Resource.getResourceByName(mLayoutClass, "cp_choose_lottery_qb6"));
		findViewById(Resource.getResourceByName(mIdClass, "submit")).setOnClickListener(
				onClickListener);
		findViewById(Resource.getResourceByName(mIdClass, "clear")).setOnClickListener(
				onClickListener);
		bindViewClickToBack(findViewById(Resource.getResourceByName(mIdClass, "back")));

		// 赋值抬头
		((TextView) findViewById(Resource.getResourceByName(mIdClass, "txt_title")))
				.setText("进球彩");
		requestData();
	}

	private void requestData() {
		showProgressDialog();

		// Kept in a field because the callback, initIssueView and showLotteryView all read its
		// response data later.
		operate = new GetCurrentFbIssueOperate();
		Map<String, String> params = new HashMap<String, String>();
		params.put("gameId", JQC);
		params.put("size", "1");
		operate.asyncRequest(params, new BaseOperate.AsyncRequestCallBack() {

			@Override
			public void callBack() {
				closeProgressDialog();
				
				// Runs when the request completes. If the response check fails, the activity
				// finishes, because there is no issue to bet on.
				if (ChooseLotteryJQCActivity.this.operate != null
						&& operate.checkResponseAndShowMsg(getApplicationContext())) {
					initIssueView((LinearLayout) findViewById(Resource.getResourceByName(mIdClass, "lottery_issue")));
				} else {
					// 数据请求失败
					finish();
				}
			}
		});
	}
	
	private void showProgressDialog() {
		// Dismisses any earlier dialog first, so a repeated call never leaves two dialogs on
		// screen.
		if (dialog != null) {
			dialog.dismiss();
		}

		dialog = DialogUtil.showProgressDialog(ChooseLotteryJQCActivity.this, "", "正在获取信息...");
	}
	
	private void closeProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}

	}

	private void initIssueView(LinearLayout linear) {
		LinearLayout layout = null;
		JSONArray array = operate.getDataListJson();
		if (array != null) {
			int size = array.length();
			issues = new Issue[size];
			
			// The usable row width is the screen width minus the padding on both sides.
			int padding = NativeUtils.dip2px(this, (int) this.getResources().getDimension(Resource.getResourceByName(mDimensClass, "padding")));
			int margin = NativeUtils.dip2px(this, 4.0F);
			int width = NativeUtils.getScreenWidth(this) - padding * 2;
			int itemWidth = 0;
			for (int i = 0; i < size; i ++) {
				JSONObject obj = array.optJSONObject(i);
				if (layout == null) {
					layout = new LinearLayout(this);
					LinearLayout.LayoutParams layoutLP = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, // width
							LinearLayout.LayoutParams.WRAP_CONTENT); // height
                    layoutLP.topMargin = margin;
                    layoutLP.bottomMargin = margin;
                    layoutLP.gravity = Gravity.CENTER_HORIZONTAL;
                    layout.setLayoutParams(layoutLP);
					layout.setOrientation(LinearLayout.HORIZONTAL);
				}

				final int index = i;
				Issue issue = (Issue)LayoutInflater.from(this)
						.inflate(Resource.getResourceByName(mLayoutClass, "cp_issue"), null);
				// Button width is the measured text width plus padding on both sides.
				issue.setWidthDp(getTextDp(issue, obj.optString("issueno") + "当前期") + padding * 2);
				issue.setText(obj.optString("issueno") + "当前期");
				issue.setButtonDrawable(Resource.getResourceByName(mDrawableClass, "cp_bg_border_red"), 
						Resource.getResourceByName(mDrawableClass, "cp_bg_border_orange"), 
						Resource.getResourceByName(mColorClass, "cp_black"), 
						Resource.getResourceByName(mColorClass, "cp_blue"));
				issue.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showLotteryView(index);
					}
				});
				
				issues[i] = issue;
				
				System.out.println(itemWidth + " __ " + issue.getWidthDp());				
				// The running row width adds padding*2 plus each button width. With width 700,
				// padding 20 and buttons of 200, the totals run 0, 240, 480 and 720. The fourth
				// button fails the test (720+200 ≥ 700), so it goes to a new row.
				if (itemWidth + issue.getWidthDp() < width) {
					LinearLayout.LayoutParams layoutChildLP = new LinearLayout.LayoutParams(issue.getWidthDp(), issue.getHeightDp());
					layoutChildLP.setMargins(margin, 0, margin, 0);
					
					itemWidth += padding * 2 + issue.getWidthDp();
					layout.addView(issue, layoutChildLP);
					
					// Only the last issue flushes the final row and selects issue 0. An issue that
					// did not fit first passes through the else branch and comes back here.
					if (i == size - 1) {
						linear.addView(layout);
						showLotteryView(0);
						break;
					}
				} else {
					// 当前行放不下，换行后重新处理该期
					linear.addView(layout);
					layout = null;
					itemWidth = 0;
					// Re-runs the same index with an empty row. The button is inflated again and
					// issues[i] is overwritten.
					i --;
				}
			}
		}
	}
	
	private void showLotteryView(int index) {
		// Ignores indexes beyond the issues that were built.
		if (issues != null && issues.length > index) {
			if (lottery_select == null) {
				lottery_select = (LinearLayout)this.findViewById(Resource.getResourceByName(mIdClass, "lottery_select"));
			}
			
			// Order matters here: the old rows are removed, the balls are unchecked and the totals
			// reset, every issue is unchecked, and only then is the chosen issue checked and its
			// rows rebuilt.
			lottery_select.removeAllViews();
			resetAllBallStatus();
			clearIssueState();
			issues[index].setChecked(true);
			JSONArray array = operate.getDataListJson();
			initLotteryView (lottery_select, array.optJSONObject(index));
		}
	}
	
	private void clearIssueState() {
	    if (issues != null) {
	    	int size = issues.length;
	    	
	    	for (int i = 0; i < size; i ++) {
	    		issues[i].setChecked(false);
	    	}
	    }
	}
	
	/**
	 * Returns the pixel width of the text in the button's paint, truncated to an int.
	 */
	private int getTextDp(Button view, String text) {
		Paint pFont=view.getPaint(); 
		float textWidthF=pFont.measureText(text);

		return (int)textWidthF;
	}

	private void initLotteryView(LinearLayout linear, JSONObject json) {
		currentIssue = json.optString("issueno");
		endTime = json.optString("stopDate");
		bindViewMenu (findViewById(Resource.getResourceByName(mIdClass, "lottery_intro")), 
				JQC, -1, currentIssue, endTime);
		// Each field holds one '^'-separated entry per match, and entry i is read for match i.
		// hostName goes into txt_master and masterName into txt_host_all.
		String masterNames[] = json.optString("masterName").split("\\^");
		String hostName[] = json.optString("hostName").split("\\^");
		String gameRate[] = json.optString("gameRate").split("\\^");
		String gameStartTime[] = json.optString("gameStartTime").split("\\^");
		
		for (int i = 0; i < qbSize; i ++) {
			View view = LayoutInflater.from(this).inflate(Resource.getResourceByName(mLayoutClass, "cp_choose_lottery_jqc_item"), null);
			((TextView)view.findViewById(Resource.getResourceByName(mIdClass, "txt_index"))).setText((i * 2 + 1) + "\n\n\n" + (i * 2 + 2));
			((TextView)view.findViewById(Resource.getResourceByName(mIdClass, "txt_rate"))).setText(gameRate[i].replace(" ", "   "));
			((TextView)view.findViewById(Resource.getResourceByName(mIdClass, "txt_start_time"))).setText(StringUtils.formatDate(gameStartTime[i], "yyyyMMddHHmmss", "MM-dd HH:mm"));
			((TextView)view.findViewById(Resource.getResourceByName(mIdClass, "txt_master"))).setText(StringUtils.convertBackgroundColor(hostName[i], "", Color.rgb(240, 85, 4), 14));
			((TextView)view.findViewById(Resource.getResourceByName(mIdClass, "txt_host_all"))).setText(StringUtils.convertBackgroundColor(masterNames[i], "", Color.rgb(113, 128, 25), 14));
			LinearLayout select1 = (LinearLayout)view.findViewById(Resource.getResourceByName(mIdClass, "ll_select_a"));
			initBallView(select1, getLitById(i * 2 + 1));
			LinearLayout select2 = (LinearLayout)view.findViewById(Resource.getResourceByName(mIdClass, "ll_select_b"));
			initBallView(select2, getLitById(i * 2 + 2));
			linear.addView(view);
			
			// Adds a one-pixel divider between matches, but not after the last one.
			if (i < qbSize - 1) {
				View line = new View(this);
			    line.setLayoutParams(new LinearLayout.LayoutParams(
			    		LinearLayout.LayoutParams.FILL_PARENT, 1));
			    line.setBackgroundResource(Resource.getResourceByName(mColorClass, "cp_grey"));
			    linear.addView(line);
			}
		}
	}
	
	/**
	 * 初始化ball视图
	 */
	private void initBallView(LinearLayout viewGroup, List<Ball> ballList) {
		for (int i = 0; i < ballNums; i++) {
			final Ball ball = (Ball)LayoutInflater.from(this)
					.inflate(Resource.getResourceByName(mLayoutClass, "cp_ball"), null);
			ball.setCheckClickListener(new Ball.CheckClickListener() {
				
				@Override
				public boolean check() {
					// The listener flips the ball's checked state itself and then refreshes the
					// totals, so every tap immediately updates the bet and money text.
					final boolean isCheck = ball.isChecked();
					ball.setChecked(!isCheck);
					ChooseLotteryJQCActivity.this.resetData();
					return false;
				}
			});
			ball.setButtonDrawable(
					Resource.getResourceByName(mDrawableClass, "cp_ball_red"), 
					Resource.getResourceByName(mDrawableClass, "cp_ball_white"), 
					this.getResources().getColor(Resource.getResourceByName(mColorClass, "cp_white")), 
					this.getResources().getColor(Resource.getResourceByName(mColorClass, "cp_brown")));
			ball.setTextColor(this.getResources().getColor(Resource.getResourceByName(mColorClass, "cp_brown")));
			
			// The label is used as the picked value. submit later strips the "+" so that "3+" is
			// sent as 3.
			ball.setText("" + i);
			if (i == 3) {
				ball.setText("3+");
			}
			ballList.add(ball);
			LinearLayout.LayoutParams layoutChildLP = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, // width
					LinearLayout.LayoutParams.WRAP_CONTENT); // height
			// Only balls after the first get a 2-pixel left gap.
			if (viewGroup.getChildCount() > 0) {
				layoutChildLP.leftMargin = 2;
			}
			viewGroup.addView(ball, layoutChildLP);
		}
	}

	/**
	 * 获取选中球的号码值
	 * 
	 * @param which
	 *            球列表编号 1-8
	 * @return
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
	 * Returns null for any id outside 1-8.
	 */
	private ArrayList<Ball> getLitById (int which) {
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
			
		default:
			break;
		}
		
		// The cast holds because every field is declared with an ArrayList instance.
		return (ArrayList<Ball>)ballList;
	}

	/**
	 * 选号个数检查函数
	 * 
	 * @return
	 */
	protected boolean checkedLimitValid() {
		boolean valid = false;

		for (int i = 0; i < qbSize; i ++) {
			if (getCheckedBallNumList(i * 2 + 1).size() == 0) {
				DialogUtil.showToastMsg(this, "第 " + (i + 1) + " 场比赛的主队至少选择一个结果");
				return valid;
			} else if (getCheckedBallNumList(i * 2 + 2).size() == 0) {
				DialogUtil.showToastMsg(this, "第 " + (i + 1) + " 场比赛的客队至少选择一个结果");
				return valid;
			}
		}
		
		valid = true;
		return valid;
	}

	/**
	 * 清除所有球的选中状态
	 */
	private void resetAllBallStatus() {
		// Unchecks all eight lists, then resetData recomputes the totals, which become 0.
		for (int i = 0; i < qbSize * 2; i ++) {
			resetBallListStatus(getLitById(i + 1));
		}
		this.resetData();
	}

	/**
	 * 清除输入的球的选中状态
	 * 
	 * @param ballList
	 */
	protected void resetBallListStatus(List<Ball> ballList) {
		for (Ball ball : ballList) {
			ball.setChecked(false);
		}
	}

	/**
	 * 更新统计数据
	 */
	private void resetData() {
		// The bet count is the product of the checked counts across all eight lists. If match 1
		// has 2 and 1 picks and every other side has 1, the total is 2 bets and 4 yuan. Any side
		// with no picks makes it 0.
		for (int i = 0; i < qbSize; i ++) {
			if (i == 0) {
				totalBet = getCheckedBallNumList(i * 2 + 1).size();
			} else {
				totalBet *= getCheckedBallNumList(i * 2 + 1).size();
			}
			
			totalBet *= getCheckedBallNumList(i * 2 + 2).size();
		}
		// Each bet costs 2.
		totalMoney = totalBet * 2;

		((TextView) this.findViewById(Resource.getResourceByName(mIdClass, "txt_bet")))
				.setText(StringUtils.convertRedColor(totalBet + "注  "
						+ totalMoney + "元", totalMoney + "元"));
	}

	/**
	 * 提交选中的数据
	 */
	protected void submit() {
		ArrayList<String> arr = new ArrayList<String>();
		
		// Recomputes the totals the same way as resetData. It also builds eight strings by joining
		// the checked labels of each list without the "+". For example, picks "1" and "3+" give
		// "13", and ballNum1 then becomes a comma list such as "13,0,2,…".
		for (int i = 0; i < qbSize; i ++) {
			if (i == 0) {
				totalBet = getCheckedBallNumList(i * 2 + 1).size();
			} else {
				totalBet *= getCheckedBallNumList(i * 2 + 1).size();
			}
			
			totalBet *= getCheckedBallNumList(i * 2 + 2).size();
			arr.add(StringUtils.join(getCheckedBallNumList(i * 2 + 1), "").replace("+", ""));
			arr.add(StringUtils.join(getCheckedBallNumList(i * 2 + 2), "").replace("+", ""));
		}

		// 每注2元
		totalMoney = totalBet * 2;
		// The betting list activity receives the JSON array of the single entry, along with the
		// totals, game type, issue number and stop time.
		Bundle bundle = new Bundle();
		JSONArray array = new JSONArray();
		JSONObject json = new JSONObject();
		try {
			json.put("ballNum1", StringUtils.join(arr, ","));
			json.put("bet", totalBet);
			json.put("money", totalMoney);
			json.put("isAutoChoose", false);
			json.put("type", JQC);
			array.put(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		bundle.putString("array", array.toString());
		bundle.putInt("totalBet", totalBet);
		bundle.putInt("totalMoney", totalMoney);
		bundle.putString("type", JQC);
		bundle.putString("currentIssue", currentIssue);
		bundle.putString("endTime", endTime);
		this.startOtherActivity(ChooseLotteryBettingList1Activity.class, bundle, false);
	}

	/**
	 * 投注及清空按钮点击事件
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Compares view ids with ids resolved by resource name, since the ids are not
			// available as constants here.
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
	 * 玩法介绍
	 */
	protected void intro() {
		// Opens the rules screen with the game type, so it can show this game's rules.
		Bundle bundle = new Bundle();
		bundle.putString("type", this.JQC);
		this.startOtherActivity(ChooseLotteryIntroActivity.class, bundle, false);
	}
}
