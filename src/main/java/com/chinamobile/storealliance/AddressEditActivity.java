/*
 * Edits an existing delivery address or creates a new one, using three cascading spinners for
 * province, city and county. Each region level is read first from a preference cache and, on a
 * miss, fetched over HttpTask; onSuccess dispatches on the task id, fills the spinner and caches
 * the raw JSON. Picking a province loads its cities and picking a city loads its counties, so the
 * lists must be filled in that order. Save validates the form and posts the address, delete posts
 * its id, and either closes the screen with RESULT_OK when the reply's FLAG is "0".
 */
package com.chinamobile.storealliance;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.Address;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the HttpTask callback for every request it starts and as the selection listener for all
 * three spinners, telling them apart by the parent view.
 */
public class AddressEditActivity extends BaseActivity implements HttpTaskListener, AdapterView.OnItemSelectedListener {
	private static final String LOG_TAG = "AddressEditActivity";

	/**
	 * Request ids handed to HttpTask and matched in onSuccess to decide how a reply is handled.
	 */
	private static final int TASK_GET_PROVINCE = 1;
	private static final int TASK_GET_CITY = 2;
	private static final int TASK_GET_COUNTY = 3;
	private static final int TASK_DELETE_ADDRESS = 4;
	private static final int TASK_SAVE_ADDRESS = 5;
	
	/**
	 * The address being edited; it is filled from the intent or newly created, and its province,
	 * city and country names steer which spinner entries get preselected.
	 */
	private Address address;
	/**
	 * Parallel lists: the name at index i and the id at index i describe the same region, and a
	 * spinner position indexes both.
	 */
	private ArrayList<String> province;
	private ArrayList<String> provinceId;
	private ArrayList<String> city;
	private ArrayList<String> cityId;
	private ArrayList<String> county;
	private ArrayList<String> countyId;
	
	private Spinner sp_province ;
	private Spinner sp_city;
	private Spinner sp_county;

