/*
 * Builds the channel page: a list of named sections, each a rounded panel holding a four-column
 * grid of icon tiles that open events when tapped. Each onResume clears the list, counts stored
 * messages for the unread badges, then renders the cached channel JSON found for the current city,
 * its parent region or the 000000 fallback. Rendering runs getJson, which hands each LIST entry to
 * getArray, which fills the shared list field that addView then lays out. Server results come in
 * through onSuccess to the same getJson, which redraws and rewrites the cache only when their TIME
 * differs from the locally rendered one.
 */
package com.chinamobile.storealliance;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.model.ADModel;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.DBAdapter;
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

@SuppressLint("ResourceAsColor")
public class ChannelNewestActivity extends BaseActivity implements
		View.OnClickListener, HttpTaskListener {

	private static final String LOG_TAG = "StoreAlliance -> ChannelNewestActivity";
	private LinearLayout linearAllLayout;
	private FinalBitmap mFb;
	/**
	 * Items of the section being built: getArray sets it and addView reads it, so each section's
	 * grid must be built right after its list is assigned.
	 */
	private List<ADModel> list;
	/**
	 * Created with this activity as listener under CHANNEL_TASK, the id that onSuccess and
	 * onException switch on.
	 */
	private HttpTask channelTask;
	private String tempCode;
	/**
	 * First four digits of the stored area code, put as areaCode in the JSON built by getDataJson.
	 */
	private String mCityRegion;
	String jsonStr = "";
	private static final int CHANNEL_TASK = 6;
	private MainActivityJsonUtil mJsonUtil;
	// 最后一次更新时间
	private String mLastUpdateTime;
	// 本地的最后一次更新时间
	private String mLastUpdateLocalTime;
	private DBAdapter dbAdapter = null;
	/**
	 * Count of stored messages from queryMsgNum, shown as the number on the 消息 tile badge. popNum
	 * below is true exactly when this is above zero and decides whether that badge is drawn.
	 */
	private int msgNum = 0;
	private boolean popNum = false;
	/**
	 * Name of the launching screen from the intent extra; finish picks the exit transition from
	 * it, and null selects none.
	 */
	private String comeFrom = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_channel_new);
		setHeadTitle(R.string.channel);
		LogUtil.d(LOG_TAG, "onCreate");
		comeFrom = getIntent().getStringExtra("comeFrom");
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 置激活状态
		linearAllLayout.removeAllViews();
		TextView main = (TextView) findViewById(R.id.foot_channel);
		main.setTextColor(getResources().getColor(R.color.foot_selected));
		main.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.foot_channel_pressed, 0, 0);
		// Runs before rendering so msgNum and popNum are current when addView decides whether to
		// draw the 消息 badge.
		queryMsgNum();
		getJsonFromLocal();

	}

	@Override
	public void changeActivity() {
		super.changeActivity();
	}

	private void init() {
		findViewById(R.id.showMenu).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		linearAllLayout = (LinearLayout) findViewById(R.id.linear_all);
		mJsonUtil = MainActivityJsonUtil.getInstance(this);
		// 根据城市编码来获取缓存文件的名字
		tempCode = setting.getString("areacodeMall", "320500");
		mCityRegion = tempCode.substring(0, 4);
		setFootLinstener(R.id.foot_now);
		setFootLinstener(R.id.foot_home);
		setFootLinstener(R.id.foot_channel);
		setFootLinstener(R.id.foot_my);
		// 初始化fb
		String cacheDir = CacheInFileUtils.getCachePath(this, "ad");
		// Image loader for http tile icons, caching downloads on disk under the ad cache path.
		mFb = FinalBitmap.create(this);
		mFb.configDiskCachePath(cacheDir);
	}

	/**
	 * 设置底部按键的点击处理
	 * 
	 * @param id
	 */
	private void setFootLinstener(int id) {
		// Ids missing from the layout are skipped. Found views route clicks to onClick, where they
		// carry no tag_first, so only super.onClick acts on them.
		View view = findViewById(id);
		if (view != null) {
			view.setOnClickListener(this);
		}
	}

	// 加载本地数据
	private void getJsonFromLocal() {
		// 用于获取json文件名的对应城市代码和上层城市代码
		String jsonStr = "";
		// Lookup order is the exact city file, then the parent region file, then
		// 000000_channel_json, and the first existing one wins. For example, with
		// 320500_channel_json absent and 320000_channel_json present, the parent file is read.
		String parentCode = setting.getString("parentcode", "320000");
		String cityCode = setting.getString("areacodeMall", "320500");
		String path = getFilesDir().getPath();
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
					File file_switch_switch = new File(path + "/"
							+ fileName_switch_switch);
					if (file_switch_switch.exists()) {
						jsonStr = mJsonUtil.getJsonFromFile(fileName_switch_switch);
					} else {
						// 如果本地没有那么从服务器获取
						getDataJson();
					}
				}
			}
		} catch (Exception e) {
			// Read errors only log, leaving jsonStr empty so the branch below falls through to a
			// server request.
			LogUtil.e(LOG_TAG, "getJsonFromLocal", e);
		}

		// Empty content, from a blank file or no file, shows the progress dialog and requests
		// fresh data instead of rendering.
		if (!Util.isEmpty(jsonStr)) {
			try {
				// 将数据显示
				JSONObject json = null;
				// Strips a leading byte-order mark, which JSONObject would otherwise reject as the
				// first character.
				if(jsonStr.startsWith("\uFEFF")){
				    jsonStr = jsonStr.substring(1);
				}
				json = new JSONObject(jsonStr);
				// Passes 1 so TIME is stored as the local time and the sections are drawn
				// directly.
				getJson(json, 1);
			} catch (JSONException e) {
				LogUtil.e(LOG_TAG, "getJsonFromLocal_NewJsonObject", e);
			}
		} else {
			LogUtil.e(LOG_TAG, "getJsonFromLocal_this json file is empty!");
			showInfoProgressDialog();
			getDataJson();
		}
	}

	// 获取本部服务器数据
	private void getDataJson() {
		// Prepares the channel request under CHANNEL_TASK with this activity as listener; the JSON
		// body carries only areaCode, the four-digit region.
		channelTask = new HttpTask(CHANNEL_TASK, this);
		Util.getVerifyString();
		PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		JSONObject json = new JSONObject();
		try {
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
			// Any flag other than 00-00 is treated as a failed response and draws nothing.
			String flag = jsonObject.optString("flag", "");
			// 判断最后一次更新的时间跟本地的时间因为最后从服务器获取的时候解析的
			// json文件的时候将时间保存了
			if (isLoacl == 0) {
				// Both TIME fields fall back to the same default, so when neither source sends
				// TIME the comparison below sees them equal and skips the refresh.
				mLastUpdateTime = jsonObject.optString("TIME", "190001010000");
			} else {
				mLastUpdateLocalTime = jsonObject.optString("TIME",
						"190001010000");
			}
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
					// Server data redraws only when its TIME differs from the one last read
					// locally. If no local file was parsed, mLastUpdateLocalTime is null, equals
					// returns false, and the page is redrawn and cached. mLastUpdateTime is always
					// set on this path because isLoacl 0 assigned it above.
					if (!mLastUpdateTime.equals(mLastUpdateLocalTime)) {
						// Drops the sections drawn from the cache before appending the server's.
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
						FileCache fileCache = FileCache.newInstance(this);
						String fileName = null;
						// The cache name uses CITY_CODE when present, else PARENT_CODE, in the
						// same name pattern getJsonFromLocal looks for; CITY_CODE 320500 writes
						// 320500_channel_json.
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
			// Any error here, including from getArray or the cache write, is logged and shows a
			// load-failure toast.
			LogUtil.e(LOG_TAG, "getJson", e);
			showToast("频道数据加载失败");
		}
	}

	/**
	 * Turns one LIST entry into a section: a grey NAME heading followed by a rounded panel holding
	 * its DATA grid. Entries whose DATA is missing or empty add nothing, though list is still
	 * replaced.
	 */
	public void getArray(JSONObject temp) {
		String name = temp.optString("NAME", "");
		JSONArray jsArray = temp.optJSONArray("DATA");

		// 将JSONArray数据放入List
		list = getChannel(jsArray);
		// 将有数据的那一行推进集合
		if (list.size() != 0) {
			// 第一个linear布局的设置
			LinearLayout.LayoutParams linearPara = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// These margins are plain pixels, unlike the dip-converted icon size in addView.
			linearPara.setMargins(8, 20, 8, 0);
			LinearLayout.LayoutParams linearAll_Para = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			linearAll_Para.setMargins(8, 20, 8, 0);

			// 动态设置类型TextView
			TextView textView = new TextView(this);
			textView.setLayoutParams(linearPara);
			textView.setText(name);
			textView.setTextSize(18);
			textView.setTextColor(Color.parseColor("#636363"));
			linearAllLayout.addView(textView);

			LinearLayout linearAll = new LinearLayout(this);
			linearAll.setLayoutParams(linearAll_Para);
			linearAll.setOrientation(LinearLayout.VERTICAL);
			linearAll.setGravity(Gravity.CENTER);
			linearAll.setBackgroundResource(R.drawable.channel_shape);

			// Fills the panel before attaching it; addView reads the list assigned just above.
			addView(linearAll);
			linearAllLayout.addView(linearAll);

		}
		LogUtil.d(LOG_TAG, "size():" + list.size());

	}

	/**
	 * Lays out the current list in rows of four tiles inside the given panel.
	 */
	public void addView(LinearLayout linearAll) {
		// 第一个行puLinear布局的线性数
		int puLinearNumber = 0;
		// The row count is the size divided by four, rounded up: 6 items give 6/4 + 1 = 2 rows,
		// and 8 items give exactly 2.
		if (list.size() % 4 == 0) {
			puLinearNumber = list.size() / 4;
		} else {
			puLinearNumber = list.size() / 4 + 1;
		}

		LinearLayout.LayoutParams linearPara = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 4.0f);
		linearPara.setMargins(8, 15, 8, 15);
		android.widget.LinearLayout.LayoutParams itemLP = new LinearLayout.LayoutParams(
				0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		android.widget.LinearLayout.LayoutParams textLayoutPara = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		android.widget.LinearLayout.LayoutParams imageLayoutPara = new LinearLayout.LayoutParams(
				Util.dip2px(this, 60),
				Util.dip2px(this, 60));
		textLayoutPara.gravity = Gravity.CENTER;
		android.widget.FrameLayout.LayoutParams flayoutPara = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		flayoutPara.gravity = Gravity.CENTER;
		// -------------------------------
		android.widget.FrameLayout.LayoutParams pushnumLP = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		pushnumLP.gravity = Gravity.RIGHT | Gravity.TOP;
		pushnumLP.setMargins(0, 0, 5, 0);

		for (int k = 1; k <= puLinearNumber; k++) {
			LinearLayout linear = new LinearLayout(this);
			linear.setLayoutParams(linearPara);
			linear.setOrientation(LinearLayout.HORIZONTAL);
			linear.setWeightSum(4.0f);

			// 将list里面的内容取出来
			// h 开始等于四次循环h为4 第二次循环得到8
			// 0-4表示一行放四个 4-8表示第二行放四个
			for (int h = (k - 1) * 4; h < (k * 4); h++) {
				ADModel bean = new ADModel();
				// Slots past the end of the list in the last row are skipped; with 6 items, row 2
				// covers h 4 to 7 and builds only 4 and 5.
				if (h < list.size()) {
					bean = list.get(h);
					String imagePath = bean.getPath();
					String nameString = bean.getName();
					LinearLayout itemImageLinearLayout = new LinearLayout(this);
					itemImageLinearLayout.setOrientation(LinearLayout.VERTICAL);
					itemImageLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
					itemImageLinearLayout.setClickable(true);
					itemImageLinearLayout
							.setBackgroundResource(R.drawable.activity_main_function_bg);
					itemImageLinearLayout.setOnClickListener(this);
					// Tags carry the event id, item id and name for onClick; having a tag_first
					// value is what marks a view as a channel tile.
					itemImageLinearLayout.setTag(R.id.tag_first,
							bean.getEvent_id());
					itemImageLinearLayout.setTag(R.id.tag_second, bean.getId());
					itemImageLinearLayout.setTag(R.id.tag_third, bean.getName());
					TextView item = new TextView(this);
					item.setText(nameString);
					item.setTextSize(12);
					item.setTextColor(getResources()
							.getColor(R.color.black));

					// 设置item布局
					ImageView image = new ImageView(this);
					image.setLayoutParams(imageLayoutPara);
					// Remote icons start with the local_nomal placeholder, which FinalBitmap
					// replaces only when a network is available. Any other path is treated as a
					// drawable resource name.
					if (imagePath.startsWith("http")) {
						if (!Util.isNetworkAvailable(this)) {
							image.setImageResource(R.drawable.local_nomal);
						} else {
							image.setImageResource(R.drawable.local_nomal);
							mFb.display(image,
									imagePath);
						}
					} else {
						Drawable drawable = getResources()
								.getDrawable(
										Util.getImgIdByImgName(
												this,
												imagePath));
						image.setImageDrawable(drawable);
					}

					item.setLayoutParams(textLayoutPara);

					// 将img添加到线性布局中
					itemImageLinearLayout.addView(image);
					// 将name添加到线性布局中
					itemImageLinearLayout.addView(item);
					// 只在消息模块添加未读消息按钮和显示消息数量
					if ("消息".equals(nameString) && popNum == true) {
						final FrameLayout layout = new FrameLayout(this);
						layout.setLayoutParams(itemLP);
						// 显示消息数量的textview
						TextView pushnum = new TextView(this);
						pushnum.setLayoutParams(pushnumLP);
						pushnum.setPadding(2, 2, 2, 2);
						pushnum.setBackgroundResource(R.drawable.push_list_pop);
						pushnum.setGravity(Gravity.CENTER);

						pushnum.setText(String.valueOf(msgNum));
						pushnum.setTextColor((getResources().getColor(R.color.white)));
						pushnum.setTextSize(12);
						pushnum.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD)); // 字体加粗

						// The tile fills the frame while the frame takes the tile's weighted slot,
						// so the badge overlays the top-right corner of the tile.
						itemImageLinearLayout.setLayoutParams(flayoutPara);
						layout.addView(itemImageLinearLayout);
						layout.addView(pushnum);

						// h % 4 gives the column within the row, 0 to 3, matching the order in
						// which tiles are created.
						linear.addView(layout, h % 4);
					} else {
						// 为linear布局设置大小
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
	 * 
	 * @param temp
	 * @return
	 */
	public List<ADModel> getChannel(JSONArray temp) {
		// Maps each object in the array to an ADModel from IMG, ID, EVENT_ID and NAME, each
		// defaulting to an empty string. Null entries are skipped and a null array yields an empty
		// list.
		List<ADModel> list = new ArrayList<ADModel>();
		if (temp != null) {
			for (int i = 0; i < temp.length(); i++) {
				ADModel bean = new ADModel();
				JSONObject jsonTemp = temp.optJSONObject(i);
				if (jsonTemp != null) {
					bean.setPath(jsonTemp.optString("IMG", ""));
					bean.setId(jsonTemp.optString("ID", ""));
					bean.setEvent_id(jsonTemp.optString("EVENT_ID", ""));
					bean.setName(jsonTemp.optString("NAME", ""));
					// 加入list集合
					list.add(bean);
				}
			}
		}
		return list;
	}
	
    /**
     * 判断是否添加右小角
     */
    private void queryMsgNum() {
        // 如果数据库没有打开就创建
        if (dbAdapter == null) {
            // 创建数据库类
            dbAdapter = new DBAdapter(this);
            // Opened once and reused on later resumes; onDestroy closes it.
            dbAdapter.open();
        }
        Cursor cursor = null;
        try {
            cursor = dbAdapter.queryAllMessageInfo();
            if (cursor != null && cursor.getCount() > 0) {
                // Every stored message row counts, so msgNum equals the cursor's row count.
                msgNum = cursor.getCount();
                // The foot_push footer badge shows whenever at least one message exists.
                findViewById(R.id.foot_push).setVisibility(View.VISIBLE);
            } else {
                msgNum = 0;
                findViewById(R.id.foot_push).setVisibility(View.GONE);
            }
            if (msgNum > 0) {
                popNum = true;
            } else {
                popNum = false;
            }
        } catch (Exception e) {
            // If the query throws, msgNum and popNum may keep their previous values; the cursor is
            // still closed below.
            LogUtil.e(LOG_TAG, "queryMsgNum", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
	/**
	 * 跳转事件处理
	 */
	@Override
	public void onClick(View v) {
		try {
			// Base-class footer handling is wrapped so that its failures still let tile handling
			// run.
			super.onClick(v);
		} catch (Exception ex) {
			LogUtil.e(LOG_TAG, "onClick()", ex);
		}
		// Only channel tiles carry tag_first; footer views stop here.
		if (v.getTag(R.id.tag_first) != null) {
			try {
				// A non-numeric EVENT_ID throws NumberFormatException, which is caught and logged,
				// so the tap does nothing.
				int eventId = Integer.parseInt(v.getTag(R.id.tag_first)
						.toString());
				String id = v.getTag(R.id.tag_second).toString();
				String name = "";
				Object nameObject = v.getTag(R.id.tag_third);
				if (nameObject != null) {
					name = nameObject.toString();
				}
                // Model 1 is passed for every tile opened from this page.
                getIntentByEventId(eventId, id, name, "1");
			} catch (Exception e) {
				LogUtil.e(LOG_TAG, "onclick", e);
			}
		}
	}

	/**
	 * 根据事件ID跳转到不同的事件
	 * 
	 * @param id
	 */
    private void getIntentByEventId(int eventId, String id, String name, String model) {
        HandlerEventActivity.handlerEvent(this, eventId, id, name, model);
    }

	// 网络访问成功
	@Override
	public void onSuccess(int taskId, JSONObject result) {
		// The dialog is hidden before the finishing check so it never stays up after the response.
		hideInfoProgressDialog();
		// Results that arrive once the activity is finishing are ignored, so no views are built
		// for a closing screen.
		if (!isFinishing()) {
			switch (taskId) {
			case CHANNEL_TASK:
				// 将数据保存到本地
				try {
					// Passes 0 so the result is compared against the locally rendered TIME before
					// redrawing and caching.
					getJson(result, 0);
				} catch (Exception ex) {
					LogUtil.e(LOG_TAG, "CHANNEL_TASK", ex);
				}
				break;
			}
		}
	}
	
    @Override
    public void onDestroy() {
        // Releases the adapter opened lazily in queryMsgNum.
        if (dbAdapter != null) {
            dbAdapter.close();
            dbAdapter = null;
        }
        super.onDestroy();
    }

	// 网络访问异常
	@Override
	public void onException(int taskId) {
		// Failures only hide the dialog; the page keeps whatever was drawn from the cache.
		hideInfoProgressDialog();
		if (!isFinishing()) {
			switch (taskId) {
			case CHANNEL_TASK:
				break;
			}
		}

	}
	
	/**
	 * finish的时候做渐处理
	 */
	@Override
	public void finish() {
	    super.finish();
        // String literals on the left let a null comeFrom fall through. MainActivity and
        // NearNavigationActivity origins get the left transition, UserCenterActivity the right,
        // and any other value gets none.
        if ("MainActivity".equals(comeFrom) || "NearNavigationActivity".equals(comeFrom)) {
            setLeftStartTransition();
        } else if ("UserCenterActivity".equals(comeFrom)) {
            setRightStartTransition();
        }
	}
}
