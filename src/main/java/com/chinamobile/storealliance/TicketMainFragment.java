/*
 * Builds the bus-ticket search screen, where the user picks a departure city, a destination and a
 * travel date before a query screen opens. On start it fetches the supported departure cities,
 * reads the last located city from BaiduLocationService, and loads that city's latest sale date,
 * either from a per-city SharedPreferences cache or by a second HttpTask request. Both responses
 * arrive in onSuccess, keyed by task id. The date is chosen with quick buttons or an inline
 * DatePicker. valTicket keeps the date inside the sale window [sellbegin_date, sellend_date]
 * before TicketQueryAcitvity is started. Past routes come from DBAdapter and are rendered by the
 * handler.
 */
package com.chinamobile.storealliance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.model.HistoryTicket;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.DBAdapter;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketMainFragment extends Fragment implements
		OnClickListener,HttpTaskListener,OnDateChangedListener {
	private static final String LOG_TAG = "TicketMainFragment";
	private TextView start_loc;
	private TextView end_loc;
	private TextView date;
	private TextView weekLbl;
	private LinearLayout hs_route;
	private LinearLayout rt_one;
	private LinearLayout rt_two;
	private LinearLayout rt_three;
	private LinearLayout rt_more;
	private TextView hs_one;
	private TextView hs_one_d;
	private TextView hs_two;
	private TextView hs_two_d;
	private TextView hs_three;
	private TextView hs_three_d;
	private String startLoc;
	private String startSta;
	private String endLoc;
	private String endSta;
	private String start_sta_code;
	private String end_sta_code;
	private DatePicker datepicker;
	/**
	 * Holds the pending DatePicker selection as yyyy-MM-dd; it becomes ticketDay only when the OK
	 * button is pressed, so cancelling leaves the chosen date unchanged.
	 */
	private String tmpDay;
	/**
	 * The committed travel date, in the yyyy-MM-dd form that getWeek, updateDatePicker and
	 * isDateMax all parse.
	 */
	private String ticketDay;
	private ArrayList<HistoryTicket> mList;
	private DBAdapter dbAdapter = null;
	private int clickType = -1;
	/**
	 * Request codes for TicketLocActivity; onActivityResult uses them to tell whether the
	 * departure or the destination was picked.
	 */
	private static final int END_LOC_CODE = 1121;
	private static final int START_LOC_CODE = 1221;
	private static final int MSG_LOCATE = 1000;
	private static final int MSG_HISTORY = 1001;
	/**
	 * HttpTask ids, echoed back to onSuccess to tell the city-list response from the station-list
	 * response.
	 */
	private static final int TASK_GET_START_CITY = 0;
	private static final int TASK_GET_LIST = 11;
	/**
	 * Per-city preferences opened by searchDate; onSuccess writes the TASK_GET_LIST result into
	 * it, so it must be assigned before that response arrives.
	 */
	private SharedPreferences sp;
	private Editor editor;
	/**
	 * Bounds of the bookable window checked by valTicket: the first bookable day and the latest
	 * sale end date reported for the departure city.
	 */
	private String sellbegin_date;
	private String sellend_date;
	/**
	 * Raw departure-city list from TASK_GET_START_CITY; valTicket rejects a start city whose name
	 * does not appear in its text, and also while the list is still null.
	 */
	private JSONArray array;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mList = new ArrayList<HistoryTicket>();
		// The city-list request needs no views, so it can go out before initUI; the location
		// message is posted after initUI because the handler writes to start_loc.
		startSearch();
		initUI();
		sellbegin_date=Util.dateFormat(0);
		sellend_date=Util.dateFormat(8);
		mHandler.sendEmptyMessage(MSG_LOCATE);
		LogUtil.e("ticketmain", "oncreate");
	}
	/**
	 * Runs on the main thread, so location results and DB history can update views from here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOCATE:
				BDLocation location = BaiduLocationService.bdLocation;
				// Only a non-null city name longer than one character is used; otherwise the
				// departure stays empty until the user picks one.
				if (location != null && location.getCity() != null
						&& location.getCity().length() > 1) {
					startSta = "所有车站";
					// Drops everything from the last "市" onward, so "X市" becomes "X", matching the
					// city names the sale-date lookup and the city list use.
					if (location.getCity().contains("市"))
						startLoc = location.getCity().substring(0,
								location.getCity().lastIndexOf("市"));
					else
						startLoc = location.getCity();
					start_loc.setText(startLoc + "(定位城市)");
					start_sta_code = "所有车站";
					// The located city starts with all stations selected, so its sale window is
					// loaded the same way a city picked by hand is.
					searchDate();
				} 
				break;
			case MSG_HISTORY:
				showHistoryRt();
				break;
			}
		}
	};
	private boolean isrtVisiable = false;
	private boolean isdateVisiable = false;

	private void initUI() {
		start_loc = (TextView) getActivity().findViewById(R.id.start_loc);
		end_loc = (TextView) getActivity().findViewById(R.id.end_loc);
		date = (TextView) getActivity().findViewById(R.id.start_date);
		weekLbl = (TextView) getActivity().findViewById(R.id.week_show);
		hs_route = (LinearLayout) getActivity().findViewById(
				R.id.ll_history_route);
		rt_one = (LinearLayout) getActivity().findViewById(R.id.ll_history_one);
		rt_two = (LinearLayout) getActivity().findViewById(R.id.ll_history_two);
		rt_three = (LinearLayout) getActivity().findViewById(
				R.id.ll_history_thr);
		rt_more = (LinearLayout) getActivity().findViewById(
				R.id.ll_history_more);
		hs_one = (TextView) getActivity().findViewById(R.id.tv_history_one);
		hs_one_d = (TextView) getActivity().findViewById(R.id.tv_history_one_d);
		hs_two = (TextView) getActivity().findViewById(R.id.tv_history_two);
		hs_two_d = (TextView) getActivity().findViewById(R.id.tv_history_two_d);
		hs_three = (TextView) getActivity().findViewById(R.id.tv_history_thr);
		hs_three_d = (TextView) getActivity().findViewById(
				R.id.tv_history_thr_d);
		datepicker = (DatePicker) getActivity().findViewById(R.id.date_picker);
		// Seeds the picker and the pending date with the current calendar day, zero-padding month
		// and day; for example, month index 2 and day 7 give "-03-07".
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String tmpMonth;
		if (month + 1 < 10)
			tmpMonth = "0" + (month + 1);
		else
			tmpMonth = String.valueOf(month + 1);
		String tmpDay;
		if (day < 10)
			tmpDay = "0" + day;
		else
			tmpDay = String.valueOf(day);
		this.tmpDay = year + "-" + tmpMonth + "-" + tmpDay;
		ticketDay = Util.dateFormat(0);
		weekLbl.setText(getWeek(ticketDay));
		date.setText(ticketDay);
		// Registers this fragment as the OnDateChangedListener, so each scroll of the picker
		// rewrites tmpDay.
		datepicker.init(year, month, day, this);
		getActivity().findViewById(R.id.history_route)
				.setOnClickListener(this);
		getActivity().findViewById(R.id.tomorrow).setOnClickListener(this);
		getActivity().findViewById(R.id.second_day).setOnClickListener(this);
		getActivity().findViewById(R.id.today).setOnClickListener(this);
		getActivity().findViewById(R.id.btn_date_ok).setOnClickListener(this);
		getActivity().findViewById(R.id.btn_date_cancel).setOnClickListener(
				this);
		getActivity().findViewById(R.id.query_ticket).setOnClickListener(this);
		getActivity().findViewById(R.id.normal_question).setOnClickListener(
				this);
		getActivity().findViewById(R.id.ticket_my).setOnClickListener(this);
		getActivity().findViewById(R.id.ll_end_loc).setOnClickListener(this);
		getActivity().findViewById(R.id.ll_start).setOnClickListener(this);
		getActivity().findViewById(R.id.ll_date).setOnClickListener(this);
		rt_one.setOnClickListener(this);
		rt_two.setOnClickListener(this);
		rt_three.setOnClickListener(this);
		rt_more.setOnClickListener(this);
	}

	@SuppressLint("SimpleDateFormat")
	private String getWeek(String pTime) {
		String Week = "星期";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		// If parsing fails, the Calendar keeps the current time, so the label shows today's
		// weekday instead of throwing.
		try {
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
		switch (dayOfWeek) {
		case Calendar.SUNDAY:
			Week += "日";
			break;
		case Calendar.MONDAY:
			Week += "一";
			break;
		case Calendar.TUESDAY:
			Week += "二";
			break;
		case Calendar.WEDNESDAY:
			Week += "三";
			break;
		case Calendar.THURSDAY:
			Week += "四";
			break;
		case Calendar.FRIDAY:
			Week += "五";
			break;
		case Calendar.SATURDAY:
			Week += "六";
			break;
		}
		return Week;
	}

	protected void searchDate() {
		if(getActivity()!=null){
			// The cache file is named after startLoc, so each departure city keeps its own sale
			// end date and its own expiry.
			sp=getActivity().getSharedPreferences(startLoc+"_日期", Activity.MODE_PRIVATE);
			String json_list=sp.getString("sellend_date", "");
			String fresh_date=sp.getString("save_date", "");
			// Requests again when nothing is cached or when today is on or after the stored
			// save_date. onSuccess stores save_date one day ahead, so a cached value is reused for
			// at most that day.
			if(json_list==null||json_list.equals("")||isDateMax(Util.dateFormat(0),fresh_date)){
				Search();
			}else{
				JSONArray array;
				try {
					array = new JSONArray(json_list);
					paresJsonArray(array);
				} catch (JSONException e) {
					// onSuccess stores sellend_date as a plain date string, not as JSON, so
					// parsing fails on it and this catch is the normal path that applies the
					// cached date.
					sellend_date=json_list;
				}
			}
		}
	}

	/**
	 * Requests the station list for startLoc; the reply reaches onSuccess as TASK_GET_LIST, which
	 * derives sellend_date from it and caches it in sp.
	 */
	private void Search() {
		HttpTask task=new HttpTask(TASK_GET_LIST,this);
		JSONObject json=new JSONObject();
		try{
			json.put("action", "ridesite");
			json.put("subAction", "list");
			json.put("area", startLoc);
		}catch(Exception e){

		}
		String kw = Util.getVerifyString();
		String sid_value = PreferenceUtil.getValue(getActivity(),
				"store_alliance", "SID", "");
		task.execute(new String[]{"http://203.0.113.10:8080/client_new/v1/ticket/linkage",json.toString(),kw,sid_value}); 
		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.second_day:
			ticketDay = Util.dateFormat(2);
			weekLbl.setText(getWeek(ticketDay));
			date.setText(ticketDay);
			getActivity().findViewById(R.id.ll_date_choose).setVisibility(
					View.GONE);
			isdateVisiable = false;
			break;
		// Toggles the inline date chooser and, when it opens, moves the picker to the committed
		// ticketDay so it does not show a stale pending choice.
		case R.id.ll_date:
			date.setError(null);
			if (!isdateVisiable) {
				getActivity().findViewById(R.id.ll_date_choose).setVisibility(
						View.VISIBLE);
				updateDatePicker();
				isdateVisiable = true;
			} else {
				getActivity().findViewById(R.id.ll_date_choose).setVisibility(
						View.GONE);
				isdateVisiable = false;
			}
			break;
		case R.id.today:
			ticketDay = Util.dateFormat(0);
			weekLbl.setText(getWeek(ticketDay));
			date.setText(ticketDay);
			getActivity().findViewById(R.id.ll_date_choose).setVisibility(
					View.GONE);
			isdateVisiable = false;
			break;
		case R.id.tomorrow:
			ticketDay = Util.dateFormat(1);
			weekLbl.setText(getWeek(ticketDay));
			date.setText(ticketDay);
			getActivity().findViewById(R.id.ll_date_choose).setVisibility(
					View.GONE);
			isdateVisiable = false;
			break;

		case R.id.btn_date_ok:
			// Commits the picker value; tmpDay starts as the current day, so OK without scrolling
			// selects that day.
			ticketDay = tmpDay;
			weekLbl.setText(getWeek(ticketDay));
			date.setText(ticketDay);
			getActivity().findViewById(R.id.ll_date_choose).setVisibility(
					View.GONE);
			isdateVisiable = false;
			break;
		case R.id.btn_date_cancel:
			getActivity().findViewById(R.id.ll_date_choose).setVisibility(
					View.GONE);
			isdateVisiable = false;
			break;

		case R.id.ll_start:// 出发地
			start_loc.setError(null);
			intent = new Intent(getActivity(), TicketLocActivity.class);
			intent.putExtra(LOC_FLAG, "start");
			startActivityForResult(intent, START_LOC_CODE);
			break;

		case R.id.ll_end_loc:
			end_loc.setError(null);
			intent = new Intent(getActivity(), TicketLocActivity.class);
			intent.putExtra(LOC_FLAG, "end");
			// The destination picker needs the departure city and its station code, so without a
			// start city it only flags the departure field.
			if (startLoc == null || startLoc.equals("")) {
				start_loc.setError("");

			} else {
				intent.putExtra(START_LOC, startLoc);
				intent.putExtra(START_STA_CODE, start_sta_code);
				startActivityForResult(intent, END_LOC_CODE);
			}
			break;

		case R.id.query_ticket:// 查询车次、车票余票
			queryStation();
			break;

		case R.id.history_route:// 历史路线
			// Each time the panel opens, history is read again from the database, so routes saved
			// meanwhile appear.
			if (!isrtVisiable) {
				hs_route.setVisibility(View.VISIBLE);
				queryHistoryRt();
				isrtVisiable = true;
			} else {
				hs_route.setVisibility(View.GONE);
				isrtVisiable = false;
			}
			break;
		case R.id.ll_history_one:
			// The three history rows map to list indexes 0 to 2; showHistoryRt only shows rows
			// that have an entry behind them.
			queryStation(0);
			break;
		case R.id.ll_history_two:
			queryStation(1);
			break;
		case R.id.ll_history_thr:
			queryStation(2);
			break;
		// The "more" row hides the panel and opens the full history list.
		case R.id.ll_history_more:
			Intent historyIntent = new Intent(getActivity(), TicketMoreHistory.class);
			hs_route.setVisibility(View.GONE);
			startActivity(historyIntent);
			break;
		case R.id.normal_question:
			Intent question_intent = new Intent(getActivity(), TicketNormActivity.class);
			startActivity(question_intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Requests the departure-city list. The progress dialog shown after execute is hidden by
	 * either onSuccess or onException, whichever handles the reply.
	 */
	private void startSearch() {
		HttpTask task=new HttpTask(TASK_GET_START_CITY,this);
		JSONObject json=new JSONObject();
		try{
			json.put("action", "ridesite");
			json.put("subAction", "province");
		}catch(Exception e){
			LogUtil.w(LOG_TAG, e.toString());
		}
		String kw = Util.getVerifyString();
		String sid_value = PreferenceUtil.getValue(getActivity(),
				"store_alliance", "SID", "");
		task.execute(new String[]{"http://203.0.113.10:8080/client_new/v1/ticket/linkage",json.toString(),kw,sid_value}); 
		((BaseActivity)getActivity()).showInfoProgressDialog();
	}

	private void getStartCityCode() {
		// 根据起始城市获取该城市的代码，数据格式 城市-代码
		// 遍历数据 找出该城市对应的城市代码
		// 存入sp
		String[] start_city_code = getResources().getStringArray(
				R.array.start_city_code);
		// Entries are stored as "name-code"; every entry whose text starts with startLoc
		// overwrites the saved code, so the last match is kept.
		for (String city_code : start_city_code) {
			if (city_code.startsWith(startLoc)) {
				String startcitycode = city_code.substring(city_code
						.indexOf("-") + 1);
				PreferenceUtil.saveValue(getActivity(), "store_alliance",
						"startcitycode", startcitycode);
			}
		}
	}


	private void updateDatePicker() {
		// Relies on ticketDay being yyyy-MM-dd: characters 0–3 give the year, 5–6 the month (minus
		// 1 for Calendar's zero-based months), and 8 onward the day.
		int year = Integer.parseInt(ticketDay.substring(0, 4));
		int month = Integer.parseInt(ticketDay.substring(5, 7)) - 1;
		int day = Integer.parseInt(ticketDay.substring(8));
		datepicker.updateDate(year, month, day);
	}

	private void queryStation(int postion) {
		Intent intent = new Intent(getActivity(), TicketQueryAcitvity.class);
		// Rebuilds the query from a stored route. The date sent is Util.dateFormat(1) rather than
		// ticketDay, and no FILTER_SELLEND_DATE extra is added.
		intent.putExtra("FILTER_START", mList.get(postion).start_loc);
		intent.putExtra("FILTER_END", mList.get(postion).end_loc);
		intent.putExtra("FILTER_START_CITY", mList.get(postion).start_loc);
		intent.putExtra("FILTER_END_PROVINCE",  mList.get(postion).end_loc);
		intent.putExtra("FILTER_START_SITE",  mList.get(postion).start_sta_code);
		intent.putExtra("FILTER_END_SITE",  mList.get(postion).end_sta_code);
		intent.putExtra("FILTER_DATE", Util.dateFormat(1));
		hs_route.setVisibility(View.GONE);
		startActivity(intent);

	}

	private void queryStation() {
		if (valTicket()) {
			// Runs only after validation, so the saved start-city code always belongs to the city
			// being queried.
			getStartCityCode();
			Intent intent = new Intent(getActivity(),TicketQueryAcitvity.class);
			intent.putExtra("FILTER_START", startLoc);
			intent.putExtra("FILTER_END", endLoc);
			intent.putExtra("FILTER_START_CITY", startLoc);
			intent.putExtra("FILTER_END_PROVINCE", endLoc);
			intent.putExtra("FILTER_START_SITE", start_sta_code);
			intent.putExtra("FILTER_END_SITE", end_sta_code);
			intent.putExtra("FILTER_DATE", ticketDay);
			intent.putExtra("FILTER_SELLEND_DATE", sellend_date);
			startActivity(intent);
		}
	}

	private boolean valTicket() {
		// Checks run in order and stop at the first failure, which marks only that field with an
		// error.
		if (Util.isEmpty(startLoc)) {
			start_loc.setError("");
			return false;
		}
		if (Util.isEmpty(endLoc)) {
			end_loc.setError("");
			return false;
		}
		if (Util.isEmpty(ticketDay)) {
			date.setError("");
			return false;
		}
		// A date before the first bookable day is moved up to sellbegin_date without an error
		// mark; the user has to press query again.
		if(!isDateMax(ticketDay,sellbegin_date)){
			date.setText(sellbegin_date);
			ticketDay=sellbegin_date;
			weekLbl.setText(getWeek(ticketDay));//显示星期
			return false;
		}
		//出发日期判断逻辑
		if(!isDateMax(sellend_date,ticketDay)){
			date.setText(sellend_date);
			date.setError("");
			ticketDay=sellend_date;
			weekLbl.setText(getWeek(ticketDay));
			return false;
		}
		if(array==null||!array.toString().contains(startLoc)){
			((BaseActivity)getActivity()).showToast("不支持此出发城市,请重新选择");
			return false;
		}
		return true;
	}

	private void showHistoryRt() {
		rt_one.setVisibility(View.GONE);
		rt_two.setVisibility(View.GONE);
		rt_three.setVisibility(View.GONE);
		rt_more.setVisibility(View.GONE);
		int times = 0;
		// Five or more routes show rows one and two plus "more" (times 2). Exactly three show all
		// three rows (times 3), two show two rows, and one shows one row.
		int size = mList.size();
		if (size == 0) {
			getActivity().findViewById(R.id.notice_no_record).setVisibility(
					View.VISIBLE);
		} else {
			getActivity().findViewById(R.id.notice_no_record).setVisibility(
					View.GONE);
			if (size > 3) {
				rt_more.setVisibility(View.VISIBLE);
				rt_one.setVisibility(View.VISIBLE);
				rt_two.setVisibility(View.VISIBLE);
				times = 2;
			} else if (size > 2) {
				rt_one.setVisibility(View.VISIBLE);
				rt_two.setVisibility(View.VISIBLE);
				rt_three.setVisibility(View.VISIBLE);
				times = 3;
			} else if (size > 1) {
				rt_one.setVisibility(View.VISIBLE);
				rt_two.setVisibility(View.VISIBLE);
				times = 2;
			} else {
				rt_one.setVisibility(View.VISIBLE);
				times = 1;
			}
			initText(times);
		}
	}

	/**
	 * times is the number of filled rows: 1 fills only the first, 2 the first two, 3 all three, so
	 * mList must hold at least times entries.
	 */
	private void initText(int times) {
		String temp = mList.get(0).start_loc + "-" + mList.get(0).end_loc;
		hs_one.setText(temp);
		temp = "( " + mList.get(0).start_sta + "——" + mList.get(0).end_sta
				+ " )";
		hs_one_d.setText(temp);
		if (1 != times) {
			temp = mList.get(1).start_loc + "-" + mList.get(1).end_loc;
			hs_two.setText(temp);
			temp = "( " + mList.get(1).start_sta + "——" + mList.get(1).end_sta
					+ " )";
			hs_two_d.setText(temp);
			if (2 != times) {
				temp = mList.get(2).start_loc + "-" + mList.get(2).end_loc;
				hs_three.setText(temp);
				temp = "( " + mList.get(2).start_sta + "——"
						+ mList.get(2).end_sta + " )";
				hs_three_d.setText(temp);
			}
		}
	}

	private void queryHistoryRt() {
		// The adapter is opened once and stays open for the fragment's lifetime; onDestroy closes
		// it.
		if (dbAdapter == null) {
			dbAdapter = new DBAdapter(getActivity());
			dbAdapter.open();
		}
		if (dbAdapter != null) {
			Cursor cur = dbAdapter.queryAllTicketInfo();
			mList.clear();
			// mList is cleared even when the cursor is null or empty, so the panel then shows the
			// no-record notice and not old routes.
			if (cur != null && cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					int ticket_id = cur.getColumnIndex("TICKET_ID");
					int start_loc = cur.getColumnIndex("START_LOC");
					int start_sta = cur.getColumnIndex("START_STA");
					int start_sta_code = cur.getColumnIndex("START_STA_CODE");
					int end_loc = cur.getColumnIndex("END_LOC");
					int end_sta_code = cur.getColumnIndex("END_STA_CODE");
					int end_sta = cur.getColumnIndex("END_STA");
					do {
						HistoryTicket item = new HistoryTicket();
						item.id = cur.getString(ticket_id);
						item.start_loc = cur.getString(start_loc);
						item.start_sta = cur.getString(start_sta);
						item.start_sta_code = cur.getString(start_sta_code);
						item.end_loc = cur.getString(end_loc);
						item.end_sta = cur.getString(end_sta);
						item.end_sta_code = cur.getString(end_sta_code);
						mList.add(item);
					} while (cur.moveToNext());
				}
			}
			if (cur != null) {
				cur.close();
			}
			// Rendering goes through the handler rather than calling showHistoryRt directly.
			mHandler.sendEmptyMessage(MSG_HISTORY);
		}
	}

	@Override
	public void onDestroy() {
		// Closes the adapter that queryHistoryRt opened; nulling it means a new fragment instance
		// starts fresh.
		if (dbAdapter != null) {
			dbAdapter.close();
			dbAdapter = null;
		}
		super.onDestroy();
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		String tmpMonth;
		if (monthOfYear + 1 < 10)
			tmpMonth = "0" + (monthOfYear + 1);
		else
			tmpMonth = String.valueOf(monthOfYear + 1);
		String tmpDay;
		if (dayOfMonth < 10)
			tmpDay = "0" + dayOfMonth;
		else
			tmpDay = String.valueOf(dayOfMonth);
		// Only updates the pending value; the text field and weekday label change when OK is
		// pressed.
		this.tmpDay = year + "-" + tmpMonth + "-" + tmpDay;
	}
	/**
	 * Returns true when date_one is the same day as date_two or later, because equal dates are not
	 * "before".
	 */
	private boolean isDateMax(String date_one, String date_two) {
		SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Date end_date = new Date();
		Date start_date = new Date();
		try {
			start_date = form.parse(date_one);
			end_date = form.parse(date_two);
		} catch (ParseException e) {
			// 解析失败时按当前时间比较
		}
		return !start_date.before(end_date);
	}
	public static final String LOC_FLAG = "LOC_FLAG";
	public static final String START_LOC = "START_LOC";
	public static final String START_STA_NAME = "START_STA_NAME";
	public static final String START_STA_CODE = "START_STA_CODE";
	public static final String END_LOC = "END_LOC";
	public static final String END_STA_NAME = "END_STA_NAME";
	public static final String END_STA_CODE = "END_STA_CODE";
	public static final String RIDE_DATE = "RIDE_DATE";
	public static final String TICKET_START_DATE="TICKET_START_DATE";
	public static final String TICKET_END_DATE="TICKET_END_DATE";
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any other result code, or a null Intent, goes to the default Fragment handling.
		if (resultCode == TicketLocActivity.STATION_SUCCESS && data != null) {
			switch (requestCode) {
			case END_LOC_CODE:
				endLoc = data.getExtras().getString(END_LOC);
				endSta = data.getExtras().getString(END_STA_NAME);
				end_sta_code = data.getExtras().getString(END_STA_CODE);
				// When the whole city was chosen ("所有车站"), the city name is shown; otherwise the
				// specific station name is shown.
				if (endSta.equals("所有车站")) {
					end_loc.setText(endLoc);
				} else {
					end_loc.setText(endSta);
				}
				break;

			case START_LOC_CODE:
				startLoc = data.getExtras().getString(START_LOC);
				startSta = data.getExtras().getString(START_STA_NAME);
				start_sta_code = data.getExtras()
						.getString(START_STA_CODE);
				sellbegin_date=data.getExtras().getString(TICKET_START_DATE);
				sellend_date=data.getExtras().getString(TICKET_END_DATE);
				// For a whole-city departure the window starts at Util.dateFormat(0) instead of
				// the picker's TICKET_START_DATE, and startSta falls back to the city name.
				if (startSta.equals("所有车站")) {
					sellbegin_date=Util.dateFormat(0);
					start_loc.setText(startLoc);
					startSta=startLoc;
				} else {
					start_loc.setText(startSta);
				}
				// A new departure clears the destination, because destination choices depend on
				// the start city and station.
				endLoc = ""; 
				end_loc.setText(endLoc);
				break;
			default:
				break;
			}

		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.storealliance_ticket_main, container,
				false);
	}
	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		// Skips all UI work when the fragment is detached or the activity is finishing, so late
		// replies cannot touch a dead screen.
		if(getActivity()!=null&& !getActivity().isFinishing()){
			((BaseActivity)getActivity()).hideInfoProgressDialog();
			if(id==TASK_GET_LIST){
				try {
					// A "code" other than "success" only shows a toast; a missing key throws
					// JSONException, which is swallowed, so nothing changes.
					if(jsonObject.getString("code").equals("success")){
						JSONArray array=jsonObject.getJSONArray("objlist");
						paresJsonArray(array);
						// Writes into the per-city sp that searchDate opened before it called
						// Search; the stored value is the single derived date, not the array.
						editor=sp.edit();
						editor.putString("sellend_date", sellend_date);
						editor.putString("save_date", Util.dateFormat(1));
						editor.commit();
					}else{
						try{
							Toast.makeText(getActivity(), "站点读取失败", Toast.LENGTH_LONG).show();
						}catch(Exception e){
							
						}						
					}
				} catch (JSONException e) {
				}
			}
			if(id==TASK_GET_START_CITY){
				try {
					if(jsonObject.getString("code").equals("success")){
						// Kept in the field for valTicket and also saved with an expiry; in the
						// code shown here, only the field is read back.
						array=jsonObject.getJSONArray("objlist");
						SharedPreferences citySp=getActivity().getSharedPreferences("出发_城市", Activity.MODE_PRIVATE);
						editor=citySp.edit();
						editor.putString("start_city_list", array.toString());
						// Uses formatDate rather than Util.dateFormat, so the expiry is built by
						// the Calendar arithmetic below.
						editor.putString("save_date", formatDate(1));
						editor.commit();
					}else{
						String msg="地市车站加载失败，请稍后再试";
						if(jsonObject.has("desc")){
							msg=jsonObject.getString("desc");
						}
						Toast.makeText(getActivity(),msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
				}
			}
		}
	}
	/**
	 * Returns the current date shifted by daya days as yyyy-MM-dd with zero-padded month and day.
	 */
	public String formatDate(int daya){
		Calendar calendar = Calendar.getInstance();
		// Calendar is lenient by default, so an overflowing day of month rolls into the next
		// month, and into the next year when the month overflows too.
		calendar.set(Calendar.DAY_OF_MONTH,calendar.get(Calendar.DAY_OF_MONTH)+daya);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String tmpMonth;
		if (month + 1 < 10)
			tmpMonth = "0" + (month + 1);
		else
			tmpMonth = String.valueOf(month + 1);
		String tmpDay;
		if (day < 10)
			tmpDay = "0" + day;
		else
			tmpDay = String.valueOf(day);
		return year + "-" + tmpMonth + "-" + tmpDay;
	}
	/**
	 * Resets the window to start at Util.dateFormat(0) with all stations selected, then sets
	 * sellend_date to the latest "selldate_end" found among the elements.
	 */
	private void paresJsonArray(JSONArray array){
		int len=array.length();
		sellbegin_date=Util.dateFormat(0);
		start_sta_code="所有车站";
		String sellendtmp=null;
		// An empty station list leaves no sale dates to compare, so the end falls back to
		// Util.dateFormat(8).
		if(len==0){
			sellend_date=Util.dateFormat(8);
		}else{
			for(int i=0;i<len;i++){
				sellendtmp=null;
				try {
					sellendtmp=array.getJSONObject(i).getString("selldate_end");
				} catch (JSONException e) {
				}
				// Element 0 sets the value directly; later elements only replace it when they are
				// later. An element without "selldate_end" is skipped.
				if(sellendtmp!=null)
				if(i==0) 
					sellend_date=sellendtmp;
				else{
					getMaxSellDate(sellendtmp);
				}
			}
		}
	}
	private void getMaxSellDate(String sellendtmp) {
		// Replaces sellend_date only when the candidate is strictly later; a candidate on the same
		// day as the current value leaves it unchanged.
		boolean flag=isDateMax(sellend_date,sellendtmp);
		if(!flag){
			sellend_date=sellendtmp;
		}
		
	}
	@Override
	public void onException(int id) {
		// A failed request of either kind only hides the progress dialog; the city list and the
		// sale window keep their previous values.
		if(getActivity()!=null&& !getActivity().isFinishing()){
			((BaseActivity)getActivity()).hideInfoProgressDialog();
		}
	}
}
