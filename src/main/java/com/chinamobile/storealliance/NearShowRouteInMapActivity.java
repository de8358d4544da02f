/*
 * Draws one route that was computed beforehand on a map, and lists its steps as HTML text below
 * the map. The "show" extra picks the kind: transit, driving or walking. The route lines come from
 * the three public static fields, which must be filled before this activity starts. onResume
 * finishes the activity when the field for the chosen kind is null. onCreate binds the views,
 * reads the extras and prepares the map, then calls showRoute; showRoute picks the overlay class
 * and hands it to addRouteOverlay, which draws the line and builds the step text.
 */
package com.chinamobile.storealliance;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;

/**
 * 在地图上显示公交、自驾、步行详细路线
 */
public class NearShowRouteInMapActivity extends BaseActivity implements
		View.OnClickListener {

	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	/**
	 * Any value other than 0, 1 or 2 makes showRoute draw nothing, and onResume then finishes
	 * nothing.
	 */
	private int show = 0;// 显示路径类型 0:公交 1：自驾 2：步行
	/**
	 * Zero-based index of the transit plan. Only the transit title uses it, and it is shown
	 * one-based, so position 2 reads "3 . name".
	 */
	private int position = 0;
	private String endName;
	private TextView routeArrow;
	private ScrollView routeScollView;
	private TextView routeNameTxt;
	private TextView routeInfoTxt;
	/**
	 * Keeps the last non-empty step instruction, so a step with empty instructions repeats the
	 * text of the step before it.
	 */
	private String nodeTitle = null;
	private String routeName;
	private String startName;

	/**
	 * Static hand-over of routes: showRoute reads the route for the current kind from here and
	 * onResume checks it, so it must be assigned before launch.
	 */
	public static RouteLine<? extends RouteStep> transitLine;
	public static RouteLine<? extends RouteStep> driveLine;
	public static RouteLine<? extends RouteStep> walkLine;
	private static final String LOG_TAG = "NearShowRouteInMapActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LogUtil.d(LOG_TAG, "onCreate");
		setContentView(R.layout.activity_nearshowrouteinmap);
		initUi();
		initData();
		setMapView();
		// showRoute runs on the main thread 500 ms later, after the views, the extras and the map
		// have all been set up above.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				showRoute();
			}
		}, 500);
	}

	private void initData() {
		// Defaults are show 0 (transit) and position 0. Missing names stay null and print as
		// "null" when joined into the texts.
		show = getIntent().getIntExtra("show", 0);
		position = getIntent().getIntExtra("position", 0);
		routeName = getIntent().getStringExtra("routeName");
		startName = getIntent().getStringExtra("startName");
		endName = getIntent().getStringExtra("endName");
	}

	private void initUi() {
		routeArrow = (TextView) findViewById(R.id.routeArrow);
		routeNameTxt = (TextView) findViewById(R.id.routeName);
		routeInfoTxt = (TextView) findViewById(R.id.routeInfo);
		routeScollView = (ScrollView) findViewById(R.id.routeScollView);
	}

	private void setMapView() {
		try {
			mMapView = (MapView) findViewById(R.id.bmapView);
			mBaiduMap = mMapView.getMap();
			// zoomBy changes the zoom relative to the current level. zoomToSpan in addRouteOverlay
			// later reframes the map to fit the route.
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomBy(14));
			mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

				@Override
				public boolean onMapPoiClick(MapPoi mapPoiInfo) {
					// Tapping a named map point shows its name as a toast and centres the map on
					// it.
					if (mapPoiInfo != null) {
						String title = mapPoiInfo.getName();
						showToast(title);
						mBaiduMap.animateMapStatus(MapStatusUpdateFactory
								.newLatLng(mapPoiInfo.getPosition()));
					}
					return false;
				}

				@Override
				public void onMapClick(LatLng arg0) {
				}
			});
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, "setMapView", e);
		}
	}

	private void showRoute() {
		try {
			// Each branch pairs its static route with the overlay class of the same kind, because
			// addRouteOverlay casts the line according to the overlay's type.
			if (show == 0) {
				((TextView) findViewById(R.id.map_title)).setText("公交路线");
				addRouteOverlay(transitLine, new TransitRouteOverlay(mBaiduMap));
				routeNameTxt.setText((position + 1) + " . " + routeName);
			} else if (show == 1) {
				((TextView) findViewById(R.id.map_title)).setText("自驾路线");
				addRouteOverlay(driveLine, new DrivingRouteOverlay(mBaiduMap));
				// Driving and walking show a single route, so they are always numbered 1.
				routeNameTxt.setText("1 . " + routeName);
			} else if (show == 2) {
				((TextView) findViewById(R.id.map_title)).setText("步行路线");
				addRouteOverlay(walkLine, new WalkingRouteOverlay(mBaiduMap));
				routeNameTxt.setText("1 . " + routeName);
			}
		} catch (Exception e) {
			LogUtil.w(LOG_TAG, "showRoute", e);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			NearShowRouteInMapActivity.this.finish();
			break;
		case R.id.routeInfoLayout:
			// Tapping the info row collapses or expands the step list and swaps the arrow:
			// arrow_down_d goes with a shown list and arrow_down_u with a hidden one.
			if (routeScollView.getVisibility() == View.VISIBLE) {
				routeScollView.setVisibility(View.GONE);
				routeArrow.setBackgroundResource(R.drawable.arrow_down_u);
			} else {
				routeScollView.setVisibility(View.VISIBLE);
				routeArrow.setBackgroundResource(R.drawable.arrow_down_d);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Gives the overlay its line through a cast chosen by the overlay's type, redraws the overlay
	 * and fits the map to it. It then builds HTML with a start line, one paragraph per step and an
	 * end line. For a two-step walk from A to B, the text is the start icon with "起点--A", two
	 * walk_small paragraphs, then the end icon with "终点--B".
	 */
	private void addRouteOverlay(RouteLine<? extends RouteStep> resultLine,
			OverlayManager routeOverlay) {
		try {
			if (routeOverlay instanceof TransitRouteOverlay)
				((TransitRouteOverlay) routeOverlay)
						.setData((TransitRouteLine) resultLine);
			else if (routeOverlay instanceof DrivingRouteOverlay)
				((DrivingRouteOverlay) routeOverlay)
						.setData((DrivingRouteLine) resultLine);
			else
				((WalkingRouteOverlay) routeOverlay)
						.setData((WalkingRouteLine) resultLine);
			// removeFromMap clears whatever this overlay drew before it is added again.
			routeOverlay.removeFromMap();
			routeOverlay.addToMap();
			routeOverlay.zoomToSpan();
			String info = "";
			info += "<img src='start_icon'/> 起点--" + startName;
			int number = resultLine.getAllStep().size();
			for (int i = 0; i < number; i++) {
				if (resultLine.getAllStep().get(i) instanceof DrivingRouteLine.DrivingStep) {
					if (!TextUtils.isEmpty(((DrivingRouteLine.DrivingStep) resultLine
							.getAllStep().get(i)).getInstructions()))
						nodeTitle = ((DrivingRouteLine.DrivingStep) resultLine.getAllStep().get(
								i)).getInstructions();
				} else if (resultLine.getAllStep().get(i) instanceof WalkingRouteLine.WalkingStep) {
					if (!TextUtils.isEmpty(((WalkingRouteLine.WalkingStep) resultLine
							.getAllStep().get(i)).getInstructions()))
						nodeTitle = ((WalkingRouteLine.WalkingStep) resultLine.getAllStep().get(
								i)).getInstructions();
				} else if (resultLine.getAllStep().get(i) instanceof TransitRouteLine.TransitStep) {
					if (!TextUtils.isEmpty(((TransitRouteLine.TransitStep) resultLine
							.getAllStep().get(i)).getInstructions()))
						nodeTitle = ((TransitRouteLine.TransitStep) resultLine.getAllStep().get(
								i)).getInstructions();
				}
				// The icon follows show, not the step's own type, so every line carries the icon
				// of the chosen kind.
				if (show == 0) {
					info += "<p><img src='bus_small'/> " + nodeTitle;
				} else if (show == 1) {
					info += "<p><img src='drive_small'/> " + nodeTitle;
				} else if (show == 2) {
					info += "<p><img src='walk_small'/> " + nodeTitle;
				}
			}
			info += "<p><img src='end_icon'/> 终点--" + endName;
			// Util.getResourceId turns each img source name into a resource id. Bounds are set to
			// the intrinsic size because a Drawable without bounds is drawn with zero size.
			Spanned spanned = Html.fromHtml(info, new Html.ImageGetter() {
				@Override
				public Drawable getDrawable(String source) {
					// 根据加载的id 载入不同的icon
					Drawable drawable = getResources().getDrawable(
							Util.getResourceId(source));
					drawable.setBounds(0, 0,
							drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
					return drawable;
				}
			}, null);

			routeInfoTxt.setText(spanned);
			// The step list starts expanded, with the matching arrow; onClick then toggles both.
			routeScollView.setVisibility(View.VISIBLE);
			routeArrow.setBackgroundResource(R.drawable.arrow_down_d);
		} catch (Exception e) {
			// Any failure, such as a null route, is only logged, and the overlay and text may be
			// left half done.
			LogUtil.w(LOG_TAG, "addTransitRouteOverlay", e);
		}
	}

	@Override
	protected void onPause() {
		// The MapView is given the activity's pause, resume and destroy calls so the map follows
		// the activity lifecycle.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// If the static route for the chosen kind is missing, the activity closes. The map view is
		// still resumed and super still called, because finish only schedules the close.
		if (show == 0 && transitLine == null) {
			NearShowRouteInMapActivity.this.finish();
		} else if (show == 1 && driveLine == null) {
			NearShowRouteInMapActivity.this.finish();
		} else if (show == 2 && walkLine == null) {
			NearShowRouteInMapActivity.this.finish();
		}

		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

}
