/*
 * Builds a number-picking screen with two grids of toggleable numbered balls, one red and one
 * blue, and checks each colour's pick count against limits. A subclass calls one of the init
 * overloads after onCreate has set the layout. init normalises the limits, sizes the balls to the
 * screen width and fills the two containers row by row. Each selection change ends in the
 * resetData hook: tapping a ball, the user-choose, auto-choose or clear buttons, or a shake. The
 * submit button runs checkedLimitValid and calls the submit hook only if it passes.
 */
package com.brinofen.store.lotto;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinofen.store.lotto.entity.User;
import com.brinofen.store.lotto.util.DialogUtil;
import com.brinofen.store.lotto.util.LotteryUtils;
import com.brinofen.store.lotto.util.NativeUtils;
import com.brinofen.store.lotto.util.Resource;
import com.brinofen.store.lotto.view.Ball;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择号码基础类
 *
 */
public class ChooseLotteryBaseActivity extends BaseShakeActivity{
	LinearLayout redContainer, blueContainer;
	Button userChoose, autoChoose;
	/**
	 * Loaded in onCreate through getLotto() with the application context, and not read anywhere
	 * else in this class.
	 */
	User user;
	// 双色球红篮子，大乐透前区
	int redBallNums = 33;
	// 双色球蓝篮子，大乐透后区
	int blueBallNums = 16;
	/**
	 * 球的样式宽度，放在对应的布局文件中
	 */
	int itemWidthDp, itemHeightdp;
	/**
	 * 每个球之间间距，根据屏幕宽度及球样式宽度自己计算
	 */
	int itemMinMarginLefDp = 5;
	/**
	 * 自己根据球宽度及每个球间距计算，每行可以摆放多少个球
	 */
	int lineItemNum;
	/**
	 * 在一行球中，留给每个球左边距
	 */
	int itemMarginLeftPx;
	/**
	 * Pixel forms of the ball size taken from the ball layout, filled by initBallParameter and
	 * used for every ball's layout params.
	 */
	int itemWidthPx, itemHeightPx;

	/**
	 * Overwritten by every choose call, so clear and user-choose leave it false.
	 */
	boolean isAutoChoose = false;

	/**限制子类球个数**/
	int limitSizeMinRed = -1, limitSizeMaxRed = -1, limitSizeMinBlue = -1, limitSizeMaxBlue = -1;

	String issueNoVal;
	String endTime;

	int totalBet = 0, totalMoney = 0;

	/**
	 * Filled in display order by initBallView, so index k holds the ball labelled k+1; choose
	 * marks balls by these indexes.
	 */
	List<Ball> redBallList = new ArrayList<Ball>(100);
	List<Ball> blueBallList = new ArrayList<Ball>(100);

	/**
	 * One listener serves all four buttons, telling them apart by comparing the clicked view's id
	 * with ids resolved by name.
	 */
	private android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Setting a background can replace a view's padding with the drawable's own, so this
			// value is reapplied to both buttons after each restyle.
			int padding = getResources().getDimensionPixelSize(Resource.getResourceByName(mDimensClass, "padding"));
			
			int targetId = v.getId();
			if (targetId == Resource.getResourceByName(mIdClass, "submit")) {
				// A pick outside the limits shows a toast from checkedLimitValid and stops here,
				// so submit only ever sees valid counts.
				if (!checkedLimitValid()) {
					return;
				}

				submit();
			} else if (targetId == Resource.getResourceByName(mIdClass, "userChoose")) {
				// The two buttons swap the orange and light-yellow styles so that the active mode
				// is highlighted.
				userChoose.setBackgroundResource(Resource.getResourceByName(mDrawableClass, "cp_orange_left"));
				autoChoose.setBackgroundResource(Resource.getResourceByName(mDrawableClass, "cp_lightyellow_right")); 
				userChoose.setTextColor(getResources().getColor(Resource.getResourceByName(mColorClass, "cp_white")));
				autoChoose.setTextColor(getResources().getColor(Resource.getResourceByName(mColorClass, "cp_brown")));
				userChoose.setPadding(padding, padding, padding, padding);
				autoChoose.setPadding(padding, padding, padding, padding);
				choose(false);
			} else if (targetId == Resource.getResourceByName(mIdClass, "autoChoose")) {
				userChoose.setBackgroundResource(Resource.getResourceByName(mDrawableClass, "cp_lightyellow_left")); 
				autoChoose.setBackgroundResource(Resource.getResourceByName(mDrawableClass, "cp_orange_right"));
				userChoose.setTextColor(getResources().getColor(Resource.getResourceByName(mColorClass, "cp_brown")));
				autoChoose.setTextColor(getResources().getColor(Resource.getResourceByName(mColorClass, "cp_white")));
				userChoose.setPadding(padding, padding, padding, padding);
				autoChoose.setPadding(padding, padding, padding, padding);
				
				choose(true);
			} else if (targetId == Resource.getResourceByName(mIdClass, "clear")) {
				// Clear unchecks every ball without changing the button styles.
				choose(false);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before any findViewById call, and before a subclass calls init,
		// which also looks up views.
		setContentView(Resource.getResourceByName(mLayoutClass, "cp_choose_lottery_base"));
		redContainer = (LinearLayout) findViewById(Resource.getResourceByName(mIdClass, "redContainer"));
		blueContainer = (LinearLayout) findViewById(Resource.getResourceByName(mIdClass, "blueContainer"));

		findViewById(Resource.getResourceByName(mIdClass, "submit")).setOnClickListener(onClickListener);
		userChoose = (Button) findViewById(Resource.getResourceByName(mIdClass, "userChoose"));
		userChoose.setOnClickListener(onClickListener);
		autoChoose = (Button) findViewById(Resource.getResourceByName(mIdClass, "autoChoose"));
		autoChoose.setOnClickListener(onClickListener);
		findViewById(Resource.getResourceByName(mIdClass, "clear")).setOnClickListener(onClickListener);

		bindViewClickToBack(findViewById(Resource.getResourceByName(mIdClass, "back")));

		// Uses the application context rather than the activity itself.
		user = getLotto().getUser(this.getApplicationContext());

	}

