/*
 * Shows a member check-in campaign screen: a month calendar with checked-in days marked, a
 * check-in button and four prize slots that can be claimed. On each resume checkInDetail clears
 * the static CheckInInit fields and posts the init request. onSuccess copies the reply into
 * CheckInInit, and setDatas then createCalendar render it in that order. Check-ins and prize
 * claims update CheckInInit and repaint the affected views in place without refetching. The
 * isFresh flag skips one reload after returning from a child screen, and isReload turns the
 * check-in button into a retry button after a failed load.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.CheckInInit;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.DateWidgetDayCell;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckInActivity extends BaseActivity implements
		View.OnClickListener, HttpTaskListener {

	private LinearLayout layContent = null;

	/**
	 * Day cells in row-major order, seven per row; updateCalendar walks this list one calendar day
	 * per cell starting from calStartDate.
	 */
	private ArrayList<DateWidgetDayCell> days = new ArrayList<DateWidgetDayCell>();
	/**
	 * Month (zero-based) that the grid displays, captured before calStartDate is stepped back into
	 * the previous week.
	 */
	private int iMonthViewCurrentMonth = 0;

	private int iFirstDayOfWeek = Calendar.SUNDAY;

	/**
	 * Grid width in pixels and the width of one square cell (grid width / 7), computed in
	 * createCalendar from the display width.
	 */
	private int Calendar_Width = 0, Cell_Width = 0;

	private Calendar calCalendar, calStartDate, calToday;

	private static final String LOG_TAG = "CheckedInActivity";

	private String kw, sid;

	private Intent intent;

	/**
	 * Keys and values are both the day of month that has a check-in in the displayed month;
	 * updateCalendar tests membership by key only.
	 */
	private Map<Integer, Integer> dateMap = null;

	private LinearLayout dateLayout = null;

	private Button checkInBtn = null;

	private TextView dateTxV = null, activityStateTxV = null,
			checkNumTxV = null, activityNameTxV = null,
			activityTimeTxV = null, activityContentTxV = null,
			activityTagTxV = null;

	private TextView firstTxV = null, secondTxV = null, thirdTxV = null,
			fourthTxV = null;

	private ImageView firstImV = null, secondImV = null, thirdmV = null,
			fourthImV = null;
	private Button detailBtn = null, openBtn = null;

	/**
	 * Consecutive check-in count used for the progress text of the first inactive prize slot; it
	 * is static, so it is shared by every instance of this activity.
	 */
	private static int conDays = 0;

	/**
	 * Ids passed to HttpTask and echoed back to onSuccess/onException to tell the init load, the
	 * check-in and the prize claim apart.
	 */
	private static final int TASK_CHECK_IN = 1, TASK_CHECKIN = 2,
			TASK_GET_PRIZE = 3;

	private static final int SHOW_ERROR_REQ = 1011;

	/**
	 * Slot number (1 to 4) of the last prize request; onSuccess reads it because the reply does
	 * not identify the slot.
	 */
	private int prizePos = 0;

	/**
	 * isFresh false means the next checkInDetail call only resets the flag instead of reloading,
	 * so returning from a screen this activity opened keeps the current data.
	 */
	private boolean isFresh = true, isDestop;

	private Bundle bundle;

	/**
	 * Set when the init load failed before any calendar was built; the next check-in button click
	 * reloads instead of checking in.
	 */
	private boolean isReload = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkin_activity);
		init();
		// A launch from the desktop only requires a login; an in-app launch also needs a terminal
		// id of at least 10 characters, otherwise the activity shows a toast and closes.
		isDestop = getIntent().getBooleanExtra("DESKTOP", false);
		if (isDestop) {
			if (!isLogon()) {
				doLogin();
			}
		}else if(AccountInfo.terminalId == null || AccountInfo.terminalId.length() < 10){
			Toast.makeText(this, "未绑定手机号码，无法使用此功能", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isLogon()) {
			doLogin();
		} else {
			// The saved key is uid + day of month + "-" + hour + "-" + minute/5, a five-minute
			// bucket written after each successful init; for example day 14 at 9:37 gives uid
			// followed by "14-9-7".
			String uid_date = PreferenceUtil.getValue(this, "store_alliance",
					"uid_date", "");
			String str = AccountInfo.uid + Calendar.getInstance().get(
					Calendar.DAY_OF_MONTH)
					+ "-"
					+ Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
					+ "-"
					+ (Calendar.getInstance().get(Calendar.MINUTE) / 5);
			if (!str.equals(uid_date)) {
				checkInDetail();
			} else if (TextUtils.isEmpty(CheckInInit.isValid)
					|| TextUtils.isEmpty(CheckInInit.isMembership)) {
				checkInDetail();
			} else {
				checkInDetail();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// RESULT_FAIL returns to MainActivity with CLEAR_TOP and closes this screen; the checks
		// below still run on the same result.
		if (resultCode == RESULT_FAIL) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
		if (resultCode == RESULT_CODE) {
			checkInDetail();
		}
		// After the message screen closes: with an inactive campaign ("0") the activity closes;
		// otherwise the message is cleared so the next setDatas does not open it again.
		if (requestCode == SHOW_ERROR_REQ) {
			if (!TextUtils.isEmpty(CheckInInit.checkedInMsg)) {
				if ("0".equals(CheckInInit.isValid)) {
					finish();
				} else {
					CheckInInit.checkedInMsg = "";
				}
			}

		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void init() {
		dateTxV = (TextView) findViewById(R.id.checkin_dateTxV);
		activityStateTxV = (TextView) findViewById(R.id.checkin_activitystate);
		checkNumTxV = (TextView) findViewById(R.id.checkin_checkNum);
		activityNameTxV = (TextView) findViewById(R.id.checkin_activityNameTxV);
		activityTimeTxV = (TextView) findViewById(R.id.checkin_activityTimeTxV);
		activityContentTxV = (TextView) findViewById(R.id.checkin_activityContentTxV);
		activityTagTxV = (TextView) findViewById(R.id.checkin_activityTagTxV);

		firstTxV = (TextView) findViewById(R.id.checkin_firstTxV);
		secondTxV = (TextView) findViewById(R.id.checkin_secondTxV);
		thirdTxV = (TextView) findViewById(R.id.checkin_thirdTxV);
		fourthTxV = (TextView) findViewById(R.id.checkin_fourTxV);

		checkInBtn = (Button) findViewById(R.id.checkin_checkinBtn);

		firstImV = (ImageView) findViewById(R.id.checkin_firstImV);
		secondImV = (ImageView) findViewById(R.id.checkin_secondImV);
		thirdmV = (ImageView) findViewById(R.id.checkin_thirdImV);
		fourthImV = (ImageView) findViewById(R.id.checkin_fourthImV);
		detailBtn = (Button) findViewById(R.id.checkin_detail);
		openBtn = (Button) findViewById(R.id.checkin_open);

		// isOpen is not cleared by DataInit, so it is reset here once per creation.
		CheckInInit.isOpen = "";

		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.ll_bar_icon).setOnClickListener(this);

		findViewById(R.id.checkin_firstLayout).setOnClickListener(this);
		findViewById(R.id.checkin_secondLayout).setOnClickListener(this);
		findViewById(R.id.checkin_thirdLayout).setOnClickListener(this);
		findViewById(R.id.checkin_fourthLayout).setOnClickListener(this);
		checkInBtn.setOnClickListener(this);
		detailBtn.setOnClickListener(this);
		openBtn.setOnClickListener(this);

		// Tag 3 marks a slot as not claimable; onClick calls getPrize only for tag 2, and a preset
		// tag keeps the Integer cast from failing before data arrives.
		firstImV.setTag(3);
		secondImV.setTag(3);
		thirdmV.setTag(3);
		fourthImV.setTag(3);

		// kw and sid are passed as the third and fourth arguments of every HttpTask request.
		kw = Util.getVerifyString();
		sid = PreferenceUtil.getValue(this, "store_alliance",
				"SID", "");
	}

	/**
	 * Must run before createCalendar: it creates calToday and calStartDate and builds dateMap,
	 * which createCalendar and updateCalendar read. All dates come from getCalendarData, so the
	 * server's currentDate drives them when present.
	 */
	private void setDatas() {

		calCalendar = getCalendarData();
		calStartDate = getCalendarData();
		calToday = getCalendarData();

		checkInBtn.setEnabled(true);

		int checkInBgId = R.drawable.checkin_checkbg;
		dateMap = getCheckInMap(CheckInInit.checkedinDate);
		String actvStateStr = "活动未开始或已结束";

		// An empty isValid (no reply yet) leaves the button text, state text and background
		// untouched.
		if (!TextUtils.isEmpty(CheckInInit.isValid)) {
			// "0" means the campaign is not running: the button gets the checked background and
			// stops responding to clicks.
			if ("0".equals(CheckInInit.isValid)) {
				checkInBgId = R.drawable.checkin_ischeckedbg;
				checkInBtn.setClickable(false);
				if("1".equals(CheckInInit.isMembership)){
					openBtn.setText("已是会员");
				}
			} else {

				actvStateStr = "进行中";
				checkInBtn.setClickable(true);
				try {
					// A running campaign sends isValid as "start,end", each a two-digit year,
					// month and day separated by dashes; a value without a comma throws and only
					// the date texts are skipped.
					String[] dates = CheckInInit.isValid.split(",");
					activityTimeTxV.setText("活动时期：" + getStandardTime(dates[0])
							+ "-" + getStandardTime(dates[1]));

					// Splitting on the year character keeps only the month-day part of each
					// formatted date for the campaign-content text.
					CheckInInit.activityDate = getStandardTime(dates[0])
							.split("年")[1]
							+ "-"
							+ getStandardTime(dates[1]).split("年")[1];
					// An empty single amount falls back to "7" in the content text.
					String single = TextUtils.isEmpty(CheckInInit.single) ? "7"
							: CheckInInit.single;
					activityContentTxV.setText("活动内容：" + CheckInInit.activityDate
							+ "期间，已开通mo生活收费会员用户在客户端连续签到7天即有机会获赠 "
							+ single + "元商城币。");
				} catch (Exception ex) {
					LogUtil.e(LOG_TAG, "setDatas", ex);
				}

				if("1".equals(CheckInInit.isMembership)){
					openBtn.setText("已是会员");
					if (!TextUtils.isEmpty(CheckInInit.isCheckedIn)) {
						if ("1".equals(CheckInInit.isCheckedIn)) {
							checkInBtn.setClickable(false);
							checkInBtn.setText("已签到");
							checkInBgId = R.drawable.checkin_ischeckedbg;
						} else {
							checkInBtn.setClickable(true);
							checkInBtn.setText("签到");
							checkInBgId = R.drawable.checkin_checkbg;
						}
					} else {
						checkInBtn.setClickable(true);
						checkInBtn.setText("签到");
						checkInBgId = R.drawable.checkin_checkbg;
					}
				}else{
					checkInBgId = R.drawable.checkin_ischeckedbg;
				}
				
			}

			activityStateTxV.setText(actvStateStr);

			if (checkInBgId != 0) {
				checkInBtn.setBackgroundResource(checkInBgId);
			}
		}

		if (!TextUtils.isEmpty(CheckInInit.consecutiveDays)) {
			// parseInt throws on a non-numeric count; nothing here catches it, so the exception
			// leaves setDatas before the prize and message steps.
			conDays = Integer.parseInt(CheckInInit.consecutiveDays);
			checkNumTxV.setText(CheckInInit.consecutiveDays + "天");
		}

		if (!TextUtils.isEmpty(CheckInInit.single)
				&& !TextUtils.isEmpty(CheckInInit.collection)) {
			activityNameTxV.setText("mo生活收费会员连续签到7天赢" + CheckInInit.single
					+ "元商城币");
			activityTagTxV.setText("每月限额赠送" + CheckInInit.collection
					+ "元商城币，超出限额后，当月签到的用户无法获赠。");
		}

		setPrizeView(CheckInInit.claimedSequence,
				CheckInInit.claimableSequence, CheckInInit.consecutiveDays);

		// A server message is shown in CheckInResult with isSuccess 5; isFresh is cleared first so
		// coming back does not trigger another load and show the message again.
		if (!TextUtils.isEmpty(CheckInInit.checkedInMsg)) {
			isFresh = false;
			intent = new Intent(this, CheckInResult.class);
			bundle = new Bundle();
			bundle.putInt("isSuccess", 5);
			bundle.putString("content", CheckInInit.checkedInMsg);
			intent.putExtras(bundle);
			startActivityForResult(intent, SHOW_ERROR_REQ);
		}
	}

	/**
	 * Reads the sequences from CheckInInit directly. Claimable slots are painted first (type 2),
	 * then claimed ones (type 1), then the remaining count is filled from the top as inactive.
	 * Example: claimed "1" and claimable "2" give len 2, so slots 3 and 4 become inactive.
	 */
	private void setPrizeView(String claimedSequence,
			String claimableSequence, String consecutiveDays) {
		try {
			int len = 0;
			if (!TextUtils.isEmpty(CheckInInit.claimableSequence)) {
				String[] claimable = CheckInInit.claimableSequence.split(",");
				setAwardBg(claimable, 2);
				len += claimable.length;
			}

			if (!TextUtils.isEmpty(CheckInInit.claimedSequence)) {
				String[] claimed = CheckInInit.claimedSequence.split(",");
				setAwardBg(claimed, 1);
				len += claimed.length;
			}

			String[] unact = createUnActiveData(len);
			setAwardBg(unact, 3);

		} catch (Exception ex) {
			// A non-numeric slot number stops painting at that point; slots already painted keep
			// their new state.
			LogUtil.w(LOG_TAG, "setPrizeView", ex);
		}
	}

	/**
	 * Returns the highest 4 - len slot numbers; len 4 and any other value give null, which
	 * setAwardBg treats as nothing to paint.
	 */
	private String[] createUnActiveData(int len) {
		String[] data = null;
		if (len == 0) {
			data = new String[] { "1", "2", "3", "4" };
		} else if (len == 1) {
			data = new String[] { "2", "3", "4" };
		} else if (len == 2) {
			data = new String[] { "3", "4" };
		} else if (len == 3) {
			data = new String[] { "4" };
		} else if (len == 4) {
			data = null;
		}

		return data;
	}

	/**
	 * Numbers outside 1 to 4 are ignored; a non-numeric entry throws NumberFormatException to the
	 * caller.
	 */
	private void setAwardBg(String[] data, int type) {
		if (data != null) {
			for (int i = 0; i < data.length; i++) {
				int pos = Integer.parseInt(data[i]);
				switch (pos) {
				case 1:
					setAwardImV(firstImV, firstTxV, type);
					break;
				case 2:
					setAwardImV(secondImV, secondTxV, type);
					break;

				case 3:
					setAwardImV(thirdmV, thirdTxV, type);
					break;

				case 4:
					setAwardImV(fourthImV, fourthTxV, type);
					break;
				}
			}
		}
	}

	/**
	 * The type is stored as the image tag, which onClick reads to decide whether a click claims
	 * the prize (1 claimed, 2 claimable, 3 inactive).
	 */
	private void setAwardImV(ImageView imageView, TextView textView, int type) {
		String text = "";

		imageView.setTag(type);

		if (type == 1) {
			imageView.setBackgroundResource(R.drawable.checkin_received);
			textView.setTextColor(getResources().getColor(R.color.deep_gray));
			text = "已领取";
		} else if (type == 2) {
			imageView
					.setBackgroundResource(R.drawable.checkin_unreceived);
			textView.setTextColor(getResources().getColor(R.color.main_blue));
			text = "可领取";
		} else if (type == 3) {
			imageView.setBackgroundResource(R.drawable.checkin_unactive);
			textView.setTextColor(getResources().getColor(R.color.deep_gray));
			// Progress within the current seven-day cycle, e.g. 9 consecutive days shows 2/7 and
			// 14 shows 0/7.
			if (conDays >= 7) {
				text = (conDays % 7) + "/7未激活";
			} else {
				text = conDays + "/7未激活";
			}
			// Resetting the static count means only the first inactive slot painted shows the
			// progress; later inactive slots show 0/7.
			conDays = 0;

		}

		if (!"".equals(text)) {
			textView.setText(text);
		}
	}

	private void createCalendar() {
		Display display = getWindowManager().getDefaultDisplay();
		// Grid width is the screen width minus 20dp. Example: 1080px at density 3 is 360dp, minus
		// 20 gives 340dp, 1020px, so each cell is 145px after integer division.
		Calendar_Width = Util.dip2px(this, Util.px2dip(this, display.getWidth())-20);
		Cell_Width = Calendar_Width / 7;

		dateLayout = (LinearLayout) findViewById(R.id.checkin_dateLayout);

		// calStartDate is changed in place to the first grid day; calToday must already exist from
		// setDatas.
		calStartDate = getCalendarStartDate();
		calToday = GetTodayDate();
		// Old views are removed because each successful load or check-in builds a new grid.
		dateLayout.removeAllViews();
		dateLayout.addView(generateCalendarMain());
		updateCalendar();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_return:
			back();
			break;
		case R.id.ll_bar_icon:
			intent = new Intent(this, ShareFirendsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			isFresh = false;
			break;
		case R.id.checkin_checkinBtn:
			// Members check in directly. Non-members with a phone number get a pending notice, the
			// membership screen or a notice that their number is not supported; without a number
			// dialog 21 is shown.
			if (!isReload) {
				if("1".equals(CheckInInit.isMembership)){
					CheckIn();
				}else{
					if(AccountInfo.terminalId!=null && AccountInfo.terminalId.length()!=0){
						if("1".equals(CheckInInit.isOpen)){
							showToast("开通会员业务正在受理，请稍后再试");
						}else if(AccountInfo.supportNonCashPayment){
							intent = new Intent(this, MemberShlmOpenActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}else{
							showToast("开通会员业务目前仅支持归属地为江苏移动的手机号。");
						}
					}else{
						showDialog(21);
					}
				}
				
			} else {
				checkInDetail();
				isReload = false;
			}
			break;
		case R.id.checkin_firstLayout:
			// Only a slot tagged 2 (claimable) sends a claim; its number becomes the BATCH field
			// of the request.
			if ((Integer) firstImV.getTag() == 2) {
				getPrize(1);
			}
			break;
		case R.id.checkin_secondLayout:
			if ((Integer) secondImV.getTag() == 2) {
				getPrize(2);
			}
			break;
		case R.id.checkin_thirdLayout:
			if ((Integer) thirdmV.getTag() == 2) {
				getPrize(3);
			}
			break;
		case R.id.checkin_fourthLayout:
			if ((Integer) fourthImV.getTag() == 2) {
				getPrize(4);
			}
			break;
		case R.id.checkin_detail:
			intent = new Intent(this, CheckInDetail.class);
			startActivity(intent);
			isFresh = false;
			break;
		case R.id.checkin_open:
			if (!"1".equals(CheckInInit.isMembership)) {
				if(AccountInfo.supportNonCashPayment){
					intent = new Intent(this,MemberShlmOpenActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}else{
					showToast("开通会员业务目前仅支持归属地为江苏移动的手机号。");
				}
			}
			break;
		default:
			break;
		}
	}

	private void checkInDetail() {
		// DataInit empties the shared CheckInInit fields before the request, so a failed load
		// leaves setDatas nothing stale to show.
		if (isFresh) {
			DataInit();
			showInfoProgressDialog();
			JSONObject json = new JSONObject();
			try {
				json.put("VERSION", version);
				json.put("src", Util.getClientVersion());
				json.put("AREA_CODE", setting.getString("areacode", "025"));
				json.put("U_ID", AccountInfo.uid);
				json.put("TERMINAL_ID", AccountInfo.terminalId);
			} catch (Exception ex) {
				LogUtil.w(LOG_TAG, "checkInDetail", ex);
			}

			// The reply is handled in onSuccess/onException under TASK_CHECK_IN.
			new HttpTask(TASK_CHECK_IN, this).execute(new String[] {
					"http://203.0.113.10:8080/client/checkInInit", json.toString(), kw, sid });
		} else {
			isFresh = true;
		}
	}

	private void CheckIn() {
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", Util.getVersionName(this));
			json.put("src", Util.getClientVersion());
			json.put("AREA_CODE", setting.getString("areacode", "025"));
			json.put("U_ID", AccountInfo.uid);
			json.put("TERMINAL_ID", AccountInfo.terminalId);
			// The progress dialog is shown after the task is started; if building the JSON throws,
			// no request is sent and no dialog appears.
			new HttpTask(TASK_CHECKIN, this).execute(new String[] {
					"http://203.0.113.10:8080/client/checkIn", json.toString(), kw, sid });
			showInfoProgressDialog();
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, "CheckIn", e);
		}

	}

	private void getPrize(int pos) {
		// Kept for onSuccess, which moves this slot from the claimable list to the claimed list.
		prizePos = pos;
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", Util.getVersionName(this));
			json.put("src", Util.getClientVersion());
			json.put("BATCH", pos);
			json.put("AREA_CODE", setting.getString("areacode", "025"));
			json.put("U_ID", AccountInfo.uid);
			json.put("TERMINAL_ID", AccountInfo.terminalId);
			new HttpTask(TASK_GET_PRIZE, this).execute(new String[] {
					"http://203.0.113.10:8080/client/checkInClaimPrize", json.toString(), kw, sid });
			showInfoProgressDialog();
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, "getPrize", e);
		}
	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		hideInfoProgressDialog();
		switch (id) {

		case TASK_CHECK_IN:
			try {
				hideInfoProgressDialog();
				// Missing IsValid or IsMembership default to "0" (inactive, not a member); the
				// other fields default to empty strings.
				CheckInInit.isValid = jsonObject.optString("IsValid", "0");
				CheckInInit.isMembership = jsonObject.optString("IsMembership",
						"0");
				CheckInInit.checkedinDate = jsonObject
						.optString("CheckedinDate");
				CheckInInit.consecutiveDays = jsonObject
						.optString("ConsecutiveDays");
				CheckInInit.claimableSequence = jsonObject
						.optString("ClaimableSequence");
				CheckInInit.claimedSequence = jsonObject
						.optString("ClaimedSequence");
				CheckInInit.isCheckedIn = jsonObject.optString("isCheckedIn");
				CheckInInit.currentDate = jsonObject.optString("currentDate");
				CheckInInit.checkedInMsg = jsonObject.optString("checkedInMsg");
				CheckInInit.single = jsonObject.optString("single");
				CheckInInit.collection = jsonObject.optString("collection");


				// Records the same five-minute key that onResume builds, after the fields are
				// stored.
				PreferenceUtil.saveValue(this, "store_alliance", "uid_date",
						AccountInfo.uid + Calendar.getInstance().get(
								Calendar.DAY_OF_MONTH)
								+ "-"
								+ Calendar.getInstance().get(
										Calendar.HOUR_OF_DAY)
								+ "-"
								+ (Calendar.getInstance().get(
										Calendar.MINUTE) / 5));
				// setDatas has to come first so that the dates and dateMap exist when
				// createCalendar builds the grid.
				setDatas();
				createCalendar();

			} catch (Exception e) {
				LogUtil.w(LOG_TAG, "TASK_CHECK_IN", e);
				onException(id);
			}
			break;
		case TASK_CHECKIN:
			try {
				String checkInResult = jsonObject
						.optString("CheckInResult", "0");
				if ("1".equals(checkInResult)) {
					showToast("签到成功");
					checkInBtn.setClickable(false);
					checkInBtn.setText("已签到");
					checkInBtn.setBackgroundResource(R.drawable.checkin_ischeckedbg);
					// getString throws if ConsecutiveDays is missing; the catch below then shows
					// the network toast even though the check-in succeeded.
					String consecutivedays = jsonObject
							.getString("ConsecutiveDays");
					if (!TextUtils.isEmpty(consecutivedays)) {
						checkNumTxV.setText(consecutivedays + "天");
						CheckInInit.consecutiveDays = consecutivedays;
						conDays = Integer
								.parseInt(CheckInInit.consecutiveDays);
					}
					Calendar date = getCalendarData();
					int day = date.get(Calendar.DAY_OF_MONTH);
					// Marks today in the check-in map so the rebuilt grid shows it without a
					// reload.
					dateMap.put(day, day);

					// Fresh calendars are needed because createCalendar moves calStartDate to the
					// start of the grid.
					calCalendar = getCalendarData();
					calStartDate = getCalendarData();
					calToday = getCalendarData();

					createCalendar();

					// Two-digit year, month and day joined with dashes, the format getCheckInMap
					// parses, appended to the comma list of check-in dates.
					String dateStr = date.get(Calendar.YEAR) % 100 + "-"
							+ (date.get(Calendar.MONTH) + 1) + "-" + day;
					if (TextUtils.isEmpty(CheckInInit.checkedinDate)) {
						CheckInInit.checkedinDate = dateStr;
					} else {
						String checkedinDate = CheckInInit.checkedinDate;
						CheckInInit.checkedinDate = checkedinDate + "," + dateStr;
					}

					String claimableSequence = jsonObject
							.getString("ClaimableSequence");
					if (!TextUtils.isEmpty(claimableSequence)) {
						CheckInInit.claimableSequence = claimableSequence;
					}
					// setPrizeView repaints all four slots from the updated lists.
					CheckInInit.isCheckedIn = "1";
					setPrizeView(CheckInInit.claimedSequence,
							CheckInInit.claimableSequence,
							CheckInInit.consecutiveDays);
				} else {
					showToast("签到失败");
				}
			} catch (Exception ex) {
				LogUtil.w(LOG_TAG, ex.toString());
				onException(id);
			}
			break;
		case TASK_GET_PRIZE:
			try {
				String claimResultCode = jsonObject.optString(
						"ClaimResultCode", "0");
				if ("1".equals(claimResultCode)) {
					intent = new Intent(this, CheckInResult.class);
					bundle = new Bundle();
					bundle.putInt("isSuccess", 1);
					intent.putExtras(bundle);
					startActivity(intent);

					// The claimed slot is appended to the comma list of claimed slots.
					if (TextUtils.isEmpty(CheckInInit.claimedSequence)) {
						CheckInInit.claimedSequence = prizePos + "";
					} else {
						String claimedSequence = CheckInInit.claimedSequence;
						CheckInInit.claimedSequence = claimedSequence
								+ "," + prizePos;
					}

					// Rebuilds the claimable list without the claimed slot and trims the trailing
					// comma. Example: "2,3" with slot 2 builds "3," and stores "3".
					String[] claimable = CheckInInit.claimableSequence
							.split(",");
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < claimable.length; i++) {
						if (!(String.valueOf(prizePos)).equals(claimable[i])) {
							sb.append(claimable[i] + ",");
						}
					}

					if (sb.toString().length() > 0) {
						CheckInInit.claimableSequence = sb.toString()
								.substring(0, sb.toString().length() - 1);
					} else {
						CheckInInit.claimableSequence = "";
					}
					// Only the claimed slot is repainted; the other slots keep their state.
					setAwardBg(new String[] { String.valueOf(prizePos) }, 1);

				} else {
					intent = new Intent(this, CheckInResult.class);
					bundle = new Bundle();
					bundle.putInt("isSuccess", 0);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} catch (Exception ex) {
				LogUtil.w(LOG_TAG, ex.toString());
				onException(id);
			}
			break;
		}

	}

	@Override
	public void onException(int id) {
		switch (id) {
		case TASK_CHECK_IN:
			checkInBtn.setEnabled(true);
			showToast("网络信号欠佳，请稍后再试");
			// If no grid was ever built, the check-in button becomes a retry button; clicking it
			// reloads through isReload.
			if (dateLayout == null || dateLayout.getChildCount() == 0) {
				checkInBtn.setBackgroundResource(R.drawable.checkin_checkbg);
				checkInBtn.setText("重新获取信息");
				isReload = true;
			}
			hideInfoProgressDialog();
			break;
		case TASK_CHECKIN:
			showToast("网络信号欠佳，请稍后再试");
			hideInfoProgressDialog();
			break;
		case TASK_GET_PRIZE:
			showToast("网络信号欠佳，请稍后再试");
			hideInfoProgressDialog();
			break;
		}

	}

	private LinearLayout createLayout(int iOrientation) {
		LinearLayout lay = new LinearLayout(this);
		lay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		lay.setOrientation(iOrientation);
		return lay;
	}

	private View generateCalendarMain() {
		layContent = createLayout(LinearLayout.VERTICAL);
		layContent.setBackgroundColor(Color.WHITE);
		days.clear();
		int maxMonNum = getCalendarData().getActualMaximum(
				GregorianCalendar.DAY_OF_MONTH);
		int rowNum = 5;
		// Five rows hold 35 cells; GetStartDate returns 1 to 7 for a Sunday to Saturday first of
		// month. Example: a 31-day month starting on Friday gives 6 + 31 = 37 > 36, so a sixth row
		// is added; starting on Thursday gives 36 and stays at five rows.
		if ((GetStartDate() + maxMonNum) > 6 * 6)
			rowNum = 6;
		for (int iRow = 0; iRow < rowNum; iRow++) {
			layContent.addView(generateCalendarRow());
		}
		return layContent;
	}

	private View generateCalendarRow() {
		LinearLayout layRow = createLayout(LinearLayout.HORIZONTAL);
		for (int iDay = 0; iDay < 7; iDay++) {
			// Every cell is square, Cell_Width on each side.
			DateWidgetDayCell dayCell = new DateWidgetDayCell(this, Cell_Width,
					Cell_Width);
			days.add(dayCell);
			dayCell.setBackgroundResource(R.color.main_blue);

			layRow.addView(dayCell);
		}
		return layRow;
	}

	private Calendar getCalendarStartDate() {
		// Both branches set the same first day of the week on calStartDate.
		calToday.setFirstDayOfWeek(iFirstDayOfWeek);
		Calendar calendar = getCalendarData();
		if (calendar.getTimeInMillis() == 0) {
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		} else {
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		}
		UpdateStartDateForMonth();
		return calStartDate;
	}

	private void UpdateStartDateForMonth() {
		// Captures the displayed month before the start date moves into the previous month.
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);

		calStartDate.set(Calendar.DATE, 1);
		calStartDate.set(Calendar.HOUR_OF_DAY, 0);
		calStartDate.set(Calendar.MINUTE, 0);
		calStartDate.set(Calendar.SECOND, 0);
		UpdateCurrentMonthDisplay();

		// step back to the Sunday on or before the first of the month
		int iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - 1;
		if (iDay < 0)
			iDay = 6;

		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
	}

	private void updateCalendar() {
		// calCalendar is reused as a cursor that starts on the first grid day and advances one day
		// per cell.
		calCalendar.setTimeInMillis(calStartDate.getTimeInMillis());

		int startDate = GetStartDate();
		for (int i = 0; i < days.size(); i++) {
			int iYear = calCalendar.get(Calendar.YEAR);
			int iMonth = calCalendar.get(Calendar.MONTH);
			int iDay = calCalendar.get(Calendar.DAY_OF_MONTH);
			DateWidgetDayCell dayCell = days.get(i);
			boolean bToday = false;

			boolean bChecked = false;

			if (calToday.get(Calendar.YEAR) == iYear
					&& calToday.get(Calendar.MONTH) == iMonth
					&& calToday.get(Calendar.DAY_OF_MONTH) == iDay) {
				bToday = true;
			}

			// day of the current month shown in this cell
			int currentDate = i - (startDate - 2);

			if (dateMap != null) {
				Integer map_date = dateMap.get(currentDate);

				if (map_date != null) {
					bChecked = true;
				}
			}
			dayCell.setData(iYear, iMonth, iDay, bChecked,

			iMonthViewCurrentMonth, bToday);
			dayCell.invalidate();

			calCalendar.add(Calendar.DAY_OF_MONTH, 1);

		}
		layContent.invalidate();
	}

	private void UpdateCurrentMonthDisplay() {
		dateTxV.setText(calStartDate.get(Calendar.YEAR) + "年"
				+ (calStartDate.get(Calendar.MONTH) + 1) + "月");
	}

	/**
	 * Today's date from getCalendarData with the time cleared, used to highlight the matching
	 * cell.
	 */
	public Calendar GetTodayDate() {
		Calendar cal_Today = getCalendarData();
		cal_Today.set(Calendar.HOUR_OF_DAY, 0);
		cal_Today.set(Calendar.MINUTE, 0);
		cal_Today.set(Calendar.SECOND, 0);
		cal_Today.setFirstDayOfWeek(iFirstDayOfWeek);
		return cal_Today;
	}

	private int GetStartDate() {
		Calendar cal_Now = getCalendarData();
		cal_Now.set(Calendar.DATE, 1);
		cal_Now.set(Calendar.HOUR_OF_DAY, 0);
		cal_Now.set(Calendar.MINUTE, 0);
		cal_Now.set(Calendar.SECOND, 0);

		cal_Now.setFirstDayOfWeek(iFirstDayOfWeek);
		int iStartDay = iFirstDayOfWeek;
		// With Sunday as the first day of the week this gives DAY_OF_WEEK of the first of the
		// month, 1 for Sunday through 7 for Saturday, so the negative branch is never taken.
		int iDay = cal_Now.get(Calendar.DAY_OF_WEEK) - iStartDay + 1;
		if (iDay < 0)
			iDay = 6;
		return iDay;
	}

	/**
	 * Entries are two-digit year, month and day separated by dashes; only those in the year (mod
	 * 100) and month of getCalendarData are kept. A malformed entry stops parsing and returns the
	 * days collected so far.
	 */
	private Map<Integer, Integer> getCheckInMap(String date) {
		Map<Integer, Integer> map = new HashMap<Integer, Integer>();
		try {
			if (!TextUtils.isEmpty(date)) {
				Calendar calendar = getCalendarData();
				int year = calendar.get(Calendar.YEAR) % 100;
				int month = calendar.get(Calendar.MONTH) + 1;

				String[] dateS = date.split(",");
				for (int i = 0; i < dateS.length; i++) {
					String[] dateG = dateS[i].split("-");

					if (dateG.length > 0
							&& year == Integer.parseInt(dateG[0])
							&& month == Integer.parseInt(dateG[1])) {
						int day = Integer.parseInt(dateG[2]);
						map.put(day, day);
					}
				}
			}
		} catch (Exception ex) {
			LogUtil.w(LOG_TAG, "getCheckInMap", ex);
		}

		return map;
	}

	/**
	 * Turns a dash-separated two-digit year, month and day into the year-month-day text with a
	 * "20" prefix on the year; parseInt drops leading zeros, so "07" becomes 7. On any parse
	 * failure the input is returned unchanged.
	 */
	private String getStandardTime(String time) {
		try {
			String str = time;
			String[] dates = time.split("-");
			str = "20" + dates[0] + "年" + Integer.parseInt(dates[1]) + "月"
					+ Integer.parseInt(dates[2]) + "日";
			return str;

		} catch (Exception ex) {
			LogUtil.w(LOG_TAG, "getStandardTime", ex);
		}
		return time;
	}

	public void back() {

		// A desktop launch has no app screen underneath, so MainActivity is started with CLEAR_TOP
		// before this screen closes.
		if (getIntent().getBooleanExtra("DESKTOP", false)) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * Empties the campaign fields that the init reply fills; isOpen and activityDate are not
	 * touched.
	 */
	public void DataInit() {
		CheckInInit.isValid = "";
		CheckInInit.isMembership = "";
		CheckInInit.checkedinDate = "";
		CheckInInit.consecutiveDays = "";
		CheckInInit.claimableSequence = "";
		CheckInInit.claimedSequence = "";
		CheckInInit.isCheckedIn = "";
		CheckInInit.checkedInMsg = "";
		CheckInInit.currentDate = "";
		CheckInInit.single = "";
		CheckInInit.collection = "";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles the back key on key-down and consumes it, so back() runs here rather than
		// through onBackPressed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Uses the server's currentDate (year, month, day separated by dashes; the first part is used
	 * as the year as-is) so the calendar follows server time; month is made zero-based and the
	 * time is midnight. An empty or unparsable value falls back to device time.
	 */
	public Calendar getCalendarData() {
		Calendar calendar;
		if (TextUtils.isEmpty(CheckInInit.currentDate)) {
			calendar = Calendar.getInstance();
		} else {
			try {
				String[] ds = CheckInInit.currentDate.split("-");
				calendar = new GregorianCalendar(Integer.parseInt(ds[0]),
						Integer.parseInt(ds[1]) - 1, Integer.parseInt(ds[2]));
			} catch (Exception e) {
				calendar = Calendar.getInstance();
			}
		}
		return calendar;
	}

}
