/*
 * Builds a panel of four toggle balls labelled from sscTypes, with ids 0 to 3 in label order, and
 * tracks which ones are selected. Each ball's CheckClickListener returns false, so the ball does
 * not toggle itself. setBallView flips the ball and updates checkBallList, while setCheckBall
 * replaces the selection with at most one ball. After each change, frushView is called on the
 * SscInterface given to setMyInterface, so that interface must be set before any click or
 * setCheckBall call.
 */
package com.brinofen.store.lotto.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinofen.store.lotto.util.MResource;
import com.brinofen.store.lotto.util.NativeUtils;

import java.util.ArrayList;
import java.util.List;

public class SscBssdBall {

	private static final String[] sscTypes = { "大", "小", "单", "双" };

	private Context context;
	private View view;
	private List<Ball> ballList = new ArrayList<Ball>();
	/**
	 * Selected balls in the order they were chosen; each one also sits in ballList.
	 */
	private List<Ball> checkBallList = new ArrayList<Ball>();

	private SscInterface myInterface;

	public SscBssdBall(Context context, int type) {
		view = View.inflate(context,
				MResource.getIdByName(context, "layout", "ssc_num_ball"), null);
		this.context = context;
		initView(type);
	}

	public View getView() {
		return view;
	}

	private void initView(int type) {
		ImageView sscTypeImageView = (ImageView) view
				.findViewById(MResource.getIdByName(context, "id",
						"ssc_type_img"));
		switch (type) {
		// Types 2 and 3 pick a header image; other types keep the image from the layout.
		case 2:
			sscTypeImageView.setImageDrawable(context.getResources()
					.getDrawable(
							MResource.getIdByName(context, "drawable", "ten")));
			break;
		case 3:
			sscTypeImageView.setImageDrawable(context.getResources()
					.getDrawable(
							MResource.getIdByName(context, "drawable",
									"hundred")));
			break;
		}

		final LinearLayout firstLi = (LinearLayout) view
				.findViewById(MResource.getIdByName(context, "id",
						"f_ssc_num_ball_list_li"));
		int marginDp = NativeUtils.dip2px(context, 6);
		// Each ball gets its own vertical wrapper whose left margin comes from
		// NativeUtils.dip2px(context, 6).
		for (int i = 0; i < 4; i++) {
			final Ball ball = (Ball) LayoutInflater.from(context).inflate(
					MResource.getIdByName(context, "layout", "ball"), null);
			ball.setCheckClickListener(new Ball.CheckClickListener() {
				@Override
				public boolean check() {
					setBallView(ball);
					return false;
				}
			});
			ball.setButtonDrawable(
					MResource.getIdByName(context, "drawable", "ball_red"),
					MResource.getIdByName(context, "drawable", "ball_white"),
					context.getResources().getColor(
							MResource.getIdByName(context, "color", "white")),
					context.getResources().getColor(
							MResource.getIdByName(context, "color", "brown")));

			// A fresh ball starts unchecked, and setChecked(false) would change nothing, so the
			// unchecked text color is set here directly.
			ball.setTextColor(context.getResources().getColor(
					MResource.getIdByName(context, "color", "brown")));
			ball.setText(sscTypes[i]);
			ball.setBallId(i);
			ballList.add(ball);
			LinearLayout layout = new LinearLayout(context);
			LinearLayout.LayoutParams layoutLP = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutLP.leftMargin = marginDp;
			layout.setLayoutParams(layoutLP);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(ball);
			firstLi.addView(layout);
		}
	}

	private void setBallView(Ball ball) {
		boolean isCheck = ball.isChecked();
		if (isCheck) {
			checkBallList.remove(ball);
		} else {
			checkBallList.add(ball);
		}
		ball.setChecked(!isCheck);
		myInterface.frushView();
	}

	/**
	 * Returns ids as strings in selection order; for example, tapping 3 then 0 gives ["3", "0"].
	 * The list is empty when nothing is selected.
	 */
	public List<String> getChooseBallNum() {
		List<String> ballsNumList = new ArrayList<String>();
		if (checkBallList.size() > 0) {
			for (int i = 0; i < checkBallList.size(); i++) {
				ballsNumList.add(checkBallList.get(i).getBallId() + "");
			}
			return ballsNumList;
		} else {
			return ballsNumList;
		}

	}

	/**
	 * Unchecks and forgets every selected ball, then selects the ball at checkNum; -1 only clears.
	 * Any other value outside 0 to 3 makes ballList.get throw IndexOutOfBoundsException.
	 */
	public void setCheckBall(int checkNum) {
		if (checkBallList.size() > 0) {
			for (int i = 0; i < checkBallList.size(); i++) {
				checkBallList.get(i).setChecked(false);
			}
			checkBallList.clear();
		}
		if (checkNum != -1) {
			ballList.get(checkNum).setChecked(true);
			checkBallList.add(ballList.get(checkNum));
		}
		myInterface.frushView();
	}

	public SscInterface getMyInterface() {
		return myInterface;
	}

	public void setMyInterface(SscInterface myInterface) {
		this.myInterface = myInterface;
	}

}
