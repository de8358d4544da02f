/*
 * Shows one cinema's details and loads three kinds of server data for it: local e-vouchers, the
 * films on show over the next three days, and the screenings of the selected film for a chosen
 * day. Each request goes through HttpTask with one of four request ids, and onSuccess or
 * onException routes the reply by that id to a parser that fills lists and adapters. The order of
 * calls matters: the film list must arrive before any screening request, because getScreeningList
 * reads the film id from listCinemaMovie at schedulePosition. Picking a screening opens seat
 * selection, and an OK result fetches the order by token and opens order creation.
 */
package com.chinamobile.storealliance;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.storealliance.adapter.EvoucherAdapter;
import com.chinamobile.storealliance.adapter.ScheduleImageViewAdapter;
import com.chinamobile.storealliance.adapter.ScreeningsAdapter;
import com.chinamobile.storealliance.model.CinemaMovie;
import com.chinamobile.storealliance.model.MovieExchange;
import com.chinamobile.storealliance.model.MovieExchangeOrder;
import com.chinamobile.storealliance.model.MovieSchedule;
import com.chinamobile.storealliance.model.MovieTicketPayInfo;
import com.chinamobile.storealliance.model.ShopImage;
import com.chinamobile.storealliance.model.SimpleOrderInfoVo;
import com.chinamobile.storealliance.model.TheatreData;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.task.DrawableDownloadCacheListener;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on its own views, item clicks on the film gallery and screening list, and HTTP
 * results. State is kept in fields that the request and parse methods share.
 */
