/*
 * Runs the pick screen for a five-position digit lottery, where each position from ten-thousands
 * down to units has its own grid of balls 0 to 9. On creation it fetches the current issue for
 * game "PL5" asynchronously, and it builds the five grids only once that request succeeds; a
 * failure closes the screen. Tapping a ball, pressing the manual, random or clear buttons, or an
 * onShake call changes which balls are checked, then resetData refreshes the bet count and price.
 * Submitting first checks that every position has a pick, then packs the selection and totals into
 * a Bundle for the betting list screen.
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

/**
 * 排列五选号操作界面
 * 
 */
public class ChooseLotteryPL5Activity extends BaseShakeActivity {
	/**
	 * Each position's grid gets this many balls, labelled "0" up to "9" in list order, so a ball's
	 * index in its list equals its digit.
	 */
	int ballNums = 10;
	int itemMinMarginLefDp = 5;
	/**
	 * Records whether the current selection came from the random pick; choose sets it and submit
	 * sends it along with the bet.
	 */
	boolean isAutoChoose = false;
	int limitMin = 1;
	int limitMax = 10;
	int lineItemNum;
	int itemWidthPx;
	int itemHeightPx;
	int itemMarginLeftPx;
	int itemWidthDp;
	int itemHeightdp;
	/**
	 * Stays null when the issue request fails, and the screen is then finished.
	 */
	String issueNoVal;
	GetCurrentIssueOperate getCurrentIssueOperate;
	String endTime;
	int totalBet = 0;
	int totalMoney = 0;
	Button userChoose;
	Button autoChoose;
	/**
	 * One list per digit position, from ten-thousands to units; they stay empty until the issue
	 * request succeeds and initBallView fills them.
	 */
	List<Ball> firstBallList = new ArrayList<Ball>(100);
	List<Ball> secondBallList = new ArrayList<Ball>(100);
	List<Ball> thirdBallList = new ArrayList<Ball>(100);
	List<Ball> fourthBallList = new ArrayList<Ball>(100);
	List<Ball> fifthBallList = new ArrayList<Ball>(100);
	/**
	 * The submit, manual, random and clear buttons share this listener, which tells them apart by
	 * comparing the clicked view's id with ids looked up by name.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// setBackgroundResource can replace a view's padding with that of the new drawable, so
			// the same padding is set again on both buttons after each swap.
			int padding = getResources().getDimensionPixelSize(Resource.getResourceByName(mDimensClass,
					"padding"));
			int resID = view.getId();
			if (resID == Resource.getResourceByName(mIdClass, "submit"))
			{
				// Submission goes ahead only when every position has at least one ball checked;
				// otherwise checkedLimitValid has already shown a message.
				if (checkedLimitValid())
					submit();
			} else if (resID == Resource.getResourceByName(mIdClass, "userChoose"))
			{
				userChoose.setBackgroundResource(Resource.getResourceByName(mDrawableClass, "cp_orange_left"));
				autoChoose.setBackgroundResource(Resource.getResourceByName(mDrawableClass, "cp_lightyellow_right"));
				userChoose.setTextColor(getResources().getColor(Resource.getResourceByName(mColorClass, "cp_white")));
				autoChoose.setTextColor(getResources().getColor(Resource.getResourceByName(mColorClass, "cp_brown")));
				userChoose.setPadding(padding, padding, padding, padding);
				autoChoose.setPadding(padding, padding, padding, padding);
				// Manual mode just clears every ball so the user can pick by hand.
				choose(false);
			} else if (resID == Resource.getResourceByName(mIdClass, "autoChoose"))
			{
				userChoose.setBackgroundResource(Resource.getResourceByName(mDrawableClass, "cp_lightyellow_left"));
				autoChoose.setBackgroundResource(Resource.getResourceByName(mDrawableClass, "cp_orange_right"));
				userChoose.setTextColor(getResources().getColor(Resource.getResourceByName(mColorClass, "cp_brown")));
				autoChoose.setTextColor(getResources().getColor(Resource.getResourceByName(mColorClass, "cp_white")));
				userChoose.setPadding(padding, padding, padding, padding);
				autoChoose.setPadding(padding, padding, padding, padding);
				choose(true);
			} else if (resID == Resource.getResourceByName(mIdClass, "clear"))
			{
				// Clearing also resets the mode flag to manual but leaves the two mode buttons
				// styled as they were.
				choose(false);
			}
		}
	};
	
	/**
	 * Wires up the buttons, then requests the current issue; the ball grids are built only in that
	 * request's callback.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(Resource.getResourceByName(mLayoutClass, "cp_choose_lottery_pl5"));
		findViewById(Resource.getResourceByName(mIdClass, "submit")).setOnClickListener(onClickListener);
		userChoose = (Button) findViewById(Resource.getResourceByName(mIdClass, "userChoose"));
		userChoose.setOnClickListener(onClickListener);
		autoChoose = (Button) findViewById(Resource.getResourceByName(mIdClass, "autoChoose"));
		autoChoose.setOnClickListener(onClickListener);
		findViewById(Resource.getResourceByName(mIdClass, "clear")).setOnClickListener(onClickListener);
		bindViewClickToBack(findViewById(Resource.getResourceByName(mIdClass, "back")));
		requestIssue();
	}
	
	/**
	 * The callback closes the waiting dialog first, so the dialog is dismissed on both success and
	 * failure.
	 */
	private void requestIssue()
	{
		showWaitingDialog();
		getCurrentIssueOperate = new GetCurrentIssueOperate();
		Map<String, String> params = new HashMap<String, String>();
		params.put("gameId", "PL5");
		getCurrentIssueOperate.asyncRequest(params, new BaseOperate.AsyncRequestCallBack()
		{
			@Override
			public void callBack()
			{
				closeWaitingDialog();
				// A null operation, a rejected response or an empty data map all count as failure;
				// the user is told and the screen closes.
				if (getCurrentIssueOperate == null || !getCurrentIssueOperate.checkResponse()
						|| getCurrentIssueOperate.getDataMap().isEmpty())
				{
					issueNoVal = null;
					DialogUtil.showToastMsg(ChooseLotteryPL5Activity.this, "获取当前期信息失败");
					finish();
				} else
				{
					issueNoVal = getCurrentIssueOperate.getDataMap().get("issueNo");
					endTime = getCurrentIssueOperate.getDataMap().get("endTime");
					bindViewMenu(findViewById(Resource.getResourceByName(mIdClass, "lottery_intro")), "PL5", -1, issueNoVal, endTime);
					// Row sizing must be worked out before any grid is built, because initBallView
					// reads lineItemNum and the pixel sizes.
					initBallParameter();
					initBallView((LinearLayout) findViewById(Resource.getResourceByName(mIdClass, "ballContainerFirst")), firstBallList);
					initBallView((LinearLayout) findViewById(Resource.getResourceByName(mIdClass, "ballContainerSecond")), secondBallList);
					initBallView((LinearLayout) findViewById(Resource.getResourceByName(mIdClass, "ballContainerThird")), thirdBallList);
					initBallView((LinearLayout) findViewById(Resource.getResourceByName(mIdClass, "ballContainerFourth")), fourthBallList);
					initBallView((LinearLayout) findViewById(Resource.getResourceByName(mIdClass, "ballContainerFifth")), fifthBallList);
				}
			}
		});
	}
	
