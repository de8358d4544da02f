/*
 * Shows one cinema's details: it reads a TheatreData extra, posts its cinemaId with verify fields
 * to the cinema-detail endpoint, and fills the views from the reply. onSuccess builds tInfo, and
 * setItemData hands the phone string to setPhoneListData, which fills phonenumberArray. The call
 * and map taps depend on that state: they do nothing until a successful reply has set tInfo and a
 * non-empty phone array. The call tap opens a dialog listing the numbers, and picking one dials
 * it.
 */
package com.chinamobile.storealliance;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.storealliance.adapter.CallAdapter;
import com.chinamobile.storealliance.model.TheatreData;
import com.chinamobile.storealliance.model.TheatreIntroduceInfo;
import com.chinamobile.storealliance.push.CallInstallMap;
import com.chinamobile.storealliance.task.CacheInFileUtils;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class TheatreIntroduceActivity extends BaseActivity implements View.OnClickListener, HttpTaskListener, AdapterView.OnItemClickListener {
	private HttpTask task;
	private TheatreIntroduceInfo tInfo;
	/**
	 * Request id passed to HttpTask; onSuccess matches the returned id against it to know which
	 * reply it is handling.
	 */
	public final int GET_THEATER_INTRODUCE = 101;

	private ImageView theatre_image;
	private TextView theatre_name;
	private TextView theatre_address;
	private TextView theatre_opening_hours;
	private TextView theatre_bus_route;
	private TextView theatre_detail;
	private LinearLayout layoutMap;
	private LinearLayout layoutCall;

	private FinalBitmap fb;

	private AlertDialog dialog_phone_list;
	private ListView phone_list;
	/**
	 * Stays null until a reply has a non-empty phone field; onClick checks it before opening the
	 * dialog.
	 */
	private String[] phonenumberArray;
	private TextView phoneNumber;
	private final String LOG_TAG = "TheatreIntroduceActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theatre_introduce);

		initUi();
		getData();
	}

	private void initUi() {
		// Logos are cached on disk under the "ad" cache path, so later visits can reuse images
		// already fetched.
		String cacheDir = CacheInFileUtils.getCachePath(TheatreIntroduceActivity.this, "ad");
		fb = FinalBitmap.create(this);
		fb.configDiskCachePath(cacheDir);
		theatre_image = (ImageView) findViewById(R.id.theatre_image);
		theatre_name = (TextView) findViewById(R.id.theatre_name);
		theatre_address = (TextView) findViewById(R.id.theatre_address);
		theatre_opening_hours = (TextView) findViewById(R.id.theatre_opening_hours);
		theatre_bus_route = (TextView) findViewById(R.id.theatre_bus_route);
		theatre_detail = (TextView) findViewById(R.id.theatre_detail);
		phoneNumber = (TextView) findViewById(R.id.phoneNumber);

		layoutCall = (LinearLayout) findViewById(R.id.layoutCall);
		layoutMap = (LinearLayout) findViewById(R.id.layoutMap);

		findViewById(R.id.btn_return).setOnClickListener(this);
		layoutCall.setOnClickListener(this);
		layoutMap.setOnClickListener(this);

	}

	private void getData() {
		// The caller must supply this extra; if it is missing, reading cinemaId throws inside the
		// try, the exception is only logged and the request is never executed.
		TheatreData theatreData = (TheatreData) getIntent().getSerializableExtra("theatreData");
		setHeadTitle("影院介绍");
		showInfoProgressDialog();
		task = new HttpTask(GET_THEATER_INTRODUCE, this);
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put("cinemaId", theatreData.cinemaId);
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(TheatreIntroduceActivity.this, "store_alliance", "SID", "");
			// Null verify values are sent as empty strings so the JSON always carries both keys.
			mJsonObject.put("CHECK_KW", kw == null ? "" : kw);
			mJsonObject.put("CHECK_SID", sid == null ? "" : sid);

			// The same kw and sid go both in the JSON body and as extra task arguments; the reply
			// arrives later on onSuccess or onException.
			task.execute("http://203.0.113.1:8080/client_new/v1/movie/cinemaDetail", mJsonObject.toString(), kw, sid);
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, e.toString());
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_return:
			finish();

			break;
		case R.id.layoutCall: // 点击电话
			if (phonenumberArray == null || phonenumberArray.length == 0) {
				return;
			}
			callNow(phonenumberArray);

			break;
		case R.id.layoutMap: // 点击地图
			if (null != tInfo) {
				CallInstallMap.Locate(this, tInfo.name, tInfo.gglong, tInfo.gglat, tInfo.bdLong, tInfo.bdlat);
			}

			break;

		}
		// Runs after every case, including after finish() on the return button, so BaseActivity
		// still sees each click.
		super.onClick(v);

	}

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		// Skips the view updates when the reply comes back after the user has already left the
		// screen.
		if (!isFinishing()) {
			hideInfoProgressDialog();
			if (id == GET_THEATER_INTRODUCE) {
				try {
					String result = jsonObject.optString("flag");
					// Only the "00-00" flag fills the page; any other flag leaves the views empty
					// and tInfo null.
					if ("00-00".equals(result)) {
						tInfo = new TheatreIntroduceInfo();
						tInfo.cinemaId = jsonObject.optLong("cinemaId");
						tInfo.name = jsonObject.optString("name");
						tInfo.logoUrl = jsonObject.optString("logoUrl");
						tInfo.address = jsonObject.optString("address");
						tInfo.phone = jsonObject.optString("phone");
						// optDouble yields NaN for a missing key and optLong yields 0, so absent
						// coordinates reach CallInstallMap.Locate as NaN.
						tInfo.bdLong = jsonObject.optDouble("bdLong");
						tInfo.bdlat = jsonObject.optDouble("bdlat");
						tInfo.gglong = jsonObject.optDouble("gglong");
						tInfo.gglat = jsonObject.optDouble("gglat");
						tInfo.openHours = jsonObject.optString("openHours");
						tInfo.traffic = jsonObject.optString("traffic");
						tInfo.brief = jsonObject.optString("brief");
						setItemData(tInfo);
					}
				} catch (Exception e) {
					LogUtil.e(LOG_TAG, e.toString());
				}
			}
		}

	}

	@Override
	public void onException(int id) {
		if (!isFinishing()) {
			hideInfoProgressDialog();
		}

	}

	private void setItemData(TheatreIntroduceInfo tInfo) {
		// The placeholder icon shows until FinalBitmap has loaded logoUrl, and it stays if the
		// load fails.
		theatre_image.setImageResource(R.drawable.theatre_icon);
		fb.display(theatre_image, tInfo.logoUrl);
		theatre_name.setText(tInfo.name);
		theatre_address.setText(tInfo.address);
		theatre_opening_hours.setText(tInfo.openHours);
		theatre_bus_route.setText(tInfo.traffic);
		theatre_detail.setText(tInfo.brief); // 影院介绍
		setPhoneListData(tInfo);

	}

	/**
	 * 解析电话数据
	 * 
	 * @param tInfo
	 */
	private void setPhoneListData(TheatreIntroduceInfo tInfo) {
		if (tInfo.phone == null || tInfo.phone.length() == 0) {
			return;
		}
		// String.split drops trailing empty strings, so "," gives an empty array; that is why the
		// length check below matters.
		final String[] phones = tInfo.phone.split(",");
		if (phones == null || phones.length == 0) {
			return;
		}
		phonenumberArray = phones;
		String value = "";
		// Joins the numbers one per line, so "a,b" is shown as "a" and "b" on two lines.
		for (int i = 0; i < phones.length; i++) {
			if (i == 0) {
				value += phones[i];
			} else {
				value += "\n" + phones[i];
			}
		}
		phoneNumber.setText(value);
	}

	/**
	 * 对话框
	 * 
	 * @param phoneList
	 */
	private void callNow(String[] phoneList) {
		// A new dialog is built on every call tap; the field keeps only the newest one, and
		// onItemClick dismisses that one.
		dialog_phone_list = (new AlertDialog.Builder(this)).create();
		dialog_phone_list.show();
		dialog_phone_list.setCanceledOnTouchOutside(true);
		// The default content is replaced only after show(), so the phone_book layout fills the
		// dialog window.
		dialog_phone_list.getWindow().setContentView(getLayoutInflater().inflate(R.layout.phone_book, null));

		phone_list = (ListView) dialog_phone_list.findViewById(R.id.list_phone_book);
		phone_list.setDivider(getResources().getDrawable(R.drawable.teambuylist_line));
		phone_list.setOnItemClickListener(this);
		CallAdapter calladpter = new CallAdapter(this, phoneList);
		phone_list.setAdapter(calladpter);
	}

	/**
	 * 对话框dismiss
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Only clicks from the dialog's list are handled; this activity is registered as the
		// listener only on that list.
		if (parent.equals(phone_list)) {

			// Casts the adapter item to String, which relies on CallAdapter returning the number
			// at that position.
			String call_num = (String) parent.getItemAtPosition(position);
			dialog_phone_list.dismiss();
			Util.call(TheatreIntroduceActivity.this, call_num);

		}

	}

}