public class MovieTheaterActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
	AdapterView.OnItemSelectedListener, HttpTaskListener {
	
	private final static String LOG_TAG = "MovieTheaterActivity";
	private Intent intent;
	private List<MovieExchange> listEvoucher;
	/**
	 * Built in step with listCinemaMovie, one entry per film, so an index into one list is valid
	 * for the other.
	 */
	private List<ShopImage> listShopImage;
	private List<CinemaMovie> listCinemaMovie;
	private List<Map<String, Object>> listScreening;
	private List<String> dateList;
	/**
	 * Collects screenings that pass the time filter. It is cleared by loadScreening before each
	 * new day or film is fetched, and the ScreeningsAdapter is given this same list.
	 */
	private List<MovieSchedule> listMovieSchedule;
	private Map<String, Object> map;
	private FinalBitmap fb;
	private Date date;
	private Calendar calendar;
	private SimpleDateFormat format;
	private SimpleOrderInfoVo simpleOrderInfoVo;
	private MovieExchangeOrder movieExchangeOrder;
	private MovieExchange movieExchange;
	private MovieSchedule movieSchedule;
	private List<MovieTicketPayInfo> payInfos;
	/**
	 * Payment fields filled from the order reply by loadMovieTicket and getMovieOrder, then copied
	 * into movieExchangeOrder.
	 */
	private int payType;
	private int billPay;
	private int cashPay;
	private int coinPay;
	private int scorePay;
	private String kw;
	private String sid;
	private String token;
	private String provinceCode;
	private String seat;
	private String listId;
	private int isSelectPayType;
	private Long payAmount;
	private TheatreData theatreData;
	private ScrollView svTheater;
	private FrameLayout flMovieTheater,flSchedule;
	private LinearLayout llSchedule,llScreenings,llLoadingSchedule,llLoadingScreenings;
	private ImageView ivMovieTheater,ivScheduleLeft,ivScheduleRight,mLoadingViewSchedule,mLoadingViewScreenings;
	
	private AnimationDrawable rocketAnimationSchedule;
	private AnimationDrawable rocketAnimationScreenings;
	
	private Gallery glSchedule;
	private TextView tvMovieTheaterName,tvMovieTheaterAddress,tvNoEvoucher,tvNoSchedule,tvScreenings,tvNoScreenings;
	private ListView lvEvoucher,lvMoviePlay;
	private Button btnScrToday,btnScrTomorrow,btnScrAcquired,btn_movietheaterdetail;
	private CinemaMovie cinemaMovie;
	private String today,todayTv,tomorrow,tomorrowTv,acquired,acquiredTv;
	private LinearLayout btnReturn;
	private EvoucherAdapter evoucherAdapter;
	private ScheduleImageViewAdapter scheduleImageViewAdapter;
	private ScreeningsAdapter screeningsAdapter;
	/**
	 * Index of the selected film in both listShopImage and listCinemaMovie. It starts at 0, so the
	 * first film's screenings load first.
	 */
	private int schedulePosition;
	/**
	 * 1 means no ScreeningsAdapter exists yet, so the next screening reply creates one. 2 means
	 * the adapter exists and only needs notifyDataSetChanged.
	 */
	private int screeningsType = 1;
	
	/**
	 * Request ids passed to HttpTask. onSuccess and onException switch on them to pick the parser
	 * or error display.
	 */
	private static final int CINEMA_GOODS_LIST = 1;
	private static final int CINEMA_MOVIES_LIST = 2;
	private static final int CINEMA_SCREENINGS_LIST = 3;
	private static final int CINEMA_ORDER_TOKEN = 4;
	
	/**
	 * Sets up image caching, reads the cinema, binds views, and starts the e-voucher request. The
	 * film request starts only for one province code. Date strings are built before that request
	 * because getShopImageList sends today, tomorrow and the day after.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_theater);
		String cacheDir = CacheInFileUtils.getCachePath(this, "ad");
		fb = FinalBitmap.create(this);
		fb.configDiskCachePath(cacheDir);
		
		dateList = new ArrayList<String>();
		listMovieSchedule = new ArrayList<MovieSchedule>();
		// A fresh start reads the cinema from the launching intent. A recreated activity reads it,
		// plus the seat token, from the bundle written by onSaveInstanceState.
		if(null == savedInstanceState){
			theatreData = (TheatreData) getIntent().getSerializableExtra("theatreData");
		} else {
			theatreData = (TheatreData) savedInstanceState.getSerializable("theatreData");
			token = savedInstanceState.getString("token");
		}
		
		provinceCode = setting.getString("parentcode", "");
		
		btnReturn = (LinearLayout) findViewById(R.id.btn_return);
		svTheater = (ScrollView) findViewById(R.id.svTheater);
		flMovieTheater = (FrameLayout) findViewById(R.id.flMovieTheater);
		ivMovieTheater = (ImageView) findViewById(R.id.ivMovieTheater);
		
		tvMovieTheaterName = (TextView) findViewById(R.id.tvMovieTheaterName);
		tvMovieTheaterAddress = (TextView) findViewById(R.id.tvMovieTheaterAddress);

		lvEvoucher = (ListView) findViewById(R.id.lvEvoucher);
		tvNoEvoucher = (TextView) findViewById(R.id.tvNoEvoucher);
		
		llSchedule = (LinearLayout) findViewById(R.id.llSchedule);
		flSchedule = (FrameLayout) findViewById(R.id.flSchedule);
		tvNoSchedule = (TextView) findViewById(R.id.tvNoSchedule);
		llScreenings = (LinearLayout) findViewById(R.id.llScreenings);
		glSchedule = (Gallery) findViewById(R.id.glSchedule);
		ivScheduleLeft = (ImageView) findViewById(R.id.ivScheduleLeft);
		ivScheduleRight = (ImageView) findViewById(R.id.ivScheduleRight);
		tvScreenings = (TextView) findViewById(R.id.tvScreenings);
		btnScrToday = (Button) findViewById(R.id.btnScrToday);
		btnScrTomorrow = (Button) findViewById(R.id.btnScrTomorrow);
		btnScrAcquired = (Button) findViewById(R.id.btnScrAcquired);
		lvMoviePlay = (ListView) findViewById(R.id.lvMoviePlay);
		tvNoScreenings = (TextView) findViewById(R.id.tvNoScreenings);
		
		llLoadingSchedule = (LinearLayout)findViewById(R.id.llLoadingSchedule);
		llLoadingScreenings = (LinearLayout)findViewById(R.id.llLoadingScreenings);
		
		mLoadingViewSchedule = (ImageView) findViewById(R.id.loadingSchedule);
		mLoadingViewScreenings = (ImageView) findViewById(R.id.loadingScreenings);
		mLoadingViewSchedule.setBackgroundResource(R.drawable.loading);
		mLoadingViewScreenings.setBackgroundResource(R.drawable.loading);
        // The loading drawable is an AnimationDrawable, so its frames are started and stopped
        // around each schedule and screening request.
        rocketAnimationSchedule = (AnimationDrawable) mLoadingViewSchedule.getBackground();
        rocketAnimationScreenings = (AnimationDrawable) mLoadingViewScreenings.getBackground();
		
		// kw and sid are sent as the third and fourth HttpTask arguments with every request.
		kw = Util.getVerifyString();
		sid = PreferenceUtil.getValue(this, "store_alliance",
				"SID", "");
		loadMovieTheater();
		btnReturn.setOnClickListener(this);
		flMovieTheater.setOnClickListener(this);
		// A transparent selector stops list rows from showing a highlight when pressed.
		lvEvoucher.setSelector(new ColorDrawable(0));
		
		getEvoucherList();
		initDate();
		
		// 初始化隐藏
		llSchedule.setVisibility(View.GONE);
		// The schedule, screening and loading sections stay hidden until a request starts. The
		// screening section is shown only after the film list has arrived.
		llScreenings.setVisibility(View.GONE);
		llLoadingSchedule.setVisibility(View.GONE);
		llLoadingScreenings.setVisibility(View.GONE);
		
		// 仅指定省份加载影片排期
		if("220000".equals(provinceCode)){
			// Runs only when the stored province code equals this value. In every other province
			// the film gallery and screenings are never requested and stay hidden.
			glSchedule.setSpacing(Util.dip2px(this, 10));
			getShopImageList();
		}
		
	}
	
	/**
	 * Keeps the cinema and the seat token across recreation, so an order can still be fetched by
	 * token when seat selection returns.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("theatreData", theatreData);
		outState.putString("token", token);
	}
	
	/**
	 * Builds an uppercase hex MD5 of a string that joins device identifiers: the telephony device
	 * id, a "35" prefix plus thirteen one-digit build-field lengths, the Android ID, the Wi-Fi MAC
	 * and the Bluetooth MAC. The result is always 32 characters.
	 */
	public String getOnlyOne(){
		final TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE); 
        final String m_szImei = TelephonyMgr.getDeviceId(); // Requires <uses-permission android:name="android.permission.READ_PHONE_STATE" /> 
        // Each digit is a build string's length mod 10. For example, a MODEL of length 12 adds
        // "2", so the value is "35" followed by thirteen digits.
        final String m_szDevIDShort = "35" + (Build.BOARD.length()%10)+ (Build.BRAND.length()%10) + (Build.CPU_ABI.length()%10) + (Build.DEVICE.length()%10) + (Build.DISPLAY.length()%10) + (Build.HOST.length()%10) + (Build.ID.length()%10) + (Build.MANUFACTURER.length()%10) + (Build.MODEL.length()%10) + (Build.PRODUCT.length()%10) + (Build.TAGS.length()%10) + (Build.TYPE.length()%10) + (Build.USER.length()%10) ; //13 位 
        final String m_szAndroidID = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID); 
        final WifiManager wm = (WifiManager) this.getSystemService(WIFI_SERVICE); 
        final String m_szWLANMAC = wm.getConnectionInfo().getMacAddress(); 
        final BluetoothAdapter m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter(); // Local Bluetooth adapter 
        final String m_szBTMAC = m_BluetoothAdapter.getAddress(); // Requires <uses-permission android:name="android.permission.BLUETOOTH" /> 
        // Plain string concatenation, so a null identifier becomes the text "null" in the hashed
        // input.
        final String m_szLongID = m_szImei + m_szDevIDShort + m_szAndroidID + m_szWLANMAC + m_szBTMAC; 
        
        MessageDigest m = null;
		try {
			m = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
        m.update(m_szLongID.getBytes(), 0, m_szLongID.length()); 
        final byte p_md5Data[] = m.digest(); 
        String m_szUniqueID = new String();
        for (int i=0;i<p_md5Data.length;i++) 
        {
        // Masks the signed byte to 0..255. Values up to 0xF get a leading "0", so every byte gives
        // two hex digits; byte 0x0A becomes "0a", later uppercased to "0A".
        int b = (0xFF & p_md5Data[i]);
         if (b <= 0xF) m_szUniqueID+="0"; 
         m_szUniqueID+=Integer.toHexString(b); 
        } // hex 
         
        m_szUniqueID = m_szUniqueID.toUpperCase();
		return m_szUniqueID;
	}
	
	/**
	 * Fills the day fields for offsets 0, 1 and 2. Each day has a yyyy-MM-dd form for requests and
	 * a month-day form for button labels.
	 */
	public void initDate(){
		today = getDate(0, "yyyy-MM-dd");
		todayTv = getDate(0, "MM月dd日");
		tomorrow = getDate(1, "yyyy-MM-dd");
		tomorrowTv = getDate(1, "MM月dd日");
		acquired = getDate(2, "yyyy-MM-dd");
		acquiredTv = getDate(2, "MM月dd日");
		// dateList holds the three request dates in the same order as the today, tomorrow and
		// day-after buttons.
		dateList.add(today);
		dateList.add(tomorrow);
		dateList.add(acquired);
	}
	
	/**
	 * Shows a placeholder first, then lets FinalBitmap load the cinema logo from its URL into the
	 * same view.
	 */
	public void loadMovieTheater(){
		ivMovieTheater.setImageResource(R.drawable.default_shop_coupon);
		fb.display(ivMovieTheater, theatreData.logo);
		
		tvMovieTheaterName.setText(theatreData.cinemaName);
		tvMovieTheaterAddress.setText(theatreData.addr);
	}
	
	/**
	 * Takes the current time, adds n calendar days and formats the result with pat. For example,
	 * n=1 with "yyyy-MM-dd" gives tomorrow's date. It overwrites the shared date, calendar and
	 * format fields on every call.
	 */
	public String getDate(int n, String pat){
		date = new Date();
		calendar = new GregorianCalendar();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, n);
		date = calendar.getTime();
		format = new SimpleDateFormat(pat); 
		return format.format(date);
	}
	
	/**
	 * Runs after the film list has been parsed. It binds the gallery, labels the day buttons,
	 * marks today as selected and requests today's screenings for the film at schedulePosition.
	 */
	public void schedule() {
		scheduleImageViewAdapter = new ScheduleImageViewAdapter(this, (ArrayList<ShopImage>) listShopImage,glSchedule);
		glSchedule.setAdapter(scheduleImageViewAdapter);
		glSchedule.setOnItemClickListener(this);
		ivScheduleLeft.setOnClickListener(this);
		ivScheduleRight.setOnClickListener(this);
		// The heading is the film title followed by a string resource.
		tvScreenings.setText(listShopImage.get(schedulePosition).title + getResources().getText(R.string.movie_theater_screenings));
		btnScrToday.setText("今天 " + todayTv);
		
		// 初始选择今日排期
		btnScrToday.setBackgroundColor(getResources().getColor(R.color.user_open_member_click));
		btnScrToday.setTextColor(getResources().getColor(R.color.white));
		btnScrTomorrow.setText("明天 " + tomorrowTv);
		btnScrAcquired.setText("后天 " + acquiredTv);
		lvMoviePlay.setSelector(new ColorDrawable(0));
		lvMoviePlay.setDivider(null);
		lvMoviePlay.setDividerHeight(Util.dip2px(this, 5));
		// Resets to 1 so the coming screening reply builds a new ScreeningsAdapter.
		screeningsType = 1;
		
		// The screening request takes a JSON array of dates, here only today.
		JSONArray listDateTest = new JSONArray();
		listDateTest.put(today);
		getScreeningList(listDateTest);
	}
	
	/**
	 * Shows the progress dialog that onSuccess or onException hides, and asks for this cinema's
	 * goods list.
	 */
	public void getEvoucherList(){
		showInfoProgressDialog();
		HttpTask httpTask = new HttpTask(CINEMA_GOODS_LIST, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", version);
			json.put("src", Util.getClientVersion());
			json.put("cinemaId", theatreData.cinemaId);
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
		// HttpTask receives the endpoint URL, the JSON body, kw and sid, in that order.
		httpTask.execute(new String[] { "http://203.0.113.10:8080/client_new/v1/movie/cinemaGoodsList", json.toString(), kw, sid });
	}
	
	/**
	 * Shows the schedule section with its loading animation, then requests the cinema's films for
	 * all three dates at once.
	 */
	public void getShopImageList(){
		llSchedule.setVisibility(View.VISIBLE);
		llLoadingSchedule.setVisibility(View.VISIBLE);
		rocketAnimationSchedule.start();
		
		HttpTask httpTask = new HttpTask(CINEMA_MOVIES_LIST, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", version);
			json.put("src", Util.getClientVersion());
			json.put("cinemaId", theatreData.cinemaId);
			JSONArray listDateTest = new JSONArray();
			listDateTest.put(today);
			listDateTest.put(tomorrow);
			listDateTest.put(acquired);
			
			json.put("dateList", listDateTest);
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
		httpTask.execute(new String[] { "http://203.0.113.10:8080/client_new/v1/movie/getCinemaFilemList", json.toString(), kw, sid });
	}
	
	
	/**
	 * Shows the screening area with its loader and hides any earlier "no screenings" text. It then
	 * requests the screenings of the selected film for the given dates.
	 */
	public void getScreeningList(JSONArray listDateTest){
		llScreenings.setVisibility(View.VISIBLE);
		llLoadingScreenings.setVisibility(View.VISIBLE);
		tvNoScreenings.setVisibility(View.GONE);
		
		rocketAnimationScreenings.start();
		HttpTask httpTask = new HttpTask(CINEMA_SCREENINGS_LIST, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", version);
			json.put("src", Util.getClientVersion());
			json.put("cinemaId", theatreData.cinemaId);
			// Needs listCinemaMovie to be filled, with schedulePosition inside its range. The
			// film-list reply is what satisfies this before schedule() calls here.
			json.put("filmId", listCinemaMovie.get(schedulePosition).filmId);
			json.put("dateList", listDateTest);
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
		httpTask.execute(new String[] { "http://203.0.113.10:8080/client_new/v1/movie/getCinemaFilmSchedule", json.toString(), kw, sid });
	}
	
	/**
	 * Fetches the order made during seat selection, identified by the token handed to the seat
	 * screen.
	 */
	public void getOrderByToken(){
		showInfoProgressDialog();
		HttpTask httpTask = new HttpTask(CINEMA_ORDER_TOKEN, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", version);
			json.put("src", Util.getClientVersion());
			json.put("token", token);
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
		httpTask.execute(new String[] { "http://203.0.113.10:8080/client_new/v1/movie/getOrderByToken", json.toString(), kw, sid });
	}
	
	/**
	 * Reloads screenings for one date. Gallery clicks are detached until the reply arrives, so the
	 * film cannot change while a request is pending. Old rows are cleared first.
	 */
	public void loadScreening(String date) {
		
		glSchedule.setOnItemClickListener(null);
		
		listMovieSchedule.clear();
		// When an adapter already exists, it is told the list is empty and the list height is
		// recomputed, so stale rows disappear while loading.
		if (screeningsType == 2) {
			screeningsAdapter.notifyDataSetChanged();
			setListViewHeightBasedOnChildren(lvMoviePlay);
		}
		JSONArray listDateTest = new JSONArray();
		listDateTest.put(date);
		getScreeningList(listDateTest);
	}

	/**
	 * Handles back, the cinema header, the gallery arrows and the three day buttons.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.flMovieTheater:
			intent = new Intent(this, TheatreIntroduceActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("theatreData", theatreData);
			startActivity(intent);
			break;
		case R.id.ivScheduleLeft:
			// Sends the Gallery a D-pad key event, which moves its selection by one item in that
			// direction.
			glSchedule.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			break;
		case R.id.ivScheduleRight:
			glSchedule.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			break;
		// Each day button highlights itself, resets the other two and reloads screenings for its
		// date.
		case R.id.btnScrToday:
			btnScrToday.setBackgroundColor(getResources().getColor(R.color.user_open_member_click));
			btnScrToday.setTextColor(getResources().getColor(R.color.white));
			btnScrTomorrow.setBackgroundResource(R.drawable.movie_theater_scr_normal);
			btnScrTomorrow.setTextColor(getResources().getColor(R.color.black));
			btnScrAcquired.setBackgroundResource(R.drawable.movie_theater_scr_normal);
			btnScrAcquired.setTextColor(getResources().getColor(R.color.black));
			loadScreening(today);
			// The day buttons are detached here and reattached in onSuccess or onException for the
			// screening request. This allows only one screening request at a time.
			btnScrToday.setOnClickListener(null);
			btnScrTomorrow.setOnClickListener(null);
			btnScrAcquired.setOnClickListener(null);
			break;
		case R.id.btnScrTomorrow:
			btnScrToday.setBackgroundResource(R.drawable.movie_theater_scr_normal);
			btnScrToday.setTextColor(getResources().getColor(R.color.black));
			btnScrTomorrow.setBackgroundColor(getResources().getColor(R.color.user_open_member_click));
			btnScrTomorrow.setTextColor(getResources().getColor(R.color.white));
			btnScrAcquired.setBackgroundResource(R.drawable.movie_theater_scr_normal);
			btnScrAcquired.setTextColor(getResources().getColor(R.color.black));
			loadScreening(tomorrow);
			btnScrToday.setOnClickListener(null);
			btnScrTomorrow.setOnClickListener(null);
			btnScrAcquired.setOnClickListener(null);
			break;
		case R.id.btnScrAcquired:
			btnScrAcquired.setBackgroundColor(getResources().getColor(R.color.user_open_member_click));
			btnScrAcquired.setTextColor(getResources().getColor(R.color.white));
			btnScrTomorrow.setBackgroundResource(R.drawable.movie_theater_scr_normal);
			btnScrTomorrow.setTextColor(getResources().getColor(R.color.black));
			btnScrToday.setBackgroundResource(R.drawable.movie_theater_scr_normal);
			btnScrToday.setTextColor(getResources().getColor(R.color.black));
			loadScreening(acquired);
			btnScrToday.setOnClickListener(null);
			btnScrTomorrow.setOnClickListener(null);
			btnScrAcquired.setOnClickListener(null);
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		if(parent.equals(glSchedule)){
		}else if(parent.equals(lvMoviePlay)){
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	/**
	 * A gallery tap on a different film updates the heading, resets the day selection to today and
	 * reloads that film's screenings. A tap on the current film does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(parent.equals(glSchedule)){
			if(schedulePosition != position){
				schedulePosition = position;
				tvScreenings.setText(listShopImage.get(schedulePosition).title + getResources().getText(R.string.movie_theater_screenings));
				
				// 初始选择今日排期
				btnScrToday.setBackgroundColor(getResources().getColor(R.color.user_open_member_click));
				btnScrToday.setTextColor(getResources().getColor(R.color.white));
				btnScrTomorrow.setBackgroundResource(R.drawable.movie_theater_scr_normal);
				btnScrTomorrow.setTextColor(getResources().getColor(R.color.black));
				btnScrAcquired.setBackgroundResource(R.drawable.movie_theater_scr_normal);
				btnScrAcquired.setTextColor(getResources().getColor(R.color.black));
				btnScrToday.setOnClickListener(null);
				btnScrTomorrow.setOnClickListener(null);
				btnScrAcquired.setOnClickListener(null);
				loadScreening(today);
			}
		}else if(parent.equals(lvMoviePlay)){
		}
	}
	
	/**
	 * Parses the goods reply into MovieExchange items and binds them to the e-voucher list. An
	 * empty or missing "datas" array, or any required field missing, shows one of two "no
	 * e-voucher" messages instead.
	 */
	public void getCinemaGoodsList(JSONObject jsonObject){
        try {
        	JSONArray array = jsonObject.getJSONArray("datas");
        	if(array == null || array.length() == 0){
        		tvNoEvoucher.setVisibility(View.VISIBLE);
        		tvNoEvoucher.setText(getResources().getText(R.string.movie_theater_no_evoucher));
        		return;
        	}
        	tvNoEvoucher.setVisibility(View.GONE);
        	listEvoucher = new ArrayList<MovieExchange>();
        	for (int i = 0; i < array.length(); i++) {
        		JSONObject data = array.getJSONObject(i);
        		movieExchange = new MovieExchange();
        		// id, name, shortName, localType, b2cGoodsId and both prices use get, so a missing
        		// field throws JSONException. That sends the whole reply to the catch block. The
        		// other fields fall back to defaults.
        		movieExchange.id = data.getLong("id");
        		movieExchange.name = data.getString("name");
        		movieExchange.shortName = data.getString("shortName");
        		movieExchange.localType = data.getString("localType");
        		movieExchange.b2cGoodsId = data.getLong("b2cGoodsId");
        		movieExchange.brief = data.optString("brief");
        		movieExchange.priceMarket = data.getLong("priceMarket");
        		movieExchange.priceSale = data.getLong("priceSale");
        		
        		movieExchange.userPerBuyNum = data.optInt("userPerBuyNum", 0);
        		
        		movieExchange.payType = data.optInt("payType");
        		movieExchange.cashIdgoods = data.optInt("cashIdgoods");
        		movieExchange.coinIdgoods = data.optInt("coinIdgoods");
        		movieExchange.scoreIdgoods = data.optInt("scoreIdgoods");
        			
        		movieExchange.billPay = data.optInt("billPay");
        		movieExchange.cashPayRatio =  data.optInt("cashPayRatio", 0);
        		movieExchange.otherPayRatio = data.optInt("otherPayRatio", 0);
        		movieExchange.verifyStartTime = data.optString("verifyStartTime");
        		movieExchange.verifyStopTime = data.optString("verifyStopTime");
        		movieExchange.verifyDay = data.optInt("verifyDay");
        		// Only items whose localType is "1" are listed, as the original note says.
        		if (movieExchange.localType.equals("1")){ // 只展示本地券
        			listEvoucher.add(movieExchange);
        		}
        	}
        	evoucherAdapter = new EvoucherAdapter(this, listEvoucher);
        	lvEvoucher.setAdapter(evoucherAdapter);	
        	tvNoEvoucher.setVisibility(View.GONE);
        } catch (JSONException e) {
        	LogUtil.w(LOG_TAG, e.toString());
        	tvNoEvoucher.setVisibility(View.VISIBLE);
        	tvNoEvoucher.setText(getResources().getText(R.string.movie_theater_no_evoucher2));
        }
	}
	
	/**
	 * Parses the film reply into two parallel lists, one CinemaMovie and one ShopImage per entry,
	 * then calls schedule() to bind the gallery and request screenings. An empty array or any
	 * exception hides the gallery and shows a "no schedule" message.
	 */
	public void getCinemaMoviesList(JSONObject jsonObject){
        try {
        	JSONArray array = jsonObject.getJSONArray("datas");
        	if(array == null || array.length() == 0){
        		flSchedule.setVisibility(View.GONE);
        		tvNoSchedule.setVisibility(View.VISIBLE);
        		tvNoSchedule.setText(getResources().getText(R.string.movie_theater_no_schedule));
        		return;
        	}
        	flSchedule.setVisibility(View.VISIBLE);
        	tvNoSchedule.setVisibility(View.GONE);
        	listCinemaMovie = new ArrayList<CinemaMovie>();
        	listShopImage = new ArrayList<ShopImage>();
        	for (int i = 0; i < array.length(); i++) {
        		JSONObject data = array.getJSONObject(i);
        		cinemaMovie = new CinemaMovie();
        		cinemaMovie.cinemaId = data.optLong("cinemaId");  
        		cinemaMovie.filmId = data.optLong("filmId");
        		cinemaMovie.cinemaName = data.optString("cinemaName");
        		cinemaMovie.filmName = data.optString("filmName");
        		// optString returns an empty string for a missing key, so the logo is set only
        		// when a non-empty value is present.
        		String logo = data.optString("filmLogo");
        		if(logo != null && !"".equals(logo))
        			cinemaMovie.filmLogo = logo;
        		listCinemaMovie.add(cinemaMovie);
        		
        		ShopImage shopImage = new ShopImage();
        		shopImage.title = data.optString("filmName");
        		if(logo != null && !"".equals(logo))
        			shopImage.bigimg = logo;
        		listShopImage.add(shopImage);
        	}
        	schedule();
        } catch (Exception e) {
        	LogUtil.w(LOG_TAG, e.toString());
        	flSchedule.setVisibility(View.GONE);
        	tvNoSchedule.setVisibility(View.VISIBLE);
        	tvNoSchedule.setText(getResources().getText(R.string.movie_theater_no_schedule2));
        }
	}
	
	/**
	 * Parses screenings into listMovieSchedule, keeping only those still open. type decides
	 * whether to create the adapter (1) or refresh the existing one (2). The list view then gets
	 * an explicit height so it shows fully inside the ScrollView.
	 */
	public void getCinemaScreeningsList(JSONObject jsonObject, int type){
        try {
        	JSONArray array = jsonObject.getJSONArray("datas");
        	if(array == null || array.length() == 0){
        		lvMoviePlay.setVisibility(View.GONE);
        		tvNoScreenings.setVisibility(View.VISIBLE);
        		return;
        	}
        	
        	lvMoviePlay.setVisibility(View.VISIBLE);
        	tvNoScreenings.setVisibility(View.GONE);
        	// Appends to listMovieSchedule without clearing it; clearing is left to loadScreening.
        	for (int i = 0; i < array.length(); i++) {
        		JSONObject data = array.getJSONObject(i);
        		movieSchedule = new MovieSchedule();
        		movieSchedule.agentId = data.optString("agentId");
        		movieSchedule.agentCinemaId = data.optString("agentCinemaId");
        		movieSchedule.agentListId = data.optString("agentListId");
        		movieSchedule.cinemaId = data.optLong("cinemaId");
        		movieSchedule.filmId = data.optLong("filmId");
        		movieSchedule.agentFilmId = data.optString("agentFilmId");
        		movieSchedule.cinemaName = data.optString("cinemaName");
        		movieSchedule.filmName = data.optString("filmName");
        		movieSchedule.listDate = data.optString("listDate");
        		movieSchedule.listTime = data.optString("listTime");
        		movieSchedule.closeTime = data.optString("closeTime");
        		movieSchedule.hallId = data.optString("hallId");
        		movieSchedule.hallName = data.optString("hallName");
        		movieSchedule.lang = data.optString("lang");
        		movieSchedule.version = data.optString("version");
        		movieSchedule.priceMarket = data.optString("priceMarket");
        		movieSchedule.priceSale = data.optString("priceSale");
        		
        		movieSchedule.pricePay = data.optString("pricePay");
        		movieSchedule.saleType = data.optString("saleType");
        		movieSchedule.listStatus = data.optString("listStatus");
        		movieSchedule.type = data.optString("type");
        		
        		// Joins listDate with closeTime and listTime into "yyyy-MM-dd HH:mm" strings for
        		// parsing.
        		String strCloseTime = movieSchedule.listDate+" "+movieSchedule.closeTime;
        		String strStartTime = movieSchedule.listDate+" "+movieSchedule.listTime;
        		Date date = new Date();
        		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        		// Formatting and re-parsing the current time drops seconds, so every comparison
        		// below works at minute precision.
        		String strnow = sd.format(date);
        		Calendar nowCal = Calendar.getInstance();
        		Calendar closeCal = Calendar.getInstance();
        		Calendar startCal = Calendar.getInstance();
        		nowCal.setTime(sd.parse(strnow));
        		startCal.setTime(sd.parse(strStartTime));
        		// With a close time, a screening is kept while now is before it. Without one, it
        		// is kept only if the start is more than 10 minutes away. At 14:00, a 14:15 start
        		// gives 15 and is kept; 14:10 gives 10 and is dropped.
        		if(movieSchedule.closeTime != null && !"".equals(movieSchedule.closeTime)){
        			closeCal.setTime(sd.parse(strCloseTime));
        			if(nowCal.compareTo(closeCal) < 0){
        				listMovieSchedule.add(movieSchedule);
        			}
        		}else{
        			long mins = (startCal.getTimeInMillis() - nowCal.getTimeInMillis())/(1000 * 60);
        			if(mins > 10){
        				listMovieSchedule.add(movieSchedule);	//只有影院开场前10分钟才可选座，如果没时间显示close_time，只有时间充足的情况才显示
        			}
        		}
        		
        	}
        	
        	// The first reply after schedule() creates the adapter, scrolls the page to the top
        	// and moves screeningsType to 2. Later replies only notify the adapter of the refilled
        	// list.
        	switch(type){
        	case 1:
        		screeningsAdapter = new ScreeningsAdapter(this,listMovieSchedule);
            	lvMoviePlay.setAdapter(screeningsAdapter);
            	svTheater.smoothScrollTo(0, 0);
            	screeningsType = 2;
        		break;
        	case 2:
        		screeningsAdapter.notifyDataSetChanged();
        		break;
        	}
        	
        	// Must run after the adapter has its data, because the height is measured from the
        	// adapter's rows.
        	setListViewHeightBasedOnChildren(lvMoviePlay);
        	lvMoviePlay.setOnItemClickListener(this);
        } catch (Exception e) {
        	LogUtil.w(LOG_TAG, e.toString());
        	lvMoviePlay.setVisibility(View.GONE);
        	tvNoScreenings.setVisibility(View.VISIBLE);
        }
	}
	
	/**
	 * Builds a SimpleOrderInfoVo and payment fields from the order reply, assembles
	 * movieExchangeOrder through getMovieOrder and opens order creation with it. Any failure shows
	 * a toast instead.
	 */
	public void loadMovieTicket(JSONObject jsonObject){
		try{
			simpleOrderInfoVo = new SimpleOrderInfoVo();
			simpleOrderInfoVo.b2cOrderId = jsonObject.optLong("b2cOrderId");
			simpleOrderInfoVo.goodsId = jsonObject.optLong("goodsId");
			simpleOrderInfoVo.goodsTitle = jsonObject.optString("goodsTitle");
			simpleOrderInfoVo.price = jsonObject.optLong("price");
			simpleOrderInfoVo.quantity = jsonObject.optInt("quantity");
			simpleOrderInfoVo.orderAmount = jsonObject.optLong("orderAmount");
			simpleOrderInfoVo.verifyStartTime = jsonObject.optString("verifyStartTime");
			simpleOrderInfoVo.verifyStopTime = jsonObject.optString("verifyStopTime");
			simpleOrderInfoVo.verifyDay = jsonObject.optInt("verifyDay");
			simpleOrderInfoVo.closeStatus = jsonObject.optInt("closeStatus");
			simpleOrderInfoVo.closeDescription = jsonObject.optString("closeDescription");
			simpleOrderInfoVo.closeTime = jsonObject.optString("closeTime");
			simpleOrderInfoVo.createTime = jsonObject.optString("createTime");
			simpleOrderInfoVo.expireTime = jsonObject.optInt("expireTime");
			simpleOrderInfoVo.payStatus = jsonObject.optInt("payStatus");
			simpleOrderInfoVo.payAmount = jsonObject.optLong("payAmount");
			simpleOrderInfoVo.catagory = jsonObject.optString("catagory");
			//支付信息
			billPay = jsonObject.optInt("billPay");
			// The reply's goods-id fields for score, coin and cash are stored in scorePay, coinPay
			// and cashPay.
			scorePay = jsonObject.optInt("scoreIdgoods");
			coinPay = jsonObject.optInt("coinIdgoods");
			cashPay = jsonObject.optInt("cashIdgoods");
			listId = jsonObject.optString("listId");
			seat = jsonObject.optString("seat");
			
			// getJSONArray throws if "payInfos" is absent, so such a reply goes to the catch block
			// and no order screen opens.
			JSONArray array = jsonObject.getJSONArray("payInfos");
			payInfos = new ArrayList<MovieTicketPayInfo>();
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					MovieTicketPayInfo movieTicketPayInfo = new MovieTicketPayInfo();
					JSONObject data = array.getJSONObject(i);
					movieTicketPayInfo.currency = data.optString("currency");
					movieTicketPayInfo.paidAmount = data.optLong("paidAmount");
					movieTicketPayInfo.totalAmount = data.optLong("totalAmount");
					movieTicketPayInfo.payStatus = data.optInt("payStatus");
					payInfos.add(movieTicketPayInfo);
				}
			}
			
			// Must run after payInfos and the payment fields are filled, because getMovieOrder
			// reads them.
			getMovieOrder();
			
			intent = new Intent(this, ExchangeCreateOrderNewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("MOVIEEXCHANGEORDER", movieExchangeOrder);
			startActivity(intent);
		}catch(Exception e){
			LogUtil.w(LOG_TAG, e.toString());
			Toast.makeText(this, "选座下单失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Turns the parsed order into a MovieExchangeOrder. If a payment record exists, the first
	 * record sets the pay type and the amount still owed. Otherwise the order counts as unpaid and
	 * the order's own payAmount is used.
	 */
	public void getMovieOrder(){
		movieExchangeOrder = new MovieExchangeOrder();
		movieExchangeOrder.orderId = simpleOrderInfoVo.b2cOrderId+"";
		if (payInfos != null && payInfos.size() != 0) {
			// Maps coin to 2, cash to 1, score to 6 and balance to 3. Any other currency leaves
			// payType at whatever it already held.
			String currency = payInfos.get(0).currency;
			if(currency.equals("coin")){
				payType = 2;
			}
			if(currency.equals("cash")){
				payType = 1;
			}
			if(currency.equals("score")){
				payType = 6;
			}
			if(currency.equals("balance")){
				payType = 3;
			}
			isSelectPayType = 1; 
			// Amount left to pay on the first record. For example, totalAmount 3000 and paidAmount
			// 1000 give 2000.
			payAmount = payInfos.get(0).totalAmount- payInfos.get(0).paidAmount;	
		} else {
			payType = 0;
			isSelectPayType = 0;
			payAmount = simpleOrderInfoVo.payAmount;
		}
		
		movieExchangeOrder.payType = payType;
		movieExchangeOrder.isSelectPayType = isSelectPayType;
		movieExchangeOrder.payAmount = payAmount;
		movieExchangeOrder.createTime = simpleOrderInfoVo.createTime;
		movieExchangeOrder.expireTime = simpleOrderInfoVo.expireTime;
		movieExchangeOrder.orderAmount = simpleOrderInfoVo.orderAmount;
		movieExchangeOrder.movieExchangeNum = simpleOrderInfoVo.quantity;
		movieExchange = new MovieExchange();
		movieExchange.id = simpleOrderInfoVo.goodsId;
		movieExchange.name = simpleOrderInfoVo.goodsTitle;
		movieExchange.priceSale = simpleOrderInfoVo.price;
		
		// Only an unpaid order carries the goods' payment-option fields, as the original note
		// says.
		if(payType == 0){	//未进行支付的情况下需要将支付信息带过去
			movieExchange.billPay = billPay;
			movieExchange.scoreIdgoods = scorePay;
			movieExchange.coinIdgoods = coinPay;
			movieExchange.cashIdgoods = cashPay;
		}
		
		movieExchangeOrder.movieExchange = movieExchange;
		movieExchangeOrder.catagory = simpleOrderInfoVo.catagory;
		movieExchangeOrder.listId = listId;
		movieExchangeOrder.seat = seat;
	}
	

	/**
	 * Puts a downloaded drawable into the cinema image if that view exists.
	 */
	DrawableDownloadCacheListener downloadCacheListener = new DrawableDownloadCacheListener() {
		
		@Override
		public void returnDrawable(Drawable drawable, Object... params) {
			if (ivMovieTheater != null)
				ivMovieTheater.setImageDrawable(drawable);
			
		}
	};
	
	/**
	 * Routes each successful reply by request id. Nothing is done if the activity is finishing, so
	 * views are not touched after it closes.
	 */
	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		if(this == null || isFinishing()){
			return;
		}
		// Hides the dialog from getEvoucherList or getOrderByToken. The film and screening
		// requests use their own inline loaders instead.
		hideInfoProgressDialog();
		switch(id){
		case CINEMA_GOODS_LIST:
			getCinemaGoodsList(jsonObject);
			break;
		case CINEMA_MOVIES_LIST:
			llLoadingSchedule.setVisibility(View.GONE);
			rocketAnimationSchedule.stop();
			llSchedule.setVisibility(View.VISIBLE);
			getCinemaMoviesList(jsonObject);
			break;
		case CINEMA_SCREENINGS_LIST:
			
			// Re-enables gallery taps, which loadScreening detached, before the reply is parsed.
			glSchedule.setOnItemClickListener(this);
			llLoadingScreenings.setVisibility(View.GONE);
			rocketAnimationScreenings.stop();
			llScreenings.setVisibility(View.VISIBLE);
			getCinemaScreeningsList(jsonObject, screeningsType);
			
			// Reattaches the day buttons after parsing, ending the one-request-at-a-time window
			// started by a button press.
			btnScrToday.setOnClickListener(this);
			btnScrTomorrow.setOnClickListener(this);
			btnScrAcquired.setOnClickListener(this);
			break;
		case CINEMA_ORDER_TOKEN:
			loadMovieTicket(jsonObject); 
			break;
		}
	}
	
	/**
	 * Mirrors onSuccess for failed requests. It stops the loaders and shows the error text for
	 * each section. It also restores the day-button listeners, which would otherwise stay
	 * detached.
	 */
	@Override
	public void onException(int id) {
		if(this == null || isFinishing()){
			return;
		}
		hideInfoProgressDialog();
		switch(id){
		case CINEMA_GOODS_LIST:
			tvNoEvoucher.setVisibility(View.VISIBLE);
    		tvNoEvoucher.setText(getResources().getText(R.string.movie_theater_no_evoucher2));
			break;
		case CINEMA_MOVIES_LIST:
			llLoadingSchedule.setVisibility(View.GONE);
			rocketAnimationSchedule.stop();
			llSchedule.setVisibility(View.VISIBLE);
			flSchedule.setVisibility(View.GONE);
    		tvNoSchedule.setVisibility(View.VISIBLE);
    		tvNoSchedule.setText(getResources().getText(R.string.movie_theater_no_schedule2));
			break;
		case CINEMA_SCREENINGS_LIST:
			llLoadingScreenings.setVisibility(View.GONE);
			rocketAnimationScreenings.stop();
			llScreenings.setVisibility(View.VISIBLE);
			lvMoviePlay.setVisibility(View.GONE);
    		tvNoScreenings.setVisibility(View.VISIBLE);
			btnScrToday.setOnClickListener(this);
			btnScrTomorrow.setOnClickListener(this);
			btnScrAcquired.setOnClickListener(this);
			break;
		case CINEMA_ORDER_TOKEN:
			Toast.makeText(this, "选座下单失败", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	/**
	 * When logged in, opens seat selection for the screening at position in listMovieSchedule with
	 * request code 1, passing the token that is later used to fetch the order. Otherwise it starts
	 * login. A bad position or other failure shows a toast.
	 */
	public void setActivityResult(int position){
		try{
			if(isLogon()){
			
				Intent intent = new Intent(this, MovieTheaterSeatsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				movieSchedule = new MovieSchedule();
				// The object created on the line before is replaced by the list entry itself.
				movieSchedule = listMovieSchedule.get(position);
				intent.putExtra("movieSchedule", movieSchedule);
				
				// The token is kept in a field so that onSaveInstanceState and getOrderByToken can
				// use it after seat selection returns.
				token = "YOUR_SEAT_TOKEN";
				intent.putExtra("token", token);
				startActivityForResult(intent, 1);
			
			}else{
				doLogin();
			}
		}catch(Exception e){
			LogUtil.w(LOG_TAG, e.toString());
			Toast.makeText(this, "亲，由于某些未知的原因导致您无法进入在线选座页面，请稍候重试！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Only an OK result from seat selection, request code 1, goes on to fetch the order. Cancels
	 * and other codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			switch(resultCode){
			case RESULT_OK:
				getOrderByToken();
				break;
			default:
				break;
			}
			break;
		}
	}
	
	
	/**
	 * A ListView inside a ScrollView does not size itself to its content, so its height is set to
	 * the sum of all row heights plus the dividers between rows. With three rows 100px high and a
	 * 10px divider, the height is 300 + 10×2 = 320.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {   
        //    获取ListView对应的Adapter   
        ListAdapter listAdapter = listView.getAdapter();    
        if (listAdapter == null) {   
        	return;
        }   
        int totalHeight = 0;   
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目   
            View listItem = listAdapter.getView(i, null, listView);   
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural size.
            listItem.measure(0, 0);  // 计算子项View 的宽高   
            totalHeight += listItem.getMeasuredHeight();  // 统计所有子项的总高度   
        }   
        ViewGroup.LayoutParams params = listView.getLayoutParams();   
        // One divider fewer than rows, since dividers sit only between rows.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)); 
        listView.setLayoutParams(params);   
}   
	
}
