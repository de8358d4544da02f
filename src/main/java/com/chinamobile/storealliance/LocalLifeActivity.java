/*
 * Shows a local-life screen that combines a channel section built from JSON with a two-tab list of
 * group-buy deals. On start, the channel JSON is read from a cached file and rendered through
 * messages posted to the handler. It is then refreshed from the server, whose reply is rendered
 * the same way and written back to the cache. Each tab pages through its own server list, and its
 * results build up in likeList or nearList; setAdapterState copies the active tab's list into the
 * shared adapter. Scrolling to the end of the list detaches the scroll listener and loads the next
 * page, and setAdapterState reattaches it once a reply or error arrives.
 */
package com.chinamobile.storealliance;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.chinamobile.storealliance.adapter.GroupPurchaseAdapter;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.location.BaiduLocationBackListener;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.model.FloorModel;
import com.chinamobile.storealliance.model.LocalLifeModel;
import com.chinamobile.storealliance.model.TeamBuyNew;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.FileCache;
import com.chinamobile.storealliance.utils.LocalLifeActivityJsonUtil;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.UMengUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.FloorLocalContainerView;
import com.chinamobile.storealliance.widget.LocalLifeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback for every HTTP task it starts, telling replies apart by task id. It is also
 * the click, scroll, item-click and retry listener for its own list.
 */
