/*
 * Runs the betting screen for one game, "SSCJX", which has eight play types. onCreate asks the
 * server for the current issue. When that succeeds, the screen builds its views, shows the first
 * play type and starts a countdown thread that posts ticks to a main-thread Handler until the
 * issue closes. The user picks balls by tapping ball panels or by shaking the phone. Each change
 * calls back into frushView, which updates the bet and money line. On submit, the builder for the
 * current type turns the picks into a JSON array and passes it, with the totals and issue data, to
 * the betting list screen. The sscType field decides which panels exist and which branch of every
 * switch runs, so it must always match the panels that chooseType last built.
 */
package com.brinofen.store.lotto;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinofen.store.lotto.config.Api;
import com.brinofen.store.lotto.operate.BaseOperate;
import com.brinofen.store.lotto.operate.GetCurrentIssueOperate;
import com.brinofen.store.lotto.operate.GetStartlottoInfoOperate;
import com.brinofen.store.lotto.util.DialogUtil;
import com.brinofen.store.lotto.util.LotteryUtils;
import com.brinofen.store.lotto.util.MResource;
import com.brinofen.store.lotto.util.NativeUtils;
import com.brinofen.store.lotto.util.SSCUtils;
import com.brinofen.store.lotto.util.StringUtils;
import com.brinofen.store.lotto.view.SscBssdBall;
import com.brinofen.store.lotto.view.SscInterface;
import com.brinofen.store.lotto.view.SscNumBall;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时时彩
 */
public class ChooseLotterySSCActivity extends BaseShakeActivity implements SscInterface {

	/**
	 * The position of each label here is the play-type index used by sscType, by every switch in
	 * this class and by the popup grid positions. Reordering or adding entries means every switch
	 * must change with it.
	 */
	static final private String[] sscTypes = new String[] { "一星直选", "二星直选",
			"二星组选", "二星和值", "三星直选", "五星直选", "五星通选", "大小单双" };

	/**
	 * Takes values 0 to 7, matching the indexes of sscTypes. It is set only by chooseType.
	 */
	private int sscType = 0; // 默认一星直选

	Button typeBtn;
	TextView sscInfo;
	TextView numInfo;
	TextView betAndMoney;

	/**
	 * These panels are created again on each chooseType call. Panels from an earlier type stay in
	 * their fields but are no longer on screen, so only the panels that belong to the current
	 * sscType may be read.
	 */
	private SscNumBall gNumBall;
	private SscNumBall sNumBall;
	private SscNumBall bNumBall;
	private SscNumBall qNumBall;
	private SscNumBall wNumBall;
	private SscBssdBall dxdsBall;	//大小单双
	private SscBssdBall dxdsBall1;	//大小单双
	String issueNoVal;
	String endTime;
	/**
	 * Written by frushView and by the submit builders, and read by lottrryBetting. Money is always
	 * two per bet, so 3 bets give 6.
	 */
	int totalBet = 0;
	int totalMoney = 0;

	GetCurrentIssueOperate getCurrentIssueOperate;
	GetStartlottoInfoOperate operate;

