/*
 * Turns a phone shake or a button tap into a nearby-shop lookup. The shake listener is created and
 * started in onResume and stopped in onPause and onDestroy. Each shake detaches the callback,
 * vibrates and calls toNearbyShop, which checks the shared location and compares its city with the
 * stored one. A matching city opens ShakeListActivity in mode 0; otherwise a dialog offers mode 1
 * or a return to the home screen.
 */
package com.chinamobile.storealliance;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.ShakeListener;
import com.chinamobile.storealliance.utils.UMengUtil;

/**
 * 摇一摇
 */
public class ShakeActivity extends BaseActivity implements ShakeListener.OnShakeListener {

	/**
	 * Created lazily on the first onResume and reused afterwards.
	 */
	protected ShakeListener skl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake);

		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.btn_shake).setOnClickListener(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		addShakeListener();
	}

	@Override
	protected void onPause() {
		if (skl != null) skl.stop();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (skl != null) skl.stop();
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_shake:
			shakeProcess();
			break;
		}
	}

	protected void shakeProcess() {
		// Removes this activity as the shake callback, so further shakes are ignored until a later
		// path sets it again.
		skl.setOnShakeListener(null);

		Vibrator mVibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
		mVibrator.vibrate(200);
		toNearbyShop();
	}

	protected void addShakeListener() {
		if (skl == null) skl = new ShakeListener(this);
		skl.setOnShakeListener(this);
		skl.start();
	}

	/*-- 手机摇一摇  附近活动代码       */
	protected void toNearbyShop() {

		BDLocation bdLocation = BaiduLocationService.bdLocation;

		// A missing fix, or either coordinate equal to Double.MIN_VALUE, leads to the no-network
		// toast.
		if (bdLocation != null && bdLocation.getLatitude() != Double.MIN_VALUE
				&& bdLocation.getLongitude() != Double.MIN_VALUE) {

			if (!TextUtils.isEmpty(bdLocation.getCity())) {
				String saveCity = setting.getString("city", "南京");
				String nowCity = bdLocation.getCity();
				// Names shorter than two characters skip the comparison; then no list or dialog
				// opens, and the shake callback stays detached until the next onResume.
				if (nowCity.length() >= 2 && saveCity.length() >= 2) {

					// A trailing 市 is stripped from both names, so "南京市" and "南京" compare equal.
					if (nowCity.endsWith("市")) {
						nowCity = nowCity.substring(0, nowCity.length() - 1);
					}
					if (saveCity.endsWith("市")) {
						saveCity = saveCity.substring(0, saveCity.length() - 1);
					}

					if (nowCity.equals(saveCity)) {
						// Same city: the list opens in mode 0, which searches by distance around
						// the current fix.
						getOneShopNearby(0);
					} else {
						final String appCity = setting.getString("city", "南京");
						final String tempCity = bdLocation.getCity();
						new AlertDialog.Builder(ShakeActivity.this)
								.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Cancel keeps the stored city and opens the list in mode
										// 1, which sends no distance.
										getOneShopNearby(1);
									}
								})
								.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(ShakeActivity.this, MainActivity.class);
										// Returns to the existing MainActivity, clearing
										// activities above it, where the city can be changed.
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										finish();
									}
								})
								.setMessage("您当前选择的城市是" + appCity + "，请到首页切换城市至" + tempCity)
								.setTitle(R.string.dlg_change_city_title).show();
					}
				}
			} else {
				// Re-attaches the callback so the user can shake again after the toast.
				skl.setOnShakeListener(this);
				Toast.makeText(ShakeActivity.this, "获取城市信息失败，请手动选择所在地市，否则附近功能可能会受影响。", Toast.LENGTH_SHORT).show();
			}
		} else {
			skl.setOnShakeListener(this);
			Toast.makeText(ShakeActivity.this, "无网络链接，请检查网络", Toast.LENGTH_SHORT).show();
		}
		// The analytics event is recorded on every call, whatever branch ran.
		UMengUtil.onEvent(ShakeActivity.this, "homeIcon4");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code and request code are checked separately, so one result can both save a city
		// and open the list.
		switch (resultCode) {
		case 200:
		case 202:
			// Result codes 200 and 202 carry the chosen city's name, code and parent code in the
			// extras.
			String cityName = data.getExtras().getString("cityname");
			String cityCode = data.getExtras().getString("citycode");
			String parentCode = data.getExtras().getString("parentcode");
			setLocationInfo(cityCode, cityName, parentCode);
			break;
		}

		switch (requestCode) {
		case 12345:
			getOneShopNearby(0);
			break;
		}
	}

	public void setLocationInfo(String areaCode, String cityName, String parentCode) {

		// Writes only when the area code differs from the stored one; the name and parent code are
		// saved together with it, so an unchanged area code leaves all three as they were.
		if (!areaCode.equals(setting.getString("areacode", "025"))) {
			PreferenceUtil.saveValue(ShakeActivity.this, "store_alliance", "areacode", areaCode);

			PreferenceUtil.saveValue(ShakeActivity.this, "store_alliance", "city", cityName);
			PreferenceUtil.saveValue(ShakeActivity.this, "store_alliance", "parentcode", parentCode);
		}
	}

	/**
	 * 打开摇一摇结果列表，mode 为 0 时按附近距离搜索
	 */
	private void getOneShopNearby(int mode) {

		Intent intent = new Intent(ShakeActivity.this, ShakeListActivity.class);
		// ShakeListActivity reads MODE: 0 adds a distance filter around the fix, and 1 searches
		// without one.
		intent.putExtra("MODE", mode);
		startActivity(intent);
	}

	@Override
	public void onShake() {
		shakeProcess();
	}
}
