// Stand-in for the Baidu Location SDK's client (com.baidu.location.LocationClient), a device and
// service stand-in: there is no GPS or location service here, so the fix comes from a setting.
//
// Setting: the Java system property "location.fix", read at each delivery:
//   lat,lng[,city[,cityCode[,province[,address]]]]
// e.g. -Dlocation.fix=22.543099,114.057868,深圳市,340,广东省,广东省深圳市福田区深南大道6008号
// (Baidu bd09ll degrees; city with its suffix, as the SDK gives it; the address is everything after
// the fifth comma). Unset or empty means no fix: the listeners get a BDLocation whose latitude and
// longitude are Double.MIN_VALUE and whose address fields are null, as the SDK reports a failure.
//
// start() and requestLocation() deliver to the registered listeners on the main Looper; while
// started, a scan span of 1000 ms or more repeats the delivery at that interval until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	public static final String FIX_PROPERTY = "location.fix";

	private static final int NOW = 1;
	private static final int REPEAT = 2;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper(), this::handleMessage);
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	/**
	 * The context is unused here, whereas the SDK's client uses it to reach its location service.
	 */
	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (!started) {
			started = true;
			deliverSoon();
		}
	}

	public void stop() {
		started = false;
		handler.removeMessages(NOW);
		handler.removeMessages(REPEAT);
	}

	/** Asks for one fix now; returns 0 when it will be delivered, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		deliverSoon();
		return 0;
	}

	/** One queued delivery answers both start() and a requestLocation() made right after it. */
	private void deliverSoon() {
		if (!handler.hasMessages(NOW)) {
			handler.removeMessages(REPEAT);
			handler.sendEmptyMessage(NOW);
		}
	}

	private boolean handleMessage(Message msg) {
		deliver();
		if (started && option.scanSpan >= 1000) {
			handler.sendEmptyMessageDelayed(REPEAT, option.scanSpan);
		}
		return true;
	}

	private void deliver() {
		BDLocation location = currentFix();
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}

	private static BDLocation currentFix() {
		BDLocation location = new BDLocation();
		String fix = System.getProperty(FIX_PROPERTY, "").trim();
		if (fix.length() == 0) {
			return location;
		}
		String[] parts = fix.split(",", 6);
		// The numbers are given exactly as the property holds them, whatever coorType the option
		// asks for, whereas the SDK reports the fix in the requested coordinate type.
		location.latitude = Double.parseDouble(parts[0].trim());
		location.longitude = Double.parseDouble(parts[1].trim());
		location.city = part(parts, 2);
		location.cityCode = part(parts, 3);
		location.province = part(parts, 4);
		location.addrStr = part(parts, 5);
		return location;
	}

	private static String part(String[] parts, int i) {
		return i < parts.length && parts[i].trim().length() > 0 ? parts[i].trim() : null;
	}
}
