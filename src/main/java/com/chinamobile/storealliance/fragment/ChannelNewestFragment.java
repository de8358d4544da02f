/*
 * Builds the channel tab from a cached JSON file chosen by the saved city code, falling back to
 * the parent region's file and then to the "000000" file. Each entry of the JSON's LIST becomes a
 * grey heading plus a rounded box of icon tiles, four per row, all laid out in code. Clicking a
 * tile passes the event id, id and name stored in its tags to HandlerEventActivity. A server
 * result reaching onSuccess goes through getJson with isLoacl 0, and is redrawn and cached only
 * when its TIME differs from the local copy's.
 */
package com.chinamobile.storealliance.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.HandlerEventActivity;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.ADModel;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.FileCache;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.MainActivityJsonUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页的频道标签页，内容与ChannelNewestActivity相同：按城市读取本地频道json，分组显示频道入口
 */
@SuppressLint("ResourceAsColor")
public class ChannelNewestFragment extends BaseFragment implements HttpTaskListener {

	private static final String LOG_TAG = "StoreAlliance -> ChannelNewestFragment";
	private View mCurrentView;
	private LinearLayout linearAllLayout;
	private FinalBitmap mFb;
	private List<ADModel> list;
	private HttpTask channelTask;
	/**
	 * Holds the full saved city code; only its first four characters are used, kept in
	 * mCityRegion.
	 */
	private String tempCode;
	private String mCityRegion;
	private static final int CHANNEL_TASK = 6;
	private MainActivityJsonUtil mJsonUtil;
	// 最后一次更新时间
	private String mLastUpdateTime;
	// 本地的最后一次更新时间
	private String mLastUpdateLocalTime;
	/**
	 * True when the shared unread count was above zero at the last onResume; addView adds the
	 * badge to the "消息" tile only while this is true.
	 */
	private boolean popNum = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mCurrentView = inflater.inflate(R.layout.layout_channel_new, null);
		setHeadTitle(mCurrentView, R.string.channel);
		LogUtil.d(LOG_TAG, "onCreateView");
		init();
		return mCurrentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Groups are appended as they are parsed, so the container must be emptied first or each
		// resume would add another copy of every group.
		linearAllLayout.removeAllViews();
		// 未读消息数由MainActivity的queryMessage更新
		popNum = msgNum > 0;
		getJsonFromLocal();
	}

	private void init() {
		// 作为首页标签页时没有上一页，不显示返回
		mCurrentView.findViewById(R.id.showMenu).setVisibility(View.GONE);
		linearAllLayout = (LinearLayout) mCurrentView.findViewById(R.id.linear_all);
		mJsonUtil = MainActivityJsonUtil.getInstance(activity);
		// 根据城市编码来获取缓存文件的名字
		tempCode = setting.getString("areacodeMall", "320500");
		// For example, the default "320500" gives "3205". The saved code must have at least four
		// characters, because a shorter one makes substring throw.
		mCityRegion = tempCode.substring(0, 4);
		// 初始化fb
		String cacheDir = CacheInFileUtils.getCachePath(activity, "ad");
		// FinalBitmap loads the http icons in addView and keeps its disk cache under the "ad"
		// cache directory.
		mFb = FinalBitmap.create(activity);
		mFb.configDiskCachePath(cacheDir);
	}

	// 加载本地数据
	private void getJsonFromLocal() {
		// 用于获取json文件名的对应城市代码和上层城市代码
		String jsonStr = "";
		// Lookup order for city "320500" with parent "320000": files/320500_channel_json, then
		// files/320000_channel_json, then files/000000_channel_json. If none exists, jsonStr stays
		// empty.
		String parentCode = setting.getString("parentcode", "320000");
		String cityCode = setting.getString("areacodeMall", "320500");
		String path = activity.getFilesDir().getPath();
		String fileName = cityCode + "_channel_json";
		String fileName_switch = parentCode + "_channel_json";

		try {
			File file = new File(path + "/" + fileName);
			if (file.exists()) {
				jsonStr = mJsonUtil.getJsonFromFile(fileName);
			} else {
				File file_switch = new File(path + "/" + fileName_switch);
				if (file_switch.exists()) {
					jsonStr = mJsonUtil.getJsonFromFile(fileName_switch);
				} else {
					String fileName_switch_switch = "000000_channel_json";
					File file_switch_switch = new File(path + "/" + fileName_switch_switch);
					if (file_switch_switch.exists()) {
						jsonStr = mJsonUtil.getJsonFromFile(fileName_switch_switch);
					} else {
						// 如果本地没有那么从服务器获取
						getDataJson();
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "getJsonFromLocal", e);
		}

		if (!Util.isEmpty(jsonStr)) {
			try {
				// 将数据显示
				if (jsonStr.startsWith("\uFEFF")) {
					jsonStr = jsonStr.substring(1);
				}
				JSONObject json = new JSONObject(jsonStr);
				// Passing 1 marks the data as local: it is drawn at once, and its TIME is kept in
				// mLastUpdateLocalTime for comparison with a server copy.
				getJson(json, 1);
			} catch (JSONException e) {
				LogUtil.e(LOG_TAG, "getJsonFromLocal_NewJsonObject", e);
			}
		} else {
			LogUtil.e(LOG_TAG, "getJsonFromLocal_this json file is empty!");
			getDataJson();
		}
	}

	// 获取本部服务器数据
	private void getDataJson() {
		// The task id CHANNEL_TASK is how onSuccess recognises the reply as channel data.
		channelTask = new HttpTask(CHANNEL_TASK, this);
		Util.getVerifyString();
		PreferenceUtil.getValue(activity, "store_alliance", "SID", "");
		JSONObject json = new JSONObject();
		try {
			// The body carries the four-digit region, for example "3205", not the full city code.
			json.put("areaCode", mCityRegion);
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
		}
	}

	/**
	 * @param jsonObject
	 * @param isLoacl
	 *            0 服务器取得 1 本地数据
	 */
	private void getJson(JSONObject jsonObject, int isLoacl) {
		try {
			// A missing flag gives "" and a missing TIME gives "190001010000", so a result without
			// TIME compares by that default.
			String flag = jsonObject.optString("flag", "");
			if (isLoacl == 0) {
				mLastUpdateTime = jsonObject.optString("TIME", "190001010000");
			} else {
				mLastUpdateLocalTime = jsonObject.optString("TIME", "190001010000");
			}
			// Only the "00-00" flag is processed; anything else is logged and nothing is drawn.
			if ("00-00".equals(flag)) {
				String countryCode = jsonObject.optString("PARENT_CODE", "");
				String cityCode = jsonObject.optString("CITY_CODE", "");
				// 0为服务器解析数据 1为本地解析数据
				if (isLoacl == 1) {
					JSONArray jsArray = jsonObject.optJSONArray("LIST");
					if (jsArray != null) {
						for (int i = 0; i < jsArray.length(); i++) {
							JSONObject jsonTemp = jsArray.optJSONObject(i);
							if (jsonTemp != null) {
								getArray(jsonTemp);
							}
						}
					} else {
						LogUtil.e(LOG_TAG, "本地获取数据为空");
					}
					// 每次打开页面都从服务器获取数据
					getDataJson();
				} else {
					// If no local file was parsed, mLastUpdateLocalTime is null, equals returns
					// false, and the server data is drawn and cached. Equal times leave the local
					// drawing in place.
					if (!mLastUpdateTime.equals(mLastUpdateLocalTime)) {
						linearAllLayout.removeAllViews();
						JSONArray jsArray = jsonObject.optJSONArray("LIST");
						if (jsArray != null) {
							for (int i = 0; i < jsArray.length(); i++) {
								JSONObject jsonTemp = jsArray.optJSONObject(i);
								if (jsonTemp != null) {
									getArray(jsonTemp);
								}
							}
						} else {
							LogUtil.e(LOG_TAG, "服务器获取数据为空");
						}
						String jsonTemp = jsonObject.toString();
						FileCache fileCache = FileCache.newInstance(activity);
						String fileName = null;
						// The file is named after CITY_CODE, so "320500" gives
						// "320500_channel_json". When CITY_CODE is empty, PARENT_CODE names the
						// file instead.
						if (Util.isEmpty(cityCode)) {
							fileName = countryCode + "_channel_json";
						} else {
							fileName = cityCode + "_channel_json";
						}
						fileCache.putTxt(fileName, jsonTemp);
					} else {
						LogUtil.e(LOG_TAG, "该页面的本地json不需要刷新数据");
					}
				}
			} else {
				LogUtil.e(LOG_TAG, "获取频道页面失败");
			}

		} catch (Exception e) {
			// Any failure while parsing or drawing is logged and reported with a toast; groups
			// added before the failure stay on screen.
			LogUtil.e(LOG_TAG, "getJson", e);
			showToast("频道数据加载失败");
		}
	}

	public void getArray(JSONObject temp) {
		// NAME becomes the group heading, and the DATA array holds that group's tiles.
		String name = temp.optString("NAME", "");
		JSONArray jsArray = temp.optJSONArray("DATA");

		// 将JSONArray数据放入List
		list = getChannel(jsArray);
		// 将有数据的那一行推进集合
		if (list.size() != 0) {
			LinearLayout.LayoutParams linearPara = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// These margins are raw pixels, not dp.
			linearPara.setMargins(8, 20, 8, 0);
			LinearLayout.LayoutParams linearAll_Para = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			linearAll_Para.setMargins(8, 20, 8, 0);

			// 动态设置类型TextView
			TextView textView = new TextView(activity);
			textView.setLayoutParams(linearPara);
			textView.setText(name);
			textView.setTextSize(18);
			textView.setTextColor(Color.parseColor("#636363"));
			linearAllLayout.addView(textView);

			LinearLayout linearAll = new LinearLayout(activity);
			linearAll.setLayoutParams(linearAll_Para);
			linearAll.setOrientation(LinearLayout.VERTICAL);
			linearAll.setGravity(Gravity.CENTER);
			linearAll.setBackgroundResource(R.drawable.channel_shape);

			// addView reads the list field rather than a parameter, so the field must hold this
			// group's tiles, as set just above.
			addView(linearAll);
			linearAllLayout.addView(linearAll);
		}
		LogUtil.d(LOG_TAG, "size():" + list.size());
	}

	public void addView(LinearLayout linearAll) {
		// 每行四个
		int puLinearNumber = 0;
		// Rounds the row count up: 10 tiles give 10 / 4 = 2 plus 1, so 3 rows, with the last row
		// holding two tiles.
		if (list.size() % 4 == 0) {
			puLinearNumber = list.size() / 4;
		} else {
			puLinearNumber = list.size() / 4 + 1;
		}

		LinearLayout.LayoutParams linearPara = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 4.0f);
		linearPara.setMargins(8, 15, 8, 15);
		// Each tile takes weight 1 of the row's weight sum of 4, so tiles in a partly filled last
		// row stay a quarter wide instead of stretching.
		LinearLayout.LayoutParams itemLP = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		LinearLayout.LayoutParams textLayoutPara = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Icons are a fixed 60 dp square, converted to pixels.
		LinearLayout.LayoutParams imageLayoutPara = new LinearLayout.LayoutParams(Util.dip2px(activity, 60),
				Util.dip2px(activity, 60));
		textLayoutPara.gravity = Gravity.CENTER;
		FrameLayout.LayoutParams flayoutPara = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		flayoutPara.gravity = Gravity.CENTER;
		FrameLayout.LayoutParams pushnumLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		pushnumLP.gravity = Gravity.RIGHT | Gravity.TOP;
		pushnumLP.setMargins(0, 0, 5, 0);

		for (int k = 1; k <= puLinearNumber; k++) {
			LinearLayout linear = new LinearLayout(activity);
			linear.setLayoutParams(linearPara);
			linear.setOrientation(LinearLayout.HORIZONTAL);
			linear.setWeightSum(4.0f);

			// h walks the flat list index for row k, so row 2 covers indexes 4 to 7; indexes past
			// the end of the list are skipped.
			for (int h = (k - 1) * 4; h < (k * 4); h++) {
				if (h < list.size()) {
					ADModel bean = list.get(h);
					String imagePath = bean.getPath();
					String nameString = bean.getName();
					LinearLayout itemImageLinearLayout = new LinearLayout(activity);
					itemImageLinearLayout.setOrientation(LinearLayout.VERTICAL);
					itemImageLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
					itemImageLinearLayout.setClickable(true);
					itemImageLinearLayout.setBackgroundResource(R.drawable.activity_main_function_bg);
					itemImageLinearLayout.setOnClickListener(this);
					// These three tags carry everything onClick needs. EVENT_ID must parse as an
					// int there, or the click is only logged.
					itemImageLinearLayout.setTag(R.id.tag_first, bean.getEvent_id());
					itemImageLinearLayout.setTag(R.id.tag_second, bean.getId());
					itemImageLinearLayout.setTag(R.id.tag_third, bean.getName());
					TextView item = new TextView(activity);
					item.setText(nameString);
					item.setTextSize(12);
					item.setTextColor(getResources().getColor(R.color.black));

					// 设置item布局
					ImageView image = new ImageView(activity);
					image.setLayoutParams(imageLayoutPara);
					// Paths starting with "http" show a placeholder and are fetched through
					// FinalBitmap only when a network is available; any other value is looked up
					// as a local drawable by name.
					if (imagePath.startsWith("http")) {
						image.setImageResource(R.drawable.local_nomal);
						if (Util.isNetworkAvailable(activity)) {
							mFb.display(image, imagePath);
						}
					} else {
						Drawable drawable = getResources().getDrawable(Util.getImgIdByImgName(activity, imagePath));
						image.setImageDrawable(drawable);
					}

					item.setLayoutParams(textLayoutPara);

					itemImageLinearLayout.addView(image);
					itemImageLinearLayout.addView(item);
					// 只在消息模块添加未读消息按钮和显示消息数量
					if ("消息".equals(nameString) && popNum) {
						FrameLayout layout = new FrameLayout(activity);
						layout.setLayoutParams(itemLP);
						TextView pushnum = new TextView(activity);
						pushnum.setLayoutParams(pushnumLP);
						pushnum.setPadding(2, 2, 2, 2);
						pushnum.setBackgroundResource(R.drawable.push_list_pop);
						pushnum.setGravity(Gravity.CENTER);
						pushnum.setText(String.valueOf(msgNum));
						pushnum.setTextColor(getResources().getColor(R.color.white));
						pushnum.setTextSize(12);
						pushnum.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

						itemImageLinearLayout.setLayoutParams(flayoutPara);
						layout.addView(itemImageLinearLayout);
						layout.addView(pushnum);
						// h % 4 is the column within the row; since tiles are added in order, it
						// equals the row's current child count.
						linear.addView(layout, h % 4);
					} else {
						itemImageLinearLayout.setLayoutParams(itemLP);
						linear.addView(itemImageLinearLayout, h % 4);
					}
				}
			}
			linearAll.addView(linear);
		}
	}

	/**
	 * 将解析得到的数据封装
	 */
	public List<ADModel> getChannel(JSONArray temp) {
		List<ADModel> list = new ArrayList<ADModel>();
		// A null DATA array gives an empty list, which makes getArray skip the whole group; null
		// elements inside the array are skipped as well.
		if (temp != null) {
			for (int i = 0; i < temp.length(); i++) {
				ADModel bean = new ADModel();
				JSONObject jsonTemp = temp.optJSONObject(i);
				if (jsonTemp != null) {
					bean.setPath(jsonTemp.optString("IMG", ""));
					bean.setId(jsonTemp.optString("ID", ""));
					bean.setEvent_id(jsonTemp.optString("EVENT_ID", ""));
					bean.setName(jsonTemp.optString("NAME", ""));
					list.add(bean);
				}
			}
		}
		return list;
	}

	/**
	 * 跳转事件处理：频道项的tag中带有事件ID、ID和名称
	 */
	@Override
	public void onClick(View v) {
		// Only tiles carry tag_first; clicks on other views go to BaseFragment, which passes them
		// to the host activity.
		if (v.getTag(R.id.tag_first) != null) {
			try {
				int eventId = Integer.parseInt(v.getTag(R.id.tag_first).toString());
				String id = v.getTag(R.id.tag_second).toString();
				String name = "";
				Object nameObject = v.getTag(R.id.tag_third);
				if (nameObject != null) {
					name = nameObject.toString();
				}
				HandlerEventActivity.handlerEvent(activity, eventId, id, name, "1");
			} catch (Exception e) {
				LogUtil.e(LOG_TAG, "onclick", e);
			}
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void onSuccess(int taskId, JSONObject result) {
		hideInfoProgressDialog();
		// The result can arrive after the fragment is detached. isAdded keeps getJson from
		// touching views then, while the progress dialog is still hidden either way.
		if (isAdded()) {
			switch (taskId) {
			case CHANNEL_TASK:
				try {
					getJson(result, 0);
				} catch (Exception ex) {
					LogUtil.e(LOG_TAG, "CHANNEL_TASK", ex);
				}
				break;
			}
		}
	}

	@Override
	public void onException(int taskId) {
		// On failure nothing is redrawn, so whatever local data was drawn stays on screen.
		hideInfoProgressDialog();
	}
}