	/**
	 * A shake vibrates and makes a random pick, without changing the style of the mode buttons.
	 */
	@Override
	public void onShake()
	{
		super.onShake();
		NativeUtils.onVibrator(ChooseLotteryPL5Activity.this);
		choose(true);
	}
	
	protected void resetBallListStatus(List<Ball> ballList)
	{
		for (Ball ball : ballList)
		{
			ball.setChecked(false);
		}
	}
	
	/**
	 * Recomputes the bet count from the number of checked balls in each of the five positions and
	 * prices each bet at 2. For example, if getTotalBetSizeOfPL5 returns 3, the label reads "3注
	 * 6元", with "6元" passed as the part to colour.
	 */
	private void resetData()
	{
		totalBet = LotteryUtils.getTotalBetSizeOfPL5(getCheckedFirstBallNumList(1).size(),
				getCheckedFirstBallNumList(2).size(),
				getCheckedFirstBallNumList(3).size(), 
				getCheckedFirstBallNumList(4).size(),
				getCheckedFirstBallNumList(5).size());
		totalMoney = totalBet * 2;
		TextView sum = (TextView) findViewById(Resource.getResourceByName(mIdClass, "txt_bet"));
		sum.setText(StringUtils.convertRedColor(
				new StringBuilder(String.valueOf(totalBet)).append("注  ").append(totalMoney).append("元").toString(),
				new StringBuilder(String.valueOf(totalMoney)).append("元").toString()));
	}
	
