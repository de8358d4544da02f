/*
 * Lets the user pick PL3 numbers on three rows of ten digit balls, choose between three game
 * types, and switch between picking by hand and random picks. On create it asks the server for the
 * current issue, and it only builds the ball rows once that request succeeds. Each ball tap, mode
 * switch or game-type switch calls choose and resetData, which clear or pick balls and redraw the
 * bet and money summary. Submit checks the minimum picks for the current gameType, then builds a
 * JSON bet array and passes it to the betting list screen with the totals and issue info.
 */
package com.brinofen.store.lotto;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class ChooseLotteryPL3Activity extends BaseShakeActivity {

    /**
     * Sent as the gameId of the issue request and as the type and lottery arguments for bundles
     * and bindViewMenu.
     */
    private final String PL3 = "PL3";
    Button userChoose;
    Button autoChoose;
    Button zhixuan;
    Button zusan;
    Button zuliu;

    /**
     * Both come from the current-issue response and are forwarded unchanged to bindViewMenu and
     * the submit bundle; issueNoVal is set to null when the request fails.
     */
    String issueNoVal;
    String endTime;
    GetCurrentIssueOperate getCurrentIssueOperate;
    /**
     * Set by initBallParameter before any ball row is built; lineItemNum is the number of balls
     * placed on one horizontal row.
     */
    int itemWidthPx;
    int itemWidthDp;
    int itemHeightdp;
    int itemHeightPx;
    int lineItemNum;
    int itemMarginLeftPx;
    /**
     * Each of the three rows gets balls labelled 0 to ballNums - 1, so the ball at index n shows
     * the digit n.
     */
    int ballNums = 10;
    /**
     * Smallest gap in dp allowed between two balls on a row; getLineItemParams uses it to decide
     * how many balls fit.
     */
    int itemMinMarginLefDp = 5;//dp
    /**
     * Kept in sync with the hand/auto toggle so that game-type switches and submits reuse the
     * current mode.
     */
    boolean isAutoChoose = false;

    int limitMin = 1;
    int limitMax = 10;
    /**
     * Each bet costs 2, so totalMoney is always twice totalBet after resetData or submit.
     */
    int totalBet = 0;
    int totalMoney = 0;
    /**
     * Filled once by initBallView with ballNums balls each; the first list is also the only row
     * used by game types 2 and 3.
     */
    List<Ball> firstBallList = new ArrayList<Ball>(100);
    List<Ball> secondBallList = new ArrayList<Ball>(100);
    List<Ball> thirdBallList = new ArrayList<Ball>(100);
    /**
     * Row containers whose visibility resetView sets: all three are shown for gameType 1, and only
     * the first for 2 and 3.
     */
    LinearLayout ll_bai = null;
    TextView txt_bai = null;
    LinearLayout ll_shi = null;
    LinearLayout ll_ge = null;
    /**
     * Drives which rows are shown, how many balls auto-pick selects, how bets are counted, and
     * which checks submit applies.
     */
    int gameType = 1;//1=直选，2=组三，3=组六

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name through Resource rather than through generated
        // R constants.
        setContentView(Resource.getResourceByName(mLayoutClass, "cp_choose_lottery_pl3"));
        findViewById(Resource.getResourceByName(mIdClass, "submit")).setOnClickListener(onClickListener);

        ll_bai = (LinearLayout) findViewById(Resource.getResourceByName(mIdClass, "ll_bai"));
        txt_bai = (TextView) findViewById(Resource.getResourceByName(mIdClass, "txt_bai"));
        ll_shi = (LinearLayout) findViewById(Resource.getResourceByName(mIdClass, "ll_shi"));
        ll_ge = (LinearLayout) findViewById(Resource.getResourceByName(mIdClass, "ll_ge"));

        userChoose = (Button) findViewById(Resource.getResourceByName(mIdClass, "userChoose"));
        userChoose.setOnClickListener(onClickListener);
        autoChoose = (Button) findViewById(Resource.getResourceByName(mIdClass, "autoChoose"));
        autoChoose.setOnClickListener(onClickListener);
        zhixuan = (Button) findViewById(Resource.getResourceByName(mIdClass, "zhixuan"));
        zhixuan.setOnClickListener(onClickListener);
        zusan = (Button) findViewById(Resource.getResourceByName(mIdClass, "zusan"));
        zusan.setOnClickListener(onClickListener);
        zuliu = (Button) findViewById(Resource.getResourceByName(mIdClass, "zuliu"));
        zuliu.setOnClickListener(onClickListener);
        findViewById(Resource.getResourceByName(mIdClass, "clear")).setOnClickListener(onClickListener);

        bindViewClickToBack(findViewById(Resource.getResourceByName(mIdClass, "back")));//绑定返回
        // Starts the issue request last, after every button has its listener; the balls do not
        // exist until its callback succeeds.
        requestIssue();
    }


    /**
     * 初始化Ball参数
     */
    private void initBallParameter() {
        // This ball is inflated only to read its size in dp and is never added to the screen.
        Ball ball = (Ball) LayoutInflater.from(this).inflate(Resource.getResourceByName(mLayoutClass, "cp_ball"), null);
        itemWidthDp = ball.getWidthDp();
        itemHeightdp = ball.getHeidhtDp();
        // The screen width minus 30 dp is passed with the ball width and the minimum gap; res[0]
        // is the ball count per row and res[1] is the gap in dp, both of which are then converted
        // to pixels.
        int[] res = NativeUtils.getLineItemParams(NativeUtils.getscreenWidthDp(this) - 30, itemWidthDp, itemMinMarginLefDp);
        lineItemNum = res[0];
        itemMarginLeftPx = NativeUtils.dip2px(this, res[1]);
        itemWidthPx = NativeUtils.dip2px(this, itemWidthDp);
        itemHeightPx = NativeUtils.dip2px(this, itemHeightdp);
    }


    /**
     * 摇一摇监听
     */
    @Override
    public void onShake() {
        super.onShake();
        // The ball lists stay empty until the issue request succeeds, so a shake before then does
        // nothing.
        if (firstBallList.isEmpty()) {
            return;
        }
        // Vibrates, then runs a random pick for the current gameType whatever the hand/auto toggle
        // shows.
        NativeUtils.onVibrator(this);
        choose(gameType, true);
    }

    /**
     * 重置选项投注项
     *
     * @param ballList
     */
    protected void resetBallListStatus(List<Ball> ballList) {
        // Only clears the checked state; totals are not redrawn here, so callers run resetData
        // afterwards.
        for (Ball ball : ballList) {
            ball.setChecked(false);
        }
    }


    /**
     * 设置重置数据
     */
    private void resetData() {
        // For gameType 1 the bet count comes from the number of checked balls in each row; for
        // types 2 and 3 it is the length of the bet JSON array built from the first row alone.
        if (gameType == 1) {
            totalBet = LotteryUtils.getTotalBetSizeOfPL3(getCheckedBallNumList(1).size(), getCheckedBallNumList(2).size(), getCheckedBallNumList(3).size());
        } else if (gameType == 2) {
            totalBet = LotteryUtils.getZusanFushiJSON(getCheckedBallNumList(1), isAutoChoose, "PL3", "1").length();
        } else if (gameType == 3) {
            totalBet = LotteryUtils.getZuliuFushiJSON(getCheckedBallNumList(1), isAutoChoose, "PL3", "1").length();
        }
        // For example 4 bets give totalMoney 8, and the text reads "4注  8元", with "8元" passed as
        // the part to highlight.
        totalMoney = totalBet * 2;
        ((TextView) findViewById(Resource.getResourceByName(mIdClass, "txt_bet"))).setText(StringUtils.convertRedColor(totalBet + "注  " + totalMoney + "元", totalMoney + "元"));
    }

    /**
     * 请求当前期信息
     */
    private void requestIssue() {
        // The waiting dialog stays open until the callback runs, on success or on failure.
        showWaitingDialog();
        getCurrentIssueOperate = new GetCurrentIssueOperate();
        Map<String, String> params = new HashMap<String, String>();
        params.put("gameId", PL3);
        getCurrentIssueOperate.asyncRequest(params, new BaseOperate.AsyncRequestCallBack() {
            @Override
            public void callBack() {
                closeWaitingDialog();
                // Success needs a non-null operation, a response that passes checkResponse, and a
                // non-empty data map; anything else closes the screen.
                if (getCurrentIssueOperate != null && getCurrentIssueOperate.checkResponse() && !getCurrentIssueOperate.getDataMap().isEmpty()) {
                    issueNoVal = getCurrentIssueOperate.getDataMap().get("issueNo");
                    endTime = getCurrentIssueOperate.getDataMap().get("endTime");
                    bindViewMenu(findViewById(Resource.getResourceByName(mIdClass, "lottery_intro")), PL3, gameType, issueNoVal, endTime);
                    // Must run before initBallView, since the row builder reads the item width,
                    // height, margin and per-row count it sets.
                    initBallParameter();
                    initBallView((LinearLayout) findViewById(Resource.getResourceByName(mIdClass, "ballContainerFirst")), firstBallList);
                    initBallView((LinearLayout) findViewById(Resource.getResourceByName(mIdClass, "ballContainerSecond")), secondBallList);
                    initBallView((LinearLayout) findViewById(Resource.getResourceByName(mIdClass, "ballContainerThird")), thirdBallList);
                } else {
                    // Shows a toast and finishes, so no ball rows are ever built in this case.
                    issueNoVal = null;
                    DialogUtil.showToastMsg(ChooseLotteryPL3Activity.this, "获取当前期信息失败");
                    finish();
                }
            }
        });
    }

    protected void submit() {
        Bundle bundle = new Bundle();
        // totalBet is worked out again here instead of reusing the value shown on screen, so the
        // bundle always matches the current picks.
        if (gameType == 1) {
            totalBet = LotteryUtils.getTotalBetSizeOfPL3(getCheckedBallNumList(1).size(), getCheckedBallNumList(2).size(), getCheckedBallNumList(3).size());
            bundle.putString("array", LotteryUtils.getPL3JSON(getCheckedBallNumList(1), getCheckedBallNumList(2), getCheckedBallNumList(3), isAutoChoose, "PL3", "1").toString());
        } else if (gameType == 2) {
            JSONArray array = LotteryUtils.getZusanFushiJSON(getCheckedBallNumList(1), isAutoChoose, "PL3", "1");
            totalBet = array.length();
            bundle.putString("array", array.toString());
        } else if (gameType == 3) {
            JSONArray array = LotteryUtils.getZuliuFushiJSON(getCheckedBallNumList(1), isAutoChoose, "PL3", "1");
            totalBet = array.length();
            bundle.putString("array", array.toString());
        }

        // For types 2 and 3 totalBet is the number of entries in the array passed in the bundle,
        // so the count and the array agree.
        totalMoney = totalBet * 2;
        bundle.putInt("totalBet", totalBet);
        bundle.putInt("totalMoney", totalMoney);
        // The next screen gets the issue number and end time from the last successful issue
        // request.
        bundle.putString("currentIssue", issueNoVal);
        bundle.putString("endTime", endTime);
        bundle.putString("type", PL3);
        bundle.putInt("selecttype", gameType);
        startOtherActivity(ChooseLotteryBettingList1Activity.class, bundle, false);
    }

    protected void intro() {
        Bundle bundle = new Bundle();
        bundle.putString("type", PL3);
        startOtherActivity(ChooseLotteryIntroActivity.class, bundle, false);
    }

    /**
     * 获取选中的号码，1=百位，2=十位，3=个位
     *
     * @param which
     * @return
     */
    protected ArrayList<String> getCheckedBallNumList(int which) {
        // The which argument picks the row, 1 to 3; for gameType 2 and 3 callers only ever read
        // row 1.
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
            default:
                break;
        }
        ArrayList<String> nums = new ArrayList<String>();
        // Each checked ball adds its label, so picks come back as digit strings from "0" to "9" in
        // row order.
        for (Ball ball : ballList) {
            if (ball.isChecked()) {
                nums.add(ball.getText().toString());
            }
        }
        return nums;
    }

    /**
     * OnClick监听器
     */
    private android.view.View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // The padding is read on every click because the toggles below set backgrounds and
            // then restore this padding.
            int padding = getResources().getDimensionPixelSize(Resource.getResourceByName(mDimensClass, "padding"));
            int id = view.getId();
            // Submit only goes ahead when checkedLimitValid passes; otherwise that method has
            // already shown a toast.
            if (id == Resource.getResourceByName(mIdClass, "submit")) {       //提交
                if (checkedLimitValid()) {
                    submit();
                }
            } else if (id == Resource.getResourceByName(mIdClass, "userChoose")) { //手选
                // Switching to hand mode also clears every ball, because choose resets all rows
                // before it would pick at random.
                isAutoChoose = false;
                userChoose.setBackgroundResource(Resource.getResourceByName(mDrawableClass, "cp_orange_left"));
                autoChoose.setBackgroundResource(Resource.getResourceByName(mDrawableClass, "cp_lightyellow_right"));

                userChoose.setTextColor(getResources().getColor(Resource.getResourceByName(mColorClass, "cp_white")));
                autoChoose.setTextColor(getResources().getColor(Resource.getResourceByName(mColorClass, "cp_brown")));
                userChoose.setPadding(padding, padding, padding, padding);
                autoChoose.setPadding(padding, padding, padding, padding);
                // Selecting auto mode again re-picks at random each time, replacing any earlier
                // picks.
                choose(gameType, isAutoChoose);
            } else if (id == Resource.getResourceByName(mIdClass, "autoChoose")) { //机选
                isAutoChoose = true;
                userChoose.setBackgroundResource(Resource.getResourceByName(mDrawableClass, "cp_lightyellow_left"));
                autoChoose.setBackgroundResource(Resource.getResourceByName(mDrawableClass, "cp_orange_right"));

                userChoose.setTextColor(getResources().getColor(Resource.getResourceByName(mColorClass, "cp_brown")));
                autoChoose.setTextColor(getResources().getColor(Resource.getResourceByName(mColorClass, "cp_white")));
                userChoose.setPadding(padding, padding, padding, padding);
                autoChoose.setPadding(padding, padding, padding, padding);
                choose(gameType, isAutoChoose);
            } else if (id == Resource.getResourceByName(mIdClass, "zhixuan")) { //直选
                chooseType(Resource.getResourceByName(mIdClass, "zhixuan"), padding);
            } else if (id == Resource.getResourceByName(mIdClass, "zusan")) { //组三
                chooseType(Resource.getResourceByName(mIdClass, "zusan"), padding);
            } else if (id == Resource.getResourceByName(mIdClass, "zuliu")) { //组六
                chooseType(Resource.getResourceByName(mIdClass, "zuliu"), padding);
            } else if (id == Resource.getResourceByName(mIdClass, "clear")) { //清空
                // Clearing deselects all balls but keeps the hand/auto flag, so a later game-type
                // switch in auto mode will pick again.
                choose(gameType, false);
            }
        }
    };


    /**
     * 初始化BallView
     *
     * @param viewGroup
     * @param ballList
     */
    private void initBallView(LinearLayout viewGroup, final List<Ball> ballList) {
        LinearLayout layout = null;
        // A 5 dp top margin between rows.
        int pading = NativeUtils.dip2px(this, 5.0F);
        for (int i = 0; i < ballNums; i++) {
            // A new row starts after the previous row was added to the container, so one row is
            // filled before the next is created.
            if (layout == null) {
                layout = new LinearLayout(this);
                LinearLayout.LayoutParams layoutLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutLP.topMargin = pading;
                layoutLP.gravity = Gravity.CENTER_HORIZONTAL;
                layout.setLayoutParams(layoutLP);
                layout.setOrientation(LinearLayout.HORIZONTAL);
            }
            //初始化Ball
            final Ball ball = (Ball) LayoutInflater.from(this).inflate(Resource.getResourceByName(mLayoutClass, "cp_ball"), null);
            // Tapping a ball flips its checked state and redraws the bet count and money straight
            // away.
            ball.setCheckClickListener(new Ball.CheckClickListener() {
                public boolean check() {
                    boolean isCheck = ball.isChecked();
                    ball.setChecked(!isCheck);
                    resetData();
                    return false;
                }
            });

            ball.setButtonDrawable(Resource.getResourceByName(mDrawableClass, "cp_ball_red"), Resource.getResourceByName(mDrawableClass, "cp_ball_white"), getResources().getColor(Resource.getResourceByName(mColorClass, "cp_white")), getResources().getColor(Resource.getResourceByName(mColorClass, "cp_brown")));
            ball.setTextColor(getResources().getColor(Resource.getResourceByName(mColorClass, "cp_brown")));
            // The label is the loop index, which is also the ball's index in ballList; choose
            // relies on this when it checks balls by index.
            ball.setText(i + "");
            ballList.add(ball);
            LinearLayout.LayoutParams layoutChildLP = new LinearLayout.LayoutParams(itemWidthPx, itemHeightPx);
            // Only balls after the first on a row get the left gap, so rows start flush and stay
            // centred.
            if (layout.getChildCount() > 0) {
                layoutChildLP.leftMargin = itemMarginLeftPx;
            }

            layout.addView(ball, layoutChildLP);
            // A row is added once it holds lineItemNum balls; with lineItemNum 7 and 10 balls,
            // indexes 0 to 6 fill the first row, which is added at i = 6.
            if (i + 1 >= lineItemNum && (i + 1) % lineItemNum == 0) {
                viewGroup.addView(layout);
                layout = null;
            } else if (i == ballNums - 1) {
                viewGroup.addView(layout);
                layout = null;
            }
        }
    }

    /**
     * 重置所有Ball，机选时随机挑选Ball
     */
    private void choose(int gameType, boolean isAutoChoose) {
        // All three rows are cleared first, so hand mode leaves nothing checked and auto mode
        // replaces the old picks.
        resetAllBallStatus();
        if (isAutoChoose) {
            if (gameType == 1) {
                // Returned values are used directly as list indexes, so each must fall between 0
                // and 9 for the ten balls in a row.
                for (Integer index : LotteryUtils.getRandomNumList(1, 9)) {
                    firstBallList.get(index).setChecked(true);
                }
                for (Integer index : LotteryUtils.getRandomNumList(1, 9)) {
                    secondBallList.get(index).setChecked(true);
                }
                for (Integer index : LotteryUtils.getRandomNumList(1, 9)) {
                    thirdBallList.get(index).setChecked(true);
                }
            } else if (gameType == 2) {
                // The first argument, 1, 2 or 3 by gameType, matches the minimum number of picks
                // that checkedLimitValid requires for that type.
                for (Integer index : LotteryUtils.getRandomNumList(2, 9)) {
                    firstBallList.get(index).setChecked(true);
                }
            } else if (gameType == 3) {
                for (Integer index : LotteryUtils.getRandomNumList(3, 9)) {
                    firstBallList.get(index).setChecked(true);
                }
            }
        }
        // Runs in both modes so the summary text always matches the balls just cleared or picked.
        resetData();
    }

    private void resetAllBallStatus() {
        resetBallListStatus(firstBallList);
        resetBallListStatus(secondBallList);
        resetBallListStatus(thirdBallList);
    }

    protected boolean checkedLimitValid() {
        int sizeFirst = getCheckedBallNumList(1).size();
        int sizeSecond = getCheckedBallNumList(2).size();
        int sizeThird = getCheckedBallNumList(3).size();
        // gameType 1 goes on to the tens and units checks below; types 2 and 3 return early
        // because they only use the first row.
        if (gameType == 1) {
            if (sizeFirst == 0) {
                DialogUtil.showToastMsg(this, "至少选择一个百位号码");
                return false;
            }
        } else if (gameType == 2) {
            // gameType 2 needs at least 2 balls in the first row, and gameType 3 needs at least 3.
            if (sizeFirst < 2) {
                DialogUtil.showToastMsg(this, "至少选择2个号码");
                return false;
            }
            return true;
        } else if (gameType == 3) {
            if (sizeFirst < 3) {
                DialogUtil.showToastMsg(this, "至少选择3个号码");
                return false;
            }
            return true;
        }
        // Reached for gameType 1 after the hundreds check passes, and for any gameType other than
        // 1 to 3.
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

    private void chooseType(int id, int padding) {
        // All three type buttons are first reset to the unselected look, and then only the chosen
        // one is highlighted.
        zhixuan.setBackgroundResource(Resource.getResourceByName(mDrawableClass, "cp_lightyellow_left"));
        zhixuan.setTextColor(getResources().getColor(Resource.getResourceByName(mColorClass, "cp_brown")));
        zusan.setBackgroundResource(Resource.getResourceByName(mDrawableClass, "cp_lightyellow_middle"));
        zusan.setTextColor(getResources().getColor(Resource.getResourceByName(mColorClass, "cp_brown")));
        zuliu.setBackgroundResource(Resource.getResourceByName(mDrawableClass, "cp_lightyellow_right"));
        zuliu.setTextColor(getResources().getColor(Resource.getResourceByName(mColorClass, "cp_brown")));
        // resetView runs before the highlight, and through choose it clears or re-picks the balls
        // for the new type.
        if (id == Resource.getResourceByName(mIdClass, "zhixuan")) { //直选
            gameType = 1;
            resetView(gameType);
            zhixuan.setBackgroundResource(Resource.getResourceByName(mDrawableClass, "cp_orange_left"));
            zhixuan.setTextColor(getResources().getColor(Resource.getResourceByName(mColorClass, "cp_white")));
        } else if (id == Resource.getResourceByName(mIdClass, "zusan")) { //组三
            gameType = 2;
            resetView(gameType);
            zusan.setBackgroundResource(Resource.getResourceByName(mDrawableClass, "cp_orange_middle"));
            zusan.setTextColor(getResources().getColor(Resource.getResourceByName(mColorClass, "cp_white")));
        } else if (id == Resource.getResourceByName(mIdClass, "zuliu")) { //组六
            gameType = 3;
            resetView(gameType);
            zuliu.setBackgroundResource(Resource.getResourceByName(mDrawableClass, "cp_orange_right"));
            zuliu.setTextColor(getResources().getColor(Resource.getResourceByName(mColorClass, "cp_white")));
        }
        // The header menu is bound again so that it carries the new gameType with the same issue
        // and end time.
        bindViewMenu(findViewById(Resource.getResourceByName(mIdClass, "lottery_intro")), PL3, gameType, issueNoVal, endTime);
        // Padding is set again because setBackgroundResource may replace it with the new
        // drawable's padding.
        zusan.setPadding(padding, padding, padding, padding);
        zuliu.setPadding(padding, padding, padding, padding);
        zhixuan.setPadding(padding, padding, padding, padding);
    }

    private void resetView(int type) {
        // gameType 1 shows all three rows; types 2 and 3 show only the first row and change its
        // heading to give the minimum number of balls.
        if (type == 1) {
            ll_bai.setVisibility(View.VISIBLE);
            ll_shi.setVisibility(View.VISIBLE);
            ll_ge.setVisibility(View.VISIBLE);
            txt_bai.setText("百位-至少选择一个号码");
        } else if (type == 2) {
            ll_bai.setVisibility(View.VISIBLE);
            ll_shi.setVisibility(View.GONE);
            ll_ge.setVisibility(View.GONE);
            txt_bai.setText("请选择至少2个球");
        } else if (type == 3) {
            ll_bai.setVisibility(View.VISIBLE);
            ll_shi.setVisibility(View.GONE);
            ll_ge.setVisibility(View.GONE);
            txt_bai.setText("请选择至少3个球");
        }
        // Picks do not carry over between types; the current hand/auto mode decides whether the
        // rows stay empty or are filled at random.
        choose(type, isAutoChoose);
    }
}
