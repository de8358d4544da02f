/*
 * Builds a numbered ball panel whose header image, size and selection rule depend on type. Type 7
 * shows 19 balls, ids 0 to 18, over four rows and keeps one selection at a time. Every other type
 * shows 10 balls, ids 0 to 9, over two rows and lets balls toggle freely. Each ball's
 * CheckClickListener routes clicks to setBallView or setCheckBall, which keep checkBallList and
 * the ball visuals in step and then call frushView. The SscInterface must therefore be set before
 * any click or selection call.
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

public class SscNumBall {

	private Context context;
	private View view;
	/**
	 * Balls in creation order, so a ball's index here equals its ballId; setCheckBall and
	 * setTwoBall rely on that.
	 */
	private List<Ball> ballList = new ArrayList<Ball>();
	/**
	 * Selected balls in the order chosen.
	 */
	private List<Ball> checkBallList = new ArrayList<Ball>();

	private SscInterface myInterface;

	private int type = 0;

	public SscNumBall(Context context, int type) {
		view = View.inflate(context,
				MResource.getIdByName(context, "layout", "ssc_num_ball"), null);
		this.context = context;
		this.type = type;
		initView();
	}

	public View getView() {
		return view;
	}

	private void initView() {
		ImageView sscTypeImageView = (ImageView) view
				.findViewById(MResource.getIdByName(context, "id",
						"ssc_type_img"));
		// Types 6 and 7 share one image; types without a case keep the layout's image.
		switch (type) {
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
		case 4:
			sscTypeImageView.setImageDrawable(context.getResources()
					.getDrawable(
							MResource.getIdByName(context, "drawable", "kb")));
			break;
		case 5:
			sscTypeImageView.setImageDrawable(context.getResources()
					.getDrawable(
							MResource.getIdByName(context, "drawable",
									"million")));
			break;
		case 6:
			sscTypeImageView.setImageDrawable(context.getResources()
					.getDrawable(
							MResource.getIdByName(context, "drawable",
									"xuanhao")));
			break;
		case 7:
			sscTypeImageView.setImageDrawable(context.getResources()
					.getDrawable(
							MResource.getIdByName(context, "drawable",
									"xuanhao")));
			break;
		}
		LinearLayout firstLi = (LinearLayout) view
				.findViewById(MResource.getIdByName(context, "id",
						"f_ssc_num_ball_list_li"));
		LinearLayout secondLi = (LinearLayout) view
				.findViewById(MResource.getIdByName(context, "id",
						"s_ssc_num_ball_list_li"));
		LinearLayout threeLi = (LinearLayout) view
				.findViewById(MResource.getIdByName(context, "id",
						"t_ssc_num_ball_list_li"));
		LinearLayout fourLi = (LinearLayout) view
				.findViewById(MResource.getIdByName(context, "id",
						"fo_ssc_num_ball_list_li"));

		int marginDp = NativeUtils.dip2px(context, 6);

		for (int i = 0; i < 6; i++) {
			addBall(firstLi, i, marginDp);
		}
		// For type 7 the rows hold 6, 6 and 6 balls plus ball 18 alone in the fourth row.
		// Otherwise the rows hold 6 and 4, and rows three and four are hidden.
		if (7 == type) {
			threeLi.setVisibility(View.VISIBLE);
			fourLi.setVisibility(View.VISIBLE);
			for (int i = 6; i < 12; i++) {
				addBall(secondLi, i, marginDp);
			}
			for (int i = 12; i < 18; i++) {
				addBall(threeLi, i, marginDp);
			}
			addBall(fourLi, 18, marginDp);
		} else {
			threeLi.setVisibility(View.GONE);
			fourLi.setVisibility(View.GONE);
			for (int i = 6; i < 10; i++) {
				addBall(secondLi, i, marginDp);
			}
		}
	}

	private void addBall(LinearLayout myLi, int id, int marginDp) {
		final Ball ball = (Ball) LayoutInflater.from(context).inflate(
				MResource.getIdByName(context, "layout", "ball"), null);
		ball.setCheckClickListener(new Ball.CheckClickListener() {
			@Override
			public boolean check() {
				// Returning false stops the ball from toggling itself. For type 7 a tap goes
				// through setCheckBall, so it replaces the previous choice. Tapping the chosen
				// ball again leaves it selected, because it is cleared and then checked once more.
				if (type != 7) {
					setBallView(ball);
				} else {
					setCheckBall(ball.getBallId());
				}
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

		// Sets the unchecked text color directly, because setChecked(false) on a new, unchecked
		// ball changes nothing.
		ball.setTextColor(context.getResources().getColor(
				MResource.getIdByName(context, "color", "brown")));

		ball.setText(id + "");
		ball.setBallId(id);
		ballList.add(ball);
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutLP.leftMargin = marginDp;
		layout.setLayoutParams(layoutLP);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(ball);
		myLi.addView(layout);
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
	 * Ids as strings in selection order; for example, selecting 7 then 2 gives ["7", "2"]. The
	 * list is empty if nothing is selected.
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
	 * Clears every selection, then selects the ball at index checkNum, which equals its id; -1
	 * only clears. Any other value outside the built range makes ballList.get throw
	 * IndexOutOfBoundsException.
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

	public void setTwoBall(int checkNum, int checkNum1) {
		if (checkBallList.size() > 0) {
			for (int i = 0; i < checkBallList.size(); i++) {
				checkBallList.get(i).setChecked(false);
			}
			checkBallList.clear();
		}
		// A first index of -1 clears without selecting either ball. Equal indices add the same
		// ball twice to checkBallList, so getChooseBallNum reports that id twice.
		if (checkNum != -1) {
			ballList.get(checkNum).setChecked(true);
			checkBallList.add(ballList.get(checkNum));
			ballList.get(checkNum1).setChecked(true);
			checkBallList.add(ballList.get(checkNum1));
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
