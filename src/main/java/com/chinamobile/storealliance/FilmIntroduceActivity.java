/*
 * Shows a film's stills, trailers and plot text, all fetched in one request. init binds the views,
 * reads the film ID from the launching intent and calls getFilmIntroduceData, which posts a JSON
 * body through HttpTask. The task reports back through onSuccess or onException with the request
 * code. onSuccess copies the two URL arrays and the content string into fields, and
 * setFilmIntroduce switches each section between its gallery or text and a placeholder.
 * onItemClick reads the same fields; the galleries get their item listener only in
 * setFilmIntroduce, so clicks are handled only after data has arrived.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.TextView;

import com.chinamobile.storealliance.adapter.StillAdapter;
import com.chinamobile.storealliance.adapter.TrailerAdapter;
import com.chinamobile.storealliance.model.ShopImage;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click, HTTP result and gallery item listener; both galleries share the item
 * listener and are told apart by the AdapterView passed in.
 */
public class FilmIntroduceActivity extends BaseActivity implements View.OnClickListener, HttpTaskListener,
		AdapterView.OnItemClickListener {

	/** 获取剧情介绍数据 */
	private static final int GET_FILMINTRODUCE_DATA = 101;

	/** 获取剧情介绍网络请求 */
	private HttpTask task;

	/** 电影ID */
	private Long filmId;

	/** 剧照地址列表 */
	private ArrayList<String> stillUrlList;

	/** 预告片数组 */
	private ArrayList<String> trailerUrlList;

	/** 无剧照提示语 */
	private TextView nostillUrlList;

	/** 预告片提示语 */
	private TextView notrailerUrlList;

	/** 剧情介绍 */
	private TextView stageintroduce;

	/** 无剧情介绍提示语 */
	private TextView noIntroduce;

	/** 剧照图片列表 */
	private Gallery glHotelImage;

	/** 剧照图片框 */
	private FrameLayout flHotelImage;

	/** 预告片 */
	private Gallery glHotelImage2;

	/** 预告片图片框 */
	private FrameLayout flHotelImage2;
	private StillAdapter stillAdapter;
	private TrailerAdapter trailerAdapter;
	/**
	 * Plot text from the response; set in onSuccess and rendered as HTML by setFilmIntroduce.
	 */
	private String content;

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_film_introduce);
		init();
	}

	/**
	 * 功能介绍：初始化控件和数据
	 */
	private void init() {
		setHeadTitle(R.string.film_introduce);
		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.ivShopLeft).setOnClickListener(this);
		findViewById(R.id.ivShopRight).setOnClickListener(this);
		findViewById(R.id.ivShopLeft2).setOnClickListener(this);
		findViewById(R.id.ivShopRight2).setOnClickListener(this);
		stageintroduce = (TextView) findViewById(R.id.stage_introduce);
		nostillUrlList = (TextView) findViewById(R.id.nostillUrlList);
		notrailerUrlList = (TextView) findViewById(R.id.notrailerUrlList);
		noIntroduce = (TextView) findViewById(R.id.noIntroduce);
		glHotelImage = (Gallery) findViewById(R.id.glHotelImage);
		// The 10dp gap is converted to pixels for the current screen density.
		glHotelImage.setSpacing(Util.dip2px(this, 10.0f));
		flHotelImage = (FrameLayout) findViewById(R.id.flHotelImage);
		glHotelImage2 = (Gallery) findViewById(R.id.glHotelImage2);
		glHotelImage2.setSpacing(Util.dip2px(this, 10.0f));
		flHotelImage2 = (FrameLayout) findViewById(R.id.flHotelImage2);
		// filmId is 0 when the launching intent lacks the extra, and that 0 is still sent in the
		// request.
		filmId = getIntent().getLongExtra("filmId", 0);
		getFilmIntroduceData();
	}

	@Override
	public final void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.ivShopLeft:
			// Forwarding a D-pad key to the gallery moves its selection by one item, so the arrow
			// images step through the stills without a swipe.
			glHotelImage.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			break;
		case R.id.ivShopRight:
			glHotelImage.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			break;

		case R.id.ivShopLeft2:
			glHotelImage2.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			break;
		case R.id.ivShopRight2:
			glHotelImage2.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			break;
		default:
			// Ids not handled here fall through to BaseActivity's handler.
			super.onClick(v);
			break;
		}
	}

	/**
	 * 获取剧情介绍数据
	 */
	private void getFilmIntroduceData() {
		// The dialog stays up until onSuccess or onException hides it.
		showInfoProgressDialog();
		this.task = new HttpTask(GET_FILMINTRODUCE_DATA, this);
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", Util.getVersionName(this));
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this, "store_alliance",
					"SID", "");
			// kw and sid go into the body with null mapped to an empty string, and are also passed
			// unchanged as the third and fourth task arguments.
			json.put("CHECK_KW", kw == null ? "" : kw);
			json.put("CHECK_SID", sid == null ? "" : sid);
			json.put("filmId", filmId);
			// The task receives the endpoint, the JSON body, kw and sid as a four-element array,
			// in that order.
			task.execute(
					new String[] { "http://203.0.113.64:8080/client_new/v1/movie/filmDetail",
							json.toString(), kw, sid });
		} catch (Exception e) {
			LogUtil.w("e", e);
		}
	}

	@Override
	public final void onSuccess(final int id, final JSONObject jsonObject) {
		// Results that arrive after the activity has begun finishing are dropped, so the views of
		// a closing screen are never touched.
		if (!isFinishing()) {
			hideInfoProgressDialog();
			switch (id) {
			case GET_FILMINTRODUCE_DATA:
				try {
					JSONArray jsonArray = jsonObject
							.optJSONArray("stillUrlList");
					stillUrlList = new ArrayList<String>();
					if (jsonArray == null) {
						// A missing array leaves the list null rather than empty; setFilmIntroduce
						// treats both cases the same and shows the placeholder.
						stillUrlList = null;
					} else {
						int len = jsonArray.length();
						for (int i = 0; i < len; i++) {
							// Each element is stored through toString, so a non-string entry
							// becomes its JSON text.
							stillUrlList.add(jsonArray.get(i).toString());
						}
					}
					jsonArray = jsonObject.optJSONArray("trailerUrlList");
					trailerUrlList = new ArrayList<String>();
					if (jsonArray == null) {
						trailerUrlList = null;
					} else {
						int len = jsonArray.length();
						for (int i = 0; i < len; i++) {
							trailerUrlList.add(jsonArray.get(i).toString());
						}
					}
					content = jsonObject.optString("content");
					setFilmIntroduce();
				} catch (Exception e) {
					LogUtil.w("e", e);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 功能介绍：设置观影信息
	 * 
	 */
	private void setFilmIntroduce() {
		// Each section is decided on its own. For example, three stills and no trailers shows the
		// stills gallery and the no-trailer text.
		if (stillUrlList == null || stillUrlList.size() == 0) { // 剧照
			nostillUrlList.setText("暂无剧照");
			nostillUrlList.setVisibility(View.VISIBLE);
			flHotelImage.setVisibility(View.GONE);
		} else {
			nostillUrlList.setText(R.string.loading);
			nostillUrlList.setVisibility(View.GONE);
			flHotelImage.setVisibility(View.VISIBLE);
			glHotelImage.setSpacing(Util.dip2px(this, 10.0f));
			stillAdapter = new StillAdapter(this, stillUrlList, glHotelImage);
			glHotelImage.setAdapter(stillAdapter);
			glHotelImage.setOnItemClickListener(this);
			// With three or more stills the second item is selected, so one image sits on each
			// side of it; with one or two stills the gallery stays on the first.
			if (stillUrlList.size() > 2) { // 图片多于两张，则居中
				glHotelImage.setSelection(1);
			}
		}
		if (trailerUrlList == null || trailerUrlList.size() == 0) { // 预告片
			notrailerUrlList.setText("暂无预告片");
			notrailerUrlList.setVisibility(View.VISIBLE);
			flHotelImage2.setVisibility(View.GONE);
		} else {
			notrailerUrlList.setVisibility(View.GONE);
			flHotelImage2.setVisibility(View.VISIBLE);
			// getStringExtra returns null when the launching intent has no filmLogo, and that null
			// goes to the adapter.
			trailerAdapter = new TrailerAdapter(this, trailerUrlList, glHotelImage2,
					getIntent().getStringExtra("filmLogo"));
			glHotelImage2.setAdapter(trailerAdapter);
			glHotelImage2.setOnItemClickListener(this);
		}
		if (content == null) {
			noIntroduce.setText("暂无剧情介绍");
			noIntroduce.setVisibility(View.VISIBLE);
			stageintroduce.setVisibility(View.GONE);
		} else {
			stageintroduce.setText(R.string.loading);
			noIntroduce.setVisibility(View.GONE);
			// The content is wrapped in a font tag and parsed as HTML, so any markup it contains
			// is rendered, and the text is drawn in the fixed colour.
			stageintroduce.setText(Html.fromHtml("<font color=#808183>"
					+ content + "</font>"));
			stageintroduce.setVisibility(View.VISIBLE);

		}
	}

	@Override
	public final void onException(final int id) {
		// On failure only the dialog is hidden; all three sections keep their layout defaults.
		if (!isFinishing()) {
			hideInfoProgressDialog();
		}
	}

	@Override
	public final void onItemClick(final AdapterView<?> adapterView,
			final View view, final int position, final long arg3) {
		if (adapterView.equals(glHotelImage)) {
			try {
				// The viewer gets the clicked position plus one ShopImage per still, each with
				// only bigimg set. Clicking position 2 therefore opens the viewer on the third
				// still with all stills available.
				Intent intent = new Intent(this, ShopImageViewActivity.class);
				intent.putExtra("IMG_POS", position);
				ArrayList<ShopImage> stills = new ArrayList<ShopImage>();
				for (String url : stillUrlList) {
					ShopImage still = new ShopImage();
					still.bigimg = url;
					stills.add(still);
				}
				intent.putExtra("ARRAY", stills);
				startActivity(intent);
			} catch (Exception e) {
				LogUtil.e("glHotelImage", e.getMessage(), e);
			}
		} else if (adapterView.equals(glHotelImage2)) {
			try {
				// The item's toString is taken as the trailer URL, and "1" is appended as an extra
				// path segment, so a URL ending in /clip becomes /clip/1 before it is handed to
				// any app that handles ACTION_VIEW. A failure, such as no app to handle it, is
				// only logged.
				String url = adapterView.getItemAtPosition(position)
						.toString();
				Uri uri = Uri.withAppendedPath(Uri.parse(url), "1");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} catch (Exception e) {
				LogUtil.e("glHotelImage2", e.getMessage(), e);
			}
		}
	}
}