	/**
	 * Located province and city names, used as the default selection when the address has no
	 * region of its own.
	 */
	private String locCity;
	private String locCountry;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b2c_address_edit);

		// A missing extra means add mode, handled below.
		address = (Address) getIntent().getSerializableExtra("ADDRESS");

		findViewById(R.id.set_default).setOnClickListener(this);
		findViewById(R.id.delete).setOnClickListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.btn_return).setOnClickListener(this);
		
		locCity = PreferenceUtil.getValue(this, "store_alliance", "locatecity", "");
		locCountry = PreferenceUtil.getValue(this, "store_alliance", "locatecountry", "");
		
		sp_province = (Spinner) findViewById(R.id.sp_address_province);
		sp_city = (Spinner) findViewById(R.id.sp_address_city);
		sp_county = (Spinner) findViewById(R.id.sp_address_county);
		sp_province.setOnItemSelectedListener(this);
		sp_city.setOnItemSelectedListener(this);
		sp_county.setOnItemSelectedListener(this);
		
		setHeadTitle("编辑地址");

		if (address != null) {
			initUI();
		} else {
			setHeadTitle("添加地址");

			findViewById(R.id.delete).setVisibility(View.GONE);
			address = new Address();
			// "0" with level 0 asks for the top-level province list; in edit mode initUI makes the
			// same call.
			getInfo("0", 0);
		}
	}
	
	private void initUI() {
		getInfo("0", 0);
		if (address != null) {
			((TextView)findViewById(R.id.ed_address_name)).setText(address.name);
			((TextView)findViewById(R.id.ed_address_phone)).setText(address.phone);
			((TextView)findViewById(R.id.ed_address_detail)).setText(address.detail);
			// A zip stored as the literal text "null" is shown as an empty field.
			if ("null".equals(address.zip)) {
				((TextView)findViewById(R.id.ed_address_zip)).setText("");
			} else {
				((TextView)findViewById(R.id.ed_address_zip)).setText(address.zip);
			}
		}else {
			address = new Address();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.set_default:
			saveAddress(true);
			break;
		case R.id.delete:
			// New addresses have no id and their delete button is hidden, so only stored addresses
			// can be deleted.
			if (address != null && Util.isNotEmpty(address.id)) {
				HttpTask task = new HttpTask(TASK_DELETE_ADDRESS, this);

				JSONObject json = new JSONObject();
				String kw = Util.getVerifyString();
				String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
				try {
					json.put("VERSION", version);
					json.put("ID", address.id);
				} catch (Exception e) {
					LogUtil.w(LOG_TAG, e.toString());
				}

				// The array carries the endpoint, the JSON body, a fresh verify string and the
				// stored SID.
				task.execute(new String[] { "http://203.0.113.10:8080/client/deleteUserAddress", json.toString(), kw, sid });
			}
			break;
		case R.id.save:
			saveAddress(false);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * Checks run in order and stop at the first bad field, marking only that field with an error;
	 * defaultAddress is true only when the set-default button was pressed.
	 */
	private void saveAddress(boolean defaultAddress) {
		String name = ((EditText)findViewById(R.id.ed_address_name)).getText().toString();
		if (Util.isEmpty(name)) {
			((EditText)findViewById(R.id.ed_address_name)).setError(Util.getTextError("请填写收货人姓名"));
			return;
		}
		if (name.length() > 20) {
			((EditText)findViewById(R.id.ed_address_name)).setError(Util.getTextError("收货人最多输入20个字符"));
			return;
		}
		
		String phone = ((EditText)findViewById(R.id.ed_address_phone)).getText().toString();
		if (Util.isEmpty(phone)) {
			((EditText)findViewById(R.id.ed_address_phone)).setError(Util.getTextError("请填写收货人手机号码"));
			return;
		}
		int len = phone.length();
		// Only the length is checked, for example "1380013" has 7 characters and is rejected.
		if (len < 8 || len > 15) {
			((EditText)findViewById(R.id.ed_address_phone)).setError(Util.getTextError("手机号码只能输入8-15个字符"));
			return;
		}
		
		String detailAddr = ((EditText)findViewById(R.id.ed_address_detail)).getText().toString();
		if (Util.isEmpty(detailAddr)) {
			((EditText)findViewById(R.id.ed_address_detail)).setError(Util.getTextError("请填写街道信息"));
			return;
		}
		if (detailAddr.length() > 80) {
			((EditText)findViewById(R.id.ed_address_detail)).setError(Util.getTextError("详细地址最多输入80个字符"));
			return;
		}
		
		String zipCode = ((EditText)findViewById(R.id.ed_address_zip)).getText().toString();
		if (Util.isEmpty(zipCode)) {
			((EditText)findViewById(R.id.ed_address_zip)).setError(Util.getTextError("请填写邮政编码"));
			return;
		}
		// Only the length is checked, so any six characters pass.
		if (zipCode.length() != 6) {
			((EditText)findViewById(R.id.ed_address_zip)).setError(Util.getTextError("邮政编码必须为6位数字"));
			return;
		}
		
		HttpTask task = new HttpTask(TASK_SAVE_ADDRESS, this);
		
		JSONObject json = new JSONObject();
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
		try {
			json.put("VERSION", version);
			// org.json drops a key whose value is null, so a new address sends no ID at all.
			json.put("ID", Util.isEmpty(address.id) ? null : address.id);
			json.put("U_ID", AccountInfo.mallUserId);
			json.put("NAME", name);
			json.put("TERMINAL_ID", phone);
			json.put("ZIP_CODE", zipCode);
			// With no county selected, for example after an empty county list cleared the adapter,
			// the selected city's id is sent as COUNTY_ID instead.
			if (sp_county.getSelectedItemPosition() == Spinner.INVALID_POSITION) {
				json.put("COUNTY_ID", cityId.get(sp_city.getSelectedItemPosition()));
			} else {
				json.put("COUNTY_ID", countyId.get(sp_county.getSelectedItemPosition()));
			}
			json.put("ADDRESS", detailAddr);
			// The flag is "1" if set-default was pressed or the address is already the default,
			// otherwise "0".
			json.put("IS_DEFAULT", defaultAddress ? "1" : address.isDefault ? "1":"0");
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString());
			// Any failure while building the body, including a lookup in an unfilled id list, ends
			// here and asks the user to pick a region.
			showToast("请选择所在地区");
			return;
		}

		task.execute(new String[] { "http://203.0.113.10:8080/client/updateUserAddress", json.toString(), kw, sid });
		showInfoProgressDialog();
	}
	
	/**
	 * Loads one region level: level 0 for provinces, 1 for cities of province id, 2 for counties
	 * of city id; a cache hit fills the spinner at once and returns without a request.
	 */
	private void getInfo(String id, int level) {
		
		//每次先从缓存读数据
		if (level == 0) {
			// Cache keys follow the selected names: "PROVINCE_ALL", then "PROVINCE_" plus the
			// province, then that key plus "_" plus the city; cached text that fails to parse
			// falls through to the download.
			String result = PreferenceUtil.getValue(this, "store_alliance", "PROVINCE_ALL", null);
			LogUtil.e(LOG_TAG, "result1 = " + result);
			if (result != null) {
				try {
					setProvinceInfo(new JSONObject(result));
					return;
				} catch (Exception e) {
					LogUtil.w(LOG_TAG, e.toString(), e);
				}
			}
		} else if (level == 1) {
			// Reads the province spinner's current item, so this level must only run once
			// provinces are loaded.
			String result = PreferenceUtil.getValue(this, "store_alliance", "PROVINCE_" + sp_province.getSelectedItem().toString(), null);
			LogUtil.e(LOG_TAG, "result2 = " + result);
			if (result != null) {
				try {
					setCityInfo(new JSONObject(result));
					return;
				} catch (Exception e) {
					LogUtil.w(LOG_TAG, e.toString(), e);
				}
			}
		} else if (level == 2) {
			String result = PreferenceUtil.getValue(this, "store_alliance", "PROVINCE_" + sp_province.getSelectedItem().toString() + "_" + sp_city.getSelectedItem().toString(), null);
			LogUtil.e(LOG_TAG, "result3 = " + result);
			if (result != null) {
				try {
					setCountyInfo(new JSONObject(result));
					return;
				} catch (Exception e) {
					LogUtil.w(LOG_TAG, e.toString(), e);
				}
			}
		}
		//缓存中没有数据才进行下载
		
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(AddressEditActivity.this, "store_alliance", "SID", "");
			
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", version);
			json.put("ID", id);
			HttpTask task;
			if (level == 0) {
				task = new HttpTask(TASK_GET_PROVINCE, this);
			} else if (level == 1) {
				task = new HttpTask(TASK_GET_CITY, this);
			} else {
				task = new HttpTask(TASK_GET_COUNTY, this);
			}
			// City and county requests both send LEVEL 1; only the province request sends 0, so
			// the given id picks the parent.
			json.put("LEVEL", level == 2 ? 1 : level);
			task.execute(new String[] { "http://203.0.113.10:8080/client/getAddressInfo", json.toString(), kw, sid });
			showInfoProgressDialog();
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, e.toString(), e);
			hideInfoProgressDialog();
			showToast("网络不给力，请稍后尝试");
		}
	}
	
	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		hideInfoProgressDialog();
		
		switch (id) {
		case TASK_GET_PROVINCE:
			try {
				setProvinceInfo(jsonObject);
				// The cache is written only after setProvinceInfo succeeds, so a reply that fails
				// to parse is never cached; the city and county branches follow the same order.
				PreferenceUtil.saveValue(this, "store_alliance", "PROVINCE_ALL", jsonObject.toString());
			} catch (Exception e) {
				LogUtil.w(LOG_TAG, e.toString(), e);
			}
			break;
		case TASK_GET_CITY:
			try {
				setCityInfo(jsonObject);
				PreferenceUtil.saveValue(this, "store_alliance", "PROVINCE_" + sp_province.getSelectedItem().toString(), jsonObject.toString());
			} catch (Exception e) {
				LogUtil.w(LOG_TAG, e.toString(), e);
			}
			break;
		case TASK_GET_COUNTY:
			try {
				setCountyInfo(jsonObject);
				PreferenceUtil.saveValue(this, "store_alliance", "PROVINCE_" + sp_province.getSelectedItem().toString() + "_" + sp_city.getSelectedItem().toString(), jsonObject.toString());
			} catch (Exception e) {
				LogUtil.w(LOG_TAG, e.toString(), e);
			}
			break;
			
		case TASK_DELETE_ADDRESS:
			try {
				// Delete and save replies are handled the same way: FLAG "0" means success and
				// closes with RESULT_OK, anything else shows a failure toast and keeps the screen
				// open.
				String flag = jsonObject.getString("FLAG");
				if ("0".equals(flag)) {
					Toast.makeText(this, "操作成功", Toast.LENGTH_LONG).show();
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(this, "操作失败", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				LogUtil.w(LOG_TAG, e.toString());
			}
			break;
		case TASK_SAVE_ADDRESS:
			try {
				String flag = jsonObject.getString("FLAG");
				if ("0".equals(flag)) {
					Toast.makeText(this, "操作成功", Toast.LENGTH_LONG).show();
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(this, "操作失败", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				LogUtil.w(LOG_TAG, e.toString());
			}
			break;
		}
	}

	@Override
	public void onException(int id) {
		hideInfoProgressDialog();
		showToast("网络不给力，请稍后尝试");
	}

	/**
	 * Rebuilds the two parallel lists from the DATA array and sets which spinners can be tapped;
	 * level 1 is provinces, 2 cities, 3 counties.
	 */
	private void getNameList(JSONObject json, ArrayList<String> list, ArrayList<String> listId, int level) throws Exception {
		list.clear();
		listId.clear();
		// A reply without DATA throws here, and the caller's catch logs it.
		JSONArray array = json.getJSONArray("DATA");
		if (array != null && array.length() != 0) {
			for (int i = 0 ; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				list.add(obj.getString("NAME"));
				listId.add(obj.getString("ID"));
			}
			// With data, the spinners at this level and below become clickable, for example level
			// 2 enables city and county but leaves the province spinner as it was.
			if (level <= 1) {
				sp_province.setClickable(true);
			}
			if (level <= 2) {
				sp_city.setClickable(true);
			}
			sp_county.setClickable(true);
		}else {
			// With no data, the spinners at this level and below are locked and get the plain
			// background.
			if (level == 1) {
				sp_province.setClickable(false);
				sp_city.setClickable(false);
				sp_county.setClickable(false);
				sp_province.setBackgroundResource(R.drawable.rectangle_bg);
				sp_city.setBackgroundResource(R.drawable.rectangle_bg);
				sp_county.setBackgroundResource(R.drawable.rectangle_bg);
			} else if (level == 2) {
				// An empty city list also clears the county spinner, so stale counties from the
				// last city cannot be selected or saved.
				sp_county.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new ArrayList<String>()));
				sp_city.setClickable(false);
				sp_county.setClickable(false);
				sp_city.setBackgroundResource(R.drawable.rectangle_bg);
				sp_county.setBackgroundResource(R.drawable.rectangle_bg);
			} else if (level == 3) {
				sp_county.setClickable(false);
				sp_county.setBackgroundResource(R.drawable.rectangle_bg);
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		
		if (parent == sp_province) {
			String provinceName = sp_province.getSelectedItem().toString();
			// A new province clears the stored city and county, so the next lists fall back to
			// their default selection instead of matching old names.
			if (!provinceName.equals(address.province)) {
				address.province = provinceName;
				address.city = null;
				address.country = null;
				// Both branches request the cities; the branch only decides whether lower names
				// are reset.
				getInfo(provinceId.get(position), 1);
			} else {
				getInfo(provinceId.get(position), 1);
			}
		} else if (parent == sp_city) {
			String cityName = sp_city.getSelectedItem().toString();
			if (!cityName.equals(address.city)) {
				address.city = cityName;
				address.country = null;
				getInfo(cityId.get(position), 2);
			} else {
				getInfo(cityId.get(position), 2);
			}

		} else if (parent == sp_county) {
			// Selecting a county only records its name; nothing further is loaded.
			String countyName = sp_county.getSelectedItem().toString();
			if (!countyName.equals(address.country)) {
				address.country = countyName;
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	private void setProvinceInfo (JSONObject jsonObject) throws Exception {
		if (province == null) {
			province = new ArrayList<String>();
			provinceId = new ArrayList<String>();
		}
		// Uses level 1 so an empty province list locks all three spinners.
		getNameList(jsonObject, province, provinceId, 1);

		ArrayAdapter<String> spAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, province);
		spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_province.setAdapter(spAdapter);
		
		// An address's own province wins; if no entry matches, the spinner keeps the adapter's
		// first entry.
		if (address != null && Util.isNotEmpty(address.province)) {
			int length = province.size();
			for(int i = 0; i < length; i++) {
				if (address.province.equals(province.get(i))) {
					sp_province.setSelection(i);
					break;
				}
			}
		} else {
			// Otherwise the located province is searched for, and position 0 is selected until it
			// is found.
			int length = province.size();
			for(int i = 0; i < length; i++) {
				System.out.println(province.get(i));
				if (locCountry.equals(province.get(i))) {
					sp_province.setSelection(i);
					break;
				} else {
					// Resetting to 0 on each mismatch leaves the first province selected when the
					// located name is absent.
					sp_province.setSelection(0);
				}
			}
		}
		
	}
	
	/**
	 * Same flow as setProvinceInfo for cities, matching the address's city first and the located
	 * city otherwise.
	 */
	private void setCityInfo (JSONObject jsonObject) throws Exception {
		if (city == null) {
			city = new ArrayList<String>();
			cityId = new ArrayList<String>();
		}
		getNameList(jsonObject, city, cityId, 2);

		ArrayAdapter<String> spAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, city);
		spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_city.setAdapter(spAdapter);
		
		// The city name was cleared by onItemSelected when the province changed, so only a city
		// under the original province is matched here.
		if (address != null && Util.isNotEmpty(address.city)) {
			int length = city.size();
			for(int i = 0; i < length; i++) {
				if (address.city.equals(city.get(i))) {
					sp_city.setSelection(i);
					break;
				}
			}
		} else {
			int length = city.size();
			for(int i = 0; i < length; i++) {
				if (locCity.equals(city.get(i))) {
					sp_city.setSelection(i);
					break;
				} else {
					sp_city.setSelection(0);
				}
			}
		}
		
		
		
	}
	
	/**
	 * Uses level 3 so an empty list locks only the county spinner.
	 */
	private void setCountyInfo (JSONObject jsonObject) throws Exception {
		if (county == null) {
			county = new ArrayList<String>();
			countyId = new ArrayList<String>();
		}
		getNameList(jsonObject, county, countyId, 3);

		ArrayAdapter<String> spAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, county);
		spAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_county.setAdapter(spAdapter);
		
		if (address != null && Util.isNotEmpty(address.country)) {
			int length = county.size();
			for(int i = 0; i < length; i++) {
				if (address.country.equals(county.get(i))) {
					sp_county.setSelection(i);
					break;
				}
			}
		} else {
			// Counties have no located fallback; the first entry is taken.
			sp_county.setSelection(0);
		}
		
		
	}
}
