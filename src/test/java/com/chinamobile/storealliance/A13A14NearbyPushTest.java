package com.chinamobile.storealliance;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class A13A14NearbyPushTest extends AppTestBase {

	/** The running task the nearby tab asks for (Robolectric has none): MainActivity on top. */
	@Before
	public void topTask() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName("com.chinamobile.storealliance", MainActivity.class.getName());
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	private static Intent next(android.app.Activity from, Class<?> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** From the start: the nearby tab, 美食 and 中餐 open the shops near the located point. */
	private static NearShopListActivity nearShops() {
		MainActivity main = startApp();
		main.findViewById(R.id.foot_now).performClick();
		run(1);
		main.findViewById(R.id.food_layout).performClick();
		run(1);
		main.findViewById(R.id.food_chiness).performClick();
		run(1);
		NearShopListActivity list = Robolectric.buildActivity(NearShopListActivity.class,
				next(main, NearShopListActivity.class)).setup().get();
		run(2);
		return list;
	}

	@Test
	public void nearbyTabListsShopsOfACategoryNearTheFix() {
		NearShopListActivity list = nearShops();
		ListView shops = (ListView) list.findViewById(R.id.near_shop_list);
		assertEquals(3, NearShopListBaiduMap.shopList.size());
		assertEquals(3, shops.getAdapter().getCount());
	}

	private static NearShopListBaiduMap map(NearShopListActivity list) {
		list.findViewById(R.id.btn_map).performClick();
		NearShopListBaiduMap map = Robolectric.buildActivity(NearShopListBaiduMap.class,
				next(list, NearShopListBaiduMap.class)).setup().get();
		run(2);
		return map;
	}

	@Test
	public void mapShowsMarkersWhosePopUpLeadsToTheRoute() {
		NearShopListBaiduMap map = map(nearShops());
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		Marker marker = null;
		for (Overlay o : baiduMap.getOverlays()) {
			if (o instanceof Marker) marker = (Marker) o;
		}
		assertNotNull(marker);
		baiduMap.performMarkerClick(marker);
		run(1);
		map.findViewById(R.id.btn_route).performClick();
		NearShowRouteActivity route = Robolectric.buildActivity(NearShowRouteActivity.class,
				next(map, NearShowRouteActivity.class)).setup().get();
		run(1);
		route.findViewById(R.id.tabWalk).performClick();
		run(1);
		route.findViewById(R.id.tabDrive).performClick();
		run(1);
		route.findViewById(R.id.tabBus).performClick();
		run(1);
	}

	@Test
	public void compassPlacesTheNearbyShopsByBearing() {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		NearShopListBaiduMap map = map(nearShops());
		map.findViewById(R.id.btn_dorrorel).performClick();
		Dorrorel compass = Robolectric.buildActivity(Dorrorel.class, next(map, Dorrorel.class)).setup().get();
		run(1);
		assertEquals(NearShopListBaiduMap.shopList.size(), compass.listGeoPoints.size());
	}
}
