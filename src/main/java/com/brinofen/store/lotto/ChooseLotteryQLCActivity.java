/*
 * Lets the user pick red balls for the "QLC" game and hands the picks on to a betting list screen.
 * onCreate wires the buttons and requests the current issue in the background; only a successful
 * reply builds the 30 ball views, so redBallList stays empty until then. Ball taps, the
 * manual/auto buttons, clear and shake all end in resetData, which recomputes the bet count and
 * money shown. Submit checks that 7 to 16 balls are picked, packs them as JSON into a Bundle with
 * the issue number and end time, and starts the next screen.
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
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseLotteryQLCActivity extends BaseShakeActivity {
	// 红球容量
	int redBallNums = 30;
	// 每个球左边间距至少5dp
	int itemMinMarginLefDp = 5;

	LinearLayout redContainer;
	Button userChoose;
	Button autoChoose;

	// 是否自动选择
	boolean isAutoChoose = false;

	// 限制大小个数
	int limitSizeMinRed = 7;

	/**
	 * Upper bound, enforced both when a ball is tapped and on submit.
	 */
	int limitSizeMaxRed = 16;

	// 投注注数
	int totalBet = 0;

	// 投注总金额
	int totalMoney = 0;

	/**
	 * Kept in a field so the async callback can read the response from the same operation object.
	 */
	GetCurrentIssueOperate getCurrentIssueOperate;

	// 期号
	String issueNoVal;

	// 投注截止日期
	String endTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Resource.getResourceByName(mLayoutClass,
				"cp_choose_lottery_qlc"));

		redContainer = (LinearLayout) findViewById(Resource.getResourceByName(
				mIdClass, "redContainer"));

		findViewById(Resource.getResourceByName(mIdClass, "submit"))
				.setOnClickListener(onClickListener);

		userChoose = (Button) findViewById(Resource.getResourceByName(mIdClass,
				"userChoose"));
		userChoose.setOnClickListener(onClickListener);

		autoChoose = (Button) findViewById(Resource.getResourceByName(mIdClass,
				"autoChoose"));
		autoChoose.setOnClickListener(onClickListener);

		findViewById(Resource.getResourceByName(mIdClass, "clear"))
				.setOnClickListener(onClickListener);

		bindViewClickToBack(findViewById(Resource.getResourceByName(mIdClass,
				"back")));

		((TextView) findViewById(Resource.getResourceByName(mIdClass, "tipRed")))
				.setText("请选择" + limitSizeMinRed + "--" + limitSizeMaxRed
						+ "个红球");

		// The ball views are built only in the reply callback, so selection is empty until the
		// issue arrives.
		requestIssue();

	}

	/**
	 * 请求期号
	 */
	private void requestIssue() {
		showWaitingDialog();
		getCurrentIssueOperate = new GetCurrentIssueOperate();

		Map<String, String> params = new HashMap<String, String>();
		params.put("gameId", "QLC");
		getCurrentIssueOperate.asyncRequest(params,
				new BaseOperate.AsyncRequestCallBack() {

					@Override
					public void callBack() {
						closeWaitingDialog();

						// A failed check and an empty data map both show the same toast and close
						// the screen.
						if (getCurrentIssueOperate != null
								&& getCurrentIssueOperate.checkResponse()) {
							if (getCurrentIssueOperate.getDataMap().isEmpty()) {
								issueNoVal = null;
								DialogUtil.showToastMsg(
										ChooseLotteryQLCActivity.this,
										"获取当前期信息失败");
								finish();
							} else {
								issueNoVal = getCurrentIssueOperate.getDataMap()
										.get("issueNo");

								endTime = getCurrentIssueOperate.getDataMap()
										.get("endTime");

								// Shows the issue number and end time in the menu view; -1 is
								// passed through as given.
								bindViewMenu(
										findViewById(Resource
												.getResourceByName(mIdClass,
														"lottery_intro")),
										"QLC", -1, issueNoVal, endTime);

								// Must run before initBallView, which needs the per-row count, gap
								// and pixel sizes computed here.
								initBallParameter();
								initBallView();
							}
						} else {
							issueNoVal = null;

							DialogUtil.showToastMsg(
									ChooseLotteryQLCActivity.this, "获取当前期信息失败");
							finish();
						}

					}
				});

	}

	// 监听事件
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Re-applied to both buttons after each background swap so both keep the same inset
			// whichever style is active.
			int padding10Dip = getResources().getDimensionPixelSize(
					Resource.getResourceByName(mDimensClass, "padding"));

			if (v.getId() == Resource
					.getResourceByName(mIdClass, "submit")) {

				// checkedLimitValid shows its own toast, so a failed check just returns.
				if (!checkedLimitValid()) {
					return;
				}
				submit();

			} else if (v.getId() == Resource.getResourceByName(mIdClass,
					"userChoose")) {
				// Manual mode: orange with white text on the manual button, light yellow with
				// brown text on the auto button.
				userChoose
						.setBackgroundResource(Resource.getResourceByName(
								mDrawableClass,
								"cp_orange_left"));

				autoChoose
						.setBackgroundResource(Resource.getResourceByName(
								mDrawableClass,
								"cp_lightyellow_right"));

				userChoose.setTextColor(getResources().getColor(
						Resource.getResourceByName(mColorClass,
								"cp_white")));

				autoChoose.setTextColor(getResources().getColor(
						Resource.getResourceByName(mColorClass,
								"cp_brown")));

				userChoose.setPadding(padding10Dip, padding10Dip,
						padding10Dip, padding10Dip);

				autoChoose.setPadding(padding10Dip, padding10Dip,
						padding10Dip, padding10Dip);

				// Clears every ball and marks the selection as not automatic.
				choose(false);

			} else if (v.getId() == Resource.getResourceByName(mIdClass,
					"autoChoose")) {
				userChoose
						.setBackgroundResource(Resource.getResourceByName(
								mDrawableClass,
								"cp_lightyellow_left"));

				autoChoose
						.setBackgroundResource(Resource.getResourceByName(
								mDrawableClass,
								"cp_orange_right"));

				userChoose.setTextColor(getResources().getColor(
						Resource.getResourceByName(mColorClass,
								"cp_brown")));

				autoChoose.setTextColor(getResources().getColor(
						Resource.getResourceByName(mColorClass,
								"cp_white")));

				userChoose.setPadding(padding10Dip, padding10Dip,
						padding10Dip, padding10Dip);

				autoChoose.setPadding(padding10Dip, padding10Dip,
						padding10Dip, padding10Dip);

				choose(true);

			} else if (v.getId() == Resource.getResourceByName(mIdClass,
					"clear")) {
				// Clears the balls like manual mode but leaves the button styles as they were.
				choose(false);
			}

		}
	};

	/**
	 * 检查限制是否有效
	 */
	protected boolean checkedLimitValid() {
		boolean isValid = true;
		int sizeRed = getCheckedRedBallNumList().size();

		// Rejects zero, more than 16, or fewer than 7. Example: 5 picked gives 5 < 7, so a toast
		// is shown and false is returned; 16 picked passes.
		if (sizeRed == 0
				|| sizeRed > limitSizeMaxRed
				|| (limitSizeMinRed > 1 && sizeRed < limitSizeMinRed)) {
			DialogUtil.showToastMsg(ChooseLotteryQLCActivity.this, "请选择"
					+ limitSizeMinRed + "--" + limitSizeMaxRed
					+ "个红球");
			isValid = false;
		}

		return isValid;
	}

	@Override
	public void onShake() {
		super.onShake();
		NativeUtils.onVibrator(this);
		// Same as the auto button's pick, but the button styles are not changed.
		choose(true);
	}

	protected void resetBallListStatus(List<Ball> list) {
		for (Ball item : list) {
			item.setChecked(false);
		}
	}

	private void resetData() {
		// The result here is discarded; the list is built again on the next line.
		getCheckedRedBallNumList();

		// Money is 2 per bet; for example 8 bets gives "8注  16元", with the money part coloured by
		// convertRedColor.
		totalBet = LotteryUtils.getTotalBetSizeOfQLC(
				getCheckedRedBallNumList().size());
		totalMoney = totalBet * 2;

		((TextView) findViewById(Resource.getResourceByName(mIdClass,
				"txt_bet"))).setText(StringUtils.convertRedColor(totalBet
				+ "注  " + totalMoney + "元", totalMoney + "元"));

	}

	// 提交
	protected void submit() {
		// Recomputed from the current picks rather than read from the fields.
		totalBet = LotteryUtils.getTotalBetSizeOfQLC(
				getCheckedRedBallNumList().size());

		totalMoney = totalBet * 2;

		Bundle bundle = new Bundle();
		JSONArray array = new JSONArray();
		JSONObject lotto = new JSONObject();
		try {
			// Ball texts joined with commas in ascending order, e.g. "01,05,12,...".
			lotto.put("ballNum1",
					StringUtils.join(getCheckedRedBallNumList(), ","));
			lotto.put("bet", totalBet);
			lotto.put("money", totalMoney);
			lotto.put("isAutoChoose", isAutoChoose);
			lotto.put("type", "QLC");
			array.put(lotto);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		bundle.putString("array", array.toString());
		bundle.putInt("totalBet", totalBet);
		bundle.putInt("totalMoney", totalMoney);
		// Submit only gets here when balls are picked, and balls exist only after a successful
		// issue reply, so issueNoVal has been set.
		bundle.putString("currentIssue", issueNoVal);
		bundle.putString("endTime", endTime);
		bundle.putString("type", "QLC");
		startOtherActivity(ChooseLotteryBettingList1Activity.class, bundle,
				false);
	}

	// 玩法介绍
	protected void intro() {
		Bundle bundle = new Bundle();
		bundle.putString("type", "QLC");
		startOtherActivity(ChooseLotteryIntroActivity.class, bundle, false);
	}

	/**
	 * 返回Ball(已选择)数组
	 */
	protected ArrayList<String> getCheckedRedBallNumList() {
		// Walks redBallList in creation order, so the texts come back in ascending number order.
		ArrayList<String> list = new ArrayList<String>();
		for (Ball ball : redBallList) {
			if (ball.isChecked()) {
				list.add(ball.getText().toString());
			}
		}

		return list;
	}

	// cp_ball宽度DP
	int itemWidthDp;
	// cp_ball高度DP
	int itemHeightdp;
	// 每行显示条数
	int lineItemNum;
	// cp_ball左间距PX
	int itemMarginLeftPx;

	// cp_ball宽度PX
	int itemWidthPx;
	// cp_ball高度PX
	int itemHeightPx;

	// 红球列表
	List<Ball> redBallList = new ArrayList<Ball>(100);

	/**
	 * 计算球的公共参数
	 */
	private void initBallParameter() {
		// Throwaway ball inflated only to read its dp width and height.
		Ball ball = (Ball) LayoutInflater.from(ChooseLotteryQLCActivity.this)
				.inflate(
						Resource.getResourceByName(mLayoutClass, "cp_ball"),
						null);

		itemWidthDp = ball.getWidthDp();
		itemHeightdp = ball.getHeidhtDp();

		// Width available is the screen width in dp minus 30; lines[0] is balls per row and
		// lines[1] is the gap in dp.
		int[] lines = NativeUtils.getLineItemParams(
				NativeUtils.getscreenWidthDp(ChooseLotteryQLCActivity.this) - 30,
				itemWidthDp, itemMinMarginLefDp);

		lineItemNum = lines[0];
		itemMarginLeftPx = NativeUtils.dip2px(ChooseLotteryQLCActivity.this,
				lines[1]);

		itemWidthPx = NativeUtils.dip2px(ChooseLotteryQLCActivity.this,
				itemWidthDp);

		itemHeightPx = NativeUtils.dip2px(ChooseLotteryQLCActivity.this,
				itemHeightdp);
	}

	/**
	 * 初始化Ball
	 */
	private void initBallView() {
		LinearLayout linearLayout = null;

		LinearLayout.LayoutParams layoutLP = null;
		LinearLayout.LayoutParams layoutChildLP = null;

		// 5dp top margin between rows.
		int pading = NativeUtils.dip2px(ChooseLotteryQLCActivity.this, 5);

		for (int i = 0; i < redBallNums; i++) {
			// A null row means the previous row was added to redContainer, so a new one is
			// started.
			if (linearLayout == null) {
				linearLayout = new LinearLayout(ChooseLotteryQLCActivity.this);
				layoutLP = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				layoutLP.topMargin = pading;
				layoutLP.gravity = Gravity.CENTER_HORIZONTAL;
				linearLayout.setLayoutParams(layoutLP);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			}

			final Ball ball = (Ball) LayoutInflater.from(
					ChooseLotteryQLCActivity.this).inflate(
					Resource.getResourceByName(mLayoutClass, "cp_ball"),
					null);

			ball.setCheckClickListener(new Ball.CheckClickListener() {

				@Override
				public boolean check() {
					// Toggles first, then counts. Example: with 16 already picked, a 17th tap
					// gives 17 > 16, so the ball is set back and a toast is shown.
					boolean isCheck = ball.isChecked();
					ball.setChecked(!isCheck);

					/*
					 * 红球不能超过limitSizeMaxRed个
					 */
					if (getCheckedRedBallNumList().size() > limitSizeMaxRed) {
						ball.setChecked(isCheck);
						DialogUtil.showToastMsg(ChooseLotteryQLCActivity.this,
								"红球不能超过" + limitSizeMaxRed + "个");

						resetData();
					} else {
						resetData();
					}

					return false;
				}
			});

			ball.setButtonDrawable(
					Resource.getResourceByName(mDrawableClass, "cp_ball_red"),
					Resource.getResourceByName(mDrawableClass,
							"cp_ball_white"),
					getResources().getColor(
							Resource.getResourceByName(mColorClass, "cp_white")),
					getResources().getColor(
							Resource.getResourceByName(mColorClass, "cp_brown")));

			ball.setTextColor(getResources().getColor(
					Resource.getResourceByName(mColorClass, "cp_brown")));

			// Labels are zero-padded: i = 0 gives "01", i = 9 gives "10".
			if (i < 9) {
				ball.setText("0" + (i + 1));
			} else {
				ball.setText(i + 1 + "");
			}

			redBallList.add(ball);

			layoutChildLP = new LinearLayout.LayoutParams(itemWidthPx,
					itemHeightPx);

			// Only balls after the first in a row get the left gap, so the centred row has no
			// extra margin on its left edge.
			if (linearLayout.getChildCount() > 0) {
				layoutChildLP.leftMargin = itemMarginLeftPx;
			}
			linearLayout.addView(ball, layoutChildLP);

			// A row is added once it holds lineItemNum balls. Example: with 7 per row, rows are
			// added after i = 6, 13, 20, 27, and the last row of 2 is added by the i == 29 branch.
			if (i + 1 >= lineItemNum && (i + 1) % lineItemNum == 0) {
				redContainer.addView(linearLayout);
				linearLayout = null;
			} else if (i == redBallNums - 1) {
				redContainer.addView(linearLayout);
				linearLayout = null;
			}
		}

	}

	private void choose(boolean flag) {
		isAutoChoose = flag;

		// Clears earlier picks so an auto pick never adds to a manual one.
		resetAllBallStatus();

		if (flag && !redBallList.isEmpty()) {
			// 自动产生随机数
			List<Integer> list = LotteryUtils.getRandomNumList(limitSizeMinRed, redBallNums - 1);

			for (Integer i : list) {
				redBallList.get(i).setChecked(true);
			}
		}

		resetData();

	}

	/**
	 * 重置红球状态
	 */
	private void resetAllBallStatus() {
		// Clears every red ball.
		resetBallListStatus(redBallList);
	}

}