	/**
	 * Sent with every bet entry. It becomes true on a shake and goes back to false only in
	 * cleanBall.
	 */
	boolean isAutoChoose = false;
	String serverTime;
	/**
	 * Written by the countdown thread and read on the main thread by changeTimeTextView to draw
	 * the remaining time.
	 */
	int minutes, seconds;
	/**
	 * Volatile so that the countdown thread sees the stop request made on the main thread in
	 * onDestroy.
	 */
	private volatile boolean countDownStopped = false;
	// 倒计时
	Handler handler = new Handler() {
		// The handler is created while the activity is being built on the main thread, so these
		// messages run there. What 1 means a tick and 2 means the countdown has ended. Once
		// countDownStopped is set, every message is dropped, so no dialog appears after destroy.
		public void handleMessage(Message msg) {
			if (countDownStopped) {
				return;
			}
			switch (msg.what) {
			case 1:
				changeTimeTextView();
				break;
			case 2:
				showFinishDialog();
				break;
			}
		}
	};
	/**
	 * initCountDown starts this on a new thread each time an issue loads with time left.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Runs on a background thread and only posts messages, so every view change happens in
			// handler on the main thread. minutes and seconds hold the time left, as set
			// in initCountDown; the loop stops once both reach zero.
			while ((minutes != 0 || seconds != 0) && !countDownStopped) {
				seconds--;
				// Borrow a minute when the seconds go below zero, e.g. 2:00 becomes 1:59.
				if (seconds == -1) {
					minutes--;
					seconds = seconds + 60;
				}
				// The tick is posted after the decrement, so 2:05 first appears as 2:04, and the
				// display reaches 00:00 one second before the finish message.
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
				try {
					// An interrupt is only logged, and the loop keeps going with the next tick.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// This is sent both when the time runs out and when countDownStopped ends the loop. In
			// the second case handleMessage ignores it.
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are looked up by name at runtime through MResource, not through
		// generated R constants.
		setContentView(MResource.getIdByName(getApplication(), "layout", "choose_lottery_ssc"));
		// initView and the countdown run only from this request's callback. Until the callback
		// runs, no panels exist and onShake returns early.
		requestIssue("SSCJX");
	}

	@Override
	protected void onDestroy() {
		// The flag is set before pending messages are removed, so anything the worker thread posts
		// after this is dropped by handleMessage.
		countDownStopped = true;
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Shows a waiting dialog, then fetches the open issue for the given game id. The callback
	 * either fills the issue fields and builds the screen, or tells the user betting has closed
	 * and finishes the activity.
	 */
	private void requestIssue(String type) {
		showWaitingDialog();
		getCurrentIssueOperate = new GetCurrentIssueOperate();
		Map<String, String> params = new HashMap<String, String>();
		params.put("gameId", type);
		getCurrentIssueOperate.asyncRequest(params, new BaseOperate.AsyncRequestCallBack() {
			@Override
			public void callBack() {
				closeWaitingDialog();
				// A failed response and an empty data map are both handled as a closed issue.
				if (getCurrentIssueOperate != null
						&& getCurrentIssueOperate.checkResponse()
						&& !getCurrentIssueOperate.getDataMap().isEmpty()) {
					// These three fields must be set before initView and initCountDown, because
					// the title text uses issueNoVal and the countdown parses endTime and
					// serverTime.
					issueNoVal = getCurrentIssueOperate.getDataMap().get(
							"issueNo");
					endTime = getCurrentIssueOperate.getDataMap().get("endTime");
					serverTime = getCurrentIssueOperate.getDataMap().get("serverTime");
					System.out.println("serverTime========"+serverTime);
					// initView must run first because it assigns betAndMoney and the other views
					// that the first chooseType call and later ticks use.
					initView();
					initCountDown();
				} else {
					DialogUtil.showToastMsg(ChooseLotterySSCActivity.this,
							"当前彩期投注已截止,请稍后...");
					finish();
				}
			}
		});
	}

	private void requestData() {
		operate = new GetStartlottoInfoOperate(Api.API1014_0, "SSCJX");
		Map<String, String> params = new HashMap<String, String>();
		params.put("gameId", "SSCJX");
		params.put("issueno", "140818015");
		operate.asyncRequest(params, new BaseOperate.AsyncRequestCallBack() {
			@Override
			public void callBack() {
				if (operate != null
						&& !operate
								.checkResponseAndShowMsg(getApplicationContext())) {
					
				}
			}
		});
	}