	/**
	 * Totals are recomputed here rather than taken from the fields, so they match the balls
	 * checked at the moment of submission.
	 */
	protected void submit()
	{
		totalBet = LotteryUtils.getTotalBetSizeOfPL5(getCheckedFirstBallNumList(1).size(),
				getCheckedFirstBallNumList(2).size(),
				getCheckedFirstBallNumList(3).size(), 
				getCheckedFirstBallNumList(4).size(),
				getCheckedFirstBallNumList(5).size());
		totalMoney = totalBet * 2;
		Bundle myBundle = new Bundle();
		JSONArray arrayResult = new JSONArray();
		JSONObject arrayObj = new JSONObject();
		try
		{
			// Digits within a position are joined with no separator, and positions are joined with
			// commas, in grid order. Checking 1 and 3 for the first position, 2, 5 and 0 for the
			// next three, and 7 and 9 for the last gives "13,2,5,0,79".
			arrayObj.put("ballNum1", new StringBuilder(String.valueOf(StringUtils.join(getCheckedFirstBallNumList(1), "")))
			.append(",").append(StringUtils.join(getCheckedFirstBallNumList(2), ""))
			.append(",").append(StringUtils.join(getCheckedFirstBallNumList(3), ""))
			.append(",").append(StringUtils.join(getCheckedFirstBallNumList(4), ""))
			.append(",").append(StringUtils.join(getCheckedFirstBallNumList(5), ""))
			.toString());
			arrayObj.put("bet", totalBet);
			arrayObj.put("money", totalMoney);
			arrayObj.put("isAutoChoose", isAutoChoose);
			arrayObj.put("endTime", endTime);
			arrayObj.put("type", "PL5");
			// The array holds this single selection; the next screen receives it as a string under
			// "array" together with the totals, issue and end time.
			arrayResult.put(arrayObj);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		myBundle.putString("array", arrayResult.toString());
		myBundle.putInt("totalBet", totalBet);
		myBundle.putInt("totalMoney", totalMoney);
		myBundle.putString("currentIssue", issueNoVal);
		myBundle.putString("endTime", endTime);
		myBundle.putString("type", "PL5");
		startOtherActivity(ChooseLotteryBettingList1Activity.class, myBundle, false);
	}
	
	protected void intro()
	{
		Bundle myBundle = new Bundle();
		myBundle.putString("type", "PL5");
		startOtherActivity(ChooseLotteryIntroActivity.class, myBundle, false);
	}
	
	/**
	 * Maps 1 to 5 onto the ten-thousands to units lists; any other value leaves ballList null, and
	 * the loop then throws a NullPointerException. Returns the labels of checked balls in grid
	 * order, which is ascending digit order.
	 */
	protected ArrayList<String> getCheckedFirstBallNumList(int which)
	{
		List<Ball> ballList = null;
		switch (which)
		{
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
		default:
			break;
		}
		ArrayList<String> nums = new ArrayList<String>();
		for (Ball ball : ballList)
		{
			if (ball.isChecked())
			{
				nums.add(ball.getText().toString());
			}
		}
		return nums;
	}
	
	/**
	 * Inflates one ball only to read its size in dp, then lets NativeUtils fit as many balls as it
	 * can into the screen width less 30 dp, with at least 5 dp between them.
	 */
	private void initBallParameter()
	{
		Ball testBall = (Ball) LayoutInflater.from(this).inflate(Resource.getResourceByName(mLayoutClass, "cp_ball"), null);
		itemWidthDp = testBall.getWidthDp();
		itemHeightdp = testBall.getHeidhtDp();
		int[] res = NativeUtils.getLineItemParams(NativeUtils.getscreenWidthDp(this) - 30, itemWidthDp, itemMinMarginLefDp);
		// 返回: 每行号码数, 左间距dp
		lineItemNum = res[0];
		// lineItemNum must be positive, since initBallView takes the ball index modulo it.
		itemMarginLeftPx = NativeUtils.dip2px(this, res[1]);
		itemWidthPx = NativeUtils.dip2px(this, itemWidthDp);
		itemHeightPx = NativeUtils.dip2px(this, itemHeightdp);
	}

	/**
	 * Lays the balls out in horizontal rows of lineItemNum and appends each finished row to
	 * viewGroup, while also adding every ball to ballList in label order.
	 */
	private void initBallView(LinearLayout viewGroup, final List<Ball> ballList)
	{
		LinearLayout layout = null;
		int pading = NativeUtils.dip2px(this, 5.0F);
		for (int i = 0; i < ballNums; i++)
		{
			// 初始化线性布局
			if (layout == null)
			{
				layout = new LinearLayout(this);
				LinearLayout.LayoutParams layoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutLP.topMargin = pading;
				layoutLP.gravity = Gravity.CENTER_HORIZONTAL;
				layout.setLayoutParams(layoutLP);
				layout.setOrientation(LinearLayout.HORIZONTAL);
			}
			// 初始化小球
			final Ball ball = (Ball) LayoutInflater.from(this).inflate(Resource.getResourceByName(mLayoutClass, "cp_ball"), null);
			// A tap flips the ball's checked state here and refreshes the bet total straight away.
			ball.setCheckClickListener(new Ball.CheckClickListener()
			{
				@Override
				public boolean check()
				{
					boolean isCheck = ball.isChecked();
					ball.setChecked(!isCheck);
					resetData();
					return false;
				}
			});
			ball.setButtonDrawable(Resource.getResourceByName(mDrawableClass, "cp_ball_red"), Resource.getResourceByName(mDrawableClass, "cp_ball_white"),
					getResources().getColor(Resource.getResourceByName(mColorClass, "cp_white")),
					getResources().getColor(Resource.getResourceByName(mColorClass, "cp_brown")));
			ball.setTextColor(getResources().getColor(Resource.getResourceByName(mColorClass, "cp_brown")));
			ball.setText("" + i);
			ballList.add(ball);
			LinearLayout.LayoutParams layoutChildLP = new LinearLayout.LayoutParams(itemWidthPx, itemHeightPx);
			// Only balls after the first in a row get the left margin, so each row starts flush.
			if (layout.getChildCount() > 0)
			{
				layoutChildLP.leftMargin = itemMarginLeftPx;
			}
			layout.addView(ball, layoutChildLP);
			// A row is closed after every lineItemNum balls or at the last ball. With lineItemNum
			// 6, balls 0 to 5 form the first row, closed at i = 5, and balls 6 to 9 form the
			// second, closed at i = 9.
			if (i + 1 >= lineItemNum && (i + 1) % lineItemNum == 0)
			{
				viewGroup.addView(layout);
				layout = null;
			} else if (i == ballNums - 1)
			{
				viewGroup.addView(layout);
				layout = null;
			}
		}

	}
	
	/**
	 * Clears all balls first, so a random pick replaces the current selection rather than adding
	 * to it.
	 */
	private void choose(boolean isAutoChoose)
	{
		this.isAutoChoose = isAutoChoose;
		resetAllBallStatus();
		// The empty check skips random picking while the grids are not yet built, such as a shake
		// before the issue request returns.
		if (isAutoChoose && !firstBallList.isEmpty())
		{
			// Each returned value is used directly as a list index, and so as the digit picked, so
			// it must lie within 0 to ballNums − 1.
			List<Integer> indexs = LotteryUtils.getRandomNumList(1, 9);
			for (Integer index : indexs)
			{
				firstBallList.get(index).setChecked(true);
			}
			
			indexs = LotteryUtils.getRandomNumList(1, 9);
			for (Integer index : indexs)
			{
				secondBallList.get(index).setChecked(true);
			}
			
			indexs = LotteryUtils.getRandomNumList(1, 9);
			for (Integer index : indexs)
			{
				thirdBallList.get(index).setChecked(true);
			}
			
			indexs = LotteryUtils.getRandomNumList(1, 9);
			for (Integer index : indexs)
			{
				fourthBallList.get(index).setChecked(true);
			}
			
			indexs = LotteryUtils.getRandomNumList(1, 9);
			for (Integer index : indexs)
			{
				fifthBallList.get(index).setChecked(true);
			}
		}
		// Runs in both modes so the bet label reflects the cleared or new selection.
		resetData();
	}
	
	private void resetAllBallStatus()
	{
		resetBallListStatus(firstBallList);
		resetBallListStatus(secondBallList);
		resetBallListStatus(thirdBallList);
		resetBallListStatus(fourthBallList);
		resetBallListStatus(fifthBallList);
	}
	
	/**
	 * Same lookup as getCheckedFirstBallNumList, with the same 1 to 5 precondition;
	 * checkedLimitValid uses this one.
	 */
	private List<String> getCheckedBallNumList(int which) 
	{
		List<Ball> ballList = null;
		List<String> res = new ArrayList<String>();
		switch (which)
		{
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
		default:
			break;
		}
		for (Ball ball : ballList)
		{
			if (ball.isChecked())
			{
				res.add(ball.getText().toString());
			}
		}
		return res;
	}

	/**
	 * Checks positions from ten-thousands down to units and shows a message only for the first
	 * empty one; returns true only when all five have a checked ball.
	 */
	protected boolean checkedLimitValid()
	{
		boolean isValid = false;
		int sizeFirst = getCheckedBallNumList(1).size();
		int sizeSecond = getCheckedBallNumList(2).size();
		int sizeThird = getCheckedBallNumList(3).size();
		int sizeFourth = getCheckedBallNumList(4).size();
		int sizeFifth = getCheckedBallNumList(5).size();
		if (sizeFirst == 0)
		{
			DialogUtil.showToastMsg(this, "至少选择一个万位号码");
		} else if (sizeSecond == 0)
		{
			DialogUtil.showToastMsg(this, "至少选择一个千位号码");
		} else if (sizeThird == 0)
		{
			DialogUtil.showToastMsg(this, "至少选择一个百位号码");
		} else if (sizeFourth == 0)
		{
			DialogUtil.showToastMsg(this, "至少选择一个十位号码");
		} else if (sizeFifth == 0)
		{
			DialogUtil.showToastMsg(this, "至少选择一个个位号码");
		} else
		{
			isValid = true;
		}
		return isValid;
	}
}
