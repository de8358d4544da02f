/*
 * Entry screen for travel booking that sends each tapped tile to another screen. The hotel and
 * flight tiles build a web-view URL from the account's token, IMEI and IMSI, joined by commas and
 * encrypted with DesUtils, plus a city code taken from preferences. The bus-ticket tile opens
 * TicketMainActivity, and the train tile opens a fixed web page. Clicks arrive through onClick,
 * which passes every view on to BaseActivity's handler after its own switch.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.utils.DesUtils;
import com.chinamobile.storealliance.utils.Fields;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;

/**
 * 跨城旅游的主界面
 */
public class TourismActivity extends BaseActivity {
	private final static String LOG_TAG = "TourismActivity";
	private TextView mTitle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreat", "TourismActivity");
		setContentView(R.layout.tourism);
		initView();
	}
	
	private void initView() {
		mTitle=(TextView) findViewById(R.id.head_title);
		mTitle.setText(R.string.tour);	
	}

	@Override
	public void onClick(View v) {
		// A blank Intent is created up front for the cases that only call setClass; the hotel and
		// flight cases replace it with their own.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.order_hotel:
			intent = new Intent(this, ActionWebViewActivity.class);	
			String TOKEN=AccountInfo.TOKEN;
			String IMEI=AccountInfo.IMEI;
			String IMSI=AccountInfo.IMSI;
			try {
				// If encryption or URL building throws, the exception is only printed and no
				// screen opens, so the tap has no visible effect.
				DesUtils desUtils = new DesUtils("CHANGEME");				
				String tokenString=desUtils.encrypt(TOKEN+","+IMEI+","+IMSI);
				// The city code is read from the "store_alliance" preferences under "areacodeMall"
				// and falls back to a fixed default when unset.
				String cityCode=PreferenceUtil.getValue(this, "store_alliance", "areacodeMall", "320500");
				String URL=Fields.getHotelUrl(tokenString,cityCode);
				intent.putExtra("URL", URL);
				intent.putExtra("TITLE", "酒店");
				intent.putExtra("NetworkImage", "1");
				intent.putExtra("SupportZoom", "1");
				intent.putExtra("show_bottom", true);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			break;
		case R.id.order_plane:
			intent = new Intent(this, ActionWebViewActivity.class);	
			 TOKEN=AccountInfo.TOKEN;
			 IMEI=AccountInfo.IMEI;
			 IMSI=AccountInfo.IMSI;
			try {
				DesUtils desUtils = new DesUtils("CHANGEME");				
				String tokenString=desUtils.encrypt(TOKEN+","+IMEI+","+IMSI);
				String cityCode=PreferenceUtil.getValue(this, "store_alliance", "areacodeMall", "320500");
				String URL=Fields.getAirportUrl(tokenString,cityCode);
				intent.putExtra("URL", URL);
				intent.putExtra("TITLE", "机票");
				intent.putExtra("NetworkImage", "1");
				intent.putExtra("SupportZoom", "1");
				intent.putExtra("show_bottom", true);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		case R.id.order_ticket:
			intent.setClass(this, TicketMainActivity.class);
			startActivity(intent);
			break;
		case R.id.order_train:
			intent.setClass(this, ActionWebViewActivity.class);
			intent.putExtra("URL", "http://wap.mobile.example/wap5/train.do?t.trflag=1");
			intent.putExtra("TITLE", "火车票");
			intent.putExtra("show_bottom", true);
			startActivity(intent);
			break;
		}
		
		// This runs after the switch for every id, including btn_return after finish(), so
		// BaseActivity's own click handling still takes place.
		super.onClick(v);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
