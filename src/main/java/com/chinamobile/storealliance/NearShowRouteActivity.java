/*
 * Shows public transit, driving and walking routes between the device's current location and a
 * shop whose coordinates and name come from CallInstallMap, with one page per mode in a three-page
 * ViewPager. getRoute reads the latest fix from BaiduLocationService, builds start and end
 * PlanNodes and asks RoutePlanSearch for one mode. The result callbacks form a chain: the transit
 * result starts the driving search and the driving result starts the walking search. Each mode's
 * result is cached in a field and searched again only while that field is null; swapping the
 * endpoints or the first usable location fix resets the cache. Tapping a route hands its line to
 * NearShowRouteInMapActivity through static fields plus intent extras.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.chinamobile.storealliance.adapter.BusRouteAdapter;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.location.BaiduLocationBackListener;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.model.BusRouteData;
import com.chinamobile.storealliance.push.CallInstallMap;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.MProcessDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示路线
 */
public class NearShowRouteActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnGetRoutePlanResultListener, RetryCallback, BaiduLocationBackListener {

    private static final String LOG_TAG = "NearShowRouteActivity";

    /**
     * Tab buttons whose backgrounds setView swaps between selected and default drawables to mark
     * the current mode.
     */
    private TextView btnBus;
    private TextView btnDrive;
    private TextView btnWalk;
    /**
     * Underlines beneath the tabs; setView gives the current one the line drawable and the others
     * divider_gray.
     */
    private TextView downBus;
    private TextView downDrive;
    private TextView downWalk;
    private TextView startName;
    private TextView endName;
    private LinearLayout btnMap;

    /**
     * Destination coordinates, parsed from CallInstallMap on first creation and restored from the
     * saved Bundle on recreation.
     */
    double shopLat;
    double shopLon;
    /**
     * Search endpoints rebuilt by setRouteParam before every search; which one holds the device
     * location depends on isMyPositionAt.
     */
    private PlanNode start;
    private PlanNode end;
    private String shopName;
    /**
     * City of the current fix, passed only to the transit search, which unlike driving and walking
     * takes a city.
     */
    private String saveCity;
    private BusRouteAdapter busAdapter;

    /**
     * Per-page placeholder text showing loading or failure messages; it is hidden when a result
     * arrives, and for drive and walk the matching row layout is shown in its place.
     */
    private TextView transitToast;
    private TextView driveToast;
    private TextView walkToast;
    private LinearLayout driveLayout;
    private LinearLayout walkLayout;

    /** 路线搜索 */
    private RoutePlanSearch mSearch = null;
    /**
     * Cached results per mode. Null means not searched yet or the last search failed, because the
     * callbacks assign these only on success, so get*Route will search again.
     */
    private TransitRouteResult transitResult = null;
    private DrivingRouteResult driveResult = null;
    private WalkingRouteResult walkResult = null;

    /**
     * viewList holds transit, drive and walk views in that order, so page indices 0, 1 and 2 match
     * the indices used by getRoute, setView and the tab clicks.
     */
    private ListView busList;
    private List<View> viewList;
    private View transitView;
    private View driveView;
    private View walkView;
    private ViewPager viewPager;

    /** 本次路线段内容 */
    RouteLine<? extends RouteStep> routeLines;
    /** 路线段名字 */
    private String driveStepContent;
    /**
     * Both step texts keep their previous value when a new result has no step with entrance
     * instructions, since the callback loops assign only on a match.
     */
    private String walkStepContent;

    /** 我的位置：0为起点，1为终点 */
    private int isMyPositionAt = 0;

    /**
     * Shown only by getBusRoute; dismissed by the walking callback or by a 10-second timer.
     */
    MProcessDialog mInfoProgressDialog;
    /**
     * Copied from BaiduLocationService.bdLocation on every getRoute call; setRouteParam reads it.
     */
    private BDLocation bdLocation;

    /**
     * Used only to restart locating when getRoute finds no usable fix.
     */
    private LocationClient mClient;
    private BaiduLocationService bdLocationService;

    /**
     * Makes baiduLocationBack reset the caches and search only once per activity instance, even if
     * the location service reports several times.
     */
    private boolean hasSearch = false;