	/**
	 * 设置标题，红球个数及蓝球个数
	 */
	protected void init(int redBallNums, int blueBallNums, String name) {
		this.redBallNums = redBallNums;
		this.blueBallNums = blueBallNums;
		((TextView) findViewById(Resource.getResourceByName(mIdClass, "name"))).setText(name);
		// Each init call appends a full new set of balls to the lists and containers, so it is
		// meant to run once per screen.
		initView();
	}

	/**
	 * 设置标题，红球个数及蓝球个数,红蓝球号码可选区间
	 * 
	 * @param redBallNums
	 *            红球个数
	 * @param blueBallNums
	 *            蓝球个数
	 * @param name
	 *            标题名
	 * @param limitSizeMinRed
	 *            红球最少可以选择个数
	 * @param limitSizeMaxRed
	 *            红球最多可以选择个数
	 * @param limitSizeMinBlue
	 *            蓝球最少可以选择个数
	 * @param limitSizeMaxBlue
	 *            蓝球最多可以选择个数
	 */
	protected void init(int redBallNums, int blueBallNums, String name, int limitSizeMinRed, int limitSizeMaxRed, int limitSizeMinBlue, int limitSizeMaxBlue) {
		this.redBallNums = redBallNums;
		this.blueBallNums = blueBallNums;
		this.limitSizeMaxBlue = limitSizeMaxBlue;
		this.limitSizeMinBlue = limitSizeMinBlue;
		this.limitSizeMinRed = limitSizeMinRed;
		this.limitSizeMaxRed = limitSizeMaxRed;
		((TextView) findViewById(Resource.getResourceByName(mIdClass, "name"))).setText(name);
		initView();
	}

	/**
	 * Unchecks balls one by one and does not call resetData; the caller does that.
	 */
	protected void resetBallListStatus(List<Ball> ballList) {
		for(Ball ball: ballList) {
			ball.setChecked(false);
		}
	}

	protected void submit() {

	}

	protected void intro() {

	}

	/**
	 * Returns the checked red labels in ball order, for example ["03", "17"], and returns an empty
	 * list when nothing is checked.
	 */
	protected ArrayList<String> getCheckedRedBallNumList() {
		ArrayList<String> nums = new ArrayList<String>();
		for(Ball ball: redBallList) {
			if(ball.isChecked()) {
				nums.add(ball.getText().toString());
			}
		}
		return nums;
	}

	protected ArrayList<String> getCheckedBlueBallNumList() {
		ArrayList<String> nums = new ArrayList<String>();
		for(Ball ball: blueBallList) {
			if(ball.isChecked()) {
				nums.add(ball.getText().toString());
			}
		}
		return nums;
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		// Limits below 1, such as the -1 defaults kept by the shorter init, widen to the full
		// range. For example init(33, 16, name) gives red 1--33 and blue 1--16.
		limitSizeMaxBlue = limitSizeMaxBlue < 1 ? blueBallNums : limitSizeMaxBlue;
		limitSizeMinBlue = limitSizeMinBlue < 1 ? 1 : limitSizeMinBlue;
		limitSizeMinRed = limitSizeMinRed < 1 ? 1 : limitSizeMinRed;
		limitSizeMaxRed = limitSizeMaxRed < 1 ? redBallNums : limitSizeMaxRed;

		((TextView) findViewById(Resource.getResourceByName(mIdClass, "tipRed"))).setText("请选择" + limitSizeMinRed + "--" + limitSizeMaxRed + "个红球");
		((TextView) findViewById(Resource.getResourceByName(mIdClass, "tipBlue"))).setText("请选择" + limitSizeMinBlue + "--" + limitSizeMaxBlue + "个蓝球");

		initBallParameter();
		initBallView();
	}