	/**
	 * 加载布局
	 */
	private void initView() {
		// Every view is looked up once here and kept in fields, except the title and is_time,
		// which changeTimeTextView looks up again on each tick.
		TextView isOnTextView = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "is_no"));
		
		typeBtn = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "ssc_type_btn"));
		sscInfo = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "ssc_info"));
		numInfo = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "num_info"));
		betAndMoney = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "txt_bet"));

		// This is the prize text for type 0, shown before the user opens the type popup. Later
		// changes come from the popup's dismiss listener.
		sscInfo.setText(StringUtils.convertRedColor("猜中开奖号码最后1位，奖金11元。", "11元"));
		isOnTextView.setText("距" + issueNoVal + "期截止:");
		bindViewClickToBack(findViewById(MResource.getIdByName(getApplication(), "id", "back")));

		findViewById(MResource.getIdByName(getApplication(), "id", "lottery_intro"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the current type, issue and end time, so the menu reflects
						// whatever type is selected when it is tapped.
						showMenuView(v, "SSCJX", false, sscType, issueNoVal, endTime);
					}
				});
		typeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChooseTypePopu(v);
			}
		});
		findViewById(MResource.getIdByName(getApplication(), "id", "submit"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						submit();
					}
				});

		findViewById(MResource.getIdByName(getApplication(), "id", "clear"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cleanBall();
					}
				});
		// This comes last because chooseType writes to betAndMoney and typeBtn, which are assigned
		// above.
		chooseType(0);
	}

	/**
	 * 倒计时
	 */
	private void initCountDown() {
		// Both server timestamps are expected as 14-digit yyyyMMddHHmmss strings. A parse failure
		// is only logged, so neither the countdown nor the closing dialog starts.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		try {
			Date endDate = sdf.parse(endTime);
			Date serverDate = sdf.parse(serverTime);
			// If the issue has already closed by server time, the finish dialog is queued straight
			// away and no thread starts.
			if (endDate.getTime() - serverDate.getTime() <= 0) {
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			} else {
				// The difference is positive in this branch, so the first choice is always taken.
				// For example, 605,400 ms becomes 605 s, which is 10 minutes and 5 seconds.
				// Milliseconds are dropped.
				long countDownTime = endDate.getTime() - serverDate.getTime() > 0 ? endDate
						.getTime() - serverDate.getTime() : serverDate.getTime()
						- endDate.getTime();
				// Split the remaining seconds into minutes and seconds, e.g. 125 s gives 2 minutes and 5 seconds.
				long time = countDownTime / 1000;

				minutes = (int) (time / 60);
				seconds = (int) (time % 60);
				new Thread(runnable).start();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 改变倒计时textView
	 */
	private void changeTimeTextView() {
		// Called on every tick, so the view is looked up again each second.
		TextView isTimeTextView=  (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "is_time"));
		String timeString ;
		// Pad both parts to two digits, e.g. 5 minutes and 9 seconds show "05:09". More than 99 minutes simply
		// shows more digits.
		if (minutes<10) {
			if (seconds<10) {
				 timeString= "0"+minutes+":0"+seconds;
			}else {
				timeString= "0"+minutes+":"+seconds;
			}
			
		}else {
			if (seconds<10) {
				timeString= minutes+":0"+seconds;
			}else {
				timeString= minutes+":"+seconds;
			}
		}
		isTimeTextView.setText(timeString);
	}
	
	/**
	 * 倒计时结束提示
	 */
	private void showFinishDialog() {
		// The dialog is created with a final false argument, and its button closes the activity,
		// since no issue is open for betting.
		DialogUtil.showAlertMsg(ChooseLotterySSCActivity.this, "",
				"当前彩期投注已截止,请稍后...",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}, false);
	}
	
	
	/**
	 * 选择类型
	 */
	private void showChooseTypePopu(View v) {
		// The arrow icon switches to ssc_type_2 while the popup is open. The dismiss listener
		// below switches it back to ssc_type_1.
		Drawable img_off = getResources().getDrawable(
				MResource.getIdByName(getApplication(), "drawable", "ssc_type_2"));
		img_off.setBounds(0, 0, img_off.getMinimumWidth(),
				img_off.getMinimumHeight());
		typeBtn.setCompoundDrawables(null, null, img_off, null);

		View popuView = View.inflate(ChooseLotterySSCActivity.this,
				MResource.getIdByName(getApplication(), "layout", "ssc_type_popu"), null);
		// The size is 200 by 130 dp, converted to pixels for this device.
		final PopupWindow mPopupWindow = new PopupWindow(popuView,
				NativeUtils.dip2px(ChooseLotterySSCActivity.this, 200),
				NativeUtils.dip2px(ChooseLotterySSCActivity.this, 130));
		// The background drawable is set together with outside touch and focus so that touching
		// outside the popup or pressing back closes it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		GridView sscTypeGridView = (GridView) popuView.findViewById(MResource.getIdByName(getApplication(), "id",
				"ssc_gridview"));
		// A new adapter is made each time the popup opens, so the red highlight always shows the
		// sscType in effect at that moment.
		sscGridViewAdapter adapter = new sscGridViewAdapter();
		sscTypeGridView.setAdapter(adapter);
		sscTypeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// chooseType runs before dismiss, so the dismiss listener reads the new sscType
				// and shows the matching prize text. Closing the popup by touching outside keeps
				// the old type and its text.
				chooseType(position);
				mPopupWindow.dismiss();
			}
		});
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Drawable img_on = getResources().getDrawable(
						MResource.getIdByName(getApplication(), "drawable",
								"ssc_type_1"));
				img_on.setBounds(0, 0, img_on.getMinimumWidth(),
						img_on.getMinimumHeight());
				typeBtn.setCompoundDrawables(null, null, img_on, null);
				// This is the only place, apart from initView's default, where sscInfo and numInfo
				// change. Each case highlights a substring of its own message in red. Case 6
				// highlights only "30".
				switch (sscType) {
				case 0:
					sscInfo.setText(StringUtils.convertRedColor("猜中开奖号码最后1位，奖金11元。", "11元"));
					numInfo.setText("每位至少选1个号");
					break;
				case 1:
					sscInfo.setText(StringUtils.convertRedColor("按顺序猜中开奖号码后2位，奖金116元 。", "116元"));
					numInfo.setText("每位至少选1个号");
					break;
				case 2:
					sscInfo.setText(StringUtils.convertRedColor("猜中开奖后2位，顺序不限，奖金58元。", "58元"));
					numInfo.setText("至少选2个号");
					break;
				case 3:
					sscInfo.setText(StringUtils.convertRedColor(
							"猜中开奖号码后2位之和，奖金116元 。", "116元"));
					numInfo.setText("只能选1个号");
					break;
				case 4:
					sscInfo.setText(StringUtils.convertRedColor("按顺序猜中开奖号码后3位，奖金1160元 。", "1160元"));
					numInfo.setText("每位至少选1个号");
					break;
				case 5:
					sscInfo.setText(StringUtils.convertRedColor(
							"按顺序猜中全部5个号，奖金116000元 。", "116000元"));
					numInfo.setText("每位至少选1个号");
					break;
				case 6:
					sscInfo.setText(StringUtils.convertRedColor(
							"按顺序猜中全部5个号，可定位，奖金30-20460元 。", "30"));
					numInfo.setText("每位至少选1个号");
					break;
				case 7:
					sscInfo.setText(StringUtils.convertRedColor(
							"按顺序猜中开奖号码最后2位的大小单双，奖金4元 。", "4元"));
					numInfo.setText("每位至少选1个号");
					break;
				default:
					break;
				}
			}
		});
		mPopupWindow.showAsDropDown(v);
	}

	/**
	 * type must be from 0 to 7, or the sscTypes lookup throws. Changing the type wipes the panel
	 * layout and the bet text, and starts fresh panels with nothing picked.
	 */
	private void chooseType(int type) {
		this.sscType = type;
		cleanBetAndMoney();
		typeBtn.setText(sscTypes[type]);
		LinearLayout sscListLayout = (LinearLayout) findViewById(MResource.getIdByName(getApplication(), "id",
				"ssc_ball_list_li"));
		// Old panels are removed before new ones are added. Otherwise panels from earlier types
		// would pile up in the layout.
		sscListLayout.removeAllViews();
		switch (type) {
		case 0:
			// Each panel registers this activity as its SscInterface, which is how selection
			// changes reach frushView.
			gNumBall = new SscNumBall(this, 1);
			gNumBall.setMyInterface(this);
			sscListLayout.addView(gNumBall.getView());
			break;
		case 1:
			sNumBall = new SscNumBall(this, 2);
			sNumBall.setMyInterface(this);
			sscListLayout.addView(sNumBall.getView());
			gNumBall = new SscNumBall(this, 1);
			gNumBall.setMyInterface(this);
			sscListLayout.addView(gNumBall.getView());
			break;
		case 2:
			gNumBall = new SscNumBall(this, 6);
			gNumBall.setMyInterface(this);
			sscListLayout.addView(gNumBall.getView());
			break;
		case 3:
			gNumBall = new SscNumBall(this, 7);
			gNumBall.setMyInterface(this);
			sscListLayout.addView(gNumBall.getView());
			break;
		case 4:
			// Panels are added top to bottom in the order b, s, g. The three-star builder joins
			// the picks in the same order.
			bNumBall = new SscNumBall(this, 3);
			bNumBall.setMyInterface(this);
			sscListLayout.addView(bNumBall.getView());

			sNumBall = new SscNumBall(this, 2);
			sNumBall.setMyInterface(this);
			sscListLayout.addView(sNumBall.getView());

			gNumBall = new SscNumBall(this, 1);
			gNumBall.setMyInterface(this);
			sscListLayout.addView(gNumBall.getView());
			break;
		case 5:
			// Types 5 and 6 build the same five panels, in the order w, q, b, s, g.
			wNumBall = new SscNumBall(this, 5);
			wNumBall.setMyInterface(this);
			sscListLayout.addView(wNumBall.getView());

			qNumBall = new SscNumBall(this, 4);
			qNumBall.setMyInterface(this);
			sscListLayout.addView(qNumBall.getView());

			bNumBall = new SscNumBall(this, 3);
			bNumBall.setMyInterface(this);
			sscListLayout.addView(bNumBall.getView());

			sNumBall = new SscNumBall(this, 2);
			sNumBall.setMyInterface(this);
			sscListLayout.addView(sNumBall.getView());

			gNumBall = new SscNumBall(this, 1);
			gNumBall.setMyInterface(this);
			sscListLayout.addView(gNumBall.getView());
			break;
		case 6:
			wNumBall = new SscNumBall(this, 5);
			wNumBall.setMyInterface(this);
			sscListLayout.addView(wNumBall.getView());

			qNumBall = new SscNumBall(this, 4);
			qNumBall.setMyInterface(this);
			sscListLayout.addView(qNumBall.getView());

			bNumBall = new SscNumBall(this, 3);
			bNumBall.setMyInterface(this);
			sscListLayout.addView(bNumBall.getView());

			sNumBall = new SscNumBall(this, 2);
			sNumBall.setMyInterface(this);
			sscListLayout.addView(sNumBall.getView());

			gNumBall = new SscNumBall(this, 1);
			gNumBall.setMyInterface(this);
			sscListLayout.addView(gNumBall.getView());

			break;
		case 7:
			// dxdsBall goes on top and dxdsBall1 below it. In the payload, dxdsBall supplies
			// ballNum1 and dxdsBall1 supplies ballNum2.
			dxdsBall = new SscBssdBall(this, 2);
			dxdsBall1= new SscBssdBall(this, 1);
			dxdsBall.setMyInterface(this);
			dxdsBall1.setMyInterface(this);
			sscListLayout.addView(dxdsBall.getView());
			sscListLayout.addView(dxdsBall1.getView());
			break;
		}
	}

	private void submit() {
		// Types 5 and 6 share one builder. The server can tell them apart only by the selecttype
		// value placed in each entry.
		switch (sscType) {
		case 0:
			putYXZXBallString();
			break;
		case 1:
			putEXZXBallString();
			break;
		case 2:
			putEXZuXBallString();
			break;
		case 3:
			putEXHZBallString();
			break;
		case 4:
			putSXZXBallString();
			break;
		case 5:
			putWXZXBallString();
			break;
		case 6:
			putWXZXBallString();
			break;
		case 7:
			putDXDSBallString();
			break;

		}
	}

	// 一星直选
	private void putYXZXBallString() {
		// One pick or more is required. All picks go into one entry, joined with an empty
		// separator.
		List<String> chooseGBallList = gNumBall.getChooseBallNum();
		if (chooseGBallList == null || chooseGBallList.size() == 0) {
			DialogUtil.showToastMsg(this, "请选择一个球");
		} else {
			totalBet = SSCUtils.sscOneStarStakeNum(chooseGBallList.size());// 一星直选公式
			// Worked number: if sscOneStarStakeNum returns 3, the money is 6.
			totalMoney = totalBet * 2;
			JSONArray array = new JSONArray();
			JSONObject json = new JSONObject();
			try {
				json.put("ballNum1", StringUtils.join(chooseGBallList, ""));
				json.put("bet", totalBet);
				json.put("money", totalMoney);
				json.put("isAutoChoose", isAutoChoose);
				json.put("type", "SSCJX");
				json.put("selecttype", sscType);
				array.put(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			lottrryBetting(array.toString());
		}
	}

	// 二星组选
	private void putEXZuXBallString() {
		// Needs at least two picks. Instead of one combined entry, this sends one single-bet entry
		// for each unordered pair of picks.
		List<String> chooseGBallList = gNumBall.getChooseBallNum();

		if (chooseGBallList == null || chooseGBallList.size() < 2) {
			DialogUtil.showToastMsg(this, "请至少选择两个球");
		} else {

			int gSize = chooseGBallList.size();
			totalBet = SSCUtils.sscTwoStarZuXStakeNum(gSize);// 二星组选公式
			totalMoney = totalBet * 2;
			JSONArray array = new JSONArray();
			// Each pass takes the first remaining pick and pairs it with every later one. Picks a,
			// b, c, d give a,b a,c a,d b,c b,d c,d, which is 6 entries with a bet of 1 and money
			// of 2 each. The loop removes items from the list returned by getChooseBallNum until
			// it is empty.
			while (!chooseGBallList.isEmpty()) {

				String myBallString = chooseGBallList.get(0);

				chooseGBallList.remove(0);
				for (int i = 0; i < chooseGBallList.size(); i++) {
					JSONObject json = new JSONObject();
					try {
						json.put("ballNum1", myBallString + "," + chooseGBallList.get(i));
						json.put("bet", 1);
						json.put("money", 2);
						json.put("isAutoChoose", isAutoChoose);
						json.put("type", "SSCJX");
						json.put("selecttype", sscType);
						array.put(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			// The totals in the bundle come from sscTwoStarZuXStakeNum, not from counting the
			// entries in the array.
			lottrryBetting(array.toString());
		}

	}

	// 二星和值
	private void putEXHZBallString() {
		List<String> chooseGBallList = gNumBall.getChooseBallNum();
		// Exactly one pick is allowed. Zero picks and more than one pick each get their own toast.
		if (chooseGBallList == null || gNumBall.getChooseBallNum().size() == 0) {
			DialogUtil.showToastMsg(this, "请选择一个球");
		} else {
			if (gNumBall.getChooseBallNum().size() > 1) {
				DialogUtil.showToastMsg(this, "只能选择一个球");
			} else {
				// The bet count depends on the chosen value itself, passed as a string, not on how
				// many picks were made.
				totalBet = SSCUtils.sscTwoStarHzStakeNume(""
						+ chooseGBallList.get(0));
				totalMoney = totalBet * 2;
				JSONArray array = new JSONArray();
				JSONObject json = new JSONObject();
				try {
					json.put("ballNum1", chooseGBallList.get(0));
					json.put("bet", totalBet);
					json.put("money", totalMoney);
					json.put("isAutoChoose", isAutoChoose);
					json.put("type", "SSCJX");
					json.put("selecttype", sscType);
					array.put(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				lottrryBetting(array.toString());
			}

		}
	}

	// 二星直选
	private void putEXZXBallString() {
		List<String> chooseGBallList = gNumBall.getChooseBallNum();
		List<String> chooseSBallList = sNumBall.getChooseBallNum();
		// The g picks are checked before the s picks, so when both are empty only the g message
		// shows.
		if (chooseGBallList == null || chooseGBallList.size() == 0) {
			DialogUtil.showToastMsg(this, "请选择一个个位球");
		} else {
			if (chooseSBallList == null || chooseSBallList.size() == 0) {
				DialogUtil.showToastMsg(this, "请选择一个十位球");
			} else {
				int gSize = chooseGBallList.size();
				int sSize = chooseSBallList.size();
				totalBet = SSCUtils.sscdxdsStakeNum(gSize, sSize);// 二星直选公式一样
				totalMoney = totalBet * 2;
				JSONArray array = new JSONArray();
				JSONObject json = new JSONObject();
				try {
					// The payload puts the s picks first, then a comma, then the g picks, which is
					// the display order of the panels.
					json.put("ballNum1", StringUtils.join(chooseSBallList, "")
							+ "," + StringUtils.join(chooseGBallList, ""));
					json.put("bet", totalBet);
					json.put("money", totalMoney);
					json.put("isAutoChoose", isAutoChoose);
					json.put("type", "SSCJX");
					json.put("selecttype", sscType);
					array.put(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				lottrryBetting(array.toString());
			}
		}
	}

	// 三星直选
	private void putSXZXBallString() {
		List<String> chooseGBallList = gNumBall.getChooseBallNum();
		List<String> chooseSBallList = sNumBall.getChooseBallNum();
		List<String> chooseBBallList = bNumBall.getChooseBallNum();
		if (chooseGBallList == null || chooseGBallList.size() == 0) {
			DialogUtil.showToastMsg(this, "请选择一个个位球");
		} else {
			if (chooseSBallList == null || chooseSBallList.size() == 0) {
				DialogUtil.showToastMsg(this, "请选择一个十位球");
			} else {
				if (chooseBBallList == null || chooseBBallList.size() == 0) {
					DialogUtil.showToastMsg(this, "请选择一个百位球");
				} else {

					// All three lists must be non-empty. They are checked in the order g, s, b,
					// and the first empty one stops the submit with its own message.
					totalBet = SSCUtils.sscThreeStarHzStakeNume(
							chooseGBallList.size(), chooseSBallList.size(),
							chooseBBallList.size());
					totalMoney = totalBet * 2;
					JSONArray array = new JSONArray();
					JSONObject json = new JSONObject();
					try {
						// The payload order is b, s, g with comma separators, matching the panel
						// order that chooseType builds for type 4.
						json.put("ballNum1",
								StringUtils.join(chooseBBallList, "") + ","
										+ StringUtils.join(chooseSBallList, "")
										+ ","
										+ StringUtils.join(chooseGBallList, ""));
						json.put("bet", totalBet);
						json.put("money", totalMoney);
						json.put("isAutoChoose", isAutoChoose);
						json.put("type", "SSCJX");
						json.put("selecttype", sscType);
						array.put(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					lottrryBetting(array.toString());
				}
			}
		}
	}

	// 五星直选
	private void putWXZXBallString() {
		List<String> chooseGBallList = gNumBall.getChooseBallNum();
		List<String> chooseSBallList = sNumBall.getChooseBallNum();
		List<String> chooseBBallList = bNumBall.getChooseBallNum();
		List<String> chooseQBallList = qNumBall.getChooseBallNum();
		List<String> chooseWBallList = wNumBall.getChooseBallNum();

		if (chooseGBallList == null || chooseGBallList.size() == 0) {
			DialogUtil.showToastMsg(this, "请选择一个个位球");
		} else {
			if (chooseSBallList == null || chooseSBallList.size() == 0) {
				DialogUtil.showToastMsg(this, "请选择一个十位球");
			} else {
				if (chooseBBallList == null || chooseBBallList.size() == 0) {
					DialogUtil.showToastMsg(this, "请选择一个百位球");
				} else {
					if (chooseQBallList == null || chooseQBallList.size() == 0) {
						DialogUtil.showToastMsg(this, "请选择一个千位球");
					} else {
						// All five positions need at least one pick. Only the first empty
						// position, checked from g to w, is reported.
						if (chooseWBallList == null
								|| chooseWBallList.size() == 0) {
							DialogUtil.showToastMsg(this, "请选择一个万位球");
						} else {
							totalBet = SSCUtils.sscFiveStarZxStakeNum(
									chooseGBallList.size(),
									chooseSBallList.size(),
									chooseBBallList.size(),
									chooseQBallList.size(),
									chooseWBallList.size());// 五星直选投注公式
							totalMoney = totalBet * 2;
							JSONArray array = new JSONArray();
							JSONObject json = new JSONObject();
							try {
								// The payload order is w, q, b, s, g, the top-to-bottom order of
								// the panels.
								json.put(
										"ballNum1",
										StringUtils.join(chooseWBallList, "")
												+ ","
												+ StringUtils
														.join(chooseQBallList,
																"")
												+ ","
												+ StringUtils
														.join(chooseBBallList,
																"")
												+ ","
												+ StringUtils
														.join(chooseSBallList,
																"")
												+ ","
												+ StringUtils
														.join(chooseGBallList,
																""));
								json.put("bet", totalBet);
								json.put("money", totalMoney);
								json.put("isAutoChoose", isAutoChoose);
								json.put("type", "SSCJX");
								json.put("selecttype", sscType);
								array.put(json);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							lottrryBetting(array.toString());
						}
					}
				}
			}
		}
	}

	// 大小单双下注
	private void putDXDSBallString() {
		List<String> chooseGBallList = dxdsBall.getChooseBallNum();
		List<String> chooseSBallList = dxdsBall1.getChooseBallNum();
		// dxdsBall1's list is checked before dxdsBall's, so when both are empty only the first
		// message shows.
		if (chooseSBallList == null || chooseSBallList.size() == 0) {
			DialogUtil.showToastMsg(this, "请选择个位球");
		} else {
			if (chooseGBallList == null || chooseGBallList.size() == 0) {
				DialogUtil.showToastMsg(this, "请选择第十位球");
			} else {
				int gSize = chooseGBallList.size();
				int sSize = chooseSBallList.size();
				totalBet = SSCUtils.sscdxdsStakeNum(gSize, sSize);// 大小单双投注公式
				totalMoney = totalBet * 2;
				JSONArray array = new JSONArray();
				// This sends one single-bet entry for each combination of picks. For example, 2
				// picks on dxdsBall and 3 on dxdsBall1 give 6 entries, each with a bet of 1 and
				// money of 2.
				for (int i = 0; i < gSize; i++) {
					for (int j = 0; j < sSize; j++) {
						JSONObject json = new JSONObject();
						try {
							json.put("ballNum1", chooseGBallList.get(i));
							json.put("ballNum2", chooseSBallList.get(j));
							json.put("bet", 1);
							json.put("money", 2);
							json.put("isAutoChoose", isAutoChoose);
							json.put("type", "SSCJX");
							json.put("selecttype", sscType);
							array.put(json);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
				lottrryBetting(array.toString());
			}

		}
	}

	/**
	 * Collects everything the betting list screen needs: the JSON entries, the totals from the
	 * builder that just ran, the issue and end time, the game id and the play type.
	 */
	private void lottrryBetting(String array) {
		Bundle bundle = new Bundle();
		bundle.putString("array", array);
		bundle.putInt("totalBet", totalBet);
		bundle.putInt("totalMoney", totalMoney);
		bundle.putString("currentIssue", issueNoVal);
		bundle.putString("endTime", endTime);
		bundle.putString("type", "SSCJX");
		bundle.putInt("selecttype", sscType);
		startOtherActivity(ChooseLotteryBettingList1Activity.class, bundle,
				false);
	}

	@Override
	public void frushView() {
		switch (sscType) {
		case 0:
			totalBet = SSCUtils.sscOneStarStakeNum(gNumBall.getChooseBallNum()
					.size());
			totalMoney = totalBet * 2;
			break;
		case 1:
			totalBet = SSCUtils.sscdxdsStakeNum(gNumBall.getChooseBallNum()
					.size(), sNumBall.getChooseBallNum().size());
			totalMoney = totalBet * 2;
			break;
		case 2:
			totalBet = SSCUtils.sscTwoStarZuXStakeNum(gNumBall
					.getChooseBallNum().size());
			totalMoney = totalBet * 2;
			break;
		case 3:
			// With no pick, the value lookup would fail, so the count is set to zero, which clears
			// the text below.
			if (gNumBall.getChooseBallNum().size() > 0) {
				totalBet = SSCUtils.sscTwoStarHzStakeNume(""
						+ gNumBall.getChooseBallNum().get(0));
			} else {
				totalBet = 0;
			}
			totalMoney = totalBet * 2;
			break;
		case 4:
			totalBet = SSCUtils.sscThreeStarHzStakeNume(gNumBall
					.getChooseBallNum().size(), sNumBall.getChooseBallNum()
					.size(), bNumBall.getChooseBallNum().size());
			totalMoney = totalBet * 2;
			break;
		case 5:
			totalBet = SSCUtils.sscFiveStarZxStakeNum(gNumBall
					.getChooseBallNum().size(), sNumBall.getChooseBallNum()
					.size(), bNumBall.getChooseBallNum().size(), qNumBall
					.getChooseBallNum().size(), wNumBall.getChooseBallNum()
					.size());
			totalMoney = totalBet * 2;
			break;
		case 6:
			totalBet = SSCUtils.sscFiveStarZxStakeNum(gNumBall
					.getChooseBallNum().size(), sNumBall.getChooseBallNum()
					.size(), bNumBall.getChooseBallNum().size(), qNumBall
					.getChooseBallNum().size(), wNumBall.getChooseBallNum()
					.size());
			totalMoney = totalBet * 2;
			break;
		case 7:
			totalBet = SSCUtils.sscdxdsStakeNum(dxdsBall.getChooseBallNum()
					.size(), dxdsBall1.getChooseBallNum().size());
			totalMoney = totalBet * 2;
			break;
		}
		// A non-zero count shows a text such as "2注  4元", with the "4元" part in red. A zero count
		// clears the line.
		if (totalBet > 0) {
			betAndMoney.setText(StringUtils.convertRedColor(totalBet
					+ "注  " + totalMoney + "元", totalMoney
					+ "元"));
		} else {
			betAndMoney.setText("");
		}
	}

	private void cleanBetAndMoney() {
		betAndMoney.setText("");
	}

	/**
	 * Supplies the popup's grid with one cell for each label in sscTypes. A click is handled by
	 * position alone, so getItem and getItemId are not used.
	 */
	class sscGridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sscTypes.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Hold hold;
			// Cells are reused through the Hold tag, so findViewById runs only when a cell is
			// first inflated.
			if (convertView == null) {
				convertView = View.inflate(ChooseLotterySSCActivity.this,
						MResource.getIdByName(getApplication(), "layout", "ssc_type_item"), null);
				hold = new Hold();
				hold.sscTypeTextView = (TextView) convertView
						.findViewById(MResource.getIdByName(getApplication(), "id",
								"ssc_type_item_text"));
				convertView.setTag(hold);
			} else {
				hold = (Hold) convertView.getTag();
			}
			hold.sscTypeTextView.setText(sscTypes[position]);

			// The current type's label is colored red, using the color found by name.
			if (position == sscType) {
				hold.sscTypeTextView.setTextColor(getResources().getColor(
						MResource.getIdByName(getApplication(), "color",
								"red")));
			}

			return convertView;
		}

		class Hold {
			TextView sscTypeTextView;
		}

	}

	/**
	 * Triggered by the shake detection in BaseShakeActivity.
	 */
	@Override
	public void onShake() {
		// The ball panels exist only once the issue has loaded.
		if (gNumBall == null) {
			return;
		}
		// Vibrates first, then makes random picks for the current type.
		NativeUtils.onVibrator(this);
		choose();
	}

	/**
	 * Fills the panels of the current sscType with random values. It also sets isAutoChoose, so
	 * every later entry is marked as auto-chosen until cleanBall runs.
	 */
	private void choose() {

		isAutoChoose = true;
		List<Integer> ran = new ArrayList<Integer>();
		// The first argument grows with sscType, and the second is 9. Types 3 and 7 ask for their
		// own lists below. Each case reads one entry for each of its panels, in the order g, s, b,
		// q, w.
		ran = LotteryUtils.getRandomNumList(sscType + 1, 9);

		switch (sscType) {
		case 0:
			gNumBall.setCheckBall(ran.get(0));
			break;
		case 1:
			gNumBall.setCheckBall(ran.get(0));
			sNumBall.setCheckBall(ran.get(1));
			break;
		case 2:
			// Type 2 needs two picks on its one panel, so it passes two values to setTwoBall
			// instead.
			gNumBall.setTwoBall(ran.get(0), ran.get(1));
			break;
		case 3:
			ran = LotteryUtils.getRandomNumList(sscType + 1, 18);
			gNumBall.setCheckBall(ran.get(0));
			break;
		case 4:
			gNumBall.setCheckBall(ran.get(0));
			sNumBall.setCheckBall(ran.get(1));
			bNumBall.setCheckBall(ran.get(2));
			break;
		case 5:
			gNumBall.setCheckBall(ran.get(0));
			sNumBall.setCheckBall(ran.get(1));
			bNumBall.setCheckBall(ran.get(2));
			qNumBall.setCheckBall(ran.get(3));
			wNumBall.setCheckBall(ran.get(4));
			break;
		case 6:
			gNumBall.setCheckBall(ran.get(0));
			sNumBall.setCheckBall(ran.get(1));
			bNumBall.setCheckBall(ran.get(2));
			qNumBall.setCheckBall(ran.get(3));
			wNumBall.setCheckBall(ran.get(4));
			break;
		case 7:
			// 大小单双
			ran = LotteryUtils.getRandomNumList(2, 3);
			dxdsBall.setCheckBall(ran.get(0));
			dxdsBall1.setCheckBall(ran.get(1));
			break;

		}
	}

	/**
	 * Resets the auto-choose flag and the bet line, then passes -1 to each panel shown for the
	 * current type. These are the same methods that choose feeds with random values.
	 */
	private void cleanBall() {
		isAutoChoose = false;
		cleanBetAndMoney();
		switch (sscType) {
		case 0:
			gNumBall.setCheckBall(-1);
			break;
		case 1:
			gNumBall.setCheckBall(-1);
			sNumBall.setCheckBall(-1);
			break;
		case 2:
			// Type 2's panel is reset through setTwoBall, the same method choose uses for it.
			gNumBall.setTwoBall(-1, -1);
			break;
		case 3:
			gNumBall.setCheckBall(-1);
			break;
		case 4:
			gNumBall.setCheckBall(-1);
			sNumBall.setCheckBall(-1);
			bNumBall.setCheckBall(-1);
			break;
		case 5:
			gNumBall.setCheckBall(-1);
			sNumBall.setCheckBall(-1);
			bNumBall.setCheckBall(-1);
			qNumBall.setCheckBall(-1);
			wNumBall.setCheckBall(-1);
			break;
		case 6:
			gNumBall.setCheckBall(-1);
			sNumBall.setCheckBall(-1);
			bNumBall.setCheckBall(-1);
			qNumBall.setCheckBall(-1);
			wNumBall.setCheckBall(-1);
			break;
		case 7:
			// Both panels of type 7 are reset, matching the two that chooseType builds.
			dxdsBall.setCheckBall(-1);
			dxdsBall1.setCheckBall(-1);
			break;

		}
	}
}