    /**
     * Request code used for every launch of NearShowRouteInMapActivity.
     */
    private int REQUEST_RESULT = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_nearshowroute);
        // A fresh start parses the CallInstallMap strings (Double.valueOf throws
        // NumberFormatException on non-numeric text); on recreation the values written by
        // onSaveInstanceState are used instead.
        if (savedInstanceState == null) {
            shopLat = Double.valueOf(CallInstallMap.mapdim);
            shopLon = Double.valueOf(CallInstallMap.maplong);
        } else {
            shopLat = savedInstanceState.getDouble("shopLat");
            shopLon = savedInstanceState.getDouble("shopLon");
        }
        LogUtil.e(LOG_TAG, "shopLat == " + String.valueOf(shopLat));
        LogUtil.e(LOG_TAG, "shopLon == " + String.valueOf(shopLon));
        // initUi also starts the first search, so the shop coordinates must be set before it.
        initUi();
    }

    /**
     * Order matters: the search listener, adapter, placeholders and pager are all set up before
     * the final getRoute(0), because the callback chain writes into them.
     */
    private void initUi() {
        //地图显示按钮
        btnMap = (LinearLayout) findViewById(R.id.btn_map);
        btnMap.setOnClickListener(this);

        mInfoProgressDialog = new MProcessDialog(this);

        // 初始化路线搜索模块，注册事件监听
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(this);

        // 按钮ui
        btnBus = (TextView) findViewById(R.id.btnBus);
        btnDrive = (TextView) findViewById(R.id.btnDrive);
        btnWalk = (TextView) findViewById(R.id.btnWalk);

        // 底部线条
        downBus = (TextView) findViewById(R.id.downBus);
        downDrive = (TextView) findViewById(R.id.downDrive);
        downWalk = (TextView) findViewById(R.id.downWalk);

        // 起点终点
        startName = (TextView) findViewById(R.id.startName);
        endName = (TextView) findViewById(R.id.endName);

        LayoutInflater inflater = getLayoutInflater();
        viewList = new ArrayList<View>();
        // The drive and walk pages reuse the single-row layout bus_route_item, whose routeToast is
        // the placeholder and routeItemLayout the tappable row.
        transitView = inflater.inflate(R.layout.near_showroute_list, null);
        driveView = inflater.inflate(R.layout.bus_route_item, null);
        walkView = inflater.inflate(R.layout.bus_route_item, null);

        // 公交
        busList = (ListView) transitView.findViewById(R.id.listView);
        busList.setOnItemClickListener(this);
        // This activity is passed twice, as context and as the RetryCallback.
        busAdapter = new BusRouteAdapter(this, busList, R.layout.bus_route_item, this);
        busAdapter.setEmptyString(R.string.empty_search);
        busList.setAdapter(busAdapter);
        // Adding order fixes the page index of each mode.
        viewList.add(transitView);
        viewList.add(driveView);
        viewList.add(walkView);

        // 公交无结果时，显示text
        transitToast = (TextView) transitView.findViewById(R.id.routeToast);

        // 自驾无结果时，显示text以及LinearLayout
        driveToast = (TextView) driveView.findViewById(R.id.routeToast);
        // Drive and walk pages start in a loading state with their rows hidden until a successful
        // callback swaps them.
        driveToast.setText(R.string.loading);
        driveToast.setVisibility(View.VISIBLE);

        // 步行无结果时，显示text以及LinearLayout
        walkToast = (TextView) walkView.findViewById(R.id.routeToast);
        walkToast.setText(R.string.loading);
        walkToast.setVisibility(View.VISIBLE);

        // 自驾有结果时，显示
        driveLayout = (LinearLayout) driveView.findViewById(R.id.routeItemLayout);
        driveLayout.setVisibility(View.GONE);

        // 步行有结果时，显示
        walkLayout = (LinearLayout) walkView.findViewById(R.id.routeItemLayout);
        walkLayout.setVisibility(View.GONE);

        // Both rows share the id routeItemLayout, so onClick tells them apart by the current page,
        // not by the view.
        driveLayout.setOnClickListener(this);
        walkLayout.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        viewPager.setAdapter(new MyPageAdapter(viewList));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        viewPager.setCurrentItem(0);
        // A limit of 4 exceeds the three pages, so every page stays attached and keeps the text
        // the callbacks filled in.
        viewPager.setOffscreenPageLimit(4);

        //默认选中公交
        setView(0);

        // The shop is shown as the end because isMyPositionAt starts at 0.
        shopName = CallInstallMap.shopname;
        endName.setText(shopName);
        // 显示公交
        getRoute(0);
    }

    /**
     *  获取路线
     */
    private void getRoute(int index) {
        // Index 0, 1 and 2 select transit, driving and walking; any other value only refreshes the
        // endpoints. Without network only a toast appears, and any exception is logged and the
        // progress dialog hidden.
        try {
            boolean isNetwork = Util.isNetworkAvailable(getApplicationContext());
            if (!isNetwork) {
                showToast("无网络连接");

            } else {
                // 获取位置信息
                // 未获取到位置信息，开始定位，再次获取
                bdLocation = BaiduLocationService.bdLocation;
                // A null fix, or one with a coordinate equal to Double.MIN_VALUE, counts as not
                // located: locating restarts with this activity as listener and the search is left
                // to baiduLocationBack.
                if (bdLocation == null
                        || Double.MIN_VALUE == bdLocation.getLongitude()
                        || Double.MIN_VALUE == bdLocation.getLatitude()) {

                    Toast.makeText(NearShowRouteActivity.this, "正在定位中，请稍候", Toast.LENGTH_LONG).show();

                    mClient = BaiduLocationService.mLocClient;
                    bdLocationService = new BaiduLocationService(NearShowRouteActivity.this, NearShowRouteActivity.this);
                    bdLocationService.reStartBDLocationService(mClient);
                    return;
                }

                // Endpoints are rebuilt from the current fix on every call, so a page switch uses
                // the latest location, while modes with a cached result are not searched again.
                setRouteParam();
                switch (index) {
                    case 0:
                        getBusRoute();
                        break;
                    case 1:
                        getDriveRoute();
                        break;
                    case 2:
                        getWalkRoute();
                        break;
                }
            }
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, "getRoute", e);
            hideInfoProgressDialog();
        }
    }

    /**
     * Needs a non-null bdLocation, which getRoute checks before calling.
     */
    private void setRouteParam() {
        // 当前定位所在城市
        saveCity = bdLocation.getCity();
        LogUtil.d(LOG_TAG, saveCity);
        // 设置起终点信息，对于tranist search 来说，城市名很重要
        if (isMyPositionAt == 0) {
            start = PlanNode.withLocation(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
            end = PlanNode.withLocation(new LatLng(shopLat, shopLon));
        } else if (isMyPositionAt == 1) {
            end = start = PlanNode.withLocation(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
            start = PlanNode.withLocation(new LatLng(shopLat, shopLon));
        }
    }

    private void getBusRoute() {
        // Skipped when transit is cached. Only this search shows the dialog, since it begins the
        // chain that ends in the walking callback; the runnable closes the dialog after 1000 * 10
        // = 10000 ms in case no callback arrives.
        if (transitResult == null) {
            mInfoProgressDialog.show();
            mInfoProgressDialog.setMessage("玩命加载中...");
            final Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    mInfoProgressDialog.dismiss();
                }
            };
            handler.postDelayed(runnable, 1000 * 10);
            mSearch.transitSearch(new TransitRoutePlanOption().from(start).to(end).city(saveCity));
        }
    }

    private void getDriveRoute() {
        // Reached both from getRoute(1) on a page switch and from the transit callback in the
        // chain.
        if (driveResult == null) {
            mSearch.drivingSearch((new DrivingRoutePlanOption()).from(start).to(end));
        }
    }

    private void getWalkRoute() {
        // Reached both from getRoute(2) on a page switch and from the driving callback in the
        // chain.
        if (walkResult == null) {
            mSearch.walkingSearch((new WalkingRoutePlanOption()).from(start).to(end));
        }
    }

    /**
     *  实现OnClickListener
     *  @param v 被点击的view对象
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_return:
                    finish();
                    break;
                case R.id.btn_map:
                    try {
                        // Builds a geo URI of the form geo:lat,lon?q=name for any map app; if none
                        // can handle it startActivity throws and the toast asks to install Baidu
                        // Map.
                        Uri uri = Uri
                                .parse("geo:" + String.valueOf(shopLat)
                                                + "," + String.valueOf(shopLon)
                                                + "?q=" + shopName
                        );
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        showToast("请安装百度地图");
                        LogUtil.e(LOG_TAG, "onClick()", e);
                    }
                    break;
                case R.id.positionExchange:
                    // Toggling the flag and swapping the two labels keeps the text in line with
                    // setRouteParam; clearing all three caches and the list makes getRoute(0)
                    // rerun the whole chain in the reversed direction.
                    if (isMyPositionAt == 0) {
                        isMyPositionAt = 1;
                    } else {
                        isMyPositionAt = 0;
                    }
                    String startString = startName.getText().toString();
                    String endString = endName.getText().toString();
                    startName.setText(endString);
                    endName.setText(startString);
                    transitResult = null;
                    driveResult = null;
                    walkResult = null;
                    busAdapter.list.clear();
                    busAdapter.notifyDataSetChanged();

                    getRoute(0);
                    break;
                case R.id.tabBus:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.tabDrive:
                    viewPager.setCurrentItem(1);
                    break;
                case R.id.tabWalk:
                    viewPager.setCurrentItem(2);
                    break;
                case R.id.routeItemLayout:
                    // 路线尚未获取时不跳转
                    int index = viewPager.getCurrentItem();
                    if (index == 1 && driveResult == null) {
                        return;
                    }
                    if (index == 2 && walkResult == null) {
                        return;
                    }

                    Intent display = new Intent(NearShowRouteActivity.this, NearShowRouteInMapActivity.class);
                    display.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The show extra is 1 for driving and 2 for walking, while onItemClick uses 0
                    // for transit; the route line itself was already stored in a static field of
                    // NearShowRouteInMapActivity by the callback.
                    if (viewPager.getCurrentItem() == 1) {
                        display.putExtra("show", 1);
                        display.putExtra("routeName", driveStepContent);
                    } else if (viewPager.getCurrentItem() == 2) {
                        display.putExtra("show", 2);
                        display.putExtra("routeName", walkStepContent);
                    }
                    display.putExtra("startName", startName.getText().toString());
                    display.putExtra("endName", endName.getText().toString());
                    startActivityForResult(display, REQUEST_RESULT);
                    break;
            }
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, "onClick", e);
        }
    }

    // 获取自驾结果
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult lineResult) {
        LogUtil.d(LOG_TAG, "onGetDrivingRouteResult");
        try {
            // The walking search starts before this result is checked, so the chain continues even
            // when driving fails.
            getWalkRoute();
            // On failure driveResult stays null, so selecting the drive page later searches again.
            if (lineResult == null || lineResult.error != SearchResult.ERRORNO.NO_ERROR) {
                driveToast.setText("抱歉，未找到结果");
                driveToast.setVisibility(View.VISIBLE);
                driveLayout.setVisibility(View.GONE);
                return;
            }
            if (lineResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {//起终点或途经点地址有岐义
                driveToast.setText("没有合适的自驾路线，请查看其他方式");
                driveToast.setVisibility(View.VISIBLE);
                driveLayout.setVisibility(View.GONE);
                return;
            }
            driveToast.setVisibility(View.GONE);
            driveLayout.setVisibility(View.VISIBLE);
            driveResult = lineResult;
            // Only the first driving line is used, and it is shared with the map screen through
            // the static driveLine.
            routeLines = driveResult.getRouteLines().get(0);
            NearShowRouteInMapActivity.driveLine = routeLines;
            List<DrivingRouteLine.DrivingStep> routes = (List<DrivingRouteLine.DrivingStep>) routeLines.getAllStep();
            int number = routes.size();
            // The first step with non-empty entrance instructions names the route; for steps with
            // "", "" and "A", driveStepContent becomes "A".
            for (int i = 0; i < number; i++) {
                if (!TextUtils.isEmpty(routes.get(i).getEntraceInstructions())) {
                    driveStepContent = routes.get(i).getEntraceInstructions();
                    break;
                }
            }
            ((TextView) driveView.findViewById(R.id.routeId)).setText("1 .");
            ((TextView) driveView.findViewById(R.id.routeName)).setText(driveStepContent);
            // Distance and duration come from the route line and are turned into display text by
            // Util.
            long distance = routeLines.getDistance();
            String myDistance = Util.getRouteDistance(distance);
            ((TextView) driveView.findViewById(R.id.routeDistance)).setText(myDistance);
            long time = routeLines.getDuration();
            String myTime = Util.getRouteTime(time);
            ((TextView) driveView.findViewById(R.id.routeTime)).setText(myTime);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "onGetDrivingRouteResult", e);
        }
    }

    // 获取公交结果
    @Override
    public void onGetTransitRouteResult(TransitRouteResult lineResult) {
        LogUtil.d(LOG_TAG, "onGetTransitRouteResult");
        try {
            LogUtil.e(LOG_TAG, "公交路线查询结果！！");
            // The driving search starts before this result is checked, so the chain continues even
            // when transit fails.
            getDriveRoute();
            if (lineResult == null || lineResult.error != SearchResult.ERRORNO.NO_ERROR) {
                transitToast.setText("抱歉，未找到结果");
                transitToast.setVisibility(View.VISIBLE);
                return;
            }
            if (lineResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {//起终点或途经点地址有岐义
                transitToast.setText("没有合适的公交路线，请查看其他出行方式");
                transitToast.setVisibility(View.VISIBLE);
                return;
            }
            transitToast.setVisibility(View.GONE);
            transitResult = lineResult;
            // Each route line becomes one row in result order, so row i matches
            // getRouteLines().get(i) used by onItemClick; three lines give ids "1 .", "2 ." and "3
            // .", each named by its first step's instructions.
            for (int i = 0; i < lineResult.getRouteLines().size(); i++) {
                BusRouteData userData = new BusRouteData();
                userData.routeId = String.valueOf((i + 1)) + " .";
                TransitRouteLine.TransitStep step = (TransitRouteLine.TransitStep) ((TransitRouteLine) lineResult.getRouteLines().get(i)).getAllStep().get(0);
                userData.routeName = step.getInstructions();
                long distance = (((TransitRouteLine) lineResult.getRouteLines().get(i)).getDistance());
                String myDistance = Util.getRouteDistance(distance);
                userData.routeDistance = myDistance;

                long time = (((TransitRouteLine) lineResult.getRouteLines().get(i)).getDuration());
                String myTime = Util.getRouteTime(time);
                userData.routeTime = myTime;

                // Rows are appended, so callers clear busAdapter.list before a new search to avoid
                // duplicates.
                busAdapter.list.add(userData);
            }
            // noMore is set before the refresh so the adapter redraws with every row already
            // added.
            busAdapter.noMore = true;
            busAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "onGetTransitRouteResult", e);
        }
    }

    // 获取步行结果
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult lineResult) {
        LogUtil.d(LOG_TAG, "onGetWalkingRouteResult");
        try {
            // End of the chain, so the dialog from getBusRoute is closed here whatever the
            // outcome.
            mInfoProgressDialog.dismiss();
            if (lineResult == null || lineResult.error != SearchResult.ERRORNO.NO_ERROR) {
                walkToast.setText("抱歉，未找到结果");
                walkToast.setVisibility(View.VISIBLE);
                walkLayout.setVisibility(View.GONE);
                return;
            }
            if (lineResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {//起终点或途经点地址有岐义
                walkToast.setText("没有合适的公交路线，请查看其他出行方式");
                walkToast.setVisibility(View.VISIBLE);
                walkLayout.setVisibility(View.GONE);
                return;
            }
            walkToast.setVisibility(View.GONE);
            walkLayout.setVisibility(View.VISIBLE);
            walkResult = lineResult;
            // Only the first walking line is used, shared with the map screen through the static
            // walkLine.
            routeLines = lineResult.getRouteLines().get(0);
            NearShowRouteInMapActivity.walkLine = routeLines;
            List<WalkingRouteLine.WalkingStep> routes = (List<WalkingRouteLine.WalkingStep>) routeLines.getAllStep();
            int number = routes.size();
            for (int i = 0; i < number; i++) {
                if (!TextUtils.isEmpty(routes.get(i).getEntraceInstructions())) {
                    walkStepContent = routes.get(i).getEntraceInstructions();
                    break;
                }
            }
            ((TextView) walkView.findViewById(R.id.routeId)).setText("1 .");
            ((TextView) walkView.findViewById(R.id.routeName)).setText(walkStepContent);
            long distance = routeLines.getDistance();
            String myDistance = Util.getRouteDistance(distance);
            ((TextView) walkView.findViewById(R.id.routeDistance)).setText(myDistance);
            long time = routeLines.getDuration();
            String myTime = Util.getRouteTime(time);
            ((TextView) walkView.findViewById(R.id.routeTime)).setText(myTime);
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, "onGetWalkingRouteResult", e);
        }
    }

    /**
     *  viewPager页面adapter
     */
    public class MyPageAdapter extends PagerAdapter {
        /**
         * Pages are the three prebuilt views: instantiateItem adds the view itself and returns it
         * as the page key, so isViewFromObject compares identity, and destroyItem only detaches it
         * so the same view comes back later.
         */
        private List<View> myList;

        public MyPageAdapter(List<View> list) {
            this.myList = list;
        }

        @Override
        public final int getCount() {
            return myList.size();
        }

        @Override
        public final boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(myList.get(position));
        }

        @Override
        public final int getItemPosition(Object object) {
            // Keeps PagerAdapter's default, so a data change does not move or recreate pages.
            return super.getItemPosition(object);
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            container.addView(myList.get(position));
            return myList.get(position);
        }
    }

    /**
     * viewPager页面切换监听
     *
     *       页面改变要设置按钮样式同时重新搜路线
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public final void onPageSelected(int arg0) {
            // Swipes and tab taps both land here; the tab styles update and getRoute runs for that
            // mode, which refreshes the endpoints and searches only if the mode has no cached
            // result.
            switch (arg0) {
                case 0:
                    // 公交
                    setView(0);
                    getRoute(0);
                    break;
                case 1:
                    // 自驾
                    setView(1);
                    getRoute(1);
                    break;
                case 2:
                    // 步行
                    setView(2);
                    getRoute(2);
                    break;
            }
        }
    }

    /**
     *  设置按钮样式
     */
    private void setView(int index) {
        // Indices outside 0 to 2 leave every tab unchanged.
        switch (index) {
            case 0:
                downBus.setBackgroundResource(R.drawable.line);
                downDrive.setBackgroundResource(R.drawable.divider_gray);
                downWalk.setBackgroundResource(R.drawable.divider_gray);
                btnBus.setBackgroundResource(R.drawable.near_bus_selected);
                btnDrive.setBackgroundResource(R.drawable.near_drive_default);
                btnWalk.setBackgroundResource(R.drawable.near_walk_default);
                break;
            case 1:
                downBus.setBackgroundResource(R.drawable.divider_gray);
                downDrive.setBackgroundResource(R.drawable.line);
                downWalk.setBackgroundResource(R.drawable.divider_gray);
                btnBus.setBackgroundResource(R.drawable.near_bus_default);
                btnDrive.setBackgroundResource(R.drawable.near_drive_selected);
                btnWalk.setBackgroundResource(R.drawable.near_walk_default);
                break;
            case 2:
                downBus.setBackgroundResource(R.drawable.divider_gray);
                downDrive.setBackgroundResource(R.drawable.divider_gray);
                downWalk.setBackgroundResource(R.drawable.line);
                btnBus.setBackgroundResource(R.drawable.near_bus_default);
                btnDrive.setBackgroundResource(R.drawable.near_drive_default);
                btnWalk.setBackgroundResource(R.drawable.near_walk_selected);
                break;
        }
    }

    /**
     *  公交线路list点击事件监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignored until a transit result is cached. The position indexes both the adapter list and
        // transitResult's route lines, which share order; the chosen line goes to the map screen
        // through the static transitLine.
        try {
            // 如果路线为空时点击无反应
            if (transitResult != null && parent.equals(busList)) {
                String routeNeedDraw = busAdapter.list.get(position).routeName;
                Intent display = new Intent(NearShowRouteActivity.this, NearShowRouteInMapActivity.class);
                display.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                display.putExtra("show", 0);
                display.putExtra("position", position);
                display.putExtra("routeName", routeNeedDraw);
                NearShowRouteInMapActivity.transitLine = transitResult.getRouteLines().get(position);
                display.putExtra("startName", startName.getText().toString());
                display.putExtra("endName", endName.getText().toString());
                startActivityForResult(display, REQUEST_RESULT);
            }
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, "onItemClick", e);
        }
    }

    /**
     * Required by the RetryCallback given to BusRouteAdapter; has no effect here.
     */
    @Override
    public void onRetry() {
    }

    @Override
    public void baiduLocationBack(BDLocation bdLocation) {
        // Reports from the location service restarted in getRoute are ignored once the activity is
        // finishing. A failed fix only shows a toast; getRoute then reads
        // BaiduLocationService.bdLocation, not this parameter.
        if (!isFinishing()) {
            if (bdLocation == null
                    || Double.MIN_VALUE == bdLocation.getLongitude()
                    || Double.MIN_VALUE == bdLocation.getLatitude()) {
                Toast.makeText(this, "获取位置信息失败", Toast.LENGTH_LONG).show();
                return;
            }
            // The first usable fix clears all caches and the list so the chain runs again from the
            // transit search.
            if (!hasSearch) {
                hasSearch = true;
                transitResult = null;
                driveResult = null;
                walkResult = null;
                busAdapter.list.clear();
                busAdapter.notifyDataSetChanged();
                getRoute(0);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The search instance is released before super so no route callback outlives the
        // activity's views.
        mSearch.destroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so a recreated activity restores the destination without parsing CallInstallMap
        // again.
        outState.putDouble("shopLat", shopLat);
        outState.putDouble("shopLon", shopLon);
        super.onSaveInstanceState(outState);
    }

}