	/**
	 * 初始化球相关的来个数，布局等参数
	 */
	private void initBallParameter() {
		// A ball is inflated here only to read its width and height in dp; it is never added to
		// the screen.
		final Ball ball = (Ball) LayoutInflater.from(this).inflate(Resource.getResourceByName(mLayoutClass, "cp_ball"), null);
		itemWidthDp = ball.getWidthDp();
		itemHeightdp = ball.getHeidhtDp();

		// The usable width is the screen width in dp minus 30. Element 0 of the result is taken as
		// balls per row, and element 1 as the left margin in dp, converted to pixels.
		int[] lineParams = NativeUtils.getLineItemParams(NativeUtils.getscreenWidthDp(this) - 30, itemWidthDp, itemMinMarginLefDp);
		lineItemNum = lineParams[0];
		itemMarginLeftPx = NativeUtils.dip2px(this, lineParams[1]);
		itemWidthPx = NativeUtils.dip2px(this, itemWidthDp);
		itemHeightPx = NativeUtils.dip2px(this, itemHeightdp);
	}

	private void initBallView() {
		LinearLayout layout = null;
		int padding = NativeUtils.dip2px(this, 5);
		// Balls are packed into horizontal rows, and each row is added to the container once it is
		// full or holds the last ball.
		for (int i = 0; i < redBallNums; i++) {
			if (layout == null) {
				layout = new LinearLayout(this);
				LinearLayout.LayoutParams layoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutLP.topMargin = padding;
				layoutLP.gravity = Gravity.CENTER_HORIZONTAL;
				layout.setLayoutParams(layoutLP);
				layout.setOrientation(LinearLayout.HORIZONTAL);
			}
			
			final Ball ball = (Ball) LayoutInflater.from(this).inflate(Resource.getResourceByName(mLayoutClass, "cp_ball"), null);
			ball.setCheckClickListener(new Ball.CheckClickListener() {
				@Override
				public boolean check() {
					// The ball is toggled first and the red count is taken afterwards. If that
					// count exceeds limitSizeMaxRed, the toggle is undone and a toast names the
					// maximum. resetData runs on both paths.
					boolean isCheck = ball.isChecked();
					ball.setChecked(!isCheck);
					int sizeRed = getCheckedRedBallNumList().size();
					//如果超过最大可选个数，还原，并提示
					if(sizeRed > limitSizeMaxRed) {
						ball.setChecked(isCheck);
						DialogUtil.showToastMsg(ChooseLotteryBaseActivity.this, "最多只能选" + limitSizeMaxRed + "个红球");
						resetData();
					} else {
						resetData();
					}
					return false;
				}
			});
			ball.setButtonDrawable(Resource.getResourceByName(mDrawableClass, "cp_ball_red"), 
					Resource.getResourceByName(mDrawableClass, "cp_ball_white"), 
					getResources().getColor(Resource.getResourceByName(mColorClass, "cp_white")), 
					getResources().getColor(Resource.getResourceByName(mColorClass, "cp_brown")));
			ball.setTextColor(getResources().getColor(Resource.getResourceByName(mColorClass, "cp_brown")));
			// Labels are zero-padded to two digits: i = 0 gives "01" and i = 9 gives "10".
			if (i < 9)
				ball.setText("0" + (i + 1));
			else
				ball.setText("" + (i + 1));

			redBallList.add(ball);


			LinearLayout.LayoutParams layoutChildLP = new LinearLayout.LayoutParams(itemWidthPx, itemHeightPx);

			// Only balls after the first in a row get the left margin, so each row starts flush.
			if (layout.getChildCount() > 0) {
				layoutChildLP.leftMargin = itemMarginLeftPx;
			}
			layout.addView(ball, layoutChildLP);
			
			// With 33 balls and 7 per row, rows close after balls 7, 14, 21 and 28, and the else
			// branch closes the last row of 5 at i = 32.
			if(i + 1 >= lineItemNum && (i + 1) % lineItemNum == 0) {
				redContainer.addView(layout);
				layout = null;
			} else if(i == redBallNums - 1) {
				redContainer.addView(layout);
				layout = null;
			}
		}

		// layout is null again here whenever red balls exist, because the red loop always adds its
		// last row, so blue balls start on a fresh row.
		for (int i = 0; i < blueBallNums; i++) {
			if (layout == null) {
				layout = new LinearLayout(this);
				LinearLayout.LayoutParams layoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutLP.topMargin = padding;
				layoutLP.gravity = Gravity.CENTER_HORIZONTAL;
				layout.setLayoutParams(layoutLP);
				layout.setOrientation(LinearLayout.HORIZONTAL);
			}
			
			final Ball ball = (Ball) LayoutInflater.from(this).inflate(Resource.getResourceByName(mLayoutClass, "cp_ball"), null);
			ball.setCheckClickListener(new Ball.CheckClickListener() {
				@Override
				public boolean check() {
					boolean isCheck = ball.isChecked();
					ball.setChecked(!isCheck);
					// Blue taps have no maximum check here; limitSizeMaxBlue is enforced only by
					// checkedLimitValid on submit.
					resetData();
					return false;
				}
			});
			ball.setButtonDrawable(Resource.getResourceByName(mDrawableClass, "cp_ball_blue"), 
					Resource.getResourceByName(mDrawableClass, "cp_ball_white"), 
					getResources().getColor(Resource.getResourceByName(mColorClass, "cp_white")), 
					getResources().getColor(Resource.getResourceByName(mColorClass, "cp_ball_blue")));
			ball.setTextColor(getResources().getColor(Resource.getResourceByName(mColorClass, "cp_ball_blue")));
			if (i < 9)
				ball.setText("0" + (i + 1));
			else
				ball.setText("" + (i + 1));

			blueBallList.add(ball);


			LinearLayout.LayoutParams layoutChildLP = new LinearLayout.LayoutParams(itemWidthPx, itemHeightPx);
			if (layout.getChildCount() > 0) {
				layoutChildLP.leftMargin = itemMarginLeftPx;
			}
			layout.addView(ball, layoutChildLP);
			
			if(i + 1 >= lineItemNum && (i + 1) % lineItemNum == 0) {
				blueContainer.addView(layout);
				layout = null;
			} else if(i == blueBallNums - 1) {
				blueContainer.addView(layout);
				layout = null;
			}
		}
	}

