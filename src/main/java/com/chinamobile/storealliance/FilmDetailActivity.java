/*
 * Shows one film's details together with a list of cinemas grouped by city region, and keeps a
 * floating header pinned above that list. On creation it gets the film from the intent, from saved
 * state, or by fetching it by id, and it always requests the first page of cinemas. Both requests
 * are asynchronous HttpTasks that report back through onSuccess or onException, and count() closes
 * the shared progress dialog once two replies have been counted. Cinema replies are parsed into
 * CityAreaData groups and shown in an expandable list with every group expanded. onScroll then
 * keeps the floating header showing the region of the group at the top, while location and city
 * values are carried across recreation in the saved-state bundle.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.chinamobile.storealliance.adapter.AnimateTheatreElvAdapter;
import com.chinamobile.storealliance.adapter.MovieTheatreAdapter;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.model.CityAreaData;
import com.chinamobile.storealliance.model.MovieData;
import com.chinamobile.storealliance.model.TheatreData;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilmDetailActivity extends BaseActivity implements View.OnClickListener, HttpTaskListener, AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener, ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupClickListener,
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupCollapseListener {
	private static final String LOG_TAG = "FilmDetailActivity";
	/**
	 * Requests are kept in fields so that a running request can be cancelled before the same kind
	 * of request is started again.
	 */
	private HttpTask task, movieTask, taskTheatre;
	private MovieTheatreAdapter movieTheatreAdapter;
	/**
	 * Replies counted toward closing the progress dialog; it starts at 1 when the film is already
	 * known, so that only the cinema reply is awaited.
	 */
	private int netWorkCount;
	private MovieData movieData;
	private LinearLayout llLoading, llEmpty;
	private TextView filmname, filmdate, filmactor, filmtype, filmscore, filmtime, filmdirector, filmstate, tv_text, tvFilmitemTitle;
	private ImageView filmpicture;
	private Long filmId;
	private RatingBar voucherRating;
	/**
	 * Every region tab built by setAreaTitle gets this same view id, so onClick handles all of
	 * them in one case and tells them apart by their tags.
	 */
	private static final int AREA_BT = 0xc9;
	/**
	 * Index 0 is the whole-city tab and 1 is the nearby tab; getCinemaData and onClick branch on
	 * these two values.
	 */
	private int selectIndex;// 记录上一个选中的栏目
	private LinearLayout layout;
	private String selectAreaid;
	private Intent intent;
	private FinalBitmap mFb;
	private Button btn_retry;

	// 缓存引用的定位类
	private BDLocation bdLocation;
	private String locAddress;
	private String locCity;
	private double lat;
	private double lng;
	private String cityCode;
	private String cityName;
	private AnimatedExpandableListView elvTheatre;
	private List<CityAreaData> cityAreaDatas;
	private static final int GETTHEATRETASK = 0x66;
	private AnimateTheatreElvAdapter theatreElvAdapter;
	/**
	 * 0x67 equals 103, the literal that onSuccess and onException match for the film-detail reply.
	 */
	private final int GET_MOVIE_DATA = 0x67;
	private FrameLayout view_flotage;
	private int theatrePageNo = 1;// 影院列表页码
	private static final int THEATREPAGESIZE = 10;// 影院列表每页影院数量
	/**
	 * Group whose title the floating header shows; -1 means none, which skips the margin
	 * adjustment at the end of onScroll.
	 */
	private int the_group_expand_position = -1;
	/**
	 * Measured height of a group row, taken in onScroll; while it is zero onScroll returns early.
	 */
	private int indicatorGroupHeight;
	/**
	 * Number of distinct groups recorded by elvSelected; onScroll shows the floating header only
	 * when this is above zero.
	 */
	private int count_expand = 0;
	/**
	 * Keyed by group position, so recording the same group twice does not raise count_expand.
	 */
	private Map<Integer, Integer> ids = new HashMap<Integer, Integer>();
	private boolean hasInitTheatre = false;
	private ListView listViewNews;
	private Integer regionLeve = 1;
	/**
	 * Sent as isOrderByPoi; getTheatreDate sets it to false when it has no location fix, and
	 * nothing in this class sets it back to true.
	 */
	private Boolean orderBy = true;


	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_film_details);
		// The disk cache path is configured before init, so images displayed by setUpViews already
		// use it.
		String cacheDir = CacheInFileUtils.getCachePath(this, "movie");
		mFb = FinalBitmap.create(this);
		mFb.configDiskCachePath(cacheDir);
		init(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Location and city are saved so that a recreated activity reuses them; filmId is not
		// saved, so a restore without movieData parses the intent's movieId again.
		outState.putString("locAddress", locAddress);
		outState.putString("locCity", locCity);
		outState.putDouble("lat", lat);
		outState.putDouble("lng", lng);
		outState.putString("cityCode", cityCode);
		outState.putString("cityName", cityName);
		outState.putSerializable("movieData", movieData);
	}

	/**
	 * Chooses between a fresh start and a restore, and between a known film and one that must be
	 * fetched; every path ends by requesting the cinema list.
	 */
	private void init(Bundle savedInstanceState) {
		initViews();
		if (savedInstanceState == null) {
			// If reading the cached location throws, the exception is only logged and the fields
			// keep their defaults (null address, 0.0 coordinates); the later requests then go out
			// without position.
			try {
				bdLocation = BaiduLocationService.bdLocation;
				locAddress = bdLocation.getAddrStr();
				locCity = bdLocation.getCity(); // 位置城市
				lat = bdLocation.getLatitude(); // 纬度
				lng = bdLocation.getLongitude(); // 经度
			} catch (Exception e) {
				LogUtil.w(LOG_TAG, e.toString());
			}
			// Preference defaults apply when no city has been chosen yet.
			cityCode = setting.getString("areacode", "0512");// 当前城市code
			cityName = setting.getString("city", "苏州");
			movieData = (MovieData) getIntent().getSerializableExtra("movie");
			if (movieData == null) {
				// The movieId extra must hold a decimal number, since Long.parseLong throws
				// otherwise.
				filmId = Long.parseLong(getIntent().getStringExtra("movieId"));
				// Zero because two replies (film and cinemas) must arrive before count() hides the
				// dialog.
				netWorkCount = 0;
				getMovieDetail();
				getTheatreDate();
			} else {
				// One because the film is already present, so only the cinema reply is still
				// awaited.
				netWorkCount = 1;
				setUpViews();
				getTheatreDate();
			}
		} else {
			locAddress = savedInstanceState.getString("locAddress");
			locCity = savedInstanceState.getString("locCity");
			lat = savedInstanceState.getDouble("lat");
			lng = savedInstanceState.getDouble("lng");
			cityCode = savedInstanceState.getString("cityCode");// 当前城市code
			cityName = savedInstanceState.getString("cityName");
			movieData = (MovieData) savedInstanceState.getSerializable("movieData");
			if (movieData == null) {
				filmId = Long.parseLong(getIntent().getStringExtra("movieId"));
				netWorkCount = 0;
				getMovieDetail();
			} else {
				netWorkCount = 1;
				setUpViews();
			}
			getTheatreDate();
		}
	}

	private void initViews() {
		elvTheatre = (AnimatedExpandableListView) findViewById(R.id.elvTheatre);
		view_flotage = (FrameLayout) findViewById(R.id.topGroup);
		llLoading = (LinearLayout) findViewById(R.id.llLoading);
		btn_retry = (Button) findViewById(R.id.btn_retry);
		llLoading.setVisibility(View.GONE);
		btn_retry.setOnClickListener(this);
		llEmpty = (LinearLayout) findViewById(R.id.llEmpty);
		tv_text = (TextView) findViewById(R.id.tv_text);
		llEmpty.setVisibility(View.GONE);
		filmpicture = (ImageView) findViewById(R.id.filmpicture);
		filmname = (TextView) findViewById(R.id.filmname);
		filmdate = (TextView) findViewById(R.id.filmdate);
		filmactor = (TextView) findViewById(R.id.filmactor);
		filmtype = (TextView) findViewById(R.id.filmtype);
		filmscore = (TextView) findViewById(R.id.filmscore);
		voucherRating = (RatingBar) findViewById(R.id.voucher_rating);
		filmtime = (TextView) findViewById(R.id.filmtime);
		filmdirector = (TextView) findViewById(R.id.filmdirector);
		filmstate = (TextView) findViewById(R.id.filmstate);
		findViewById(R.id.introducepage).setOnClickListener(this);
		findViewById(R.id.btn_return).setOnClickListener(this);
		setHeadTitle(R.string.film_detail);
		tvFilmitemTitle = (TextView) findViewById(R.id.tvFilmitemTitle);
		// An empty header view takes flat position 0 in the list, which is why onScroll hides the
		// floating header when firstVisibleItem is 0.
		View v = new View(this);
		elvTheatre.addHeaderView(v);
	}

	private void setUpViews() {
		// filmId is copied here so that the intro-page click and onChildClick use the shown film's
		// id.
		filmId = movieData.filmId;
		if (movieData.filmLogo != null && movieData.filmLogo.length() > 1) {
			mFb.display(filmpicture, movieData.filmLogo);
		} else
			filmpicture.setImageResource(R.drawable.defaultpic_big);
		filmname.setText(movieData.filmName);
		// Only the first eight characters of showTime go to Util.formatDateTime; shorter values
		// are shown unformatted.
		if (movieData.showTime != null && movieData.showTime.length() >= 8) {
			filmdate.setText(Util.formatDateTime(movieData.showTime.substring(0, 8)));
		} else {
			filmdate.setText(movieData.showTime);
		}
		filmactor.setText(movieData.actor);
		filmtype.setText(movieData.filmType);
		// An empty score becomes "0.0" so Float.parseFloat below has a number to parse.
		if (TextUtils.isEmpty(movieData.score)) {
			movieData.score = "0.0";
		}
		filmscore.setText(movieData.score);
		// The score is halved for the rating bar, so "8.6" shows as 4.3 stars.
		voucherRating.setRating(Float.parseFloat(movieData.score) / 2);
		if (Util.isEmpty(movieData.duration)) {
			filmtime.setVisibility(View.GONE);
		} else {
			filmtime.setVisibility(View.VISIBLE);
			filmtime.setText(movieData.duration);
		}
		filmdirector.setText(movieData.direct);
		filmstate.setText(movieData.region);
	}

	/**
	 * The second counted reply hides the dialog and resets the counter; for example, with a
	 * fetched film the counter goes 0, 1, then 2, which hides the dialog.
	 */
	private synchronized void count() {
		netWorkCount++;
		if (netWorkCount == 2) {
			hideInfoProgressDialog();
			netWorkCount = 0;
		}
	}


	private void getMovieDetail() {
		if (movieTask != null) {
			movieTask.cancel(true);
		}
		// The task id GET_MOVIE_DATA routes the reply to the 103 case in onSuccess.
		movieTask = new HttpTask(GET_MOVIE_DATA, this);
		showInfoProgressDialog();
		JSONObject json = new JSONObject();
		try {
			json.put("filmId", filmId);
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			// From Honeycomb on, AsyncTask.execute runs tasks one after another, so the thread
			// pool executor lets this request run alongside the cinema request; each task gets the
			// URL, the JSON body, a verify string and the stored session id ("" if none).
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				movieTask.execute(new String[] { "http://203.0.113.10:8080/client_new/v1/movie/newFilmDetail", json.toString(), kw, sid });
			} else {
				movieTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "http://203.0.113.10:8080/client_new/v1/movie/newFilmDetail",
						json.toString(), kw, sid });
			}
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "getMovieDetail", e);
		}
	}

	/**
	 * 获取影院列表数据
	 */
	private void getTheatreDate() {
		// The list and floating header stay hidden until the reply decides between the list, the
		// empty view and the loading view.
		view_flotage.setVisibility(View.GONE);
		elvTheatre.setVisibility(View.GONE);
		hasInitTheatre = true;
		if (taskTheatre != null) {
			taskTheatre.cancel(true);
		}
		// The progress dialog is shown only for the first page.
		if (theatrePageNo == 1) {
			showInfoProgressDialog();
		}
		taskTheatre = new HttpTask(GETTHEATRETASK, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", Util.getVersionName(this));
			json.put("pageNo", theatrePageNo);
			json.put("pageSize", THEATREPAGESIZE);
			json.put("regionLevel", regionLeve);
			// The region code comes from the "areacodeMall" preference, separate from cityCode.
			json.put("regionCode", setting.getString("areacodeMall", "320500"));
			// An empty address or coordinates equal to Double.MIN_VALUE (the smallest positive
			// double) count as no location fix; the request then carries no coordinates.
			if (TextUtils.isEmpty(locAddress) || Double.MIN_VALUE == lng || Double.MIN_VALUE == lat) {
				json.put("poiType", "no");
				orderBy = false;
			} else {
				json.put("poiType", "baidu");
				json.put("lng", lng);
				json.put("lat", lat);
			}
			json.put("isOrderByPoi", orderBy);
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				taskTheatre.execute(new String[] { "http://203.0.113.10:8080/client_new/v1/movie/newCinemaInfoList", json.toString(), kw, sid });
			} else {
				taskTheatre.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "http://203.0.113.10:8080/client_new/v1/movie/newCinemaInfoList",
						json.toString(), kw, sid });
			}
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
	}

	/**
	 * Replaces cityAreaDatas with a new list. Only regions with at least one cinema are added, so
	 * group positions in the adapter built from this list match its indexes, which onChildClick
	 * and onScroll use directly.
	 */
	public void getCityAreaDatas(JSONArray array) {
		JSONObject jsonObject = new JSONObject();
		cityAreaDatas = new ArrayList<CityAreaData>();
		try {
			for (int i = 0; i < array.length(); i++) {
				jsonObject = array.getJSONObject(i);
				CityAreaData cityAreaData = new CityAreaData();
				cityAreaData.id = jsonObject.optLong("id");
				cityAreaData.regionName = jsonObject.optString("regionName");
				cityAreaData.regionCode = jsonObject.optString("regionCode");
				cityAreaData.parentRegion = jsonObject.optString("parentRegion");
				cityAreaData.regionLevel = jsonObject.optString("regionLevel");
				JSONArray jsonArray = jsonObject.optJSONArray("cinemaInfoList");
				if (jsonArray.length() > 0) {
					List<TheatreData> theatreDatas = new ArrayList<TheatreData>();

					for (int j = 0; j < jsonArray.length(); j++) {
						JSONObject jsonCinema = jsonArray.getJSONObject(j);
						TheatreData theatreData = new TheatreData();
						theatreData.logo = jsonCinema.optString("logo");
						theatreData.cinemaName = jsonCinema.optString("cinemaName");
						// A missing distance becomes "0.0"; otherwise the value is divided by
						// 1000, so "2500" becomes "2.5".
						if (TextUtils.isEmpty(jsonCinema.optString("distance", ""))) {
							theatreData.distance = "0.0";
						} else {
							theatreData.distance = String.valueOf(Double.valueOf(jsonCinema.optString("distance")) / 1000);
						}
						theatreData.hasTicket = jsonCinema.optBoolean("hasTicket");
						theatreData.addr = jsonCinema.optString("addr");
						theatreData.district = jsonCinema.optString("district");
						theatreData.city = jsonCinema.optString("city");
						theatreData.shortName = jsonCinema.optString("shortName");
						theatreData.cinemaName = jsonCinema.optString("cinemaName");
						theatreData.cinemaId = jsonCinema.optLong("cinemaId");
						theatreData.phoneNo = jsonCinema.optString("telephone");
						// The price is read as a whole number and divided by 100 before
						// formatting, so 3500 becomes 35.0.
						String price = Util.getNumber(Double.valueOf(jsonCinema.optLong("ticketPrice")) / 100);
						theatreData.ticketPrice = price;
						theatreData.isSeat = jsonCinema.optString("isSeat");
						theatreDatas.add(theatreData);
					}
					cityAreaData.theatreDatas = theatreDatas;
					cityAreaDatas.add(cityAreaData);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one tab per name from getNewArrayName. The first tab is blue and the rest gray, and
	 * each tab carries its index and the region id at the same index of the city's "areaid_"
	 * array. That array must therefore be at least as long as the tab-name array.
	 */
	private void setAreaTitle() {
		layout = (LinearLayout) findViewById(R.id.areall);
		String[] areaName = getNewArrayName();
		for (int i = 0, len = areaName.length; i < len; i++) {
			TextView tv = new TextView(this);
			tv.setId(AREA_BT);
			tv.setText(areaName[i]);
			tv.setBackgroundResource(R.drawable.selector_font_color);
			if (i == 0)
				tv.setTextColor(getResources().getColor(R.color.main_blue));
			else
				tv.setTextColor(getResources().getColor(R.color.gray));
			tv.setTextSize(14);
			tv.setPadding(tv.getPaddingLeft(), tv.getPaddingTop(), tv.getPaddingRight(), tv.getPaddingBottom());
			tv.setPadding(15, 15, 15, 15);
			tv.setGravity(Gravity.CENTER);
			tv.setOnClickListener(this);
			// 当 i 大于1 的时候有二次选择，在配置文件中查找相应的 ID
			String area = getArea("areaid_" + cityCode)[i];
			tv.setTag(R.id.tag_first, i);
			tv.setTag(R.id.tag_second, area);
			layout.addView(tv);
		}
	}

	/**
	 * Loads cinemas for the selected tab. The whole-city and nearby tabs (0 and 1) ask for region
	 * level 1 and the others for level 2, and only the nearby tab orders by position.
	 */
	protected final void getCinemaData() {
		if (1 == theatrePageNo) {
			showInfoProgressDialog();
		}
		task = new HttpTask(101, this);
		JSONObject json = new JSONObject();
		try {
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			json.put("pageNo", theatrePageNo);
			json.put("pageSize", THEATREPAGESIZE);

			if (selectIndex == 0 || selectIndex == 1) {// 全市
				json.put("regionLevel", 1);
			} else {
				json.put("regionLevel", 2);
			}
			json.put("regionCode", selectAreaid);
			if (selectIndex == 1) {
				json.put("isOrderByPoi", true);
			} else {
				json.put("isOrderByPoi", false);
			}
			if (TextUtils.isEmpty(locAddress) || Double.MIN_VALUE == lng || Double.MIN_VALUE == lat) {
				json.put("poiType", "no");
			} else {
				json.put("poiType", "baidu");
				json.put("lng", lng);
				json.put("lat", lat);
			}
			task.execute(new String[] { "http://203.0.113.10:8080/client_new/v1/movie/cinemaInfoList", json.toString(), kw, sid });
		} catch (Exception e) {
			LogUtil.w("e", e.toString());
		}
	}

	private String[] getArea(String citycode) {
		String[] area = null;
		try {
			// getIdentifier returns 0 when no array has that name, and getStringArray(0) then
			// throws NotFoundException, so this method returns null; callers index the result
			// without checking.
			int resourceId = getResources().getIdentifier(citycode, "array", getPackageName());
			area = getResources().getStringArray(resourceId);
		} catch (Resources.NotFoundException e) {
			LogUtil.w("e", e.toString());
		}
		return area;
	}

	/**
	 * @return 全市，附近，---添加到老的数组
	 */
	private String[] getNewArrayName() {
		// Replaces the first name with "全市" and inserts "附近" after it, so {a, b, c} becomes {全市,
		// 附近, b, c}. The city array must be non-empty, or writing index 1 overflows the
		// one-element result.
		String[] oldArray = getArea("areacity_" + cityCode);
		int oldArrayCount = oldArray.length;
		String[] newArray = new String[oldArrayCount + 1];
		newArray[0] = "全市";
		newArray[1] = "附近";
		for (int i = 1; i < oldArrayCount; i++) {
			newArray[i + 1] = oldArray[i];
		}
		return newArray;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case AREA_BT:// 区域选择
			// A tab click empties the current cinema list and restarts from page 1 before
			// reloading.
			movieTheatreAdapter.list.clear();
			theatrePageNo = 1;
			selectIndex = (Integer) v.getTag(R.id.tag_first);
			selectAreaid = (String) v.getTag(R.id.tag_second);
			// The nearby tab reloads only when a fix exists and the located city matches the
			// chosen city; otherwise a toast is shown and the previous highlight stays.
			if (selectIndex == 1) {
				if (TextUtils.isEmpty(locAddress) || Double.MIN_VALUE == lng || Double.MIN_VALUE == lat) {
					Toast.makeText(getApplicationContext(), "定位失败,附近功能失效!", Toast.LENGTH_SHORT).show();
				} else {
					if (!isInfoCity()) {
						Toast.makeText(getApplicationContext(), "请选择你当前的城市否则附近功能失效!", Toast.LENGTH_SHORT).show();
					} else {
						setTextColor();
					}
				}
			} else {
				setTextColor();
			}
			break;
		case R.id.btn_return:
			finish();
			break;
		case R.id.introducepage:
			Intent intent = new Intent(FilmDetailActivity.this, FilmIntroduceActivity.class);
			intent.putExtra("filmId", filmId);
			if (movieData != null) {
				intent.putExtra("filmLogo", movieData.filmLogo);
			}
			startActivity(intent);
			break;
		// Clicking the floating header collapses the group whose title it is showing.
		case R.id.topGroup:
			view_flotage.setVisibility(View.GONE);
			elvTheatre.collapseGroupWithAnimation(the_group_expand_position);
			break;
		// Retry reloads the cinemas, and the film detail too if it never arrived.
		case R.id.btn_retry:
			netWorkCount = 1;
			getTheatreDate();
			if (movieData == null) {
				getMovieDetail();
			}
			break;
		}
	}

	/**
	 * Highlights the tab at selectIndex and grays the others, calling getCinemaData when it
	 * reaches the selected tab, so a click sends one request; layout must already have been filled
	 * by setAreaTitle.
	 */
	private void setTextColor() {
		for (int j = 0, len = layout.getChildCount(); j < len; j++) {
			View view = layout.getChildAt(j);
			if (view instanceof TextView) {
				if (j == selectIndex) {
					getCinemaData();
					((TextView) view).setTextColor(getResources().getColor(R.color.main_blue));
				} else {
					((TextView) view).setTextColor(getResources().getColor(R.color.gray));
				}
			}
		}
	}

	/**
	 * Compares the located city with the chosen city after dropping a trailing "市", so "苏州市" and
	 * "苏州" match. Names shorter than two characters never match, and with no fix it calls
	 * showLocating and returns false.
	 */
	private boolean isInfoCity() {
		boolean is = false;
		if (TextUtils.isEmpty(locAddress) || Double.MIN_VALUE == lng || Double.MIN_VALUE == lat) {
			showLocating();
		} else if (!TextUtils.isEmpty(locCity)) {
			String selectCity = cityName;
			String nowCity = locCity;
			if (nowCity.length() < 2 || selectCity.length() < 2) {
			} else {
				if (nowCity.endsWith("市")) {
					nowCity = nowCity.substring(0, nowCity.length() - 1);
				}
				if (selectCity.endsWith("市")) {
					selectCity = selectCity.substring(0, selectCity.length() - 1);
				}
				if (nowCity.equals(selectCity)) {
					is = true;
				} else {
					is = false;
				}
			}
		} else {
			showLocating();
		}
		return is;
	}

	@Override
	public final void onSuccess(int id, JSONObject jsonObject) {
		// Replies arriving after the activity starts finishing are ignored.
		if (this == null || isFinishing()) {
			return;
		}
		switch (id) {
		case GETTHEATRETASK:
			// The reply is counted before parsing, so the dialog closes even when the flag reports
			// an error.
			count();
			try {
				if (!"00-00".equals(jsonObject.optString("flag"))) {
					llLoading.setVisibility(View.VISIBLE);
					llEmpty.setVisibility(View.GONE);
					elvTheatre.setVisibility(View.GONE);
					return;
				}
				JSONArray array = jsonObject.optJSONArray("datas");
				int len = array.length();
				if (len == 0) {
					llLoading.setVisibility(View.GONE);
					llEmpty.setVisibility(View.VISIBLE);
					elvTheatre.setVisibility(View.GONE);
					return;
				} else {
					llLoading.setVisibility(View.GONE);
					llEmpty.setVisibility(View.GONE);
					view_flotage.setVisibility(View.VISIBLE);
					elvTheatre.setVisibility(View.VISIBLE);
				}
				getCityAreaDatas(array);
				// Each reply builds a new adapter with every group expanded, and the list
				// listeners are attached only here, after a non-empty reply.
				theatreElvAdapter = new AnimateTheatreElvAdapter(this, cityAreaDatas);
				elvTheatre.setAdapter(theatreElvAdapter);
				for (int i = 0, size = theatreElvAdapter.getGroupCount(); i < size; i++) {
					elvTheatre.expandGroup(i);
				}
				elvTheatre.setGroupIndicator(null);
				elvTheatre.setOnGroupExpandListener(FilmDetailActivity.this);
				elvTheatre.setOnGroupClickListener(FilmDetailActivity.this);
				elvTheatre.setOnChildClickListener(FilmDetailActivity.this);
				elvTheatre.setOnScrollListener(FilmDetailActivity.this);
				elvTheatre.setOnGroupCollapseListener(FilmDetailActivity.this);
				view_flotage.setOnClickListener(FilmDetailActivity.this);
				// Records group 0 as the group the floating header shows and selects it after a
				// short delay.
				elvSelected(0);
			} catch (Exception e) {
				LogUtil.e(LOG_TAG, e.toString());
			}
			break;
		case 103:
			count();
			String flag = jsonObject.optString("flag");
			if ("00-00".equals(flag)) {
				// A flag other than "00-00" leaves the header fields as they were.
				parseMovieData(jsonObject);
				setUpViews();
			}
			break;
		}
	}

	/**
	 * Appends cinemas to movieTheatreAdapter's list and refreshes it once at the end, even if
	 * parsing stopped part way. The phone number keeps the "telephone" value, because it is
	 * assigned last.
	 */
	private void parseCinemaData(JSONArray array) {
		JSONObject jsonObject;
		try {
			int len = array.length();
			for (int i = 0; i < len; i++) {
				jsonObject = array.getJSONObject(i);
				TheatreData theatreData = new TheatreData();
				theatreData.cinemaId = jsonObject.optLong("cinemaId");
				theatreData.addr = jsonObject.optString("addr");
				theatreData.cinemaName = jsonObject.optString("cinemaName");
				theatreData.city = jsonObject.optString("city");
				if (TextUtils.isEmpty(jsonObject.optString("distance"))) {
					theatreData.distance = "0.0";
				} else {
					double dis = Double.valueOf(jsonObject.optString("distance")) / 1000;
					theatreData.distance = Util.getNumber(dis);
				}
				theatreData.district = jsonObject.optString("district");
				theatreData.hasTicket = jsonObject.optBoolean("hasTicket");
				theatreData.logo = jsonObject.optString("logo");
				theatreData.phoneNo = jsonObject.optString("phoneNo");
				theatreData.province = jsonObject.optString("province");
				theatreData.shortName = jsonObject.optString("shortName");
				theatreData.phoneNo = jsonObject.optString("telephone");
				movieTheatreAdapter.list.add(theatreData);
			}
		} catch (Exception e) {
			LogUtil.w("e", e);
		}
		movieTheatreAdapter.notifyDataSetChanged();
	}

	@Override
	public final void onException(int id) {
		if (this == null || isFinishing()) {
			return;
		}
		switch (id) {
		// A failed cinema request still counts toward closing the dialog and shows the loading
		// view instead of the list.
		case GETTHEATRETASK:
			count();
			llLoading.setVisibility(View.VISIBLE);
			llEmpty.setVisibility(View.GONE);
			elvTheatre.setVisibility(View.GONE);
			break;
		case 103:
			count();
			break;
		}
	}

	@Override
	public final void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
		try {
			// The intent that started this activity is reused, so the next screen also receives
			// its original extras, such as movie or movieId.
			TheatreData theatreData = (TheatreData) arg0.getItemAtPosition(postion);
			if (theatreData != null) {
				Intent intent = getIntent();
				intent.putExtra("theatreData", theatreData);
				intent.setClass(getApplicationContext(), MovieTheaterActivity.class);
				startActivity(intent);
			}
		} catch (Exception e) {
			LogUtil.w("e", e.toString());
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/*
	 * 分组悬浮效果的高度
	 */
	private int getHeight() {

		// Returns how much of the floating header should stay visible: its full height, unless the
		// row just below it belongs to another group. In that case it returns that row's top, so
		// with a 60 px header and a next-group row at 25, onScroll sets the top margin to -35.
		int showHeight = indicatorGroupHeight;
		// 取悬浮分组下方的下一个可见Item
		int nEndPos = elvTheatre.pointToPosition(0, indicatorGroupHeight);
		if (nEndPos == AdapterView.INVALID_POSITION) {
			return showHeight;
		}
		long pos = elvTheatre.getExpandableListPosition(nEndPos);
		int groupPos = ExpandableListView.getPackedPositionGroup(pos);
		// 当流动到第二个group的时候, 判断流动到第二个的位置距离当前view的高度
		// 大于0, 说明还没到一个parentView的最顶端, 所以flowView要随着滑动改变高度
		if (groupPos != the_group_expand_position) {
			View viewNext = elvTheatre.getChildAt(nEndPos - elvTheatre.getFirstVisiblePosition());
			showHeight = viewNext.getTop();
		}
		return showHeight;

	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view.equals(elvTheatre)) {
			// Flat position 0 is the empty header view, so no group is under the top edge.
			if (firstVisibleItem == 0)
				view_flotage.setVisibility(View.GONE);
			// Finds the row under the top edge of the list.
			int npos = view.pointToPosition(0, 0);// pointToPosition（int x,int y）返回float(x,y)下item
			// 在adapterView中所处的位置，如果float(x,y)不属于任何一个Item，则返回-1
			if (npos != AdapterView.INVALID_POSITION) {
				long pos = elvTheatre.getExpandableListPosition(npos); // 将一个平铺处理的位置换算成一个被打包处理的位置.
				// 可以是一个表示组的位置或者是一个表示组里面children的位置
				int childPos = ExpandableListView.getPackedPositionChild(pos);// 从打包位置中取出子项位置
				int groupPos = ExpandableListView.getPackedPositionGroup(pos);
				// When a group row sits at the top, its height is taken as the floating header's
				// height.
				if (childPos == AdapterView.INVALID_POSITION) {
					View groupView = elvTheatre.getChildAt(npos - elvTheatre.getFirstVisiblePosition());// 返回一个范围内的view
					indicatorGroupHeight = groupView.getHeight();
				}
				if (indicatorGroupHeight == 0) {
					return;
				}
				if (count_expand > 0) {
					the_group_expand_position = groupPos;
					// The header title is taken from cityAreaDatas at the top row's group, relying
					// on the adapter's groups matching that list.
					tvFilmitemTitle.setText(cityAreaDatas.get(the_group_expand_position).regionName);

					if (the_group_expand_position == groupPos) {
						if (elvTheatre.isGroupExpanded(groupPos)) {
							view_flotage.setVisibility(View.VISIBLE);
						} else {
							view_flotage.setVisibility(View.GONE);
						}
					} else
						view_flotage.setVisibility(View.GONE);
				}
				if (count_expand == 0) {
					view_flotage.setVisibility(View.GONE);
				}

			}
			// Shifts the floating header up by the part hidden under the next group, as computed
			// by getHeight.
			if (the_group_expand_position != -1) {
				int showHeight = getHeight();
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view_flotage.getLayoutParams();
				layoutParams.topMargin = -(indicatorGroupHeight - showHeight);
				view_flotage.setLayoutParams(layoutParams);
			}

		}
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Looks up the cinema directly in cityAreaDatas by the group and child positions the list
		// reports.
		TheatreData theatre = cityAreaDatas.get(groupPosition).theatreDatas.get(childPosition);
		if (theatre != null) {
			intent = new Intent(this, MovieTheaterActivity.class);
			intent.putExtra("theatreData", theatre);
			if (movieData != null) {
				// The film id is passed only when movieData is present.
				intent.putExtra("filmId", movieData.filmId);
			}
			startActivity(intent);
		}
		return false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Returning true stops the list's own expand and collapse, so every toggle goes through
		// the animated calls.
		if (elvTheatre.isGroupExpanded(groupPosition)) {
			elvTheatre.collapseGroupWithAnimation(groupPosition);
		} else {
			elvTheatre.expandGroupWithAnimation(groupPosition);
		}
		return true;

	}

	@Override
	public void onGroupExpand(int groupPosition) {
	}

	public void elvSelected(final int groupPosition) {
		// 延迟选中指定分组，并记录为当前展开的分组
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				elvTheatre.setSelectedChild(groupPosition, -1, true);
			}
		}, 100);
		the_group_expand_position = groupPosition;
		// The group is recorded at once; count_expand becomes the number of distinct recorded
		// groups, which is 1 after the first reply.
		ids.put(groupPosition, groupPosition);
		count_expand = ids.size();
	}

	/**
	 * Builds the film from top-level fields of the reply and keeps the filmId the request was made
	 * with; score and duration are not read here.
	 */
	private void parseMovieData(JSONObject object) {
		movieData = new MovieData();
		movieData.filmId = filmId;
		movieData.filmName = object.optString("filmName");
		movieData.filmLogo = object.optString("filmLogo");
		movieData.filmType = object.optString("filmType");
		movieData.region = object.optString("region");
		movieData.showTime = object.optString("showTime");
		movieData.direct = object.optString("direct");
		movieData.actor = object.optString("actor");
	}

}
