/*
 * Shows the user center's travel menu and turns each tapped entry into a screen launch. The bus
 * entry opens a native order list. The hotel and flight entries open a web view at a URL built
 * from encrypted account data and a saved city code. The last entry opens a web view when logged
 * in and starts login otherwise. The bus entry is visible only when Util.isInJs reports true, but
 * its click listener is registered either way.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.utils.DesUtils;
import com.chinamobile.storealliance.utils.Fields;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

public class UserCenterMyTravelActivity extends BaseActivity implements View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_travel);
		setHeadTitle("我的旅行");

		// Visibility is set in both branches, so the layout's default never decides it.
		if (Util.isInJs(this)) {
			findViewById(R.id.area_my_travel_bus).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.area_my_travel_bus).setVisibility(View.GONE);
		}

		findViewById(R.id.area_my_travel_bus).setOnClickListener(this);
		findViewById(R.id.area_my_travel_hotel).setOnClickListener(this);
		findViewById(R.id.area_my_travel_plane).setOnClickListener(this);
		findViewById(R.id.area_my_travel_huibao).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Lets BaseActivity handle the click first; the switch below then acts only on this
		// screen's own ids.
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.area_my_travel_bus:
			intent = new Intent(UserCenterMyTravelActivity.this, MyOrderBusTicketActivity.class);
			startActivity(intent);
			break;
		case R.id.area_my_travel_hotel:
			String TOKEN = AccountInfo.TOKEN;
			String IMEI = AccountInfo.IMEI;
			String IMSI = AccountInfo.IMSI;
			try {
				// The account credentials are passed DES-encrypted to the web page
				DesUtils desUtils = new DesUtils("DES_KEY_PLACEHOLDER");
				// The three values are joined with commas in token, IMEI, IMSI order before
				// encryption; a null field becomes the text "null" in the joined string.
				String tokenString = desUtils.encrypt(TOKEN + "," + IMEI + "," + IMSI);
				// Falls back to "320500" when no value is stored under areacodeMall in the
				// store_alliance preferences.
				String cityCode = PreferenceUtil.getValue(this, "store_alliance", "areacodeMall", "320500");
				String hotelUrl = Fields.getMyHotelUrl(tokenString, cityCode);
				intent = new Intent(this, ActionWebViewActivity.class);
				intent.putExtra("URL", hotelUrl);
				intent.putExtra("TITLE", "我的酒店");
				intent.putExtra("NetworkImage", "1");
				intent.putExtra("SupportZoom", "1");
				intent.putExtra("show_bottom", true);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case R.id.area_my_travel_plane:
			// Reuses the locals declared in the hotel case, because all switch cases share one
			// scope; the steps match the hotel case but use the flight URL.
			TOKEN = AccountInfo.TOKEN;
			IMEI = AccountInfo.IMEI;
			IMSI = AccountInfo.IMSI;
			try {
				DesUtils desUtils = new DesUtils("DES_KEY_PLACEHOLDER");
				String tokenString = desUtils.encrypt(TOKEN + "," + IMEI + "," + IMSI);
				String cityCode = PreferenceUtil.getValue(this, "store_alliance", "areacodeMall", "320500");
				String airportUrl = Fields.getMyAirportUrl(tokenString, cityCode);
				intent = new Intent(this, ActionWebViewActivity.class);
				intent.putExtra("URL", airportUrl);
				intent.putExtra("TITLE", "我的机票");
				intent.putExtra("NetworkImage", "1");
				intent.putExtra("SupportZoom", "1");
				intent.putExtra("show_bottom", true);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case R.id.area_my_travel_huibao:
			// Only this entry checks the login state; the hotel and flight entries send whatever
			// AccountInfo currently holds.
			if (AccountInfo.isLogon) {
				intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("URL", Fields.getHuiBaoDaiUrl());
				startActivity(intent);
			} else {
				doLogin();
			}

			break;
		default:
			break;
		}
	}
}