	/**
	 * Empty here. It is called after every selection change, so an override can recompute totals
	 * from the checked lists.
	 */
	public void resetData() {

	}

	private void choose(boolean isAutoChoose) {
		this.isAutoChoose = isAutoChoose;
		// All balls are cleared first, so an auto pick replaces the whole current selection
		// instead of adding to it.
		resetAllBallStatus();
		if (isAutoChoose && !redBallList.isEmpty()) {
			// The random indexes are used directly as positions in the ball lists, so they must
			// fall between 0 and the ball count minus 1.
			List<Integer> indexs = LotteryUtils.getRandomNumList(limitSizeMinRed, redBallNums - 1);
			for(int index: indexs) {
				redBallList.get(index).setChecked(true);
			}
			indexs = LotteryUtils.getRandomNumList(limitSizeMinBlue, blueBallNums - 1);
			for(int index: indexs) {
				blueBallList.get(index).setChecked(true);
			}
		}
		resetData();
	}

	private void resetAllBallStatus() {
		resetBallListStatus(redBallList);
		resetBallListStatus(blueBallList);
	}

	/**
	 * 检查球选择是否在可选区间范围内
	 */
	protected boolean checkedLimitValid() {
		boolean result = true;
		
		int sizeRed = getCheckedRedBallNumList().size();
		int sizeBlue = getCheckedBlueBallNumList().size();

		// A count of 0 is always rejected. The minimum is tested only when it is above 1, since a
		// minimum of 1 is already covered by the zero test. For example, with limits 6--20, 5 red
		// balls fail and 6 pass.
		if(sizeRed == 0 || sizeRed > limitSizeMaxRed || (limitSizeMinRed > 1 && sizeRed < limitSizeMinRed)) {
			DialogUtil.showToastMsg(this, "请选择" + limitSizeMinRed + "--" + limitSizeMaxRed + "个红球");
			return false;
		}

		if(sizeBlue == 0 || sizeBlue > limitSizeMaxBlue || (limitSizeMinBlue > 1 && sizeBlue < limitSizeMinBlue)) {
			DialogUtil.showToastMsg(this, "请选择" + limitSizeMinBlue + "--" + limitSizeMaxBlue + "个蓝球");
			return false;
		}

		return result;
	}

	@Override
	public void onShake() {
		// Vibrates, then auto-picks like the auto-choose button but leaves the button styles
		// unchanged.
		NativeUtils.onVibrator(this);
		choose(true);
	}

}