public class LocalLifeActivity extends BaseActivity implements HttpTaskListener, BaiduLocationBackListener, RetryCallback, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private static final String LOG_TAG = "LocalLifeActivity";
	boolean istishi = false;

	/**
	 * Task ids passed to HttpTask and handed back in onSuccess and onException to tell the three
	 * requests apart.
	 */
	private static final int LIKE_TASK_TUAN = 101;
	private static final int NEAR_TASK_TUAN = 102;
	private static final int LOCAL_LIFE_TASK = 103;
	private HttpTask mIntroduceTask, mNearTask, localLifeTask;

	private TextView likeTextView, nearTextView;
	private ImageView sectionBarListLike, sectionBarListNear,sectionBarLike,sectionBarNear;
	private RelativeLayout titleList;
	private GroupPurchaseAdapter mAdapter;
	private ListView mListView;
	private View headerView;
	private View headerViewTitle;
	private LayoutInflater mInflater;
	/**
	 * Next page to request for each tab. Both start at 1 and only move forward after a page
	 * arrives, so a retry repeats the same page.
	 */
	private int likePageNo = 1, nearPageNo = 1;
	private BDLocation bdLocation = null;
	private String areaCode = null, areaCodeMall = null;
	/**
	 * Which tab feeds the adapter, TAB_LIEK or TAB_NEAR; read by setAdapterState, onRetry,
	 * onLoadMore and onScroll.
	 */
	private int currentTab = 1;
	private ProgressDialog mProgressDialog;
	private static final int TAB_LIEK = 1, TAB_NEAR = 2;

	/**
	 * Every deal loaded so far for each tab, page after page; the adapter only receives a copy of
	 * the active one.
	 */
	private List<TeamBuyNew> likeList, nearList;
	/**
	 * Set when a tab's last reply failed or had no DATA items, which makes setAdapterState show
	 * the adapter's error state with a retry.
	 */
	private boolean isLikeShowRetryButton = false;
	private boolean isNearShowRetryButton = false;

	/**
	 * Once true for a tab, onScroll starts no further page loads for it.
	 */
	private boolean likeNoMore = false, nearNoMore = false;
	private Integer nearTotalPage;
	/**
	 * First visible list position from the latest onScroll, and the last such position that was
	 * not 1; together they decide whether the pinned tab bar is shown.
	 */
	private int position;
	private int lastItemPosition;

	// ---离线json
	private LocalLifeActivityJsonUtil mJsonUtil;
	private HttpTask mJsonTask, mFloorJsonTask;
	/**
	 * TIME values from the server reply and from the cached file; the cached one is sent as
	 * updateTime by requestJson.
	 */
	private String mLastUpdateTime, mLastUpdateLocalTime;
	private LinearLayout mLinearView, mLocalLifeLineView;
	/**
	 * One inner list per element of a LOCAL block, filled by getJson and read later by handler
	 * message 201, so the handler sees whatever the field holds when the message runs.
	 */
	private List<LocalLifeModel> mLocalLifeList;
	private List<List<LocalLifeModel>> mLocalLifeLists;
	private String mCityRegion, mAreaRegion, mCurRegionCode;
	private View mLocalLifeView, mFloorView;
	private FloorModel mFloorModel;
	private FloorLocalContainerView mFloorContainerView;
	private TextView mLikeTextView,mNearTextView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locallife_listview);
		// Both stored coordinates are reset to null each time the screen is created.
		PreferenceUtil.saveValue(this, "store_alliance", "MAP_DIM",
				null);
		PreferenceUtil.saveValue(this, "store_alliance", "MAP_LONG",
				null);
		// Read once here and used by every near-tab request and by onItemClick; the like tab
		// rereads the preferences on each call.
		areaCode = setting.getString("areacode", "025");
		areaCodeMall = setting.getString("areacodeMall", "320100");
		initViews();
		initData();
	}

	private void initViews() {
		mInflater = LayoutInflater.from(this);
		findViewById(R.id.search_key).setOnClickListener(this);

		// titleList is a pinned copy of the tab bar outside the list, hidden until onScroll sees
		// the in-list tab bar scroll away.
		titleList = (RelativeLayout) findViewById(R.id.title_list);
		titleList.setVisibility(View.GONE);
		likeTextView = (TextView) findViewById(R.id.tuan_like);
		nearTextView = (TextView) findViewById(R.id.tuan_near);
		sectionBarListLike = (ImageView) findViewById(R.id.section_bar_like_select);// 列表中的脚标
		sectionBarListNear = (ImageView) findViewById(R.id.section_bar_near_select);
		likeTextView.setOnClickListener(this);
		nearTextView.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.teambuy_locallife__list);
		headerView = mInflater.inflate(R.layout.activity_locallife_new, null);
		headerViewTitle = mInflater.inflate(R.layout.team_list_head, null);
		// Two headers sit above the deals, so positions 0 and 1 are the channel area and the
		// in-list tab bar, and deal n sits at list position n + 2; onItemClick and onScroll rely
		// on this.
		mListView.addHeaderView(headerView);
		mListView.addHeaderView(headerViewTitle);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		mAdapter = new GroupPurchaseAdapter(this, mListView, R.layout.group_purchase_item, this);
		mAdapter.setEmptyString(R.string.empty_search);
		mListView.setAdapter(mAdapter);

		mLinearView = (LinearLayout) headerView.findViewById(R.id.activity_local_sc);
		((TextView)findViewById(R.id.tv_city_title)).setText(R.string.local_life);
		// Container for the rows of local-life items; handler message 201 fills it and adds it to
		// mLinearView, and removeViews empties it.
		mLocalLifeLineView = new LinearLayout(LocalLifeActivity.this);
		LinearLayout.LayoutParams itemRowLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		itemRowLayout.setMargins(0, 10, 0, 10);
		mLocalLifeLineView.setLayoutParams(itemRowLayout);
		mLocalLifeLineView.setPadding(0, 0, 0, 20);
		mLocalLifeLineView.setOrientation(LinearLayout.VERTICAL);
		
		((RelativeLayout)headerViewTitle.findViewById(R.id.title_list)).setVisibility(View.VISIBLE);
		// The in-list tab bar reuses the ids tuan_like and tuan_near, so onClick handles taps from
		// it and from the pinned bar alike and switches both sets of indicators together.
		mLikeTextView = (TextView) headerViewTitle.findViewById(R.id.tuan_like);
		mNearTextView = (TextView) headerViewTitle.findViewById(R.id.tuan_near);
		sectionBarLike = (ImageView) headerViewTitle.findViewById(R.id.section_bar_like_select);
		sectionBarNear = (ImageView) headerViewTitle.findViewById(R.id.section_bar_near_select);
		mLikeTextView.setOnClickListener(this);
		mNearTextView.setOnClickListener(this);
		
		// Created here, before initData starts the first requests, so paresJSON always has lists
		// to append to.
		nearList = new ArrayList<TeamBuyNew>();
		likeList = new ArrayList<TeamBuyNew>();
		
	}

	private void initData() {
		mJsonUtil = LocalLifeActivityJsonUtil
				.getInstance(LocalLifeActivity.this);
		// Keeps the first four characters of the region code as the area sent by requestJson, so
		// "320500" gives "3205"; a shorter code leaves mCityRegion null.
		String cityRegion = setting.getString("areacodeMall", "");
		mAreaRegion = setting.getString("areacode", "");
		mCurRegionCode = cityRegion;
		if (cityRegion.length() >= 4) {
			mCityRegion = cityRegion.substring(0, 4);
		}
		mLocalLifeLists = new ArrayList<List<LocalLifeModel>>();
		// Clears the channel containers and loads cached channel JSON before the two deal lists
		// are requested.
		removeViews();
		getJsonFromLocal();
		
		doLikeSearch(1);
		doNearSearch(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 爱享
	private void doLikeSearch(int pageNo) {
		// Only the first page shows the blocking dialog; later pages load while the list stays
		// usable.
		if (pageNo == 1) {
			showInfoProgressDialog();
		}

		// Cancels a request still in flight, so only one like-tab reply can arrive and append to
		// likeList.
		if (mIntroduceTask != null) {
			mIntroduceTask.cancel(true);
		}
		mIntroduceTask = new HttpTask(LIKE_TASK_TUAN, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", Util.getVersionName(LocalLifeActivity.this));
			json.put("PAGE_NO", pageNo);
			json.put("AREA_CODE", PreferenceUtil.getValue(this, "store_alliance", "areacode", "0512"));
			json.put("REGION_CODE", PreferenceUtil.getValue(this, "store_alliance", "areacodeMall", "320500"));
			// This size matches the 10 that paresJSON compares against to decide that the like tab
			// has no more pages.
			json.put("PAGE_SIZE", 10);

			// Coordinates are added only when a location fix exists and neither value is
			// Double.MIN_VALUE, which the code treats as unknown; otherwise the request goes out
			// without a position.
			bdLocation = BaiduLocationService.bdLocation;
			if (bdLocation != null) {
				if (bdLocation.getLatitude() != Double.MIN_VALUE
						&& bdLocation.getLongitude() != Double.MIN_VALUE) {
					json.put("MAP_TYPE", "0");
					json.put("MAP_DIM", bdLocation.getLatitude());
					json.put("MAP_LONG", bdLocation.getLongitude());
				}
			}
			json.put("SORT_CODE", "1");
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			// The reply comes back through onSuccess or onException with id LIKE_TASK_TUAN.
			mIntroduceTask.execute("http://203.0.113.10:8080/client_new/v1/groupbuy/groupBuyGuessYLike", json.toString(), kw, sid);

		} catch (JSONException e) {
			LogUtil.w(LOG_TAG, "doSearch()", e);
		}
	}

	// 附近
	private void doNearSearch(int pageNo) {
		if (pageNo == 1) {
			showInfoProgressDialog();
		}

		if (mNearTask != null) {
			mNearTask.cancel(true);
		}
		mNearTask = new HttpTask(NEAR_TASK_TUAN, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", Util.getVersionName(LocalLifeActivity.this));
			// nearPageNo is advanced in onSuccess from PAGE_COUNT, not in paresJSON as for the
			// like tab.
			json.put("PAGE_NO", pageNo);
			json.put("AREA_CODE", areaCode);
			json.put("REGION_CODE", areaCodeMall);
			json.put("PAGE_SIZE", 10);
			json.put("SORT_CODE", 8);

			bdLocation = BaiduLocationService.bdLocation;
			if (bdLocation != null) {
				if (bdLocation.getLatitude() != Double.MIN_VALUE
						&& bdLocation.getLongitude() != Double.MIN_VALUE) {
					json.put("MAP_TYPE", "0");
					json.put("MAP_DIM", bdLocation.getLatitude());
					json.put("MAP_LONG", bdLocation.getLongitude());
				}
			}
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
			mNearTask.execute("http://203.0.113.10:8080/client_new/v1/groupbuy/groupbuyList", json.toString(), kw, sid);

		} catch (JSONException e) {
			LogUtil.w(LOG_TAG, "doSearch()", e);
		}
	}

	// ----获取生活频道以及更新
	private void getJsonFromLocal() {
		String json = "";
		// Looks for the cached channel file in order: city code, then parent region code, then a
		// fixed fallback name. The first file that exists is used.
		String mParentCode = setting.getString("parentcode", "320000");
		String mAreaCode = setting.getString("areacodeMall", "320500");// city_code
		String cityFile = mAreaCode + "_locallife_json";
		String parentFile = mParentCode + "_locallife_json";
		File file;
		String path = getFilesDir().getPath();
		try {
			file = new File(path + "/" + cityFile);
			if (file.exists()) {
				json = mJsonUtil.getJsonFromFile(cityFile);
			} else {
				file = new File(path + "/" + parentFile);
				if (file.exists()) {
					json = mJsonUtil.getJsonFromFile(parentFile);
				} else {
					file = new File(path + "/" + "000000_locallife_json");
					if (file.exists()) {
						json = mJsonUtil.getJsonFromFile("000000_locallife_json");
					} else {
						handler.sendEmptyMessage(208);
						requestJson();
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "getJsonFromLocal", e);
		}

		if (!Util.isEmpty(json)) {
			try {
				// A leading U+FEFF byte-order mark would make JSONObject reject the text, so it is
				// stripped first.
				if(json.startsWith("\uFEFF")){
					json = json.substring(1);
				}
				JSONObject jsonObject = new JSONObject(json);
				// Flag 1 marks cached data; after rendering it, getJson schedules requestJson to
				// check the server for a newer version.
				getJson(jsonObject, 1);
			} catch (JSONException e) {
				LogUtil.e(LOG_TAG, "getJsonFromLocal_NewJsonObject", e);
			}
		} else {
			LogUtil.e(LOG_TAG, "getJsonFromLocal_this json file is empty!");
			// An empty file, or no file at all, ends here: the loading dialog is shown and the
			// server is asked.
			handler.sendEmptyMessage(208);
			requestJson();
		}
	}

	/**
	 * updateTime holds the cached file's TIME, or null when nothing was parsed from cache;
	 * JSONObject.put with a null value leaves the key out.
	 */
	private void requestJson() {
		localLifeTask = new HttpTask(LOCAL_LIFE_TASK, this);
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		JSONObject json = new JSONObject();
		try {
			json.put("areaCode", mCityRegion);
			json.put("regionCode", mAreaRegion);
			json.put("updateTime", mLastUpdateLocalTime);
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
		localLifeTask.execute("http://203.0.113.10:8080/client_new/v1/groupbuy/getGroupBuyIndex", json.toString(),kw, sid);
	}

	/**
	 * mLinearView is emptied before message 201 adds mLocalLifeLineView again, since a view that
	 * still has a parent cannot be added a second time.
	 */
	private void removeViews() {
		mLocalLifeLineView.removeAllViews();
		mLinearView.removeAllViews();
	}

	/**
	 * 解析json文件，为页面添加内容
	 */
	private void getJson(JSONObject jsonObject, int flag) {
		// Flag is 0 for a server reply and 1 for cached data. Only an object whose flag field
		// equals "00-00" is rendered; any other value just sends 205 to close the dialog.
		try {
			String VersionFlag = jsonObject.optString("flag", "");
			if ("00-00".equals(VersionFlag)) {
				// A server reply records its TIME and swaps in the short "getting latest content"
				// dialog; cached data only records TIME for the next requestJson.
				if (flag == 0) {
					mLastUpdateTime = jsonObject.optString("TIME","190001010000");
					handler.sendEmptyMessage(209);
				} else {
					mLastUpdateLocalTime = jsonObject.optString("TIME","190001010000");
				}
				String parentCode = jsonObject.optString("PARENT_CODE", "");
				String cityCode = jsonObject.optString("CITY_CODE", "");
				JSONArray array = jsonObject.optJSONArray("LIST");// LIST

				// ------------生活频道加载-------------
				if (array != null) {
					// 206 is queued before the 201 and 202 messages below, and the handler runs
					// messages in order, so old views are removed before new ones are added.
					handler.sendEmptyMessage(206);
					for (int i = 0; i < array.length(); i++) {
						JSONObject temp = array.optJSONObject(i);
						if (temp != null) {
							String type = temp.optString("TYPE", "");
							if ("LOCAL".equals(type)) {
								JSONArray jsArray = temp.optJSONArray("ARRAY");
								String name = temp.optString("NAME", "");
								if (jsArray != null) {
									// Cleared for each LOCAL entry, so only the rows of the last
									// LOCAL block remain for message 201.
									mLocalLifeLists.clear();
									for (int j = 0; j < jsArray.length(); j++) {
										JSONObject jsontype = jsArray.optJSONObject(j);
										if (jsontype != null) {
											JSONArray jsArrayType = jsontype.optJSONArray("DATA");
											String typeName = jsontype.optString("NAME");
											// Each ARRAY element becomes one row list, built from
											// its own NAME, the block NAME and its DATA array.
											mLocalLifeList = mJsonUtil.getLocalLife(typeName, name, jsArrayType);
											mLocalLifeLists.add(mLocalLifeList);
										}
									}
								}

								// 201 is posted only when at least one row list exists; it carries
								// the block NAME.
								if (mLocalLifeLists != null && mLocalLifeLists.size() > 0) {
									Message m = new Message();
									m.obj = name;
									m.what = 201;
									handler.sendMessage(m);
								}
							} else if ("FLOOR".equals(type)) {
								JSONArray jsArrayFloor = temp.optJSONArray("DATA");
								String nameFloor = temp.optString("NAME","");
								// A FLOOR block is posted only if its model has goods; message 202
								// reads mFloorModel when it is handled, not when it is posted.
								mFloorModel = mJsonUtil.getFloor(
										type, nameFloor, jsArrayFloor);
								if (mFloorModel != null && mFloorModel.getGoodsList().size() > 0) {
									Message m = new Message();
									m.obj = nameFloor;
									m.what = 202;
									handler.sendMessage(m);
								}
							}   
						}
					}
					// For cached data, 205 with arg1 = 1 closes the dialog and then calls
					// requestJson, so the cache is shown first and refreshed afterwards.
					if (flag == 1) {
						Message msg = handler.obtainMessage();
						msg.what = 205;
						msg.arg1 = 1;
						handler.sendMessage(msg);
					}
					// The whole object is written back to the cache under the city code, or the
					// parent code when CITY_CODE is empty; these are the names getJsonFromLocal
					// tries first.
					String jsonTemp = jsonObject.toString();
					FileCache fileCache = FileCache.newInstance(this);
					String fileName = "";
					if (Util.isEmpty(cityCode)) {
						fileName = parentCode + "_locallife_json";
					} else {
						fileName = cityCode + "_locallife_json";
					}
					fileCache.putTxt(fileName, jsonTemp);
				}
			} else {
				LogUtil.e(LOG_TAG, "获取频道页面失败或无需更新");
				handler.sendEmptyMessage(205);
			}
		} catch (Exception e) {
			// Any parse failure still sends 205, so the dialog does not stay open.
			handler.sendEmptyMessage(205);
			LogUtil.e(LOG_TAG, "getJson", e);
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the activity; every channel view change goes through it.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			try {
				switch (msg.what) {
				case 201:
					LogUtil.d(LOG_TAG, "将本地生活数据显示到页面");
					String localType = String.valueOf(msg.obj);
					// Each row list becomes a LocalLifeLayout whose item views share
					// localLifeLineListener for taps.
					for (int i = 0; i < mLocalLifeLists.size(); i++) {
						mLocalLifeList = mLocalLifeLists.get(i);
						LocalLifeLayout tempLocal = new LocalLifeLayout(
								LocalLifeActivity.this, localLifeLineListener, mLocalLifeList);
						mLocalLifeView = tempLocal.getLocalView();
						mLocalLifeLineView.addView(mLocalLifeView);
					}
					mLinearView.addView(mLocalLifeLineView);
					break;
				case 202:// 楼层id
					String floorTitle = String.valueOf(msg.obj);
					// Builds the floor view from mFloorModel as it is at this moment.
					mFloorContainerView = new FloorLocalContainerView(mFloorModel,LocalLifeActivity.this);
					mFloorView = mFloorContainerView.getThisView();
					mLinearView.addView(mFloorView);
					break;
				case 205:// 数据解析成功后关闭dialog
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
					// arg1 is 1 only in the message sent after rendering cached data; every other
					// 205 only closes the dialog.
					if (1 == msg.arg1) {
						requestJson();
					}
					break;
				case 206:// 移除view
					removeViews();
					break;
				case 208: // 展示本地dialog
					if (mProgressDialog == null) {
						mProgressDialog = new ProgressDialog(LocalLifeActivity.this);
					}
					mProgressDialog.setMessage("加载中...");
					mProgressDialog.setCanceledOnTouchOutside(false);// 点击外部区域不关闭
					// Returning true for the back key consumes it, so back does not close the
					// dialog; with outside touches also disabled, only code closes it.
					mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog,int keyCode, KeyEvent event) {
							return (KeyEvent.KEYCODE_BACK == keyCode);
						}
					});
					if (!mProgressDialog.isShowing()) {
						mProgressDialog.show();
					}
					if (mJsonTask != null) {
						mJsonTask.cancel(true);
					}
					if (mFloorJsonTask != null) {
						mFloorJsonTask.cancel(true);
					}
					break;
				case 209: // 展示获取最新内容dialog
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					if (mProgressDialog == null) {
						mProgressDialog = new ProgressDialog(LocalLifeActivity.this);
					}
					mProgressDialog.setMessage("正在获取最新内容...");
					mProgressDialog.setCanceledOnTouchOutside(false);// 点击外部区域不关闭
					mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog,int keyCode, KeyEvent event) {
							return (KeyEvent.KEYCODE_BACK == keyCode);
						}
					});
					if (!mProgressDialog.isShowing()) {
						mProgressDialog.show();
					}
					// The refresh dialog is closed by message 300 two seconds later rather than by
					// a later event.
					handler.sendEmptyMessageDelayed(300, 2000);
					break;
				case 300:// 删除ProgressDialog
					try {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					} catch (Exception e) {
						LogUtil.e(LOG_TAG, "Number_300", e);
					}
					break;
				}

			} catch (Exception e) {
				LogUtil.e(LOG_TAG, "handler" + msg.what, e);
			}
		}
	};

	private void getIntentByEventId(int eventId, String id, String eventValue, String eventStatus) {
		HandlerEventActivity.handlerEvent(LocalLifeActivity.this,eventId, id, eventValue, eventStatus);
	}
	
	/**
	 * Click target for every local-life item view: tag_first holds a numeric event type,
	 * tag_second an id and the optional tag_third a value. A missing or non-numeric tag ends in
	 * the catch and the click is ignored.
	 */
	public View.OnClickListener localLifeLineListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getTag(R.id.tag_first) != null) {// 事件类型
				try {
					int eventId = Integer.parseInt(v.getTag(R.id.tag_first)
							.toString());
					String id = v.getTag(R.id.tag_second).toString();// id
					String eventValue = "";
					Object temp = v.getTag(R.id.tag_third);
					if (temp != null) {
						eventValue = temp.toString();// 事件名称
					}
					LogUtil.d(LOG_TAG, "id:" + id);
					// Status "1" is passed for every click from this screen.
					getIntentByEventId(eventId, id, eventValue, "1");
				} catch (Exception e) {
					LogUtil.e(LOG_TAG, "onclick", e);
				}
			}
		}
	};

	@Override
	public void baiduLocationBack(BDLocation bdLocation) {
	}

	@Override
	public void onSuccess(int id, JSONObject obj) {
		try {
			// The dialog is hidden before the isFinishing check, so it closes even when the reply
			// is dropped.
			hideInfoProgressDialog();
			if (isFinishing()) {
				return;
			}
			switch (id) {
			case LIKE_TASK_TUAN:
				// A missing or empty DATA array turns on the retry view but keeps the pages
				// already in likeList.
				if (obj.has("DATA")) {
					JSONArray array = obj.optJSONArray("DATA");
					if (array == null || array.length() == 0) {
						isLikeShowRetryButton = true;
					} else {
						isLikeShowRetryButton = false;
						paresJSON(array, LIKE_TASK_TUAN);
					}
				}else{
					isLikeShowRetryButton = true;
				}
				setAdapterState();
				break;
			case NEAR_TASK_TUAN:
				// With PAGE_COUNT 3, the replies to pages 1 and 2 move nearPageNo to 2 and then 3,
				// and the reply to page 3 sets nearNoMore. A missing PAGE_COUNT reads as 0 and
				// changes neither value.
				nearTotalPage = obj.optInt("PAGE_COUNT");
				if (obj.has("DATA")) {
					JSONArray array = obj.optJSONArray("DATA");
					if (array == null || array.length() == 0) {
						isNearShowRetryButton = true;
					} else {
						isNearShowRetryButton = false;
						if (nearPageNo < nearTotalPage) {
							nearNoMore = false;
							nearPageNo += 1;
						} else if (nearTotalPage == nearPageNo) {
							nearNoMore = true;
						}
						paresJSON(array, NEAR_TASK_TUAN);
					}
				}else{
					isNearShowRetryButton = true;
				}
				setAdapterState();
				break;
			case LOCAL_LIFE_TASK:
				try {
					// Server channel data is parsed with flag 0.
					getJson(obj, 0);
				} catch (Exception e) {
					LogUtil.e(LOG_TAG, "LOCAL_LIFE_TASK", e);
				}
				break;
			}
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "onSuccess()#TASK_TUAN", e);
		}
	}

	/**
	 * requestType chooses the list that receives the parsed deals. Each deal gets the current
	 * coordinates as strings, or two empty strings when there is no usable fix.
	 */
	private void paresJSON(JSONArray array, int requestType) {
		try {
			String mapLong = "", mapDim = "";
			bdLocation = BaiduLocationService.bdLocation;
			if (bdLocation != null) {
				if (bdLocation.getLatitude() != Double.MIN_VALUE
						&& bdLocation.getLongitude() != Double.MIN_VALUE) {
					mapLong = String.valueOf(bdLocation.getLongitude());
					mapDim = String.valueOf(bdLocation.getLatitude());
				}
			}

			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject json = array.getJSONObject(i);
				// The pair is passed longitude first, then latitude.
				TeamBuyNew teamBuy = ModelUtil.readTeamBuyNew(json, new String[]{mapLong, mapDim});
				if (requestType == LIKE_TASK_TUAN) {
					likeList.add(teamBuy);
				} else if (requestType == NEAR_TASK_TUAN) {
					nearList.add(teamBuy);
				}
			}

			switch (requestType) {
			case LIKE_TASK_TUAN:
				// A like page shorter than 10 ends paging: 7 items on page 2 set likeNoMore, while
				// a full 10 move likePageNo to 3.
				if (len < 10) {
					likeNoMore = true;
				} else {
					likePageNo += 1;
				}
				break;
			}
		} catch (JSONException e) {
			// A bad element stops the loop, keeping the deals already added before it.
			LogUtil.e(LOG_TAG, "paresJSON()", e);
		}
		try {
			hideInfoProgressDialog();
		} catch (Exception e) {
		}
	}

	@Override
	public void onException(int id) {
		try {
			if (isFinishing()) {
				return;
			}
			// A failed deal request turns on that tab's retry view. A failed channel request sends
			// 205 without arg1, so the dialog closes and no refresh is retried.
			switch (id) {
			case LIKE_TASK_TUAN:
				isLikeShowRetryButton = true;
				setAdapterState();
				break;
			case NEAR_TASK_TUAN:
				isNearShowRetryButton = true;
				setAdapterState();
				break;
			case LOCAL_LIFE_TASK:
				handler.sendEmptyMessage(205);
				break;
			}
			hideInfoProgressDialog();
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "onException()#TASK_TUAN", e);
		}
	}

	@Override
	public void onClick(View v) {
		// Tab taps only change currentTab and the indicators and rebuild the adapter from the
		// stored list; no request is made.
		switch (v.getId()) {
		case R.id.search_key:
			Intent intent = new Intent(this, TeambuySearchActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("SEARCH_TYPE", "COUPON");
			startActivity(intent);
			break;
		case R.id.btn_showMenu:
			UMengUtil.onEvent(this, "LocalLifeHome");
			finish();
			break;
		case R.id.tuan_like:
			currentTab = TAB_LIEK;
			sectionBarLike.setVisibility(View.VISIBLE);
			sectionBarListLike.setVisibility(View.VISIBLE);
			sectionBarNear.setVisibility(View.INVISIBLE);
			sectionBarListNear.setVisibility(View.INVISIBLE);
			setAdapterState();
			break;
		case R.id.tuan_near:
			currentTab = TAB_NEAR;
			sectionBarLike.setVisibility(View.INVISIBLE);
			sectionBarListLike.setVisibility(View.INVISIBLE);
			sectionBarNear.setVisibility(View.VISIBLE);
			sectionBarListNear.setVisibility(View.VISIBLE);
			setAdapterState();
			break;
		}
	}

	@Override
	public void onRetry() {
		// Repeats the active tab's stored page number, which a failed or empty reply never
		// advances.
		mAdapter.networkError = false;
		
		if (currentTab == TAB_LIEK) {
			doLikeSearch(likePageNo);
		} else {
			doNearSearch(nearPageNo);
		}
	}

	/**
	 * Rebuilds the adapter's list from the active tab's stored deals, so switching tabs shows the
	 * other tab's pages at once. It also reattaches the scroll listener that onScroll removed
	 * before a page load, which is what allows the next load.
	 */
	public void setAdapterState() {
		mAdapter.networkError = false;

		if (currentTab == TAB_LIEK) {
			mAdapter.list.clear();
			mAdapter.list.addAll(likeList);
			if (isLikeShowRetryButton) {
				mAdapter.networkError = true;
				mAdapter.message = "暂时没有适合您的商品，请稍后再试";
			}
			mAdapter.noMore = likeNoMore;
		} else {
			mAdapter.list.clear();
			mAdapter.list.addAll(nearList);
			if (isNearShowRetryButton) {
				mAdapter.networkError = true;
				mAdapter.message = "暂时没有适合您的商品，请稍后再试";
				mAdapter.noMore = true;
			}
			mAdapter.noMore = nearNoMore;
		}
		mAdapter.notifyDataSetChanged();
		mListView.setOnScrollListener(this);
	}

	/**
	 * Requests the active tab's stored page; page numbers were already advanced when the previous
	 * page arrived.
	 */
	public void onLoadMore() {
		if (currentTab == TAB_LIEK) {
			LogUtil.i("msg", "likePageNo:" + likePageNo);
			doLikeSearch(likePageNo);
		} else {
			LogUtil.i("msg", "nearPageNo:" + nearPageNo);
			doNearSearch(nearPageNo);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Position 1 is the in-list tab bar. The pinned bar shows past it (above 1) and hides at
		// the top (0). At exactly 1 it is shown only when arriving from 0; arriving from 2 or more
		// leaves it as it was.
		position = firstVisibleItem;
		if (position != 1) {
			lastItemPosition = position;
		}
		Log.d("msg", "position:" + position + "lastItemPosition:"+ lastItemPosition);
		if (position == 1) {
			if (lastItemPosition == 0) {
				Log.d("msg", "titleList--visible");
				titleList.setVisibility(View.VISIBLE);
			}
		} else if (position > 1) {
			titleList.setVisibility(View.VISIBLE);
		} else if (position == 0) {
			titleList.setVisibility(View.GONE);
		}
		
		LogUtil.i("msg", "firstVisibleItem:" + firstVisibleItem
				+ ",visibleItemCount():" + visibleItemCount + ",totalItemCount:"
				+ totalItemCount);
		// Fires when the last item is visible and the list holds more than three items, headers
		// included. The listener is removed first, so further scroll events cannot start the same
		// page twice.
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& totalItemCount > 3) {

			if (currentTab == TAB_LIEK && likeNoMore == false) {

				mListView.setOnScrollListener(null);
				onLoadMore();
			} else if (currentTab == TAB_NEAR && nearNoMore == false) {

				mListView.setOnScrollListener(null);
				onLoadMore();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long id) {
		// Positions 0 and 1 are the two headers, so position p maps to index p - 2 of the
		// adapter's list.
		if (position > 1) {// 减去头部
			try {
				TeamBuyNew teamBuyNew = mAdapter.list.get(position - 2);
				if (teamBuyNew != null) {
					Intent intent = new Intent(this,GroupPurchaseDetailsActivity.class);
					// areaCode is the value read in onCreate; refererId is passed only when it is
					// non-empty.
					intent.putExtra("ID", teamBuyNew.tuanId);
					intent.putExtra("AREA_CODE", areaCode);
					if (Util.isNotEmpty(teamBuyNew.refererId)) {
						intent.putExtra("refererId", teamBuyNew.refererId);
					}
					intent.putExtra("nowSales", teamBuyNew.nowSales);
					startActivity(intent);
				}
			} catch (Exception e) {
				LogUtil.w(LOG_TAG, "onItemClick()", e);
			}
		}
	}
}
