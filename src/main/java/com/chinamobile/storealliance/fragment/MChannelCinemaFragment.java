/*
 * Shows the cinemas of the chosen city, grouped by district, in an expandable list with a floating
 * group header. onActivityCreated reads the saved city, finds its region code into tag and takes
 * the last known location. It then either offers to switch city, when the location's city differs,
 * or requests page 1 at once. getTheatreDate sends the city region and optional coordinates;
 * onSuccess turns the datas array into CityAreaData groups, expands them all and attaches the list
 * listeners. onScroll and getHeight keep the floating header naming the group at the top and push
 * it up as the next group arrives.
 */
package com.chinamobile.storealliance.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.chinamobile.storealliance.BaseActivity;
import com.chinamobile.storealliance.ChangeCityActivity;
import com.chinamobile.storealliance.MovieTheaterActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.adapter.TheatreAdapter;
import com.chinamobile.storealliance.adapter.TheatreElvAdapter;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.model.CityAreaData;
import com.chinamobile.storealliance.model.CityModel;
import com.chinamobile.storealliance.model.TheatreData;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.CityDbAdapter;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *影院（电影频道的影院页）
 */
public class MChannelCinemaFragment extends Fragment
 implements AdapterView.OnItemClickListener, RetryCallback,HttpTaskListener,
 		AbsListView.OnScrollListener, View.OnClickListener,ExpandableListView.OnGroupExpandListener,ExpandableListView.OnGroupClickListener,ExpandableListView.OnGroupCollapseListener,ExpandableListView.OnChildClickListener{
	private static final String LOG_TAG = "MChannelCinemaFragment";
	
	private ListView listViewtheatre;
	private ExpandableListView elvTheatre;
	private TextView tvFilmitemTitle;
	private Button btn_retry;
	private LinearLayout llLoading;
	private HttpTask taskTheatre;
	private TheatreAdapter theatreAdapter;
	/**
	 * Built again on every successful, non-empty load; null until the first one.
	 */
	private TheatreElvAdapter theatreElvAdapter = null;
	private boolean hasInitTheatre = false;
	/**
	 * Request id given to HttpTask and matched in onSuccess and onException.
	 */
	private static final int GETTHEATRETASK = 102;
	
    /**
     * Sent as pageNo; the progress dialog is shown only when it is 1.
     */
    private int theatrePageNo = 1;
    private List<CityAreaData> mCityAreaDatas;
    private static final int THEATREPAGESIZE = 10;
    /**
     * city holds the name without a trailing 市; tag holds the region code that resultDate found
     * and is sent as regionCode.
     */
    private String city,tag;
	private String areaCode;
	private Intent intent;
	/**
	 * Copy of the location service's last fix, taken in getLocalAddress; null when there was none.
	 */
	private BDLocation bdLocation;
	private String locAddress;
	private TextView tvLocation;
	/**
	 * Sent as regionLevel with each request; set back to 1 when the user chooses to change city.
	 */
	private Integer regionLeve = 1;
	/**
	 * Sent as isOrderByPoi; set to false whenever a request is built without usable coordinates.
	 */
	private Boolean orderBy = true;

	// -------------------------------------adapter start
	private FrameLayout view_flotage;
	/**
	 * Group named by the floating header; -1 until a group is selected, and the header margin is
	 * adjusted only once it is set.
	 */
	private int the_group_expand_position = -1;
	/**
	 * Height of a group row, measured while scrolling; it stays 0 until a group row has reached
	 * the top, and onScroll returns early while it is 0.
	 */
	private int indicatorGroupHeight;
	/**
	 * Number of expanded groups, always set from ids.size().
	 */
	private int count_expand = 0;
	/**
	 * Expanded group positions, stored as both key and value, so expanding the same group twice
	 * keeps a single entry.
	 */
	private Map<Integer, Integer> ids = new HashMap<Integer, Integer>();
	// -------------------------------------adapter end

	private BaseActivity activity;
	private View root;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only inflates here; the views are looked up in onActivityCreated, once the host activity
		// exists.
		root = inflater.inflate(R.layout.fragment_movie_channel_theatre, container, false);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be a BaseActivity, since its setting preferences and progress dialog are
		// used throughout.
		activity = (BaseActivity) getActivity();
		tvLocation = (TextView) root.findViewById(R.id.tvLocation);
		// Order matters: initData sets city, resultDate then finds tag, and getLocalAddress fills
		// the bdLocation that isSwitchingLocal reads.
		initData();
		resultDate();
		getLocalAddress();
		// ---------------------------------------elv start
		elvTheatre = (ExpandableListView) root.findViewById(R.id.elvTheatre);
		view_flotage = (FrameLayout) root.findViewById(R.id.topGroup);
		tvFilmitemTitle = (TextView) root.findViewById(R.id.tvFilmitemTitle);

		// Adds an empty header row; flat positions from pointToPosition include it, and
		// getExpandableListPosition maps them back to a group and child.
		View v = new View(activity);
		elvTheatre.addHeaderView(v);

		//---------------------------------------elv end
		llLoading = (LinearLayout) root.findViewById(R.id.llLoading);
		btn_retry = (Button) root.findViewById(R.id.btn_retry);
		llLoading.setVisibility(View.GONE);
		btn_retry.setOnClickListener(this);

		// Runs last because it may start the request, which needs the views found above.
		isSwitchingLocal();
	}

	/**
	 * 城市切换对话框
	 *
	 */
	private void outDialog() {
		// Cancel and back both clear the activity's change flag and load cinemas for the current
		// city. "Change" opens city selection with request code 200, whose result arrives in
		// onActivityResult.
		new AlertDialog.Builder(activity)
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								activity.setIsChange(false);
								getTheatreDate();

							}
						})
				.setPositiveButton(R.string.change,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								regionLeve = 1;
								Intent intent = new Intent(activity,
										ChangeCityActivity.class);
								// outDialog is only reached from isSwitchingLocal after it has
								// checked bdLocation, so bdLocation is non-null here.
								intent.putExtra("city", bdLocation.getCity());
								startActivityForResult(intent, 200);
								dialog.dismiss();
							}
						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						activity.setIsChange(false);
						getTheatreDate();
					}
				})
				.setMessage(
						String.format(getResources().getString(
								R.string.dlg_change_city), bdLocation.getCity()))
				.setTitle(R.string.dlg_change_city_title).show();
	}

	private void initData() {
		try {
			// The saved city defaults to 南京 with area code 025. A trailing 市 is dropped, so 南京市
			// and 南京 give the same title and the same comparison later.
			city = activity.setting.getString("city", "南京");
			if(city.endsWith("市"))
			{
				city = city.substring(0,city.length()-1);
			}
			areaCode = activity.setting.getString("areacode", "025");
			// The title view belongs to the host activity's layout, not to this fragment.
			TextView cityTitle = (TextView) activity.findViewById(R.id.tv_city_title);
			cityTitle.setText("影院"+"-"+city);

		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
	}
	private void getTheatreDate() {
		// The list and the floating header stay hidden until a successful, non-empty reply shows
		// them again.
		view_flotage.setVisibility(View.GONE);
		elvTheatre.setVisibility(View.GONE);
		hasInitTheatre=true;
		// A new request replaces any task still running.
		if (taskTheatre != null) {
			taskTheatre.cancel(true);
		}
		// Loading
		if (theatrePageNo == 1) {
			activity.showInfoProgressDialog();
		}
		// getData
		taskTheatre = new HttpTask(GETTHEATRETASK, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", Util.getVersionName(activity));
			json.put("pageNo", theatrePageNo);
			json.put("pageSize", THEATREPAGESIZE);
			json.put("regionLevel", regionLeve);
			json.put("regionCode", tag);
			// Coordinates are sent only when both differ from Double.MIN_VALUE; otherwise poiType
			// "no" is sent and ordering by position is turned off.
			if((bdLocation!=null) && (Double.MIN_VALUE != bdLocation.getLongitude() && Double.MIN_VALUE != bdLocation.getLatitude()))
			{
				json.put("poiType", "baidu");
				json.put("lng", bdLocation.getLongitude());
				json.put("lat", bdLocation.getLatitude());	
			}else{
				json.put("poiType", "no");
				orderBy = false;
			}
			json.put("isOrderByPoi", orderBy);
			
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(activity,"store_alliance", "SID", "");
			// The request body, the verify string and the SID are passed to the task as separate
			// arguments.
			String[] urls = {"http://203.0.113.10:8080/client_new/v1/movie/newCinemaInfoList", json.toString(),kw,sid};
			taskTheatre.execute(urls);
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
	}
	private void parestheatreDate(JSONArray array) {

		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				TheatreData theatreData = new TheatreData();
				theatreData.logo = jsonObject.optString("logo");
				theatreData.cinemaName = jsonObject.optString("cinemaName");
				if (TextUtils.isEmpty(jsonObject.optString("distance", ""))) {
					theatreData.distance = "0.0";
				} else {
					theatreData.distance = String.valueOf(Double.valueOf(jsonObject.optString("distance"))/1000);
				}
				theatreData.hasTicket = jsonObject.optBoolean("hasTicket");
				theatreData.addr = jsonObject.optString("addr");
				theatreData.district = jsonObject.optString("district");
				theatreData.city = jsonObject.optString("city");
				theatreData.shortName = jsonObject.optString("shortName");
				theatreData.cinemaName = jsonObject.optString("cinemaName");
				theatreData.cinemaId = jsonObject.optLong("cinemaId");
				theatreData.phoneNo = jsonObject.optString("telephone");
				theatreAdapter.list.add(theatreData);
			}
			theatreAdapter.notifyDataSetChanged();

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	private void resultDate(){
		try{
			CityDbAdapter cityDbAdapter = new CityDbAdapter(activity);
			// Looks up the saved city name, not the trimmed city field. Any exception leaves tag
			// as it was and is only logged.
			CityModel cityModel = cityDbAdapter.getParentRegionCode(activity.setting.getString("city", "南京"));
			tag = cityModel.getRegionCode();
		}catch(Exception e){
			LogUtil.w(LOG_TAG, e.toString());
		}
	}
	public void getLocalAddress() {
		try {
			// Reads the service's static last fix; if that is null, the next line throws, the
			// catch leaves the label as it was, and bdLocation stays null.
			bdLocation = BaiduLocationService.bdLocation;
			locAddress = bdLocation.getAddrStr();
			// An empty address shows a placeholder instead.
			if (locAddress == null || locAddress.equals("")) {
				locAddress = "无法获取当前位置";
			}
			tvLocation.setText("当前位置："+locAddress);
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}

	}
	public void isSwitchingLocal(){
		// Only a fix with an address and both coordinates counts. The saved city plus 市 is
		// compared with the fix's city: 南京 against 南京市 matches and loads at once, while 苏州市 asks
		// whether to switch. Without a usable fix, a toast is shown and the saved city is loaded.
		if(bdLocation != null && !TextUtils.isEmpty(bdLocation.getAddrStr()) && Double.MIN_VALUE != bdLocation.getLongitude() && Double.MIN_VALUE != bdLocation.getLatitude()){
			if(!(city+"市").equals(bdLocation.getCity())){
				try{
					outDialog();
				}catch(Exception e){
					LogUtil.e(LOG_TAG,"change city exception: ",e);
				}
				//is change city
					
			}else{
				getTheatreDate();  //not change city
				}
		}else{
			Toast.makeText(activity,"无法定位当前坐标,请稍后再试!", Toast.LENGTH_SHORT).show();
			getTheatreDate();
		}
	}
	/**
	 * Builds a fresh mCityAreaDatas on each call, one CityAreaData per element. A district is
	 * added only when its cinemaInfoList has at least one entry, so group positions count only
	 * non-empty districts.
	 */
	public void getCityAreaDatas(JSONArray array ) {
		JSONObject jsonObject = new JSONObject();
		 mCityAreaDatas = new ArrayList<CityAreaData>();
		try {
			for (int i = 0; i < array.length(); i++) {
				jsonObject = array.getJSONObject(i);
				CityAreaData cityAreaData = new CityAreaData();
				cityAreaData.id = jsonObject.optLong("id");
				cityAreaData.regionName = jsonObject.optString("regionName");
				cityAreaData.regionCode = jsonObject.optString("regionCode");
				cityAreaData.parentRegion = jsonObject.optString("parentRegion");
				cityAreaData.regionLevel = jsonObject.optString("regionLevel");

				JSONArray cJsonArray = jsonObject.optJSONArray("cinemaInfoList");
				int j = 0;
				List<TheatreData> theatreDatas = new ArrayList<TheatreData>();
				if (cJsonArray.length() > 0) {
				for (j=0; j < cJsonArray.length(); j++) {
					JSONObject jsonCinema = cJsonArray.getJSONObject(j);
					TheatreData theatreData = new TheatreData();
					theatreData.logo = jsonCinema.optString("logo");
					theatreData.cinemaName = jsonCinema.optString("cinemaName");
					if (TextUtils.isEmpty(jsonCinema.optString("distance", ""))) {
						theatreData.distance = "0.0";
					} else {
						// Distance arrives as a string and is divided by 1000, so "2500" becomes
						// "2.5"; a missing or empty value becomes "0.0".
						theatreData.distance = String.valueOf(Double.valueOf(jsonCinema.optString("distance"))/1000);
					}
					theatreData.hasTicket = jsonCinema.optBoolean("hasTicket");
					theatreData.addr = jsonCinema.optString("addr");
					theatreData.district = jsonCinema.optString("district");
					theatreData.city = jsonCinema.optString("city");
					theatreData.shortName = jsonCinema.optString("shortName");
					theatreData.cinemaName = jsonCinema.optString("cinemaName");
					theatreData.cinemaId = jsonCinema.optLong("cinemaId");
					theatreData.phoneNo = jsonCinema.optString("telephone");
					// The ticket price is a whole number divided by 100 before formatting: 3550
					// gives 35.5.
					String price = Util.getNumber((double)(jsonCinema.optLong("ticketPrice"))/100);
					theatreData.ticketPrice =price;
					theatreDatas.add(theatreData);
				}
				cityAreaData.theatreDatas = theatreDatas;
				mCityAreaDatas.add(cityAreaData);
				}
			}
		} catch (JSONException e) {
			// A JSON error stops parsing but keeps the groups already added.
			LogUtil.w(LOG_TAG, e.toString());
		}

	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		try {
			if(adapterView.equals(listViewtheatre)){
				TheatreData t = theatreAdapter.list.get(position);
				if(t!=null){
					intent = new Intent(activity, MovieTheaterActivity.class);
					intent.putExtra("theatreData", t);
					startActivity(intent);
				}
			}
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
	}


	@Override
	public void onRetry() {
		theatreAdapter.networkError = false;
		theatreAdapter.notifyDataSetInvalidated();
		getTheatreDate();
	}

	@Override
	public void onSuccess(int ID, JSONObject result) {
		// If the host is finishing, the callback does nothing, not even hiding the dialog.
		if (!activity.isFinishing()) {
			activity.hideInfoProgressDialog();
			switch (ID) {
			case GETTHEATRETASK:
				try {
					// Only flag "00-00" with a non-empty datas array shows the list. An empty
					// array or any other flag shows llLoading, with its retry button, instead.
					if ("00-00".equals(result.optString("flag"))) {
						JSONArray array = result.optJSONArray("datas");
						int len = array.length();
						if (len == 0) {
							llLoading.setVisibility(View.VISIBLE);
						} else {
							llLoading.setVisibility(View.GONE);
							view_flotage.setVisibility(View.VISIBLE);
							elvTheatre.setVisibility(View.VISIBLE);
							getCityAreaDatas(array);

							// Every reply gets a new adapter, and every group is then expanded. On
							// the first load the expand listener is attached only after this loop,
							// so those expansions skip onGroupExpand and elvSelected(0) alone
							// seeds ids.
							theatreElvAdapter = new TheatreElvAdapter(activity, mCityAreaDatas);
							elvTheatre.setAdapter(theatreElvAdapter);
							for (int i = 0; i < theatreElvAdapter.getGroupCount(); i++) {
								elvTheatre.expandGroup(i);
							}
							elvTheatre.setGroupIndicator(null);
							elvTheatre.setOnGroupExpandListener(this);
							elvTheatre.setOnGroupClickListener(this);
							elvTheatre.setOnChildClickListener(this);
							elvTheatre.setOnScrollListener(this);
							elvTheatre.setOnGroupCollapseListener(this);
							view_flotage.setOnClickListener(this);
							elvSelected(0);
						}
					} else {
						llLoading.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					LogUtil.e(LOG_TAG, e.toString());
				}
				break;
			}
		}

	}

	@Override
	public void onException(int ID) {
		if (!activity.isFinishing()) {
			activity.hideInfoProgressDialog();
			switch (ID) {
			case GETTHEATRETASK:
				// A failed request shows llLoading, whose retry button calls getTheatreDate again.
				llLoading.setVisibility(View.VISIBLE);
				break;
			}
		}

	}
	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (absListView.equals(elvTheatre)) {
			// While the first flat row is visible, the floating header is hidden.
			if (firstVisibleItem == 0) {
				view_flotage.setVisibility(View.GONE);
			}
			// The flat row under the list's top-left corner decides which group the floating
			// header names.
			int npos = absListView.pointToPosition(0, 0);
			if (npos != ListView.INVALID_POSITION) {
				long pos = elvTheatre.getExpandableListPosition(npos);
				int childPos = ExpandableListView.getPackedPositionChild(pos);
				int groupPos = ExpandableListView.getPackedPositionGroup(pos);
				// When that row is a group row, its height is kept as the header height.
				if (childPos == ListView.INVALID_POSITION) {
					View groupView = elvTheatre.getChildAt(npos - elvTheatre.getFirstVisiblePosition());
					indicatorGroupHeight = groupView.getHeight();
				}
				if (indicatorGroupHeight == 0) {
					return;
				}
				// With any group expanded, the header names the group at the top and shows only if
				// that group is expanded; with none expanded it stays hidden.
				if (count_expand > 0) {
					the_group_expand_position = groupPos;
					tvFilmitemTitle.setText(mCityAreaDatas.get(the_group_expand_position).regionName);
					if (the_group_expand_position == groupPos && elvTheatre.isGroupExpanded(groupPos)) {
						view_flotage.setVisibility(View.VISIBLE);
					} else {
						view_flotage.setVisibility(View.GONE);
					}
				}
				if (count_expand == 0) {
					view_flotage.setVisibility(View.GONE);
				}
			}
			// Pushes the floating header up by the amount the next group already covers: a header
			// 60 high with the next group's top at 40 gives a topMargin of -20.
			if (the_group_expand_position != -1) {
				int showHeight = getHeight();
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view_flotage.getLayoutParams();
				layoutParams.topMargin = -(indicatorGroupHeight - showHeight);
				view_flotage.setLayoutParams(layoutParams);
			}
		}
	}
	/**
	 * Returns how much of the floating header can show: the full group height, unless the row at
	 * that height belongs to another group, in which case that row's top.
	 */
	private int getHeight() {
		int showHeight = indicatorGroupHeight;
		int nEndPos = elvTheatre.pointToPosition(0, indicatorGroupHeight);
		if (nEndPos != ListView.INVALID_POSITION) {
			long pos = elvTheatre.getExpandableListPosition(nEndPos);
			int groupPos = ExpandableListView.getPackedPositionGroup(pos);
			if (groupPos != the_group_expand_position) {
				View viewNext = elvTheatre.getChildAt(nEndPos - elvTheatre.getFirstVisiblePosition());
				showHeight = viewNext.getTop();
			}
		}
		return showHeight;
	}
	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {

	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.topGroup://动态收回上个展开的group
		    view_flotage.setVisibility(View.GONE);
            // collapseGroup fires onGroupCollapse, which removes the group from ids and selects
            // it.
            elvTheatre.collapseGroup(the_group_expand_position);
            elvTheatre.setSelectedGroup(the_group_expand_position);
			break;
			case R.id.btn_retry:
				getTheatreDate();
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Default region code, used when the result brings none.
		String regionCode = "320100";
		// Branches on resultCode, not requestCode; results 200 and 202 carry the chosen city in
		// their extras. Any other result keeps the current city but still reloads below.
		switch (resultCode) {
			case 200:
			case 202:
				hasInitTheatre=false;
				city = data.getExtras().getString("cityname");
				areaCode = data.getExtras().getString("citycode");
				data.getExtras().getString("parentcode");
				regionCode = data.getExtras().getString("regioncode");
				if(city.endsWith("市"))
				{
					city = city.substring(0,city.length()-1);
				}
				TextView cityTitle = (TextView) activity.findViewById(R.id.tv_city_title);
				cityTitle.setText("影院"+"-"+city);
				break;
		}
		// Preferences are written only when the area code changed; the saved city is what
		// resultDate reads next to find tag.
		if(!areaCode.equals(activity.setting.getString("areacode", "025"))){
			PreferenceUtil.saveValue(activity, "store_alliance","areacodeMall",regionCode);
			PreferenceUtil.saveValue(activity, "store_alliance", "areacode", areaCode);
			PreferenceUtil.saveValue(activity, "store_alliance","city",city);
		}
		resultDate();
		// Always reloads, so leaving city selection any way still refreshes the list.
		getTheatreDate();
	}

	@Override
	public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
		if (expandableListView.equals(elvTheatre)) {
			// Positions index mCityAreaDatas directly, matching the adapter built from the same
			// list; returning false leaves the list's default handling in place.
			TheatreData t = mCityAreaDatas.get(groupPosition).theatreDatas.get(childPosition);
			if (t != null) {
				intent = new Intent(activity, MovieTheaterActivity.class);
				intent.putExtra("theatreData", t);
				startActivity(intent);
			}
		}
		return false;
	}
	@Override
	public void onGroupExpand(final int groupPosition) {
		elvSelected(groupPosition);
	}
	/**
	 * Called on every expand and once after each successful load.
	 */
	public void elvSelected(final int groupPosition){
		//Handler延时自动滚动
		Handler handler = new Handler();
		// The scroll to the group is posted 100 ms later on this thread's queue, while the
		// bookkeeping below runs at once.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				elvTheatre.setSelectedChild(groupPosition, -1, true);
			}
		}, 100);
		the_group_expand_position = groupPosition;
		ids.put(groupPosition, groupPosition);
		count_expand = ids.size();
	}
	@Override
	public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
		// Returning false keeps the default handling, so a click still expands or collapses the
		// group.
		return false;
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
		ids.remove(groupPosition);
		// Scrolls to the collapsed group after it has been removed from ids.
		elvTheatre.setSelectedGroup(groupPosition);
		count_expand = ids.size();
	}
}
