/*
 * Shows keyword search results in one ListView under five tabs: shops, goods, coupons, vouchers
 * and group buys. Each tab is fetched page by page over HTTP. The field type holds the current tab
 * and drives everything: which adapter is attached, which request method runs, and how onSuccess
 * parses the reply, since each request's HttpTask id equals the matching type constant. A page-1
 * request clears the adapter's list and shows a progress dialog. onSuccess appends items, sets the
 * adapter's empty and noMore flags and re-attaches the scroll listener, and onScroll then asks for
 * the next page once the last row is visible.
 */
package com.chinamobile.storealliance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.chinamobile.storealliance.adapter.CouponListAdapter;
import com.chinamobile.storealliance.adapter.GoodsListAdapter;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.adapter.ShopListAdapter;
import com.chinamobile.storealliance.adapter.TeamBuyListNewAdapter;
import com.chinamobile.storealliance.adapter.VoucherListAdapter;
import com.chinamobile.storealliance.location.BaiduLocationBackListener;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.model.Coupon;
import com.chinamobile.storealliance.model.Good;
import com.chinamobile.storealliance.model.Shop;
import com.chinamobile.storealliance.model.TeamBuyNew;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for HTTP results, list scrolling, row clicks, adapter retry requests
 * and location callbacks; view clicks arrive in onClick, and unknown ids go to the base class.
 */
public class SearchResultActivity extends BaseActivity implements HttpTaskListener, AbsListView.OnScrollListener, RetryCallback, AdapterView.OnItemClickListener, BaiduLocationBackListener {

	/**
	 * Current tab, one of the TASK_GET_ list constants from reSearch onward; read by initAdapter,
	 * setSearchType, onScroll, onRetry and onItemClick to pick the matching adapter or request.
	 */
	private int type;	
	/**
	 * These values double as HttpTask ids, so onSuccess and onException can tell which request a
	 * reply belongs to; they must stay distinct.
	 */
	private static final int TASK_GET_NUMBER = 0;
	private static final int TASK_GET_SHOP_LIST = 1;
	private static final int TASK_GET_MALL_LIST = 2;
	private static final int TASK_GET_COUPON_LIST = 3;
	private static final int TASK_GET_VOUCHER_LIST = 4;//代金券列表
	private static final int TASK_GET_TUAN_LIST = 5;//团购列表
	
	/**
	 * Rejected in keywords because addKeyWord joins the saved search history with this same
	 * separator, so a keyword containing it would split into several entries.
	 */
	private static final String errorString = "###";
	private static final String LOG_TAG = "SearchResultActivity";
	
	private EditText inputWord;
	private TextView shop;
	private TextView b2c;
	private TextView coupon;
	private TextView voucher;
	private TextView teambuy;//团购
	private HorizontalScrollView hs;
	
	private ListView list;
	private GoodsListAdapter b2cAdapter;
	private CouponListAdapter couponAdapter;
	private ShopListAdapter shopAdapter;
	private VoucherListAdapter voucherAdapter;//代金券
	private TeamBuyListNewAdapter teambuyAdapter;//团购
	
	/**
	 * SEARCH_TYPE from the launching intent; it never changes after onCreate and is what reSearch
	 * uses to pick the tab.
	 */
	private String keyType;//关键字类型
    /**
     * Last keyword that passed isSuccessString, sent by the shop, goods and coupon requests; the
     * group-buy and voucher requests read the input box instead.
     */
    private String keyWord;//关键字
	/**
	 * Kept so a new group-buy or voucher request can cancel the one still running, and so
	 * cancelTask can stop both.
	 */
	private HttpTask teamTask;//团购
	private HttpTask voucherTask;
	/**
	 * 1-based page of the current tab; set back to 1 on every new search or tab switch and raised
	 * by onScroll before the next page is requested.
	 */
	private int pageNum = 1;
	
	private BDLocation bdLocation = null;//百度坐标
	private BaiduLocationService bdLocationService;
	private LocationClient mClient;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);
		
		// Location is started here, before any results arrive, so the group-buy parser may already
		// find a fix in BaiduLocationService.bdLocation.
		bdLocationService=new BaiduLocationService(this,this);
		mClient=BaiduLocationService.mLocClient;
		bdLocationService.reStartBDLocationService(mClient);//开启百度定位
		
		hs = (HorizontalScrollView)findViewById(R.id.hs_view);
		inputWord = (EditText)findViewById(R.id.main_search);
		try{
			// The equals calls are made on the literals, so a missing extra (null) falls to the
			// last branch and shows the shop hint.
			keyType = getIntent().getStringExtra("SEARCH_TYPE");
			if("TUAN".equals(keyType)){//团购
				inputWord.setHint(R.string.search_tuan_hint);
			}else if("SHOP".equals(keyType)){//商户
				inputWord.setHint(R.string.search_shop_hint);
			}else if("VOUCHER".equals(keyType)){//代金券
				inputWord.setHint(R.string.search_voucher_hint);
			}else if("COUPON".equals(keyType)){//优惠券
				inputWord.setHint(R.string.search_coupon_hint);
			}else if("B2C".equals(keyType)){//商品
				inputWord.setHint(R.string.search_b2c_hint);
			}else{//默认是商户
				inputWord.setHint(R.string.search_shop_hint);
			}
		}catch(Exception e){
		}
		list = (ListView)findViewById(R.id.search_list);
		shop = (TextView)findViewById(R.id.search_shop);
		b2c = (TextView)findViewById(R.id.search_b2c);
		coupon = (TextView)findViewById(R.id.search_coupon);
		voucher = (TextView)findViewById(R.id.search_voucher);
		teambuy = (TextView)findViewById(R.id.search_tuan);
		
		shop.setOnClickListener(this);
		b2c.setOnClickListener(this);
		coupon.setOnClickListener(this);
		voucher.setOnClickListener(this);
		teambuy.setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		
		// All five adapters share the one ListView and each gets this activity as its retry
		// callback; initAdapter attaches only the current tab's adapter, while each keeps its own
		// list and flags.
		shopAdapter = new ShopListAdapter(this, list, R.layout.shop_list_item, this);
		b2cAdapter = new GoodsListAdapter(this, list, R.layout.teambuy_list_itemnew, this);
		couponAdapter = new CouponListAdapter(this, list, R.layout.coupon_list_item, this);
		voucherAdapter = new VoucherListAdapter(this, list, R.layout.teambuy_list_itemnew, this);
		teambuyAdapter = new TeamBuyListNewAdapter(this, list, R.layout.teambuy_list_itemnew, this);
		shopAdapter.setEmptyString(R.string.empty_search);
		b2cAdapter.setEmptyString(R.string.empty_search);
		couponAdapter.setEmptyString(R.string.empty_search);
		voucherAdapter.setEmptyString(R.string.empty_search);
		teambuyAdapter.setEmptyString(R.string.empty_search);
		keyWord = getIntent().getStringExtra("SEARCH");
		// A missing or empty SEARCH extra leaves the box empty, but reSearch still runs with
		// keyWord as it is.
		if( keyWord != null && keyWord.length() > 0){
			inputWord.setText(keyWord);
		}

		findViewById(R.id.btn_return).setOnClickListener(this);
		reSearch();
	}
	
	/**
	 * Starts page 1 for the tab named by keyType, not the tab now highlighted, so the search
	 * button always returns to the intent's tab. The request is sent before initAdapter clears and
	 * attaches the list; the reply comes later through onSuccess, so no items are lost to that
	 * clear.
	 */
	private void reSearch(){
		pageNum = 1;
		if("SHOP".equals(keyType)){
			type = TASK_GET_SHOP_LIST;
			this.searchShopList();
		}else if("B2C".equals(keyType)){
			type = TASK_GET_MALL_LIST;
			this.searchMallList();
		}else if("COUPON".equals(keyType)){
			type = TASK_GET_COUPON_LIST;
			this.searchCouponList();
		}else if("VOUCHER".equals(keyType)){
			type=TASK_GET_VOUCHER_LIST;
			// Voucher and group-buy tabs sit further right in the horizontal strip, so the strip
			// is scrolled to bring the selected one into view.
			hs.scrollTo(150, 0);
			this.searchVoucherList();
		}
		else if("TUAN".equals(keyType)){//团购
			type=TASK_GET_TUAN_LIST;
			hs.scrollTo(300,0);//横向向右移动滚动条
			this.searchTeambuyList();
		}else{
			type = TASK_GET_SHOP_LIST;
			this.searchShopList();
		}
		setSearchType();
		initAdapter();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
	}
	/**
	 * Empties the current tab's list before attaching its adapter, so results of an earlier search
	 * never mix with the new ones; the row click listener is set again each time.
	 */
	private void initAdapter(){
		if(type == TASK_GET_SHOP_LIST){
			shopAdapter.list.clear();
			list.setAdapter(shopAdapter);
		}else if(type == TASK_GET_MALL_LIST){
			b2cAdapter.list.clear();
			list.setAdapter(b2cAdapter);
		}else if(type == TASK_GET_COUPON_LIST){
			couponAdapter.list.clear();
			list.setAdapter(couponAdapter);
		}else if(type==TASK_GET_VOUCHER_LIST){
			voucherAdapter.list.clear();
			list.setAdapter(voucherAdapter);
		}else if(type==TASK_GET_TUAN_LIST){
			teambuyAdapter.list.clear();
			list.setAdapter(teambuyAdapter);
		}
		list.setOnItemClickListener(this);
	}
	/**
	 * 获得商户个数、商品个数、优惠券个数
	 */
	private void getNumber(){
		if(keyWord.length() == 0){
			
		}else{
			HttpTask task = new HttpTask(TASK_GET_NUMBER, this);
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this,"store_alliance", "SID", "");
			JSONObject json = new JSONObject();
			try {
				json.put("VERSION", version);
				json.put("KW", kw);
				json.put("SID", sid);
				json.put("TYPE", "0");
				json.put("AREA_CODE", setting.getString("areacode", "025"));
				json.put("SEARCH", keyWord);
			} catch (Exception e) {
				Log.w(LOG_TAG, e.toString());
			}
			task.execute(new String[]{"http://203.0.113.10:8080/client/unionSearch", json.toString(), kw, sid});
			this.showInfoProgressDialog();
		}
		
	}
	
	/**
	 * Builds the shop search body from the current keyWord and pageNum; CHECK_KW and CHECK_SID
	 * fall back to empty strings when null. Only page 1 clears the list, so later pages append to
	 * what is already shown.
	 */
	private void searchShopList(){
		HttpTask task = new HttpTask(TASK_GET_SHOP_LIST, this);
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this,"store_alliance", "SID", "");
		JSONObject json = new JSONObject();
		try {
			json.put("VERSION", version);
			json.put("AREA_CODE", setting.getString("areacode", "025"));
			json.put("MAP_TYPE", "baidu");
			json.put("SEARCH", keyWord);
			json.put("PAGE_NO", pageNum);
			json.put("CHECK_KW", kw == null ? "" : kw);
			json.put("CHECK_SID", sid == null ? "" : sid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		task.execute(new String[]{"http://203.0.113.10:8080/client/newsearchshop", json.toString(), kw, sid});
		if(pageNum == 1){
			shopAdapter.list.clear();
			// Removing the listener stops onScroll from asking for page 2 while page 1 is still
			// loading; onSuccess attaches it again.
			list.setOnScrollListener(null);
			this.showInfoProgressDialog();
		}
	}
	
	/**
	 * Same paging contract as searchShopList, but the keyword goes in KW and the version is read
	 * from Util.getVersionName.
	 */
	private void searchCouponList(){
		HttpTask task = new HttpTask(TASK_GET_COUPON_LIST, this);
		JSONObject json = new JSONObject();
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this,"store_alliance", "SID", "");
		try {
			json.put("VERSION", Util.getVersionName(this));
			json.put("AREA_CODE", setting.getString("areacode", "025"));
			json.put("PAGE_NO", pageNum);
			json.put("KW", keyWord);
			json.put("CHECK_KW", kw == null ? "" : kw);
			json.put("CHECK_SID", sid == null ? "" : sid);
		} catch (JSONException e) {
			Log.w(LOG_TAG, "Exception");
		}
		task.execute(new String[]{"http://203.0.113.10:8080/client/selectmms", json.toString(), kw, sid});
		if(pageNum == 1){
			couponAdapter.list.clear();
			list.setOnScrollListener(null);
			this.showInfoProgressDialog();
		}
	}
	
	/**
	 * Goods use their own area preference, areacodeMall, and send the keyword as KEY_WORD with a
	 * fixed SORT of 0.
	 */
	private void searchMallList(){
		HttpTask task = new HttpTask(TASK_GET_MALL_LIST, this);
		JSONObject json = new JSONObject();
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this,"store_alliance", "SID", "");
		try {
			json.put("VERSION", Util.getVersionName(this));
			json.put("AREA_CODE", setting.getString("areacodeMall", "320500"));
			json.put("PAGE_NO", pageNum);
			json.put("KEY_WORD", keyWord);
			json.put("SORT", "0");
			json.put("CHECK_KW", kw == null ? "" : kw);
			json.put("CHECK_SID", sid == null ? "" : sid);
		} catch (JSONException e) {
			Log.w(LOG_TAG, "Exception");
		}
		task.execute(new String[]{"http://203.0.113.10:8080/client_new/v1/goods/getGoodsList", json.toString(), kw, sid});
		if(pageNum == 1){
			b2cAdapter.list.clear();
			list.setOnScrollListener(null);
			this.showInfoProgressDialog();
		}
	}
	
	/**
	 * The box text is read and trimmed before the switch, so every tab button validates the
	 * current text. A tab button does nothing if its tab is already selected or the text fails
	 * isSuccessString; each accepted keyword is also saved to the history.
	 */
	@Override
	public void onClick(View v) {
		String key = inputWord.getText().toString().trim();
		switch (v.getId()) {
		case R.id.btn_return:
			this.finish();
			break;
		case R.id.btn_search:
			if(isSuccessString(key)){
				keyWord = key;
				this.addKeyWord(key);
				reSearch();
			}
			break;
		case R.id.search_shop:
			if(isSuccessString(key) && type != TASK_GET_SHOP_LIST ){
				keyWord = key;
				this.addKeyWord(key);
				// type must change before setSearchType and initAdapter, which both read it, and
				// pageNum must be 1 before searchShopList reads it.
				type = TASK_GET_SHOP_LIST;
				setSearchType();
				pageNum = 1;
				list.setOnScrollListener(null);
				initAdapter();
				searchShopList();
			}
			break;
		case R.id.search_b2c:
			if(isSuccessString(key) && type != TASK_GET_MALL_LIST){//获取输入框内的文字，若关键字符合规则则添加在搜索关键字里
				keyWord = key;
				this.addKeyWord(key);
				type = TASK_GET_MALL_LIST;
				setSearchType();
				pageNum = 1;
				list.setOnScrollListener(null);
				initAdapter();
				searchMallList();
			}
			break;
		case R.id.search_coupon:
			if(isSuccessString(key) && type != TASK_GET_COUPON_LIST){
				keyWord = key;
				this.addKeyWord(key);
				type = TASK_GET_COUPON_LIST;
				setSearchType();
				pageNum = 1;
				list.setOnScrollListener(null);
				initAdapter();
				searchCouponList();
			}
			break;
		case R.id.search_voucher:
			if(isSuccessString(key) && type != TASK_GET_VOUCHER_LIST){
				keyWord = key;
				this.addKeyWord(key);
				type = TASK_GET_VOUCHER_LIST;
				setSearchType();
				pageNum = 1;
				list.setOnScrollListener(null);
				initAdapter();
				searchVoucherList();
			}
			break;
		case R.id.search_tuan:
			if(isSuccessString(key)&&type!=TASK_GET_TUAN_LIST){
				keyWord=key;
				this.addKeyWord(key);
				type=TASK_GET_TUAN_LIST;
				setSearchType();
				pageNum = 1;
				list.setOnScrollListener(null);
				initAdapter();
				searchTeambuyList();
			}
			break;
		
		default:
			super.onClick(v);
			break;
		}
	}
	/**
	 * 若输入字符串为空则提示非空
	 * 若输入含###则提示非法关键字
	 */
	private boolean isSuccessString(String str){
		// Returns true only for text that is not empty and contains no separator; otherwise it
		// sets the matching error on the input box and returns false.
		boolean istrue = false;
		if(TextUtils.isEmpty(str)){
			inputWord.setError(Util.getTextError(getString(R.string.null_keyword)));
		}else if(str.contains(errorString)){
			inputWord.setError(Util.getTextError(getString(R.string.invalid_keyword)));
		}else{
			istrue = true;
		}
		return istrue;
	}
	/**
	 * 搜索团购列表
	 */
	private void searchTeambuyList(){
		// Cancels any running group-buy request first, so a reply for an old keyword or page is
		// not appended to the new results. The page size is fixed at 10, and the end of paging is
		// judged from the server's PAGE_COUNT in onSuccess.
		if(teamTask!=null){
			teamTask.cancel(true);
		}
		teamTask=new HttpTask(TASK_GET_TUAN_LIST,this);
		JSONObject json=new JSONObject();
		try {
			json.put("VERSION", Util.getVersionName(this));
			json.put("AREA_CODE", setting.getString("areacode", "025"));
			// Reads the box text directly, so later pages fetched by onScroll use whatever the box
			// holds at that moment.
			json.put("SEARCH_KEY", inputWord.getText().toString().trim());
			json.put("PAGE_SIZE",10);
			json.put("SORT_CODE", 1);
			json.put("PAGE_NO", pageNum);
			String kw = Util.getVerifyString();
			String sid = PreferenceUtil.getValue(this,"store_alliance", "SID", "");
			teamTask.execute(new String[]{"http://203.0.113.10:8080/client_new/v1/groupbuy/groupbuyList", json.toString(),kw, sid});
		} catch (JSONException e) {
			Log.w(LOG_TAG, "searchTeambuyList()", e);
		}	
		
		if(pageNum==1){
			teambuyAdapter.list.clear();
			list.setOnScrollListener(null);
			this.showInfoProgressDialog();
		}
		
	}
	/**
	 * 搜索代金券列表
	 */
	private void searchVoucherList() {
		// Sends curPage and a pageSize of 10 for the areacodeMall region. Like searchTeambuyList,
		// it cancels the previous voucher request before starting a new one.
		if(pageNum==1){
			teambuyAdapter.list.clear();
			list.setOnScrollListener(null);
			this.showInfoProgressDialog();
		}
		
		
		if(voucherTask!=null){
			voucherTask.cancel(true);
		}
		voucherTask = new HttpTask(TASK_GET_VOUCHER_LIST,this);
		JSONObject json = new JSONObject();
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(this,"store_alliance", "SID", "");	
		try {
			json.put("regionCode", setting.getString("areacodeMall", "3201"));
			json.put("curPage", pageNum);
			json.put("pageSize", 10);
			json.put("title", inputWord.getText().toString().trim());
			json.put("sort", "0");//默认传0
			voucherTask.execute(new String[] { "http://203.0.113.10:8080/client_new/v1/voucher/getVoucherList", json.toString(),kw, sid });
		} catch (Exception ex) {
			Log.w(LOG_TAG, "searchVoucherList()", ex);
		}
		
	}
	
	/**
	 * Opens the detail screen for the tapped row of the current tab; position indexes that tab's
	 * adapter list. Any exception, such as an index outside the list, is caught and logged, and
	 * nothing opens.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = null;
		try{
			if(type == TASK_GET_SHOP_LIST){
				// Shop detail has two screens, chosen by Util.isInJs; both get the id, name and
				// the whole Shop object.
				if(Util.isInJs(this)){
					intent = new Intent(this, ShopDetailActivity.class);
				}else{
					intent = new Intent(this, NotJsShopDetailActivity.class);
				}				
				Shop sp = shopAdapter.list.get(position);
				intent.putExtra("shopid", sp.id);
				intent.putExtra("shopname", sp.name);
				intent.putExtra("SHOP", sp);
			}else if(type == TASK_GET_MALL_LIST){
				Good tempgood;
				tempgood=new Good();//新建Good对象
				// Goods flagged by isSecKill open the voucher detail screen with only the id;
				// other goods pass the Good itself.
				if ("5".equals(b2cAdapter.list.get(position).isSecKill)){//判断是否为秒杀商品isSecKill=5表示为秒杀商品
					intent=new Intent(this,VoucherDetailMainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("ID",b2cAdapter.list.get(position).id);
				}else{
					intent = new Intent(this, B2CDetailActivity.class);
					// This is the adapter's own list element, so the source and remark set below
					// also stay on the item still shown in the list.
					tempgood=b2cAdapter.list.get(position);//若为普通型商品，则保存商品对象，以便商品详情界面获取数据
					tempgood.source="search";
					tempgood.remark=keyWord;
					intent.putExtra("GOOD", tempgood);//intent传递数据
				}
			}else if(type == TASK_GET_COUPON_LIST){
				intent = new Intent(this, CouponDetailtActivity.class);
				Coupon c = couponAdapter.list.get(position);
				intent.putExtra("id", c.id);
				intent.putExtra("name", c.name);
				intent.putExtra("enddate", c.endTime);
				intent.putExtra("downcnt", c.downCnt);//下载数
				intent.putExtra("img", c.img);
				intent.putExtra("COUPON_DETAIL", c);
			}else if(type==TASK_GET_VOUCHER_LIST){
				// A null voucher entry leaves intent null, and the check below then opens nothing.
				if(voucherAdapter.list.get(position)!=null){
					intent= new Intent(this,VoucherDetailMainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("ID", voucherAdapter.list.get(position).id);
				}
			}else if(type==TASK_GET_TUAN_LIST){
				intent=new Intent(this,TeamBuyDetailActivity.class);
				intent.putExtra("ID",teambuyAdapter.list.get(position).tuanId);
				intent.putExtra("AREA_CODE", setting.getString("areacode", "025"));
			}
			// CLEAR_TOP is set on every target, so if that detail screen is already on the task's
			// stack it is reused and the screens above it close.
			if(intent != null){
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}catch(Exception e){
		
			Log.e(LOG_TAG, "onItemClick()", e);
		}
	}
	
	/**
	 * Exactly one tab gets the pressed background: the one equal to type.
	 */
	private void setSearchType(){
		shop.setBackgroundResource((type == TASK_GET_SHOP_LIST) ? R.drawable.my_tab_pressed : R.drawable.my_tab_normal);
		b2c.setBackgroundResource((type == TASK_GET_MALL_LIST) ? R.drawable.my_tab_pressed : R.drawable.my_tab_normal);
		coupon.setBackgroundResource((type == TASK_GET_COUPON_LIST) ? R.drawable.my_tab_pressed : R.drawable.my_tab_normal);
		voucher.setBackgroundResource((type==TASK_GET_VOUCHER_LIST)?R.drawable.my_tab_pressed:R.drawable.my_tab_normal);
		teambuy.setBackgroundResource((type==TASK_GET_TUAN_LIST)?R.drawable.my_tab_pressed:R.drawable.my_tab_normal);//团购
	}

	/**
	 * Called back by the adapters. It clears the error flag and redraws before requesting again.
	 * pageNum was not moved back after the failure, so the same page is requested.
	 */
	@Override
	public void onRetry() {
		if(type == TASK_GET_SHOP_LIST){
			this.shopAdapter.networkError = false;
			this.shopAdapter.notifyDataSetChanged();
			this.searchShopList();
		}else if(type == TASK_GET_MALL_LIST){
			this.b2cAdapter.networkError = false;
			this.b2cAdapter.notifyDataSetChanged();
			this.searchMallList();
		}else if(type == TASK_GET_COUPON_LIST){
			this.couponAdapter.networkError = false;
			this.couponAdapter.notifyDataSetChanged();
			this.searchCouponList();
		}else if(type==TASK_GET_VOUCHER_LIST){
			this.voucherAdapter.networkError = false;
			this.voucherAdapter.notifyDataSetChanged();
			this.searchVoucherList();
		}else if(type==TASK_GET_TUAN_LIST){
			this.teambuyAdapter.networkError = false;
			this.teambuyAdapter.notifyDataSetChanged();
			this.searchTeambuyList();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	/**
	 * Stops listening once the current adapter reports noMore. Otherwise, when the last row is
	 * visible it loads the next page; for example first row 10 with 10 visible out of 20 gives 10
	 * + 10 == 20. It removes itself first so further scroll events cannot fire duplicate requests,
	 * then raises pageNum.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(type == TASK_GET_SHOP_LIST && shopAdapter.noMore || type == TASK_GET_MALL_LIST && b2cAdapter.noMore || 
				type == TASK_GET_COUPON_LIST && couponAdapter.noMore||
				type==TASK_GET_VOUCHER_LIST&&voucherAdapter.noMore||
				type==TASK_GET_TUAN_LIST&&teambuyAdapter.noMore){
			list.setOnScrollListener(null);
		}else{
			if(firstVisibleItem + visibleItemCount == totalItemCount){//移动到最后一个时
				list.setOnScrollListener(null);
				pageNum ++;
				if(type == TASK_GET_SHOP_LIST){
					searchShopList();
				}else if(type == TASK_GET_MALL_LIST){
					searchMallList();
				}else if(type == TASK_GET_COUPON_LIST){
					searchCouponList();
				}else if(type==TASK_GET_VOUCHER_LIST){
					searchVoucherList();
				}else if(type==TASK_GET_TUAN_LIST){
					searchTeambuyList();
				}
			}
		}
	}
	/**
	 * Every reply hides the progress dialog, even for later pages where none was shown; nothing is
	 * updated once the activity is finishing.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
		JSONArray array;
		if(!isFinishing()){
			hideInfoProgressDialog();
			switch(id){
			case TASK_GET_NUMBER:
				int shopSize,mallSize,couponSize,voucherSize=0,tuanSize=0;
				try{
					pageNum = 1;
					shopSize = jsonObject.optInt("SHOP_COUNT");
					mallSize = jsonObject.optInt("MALL_COUNT");
					couponSize = jsonObject.optInt("COUPON_COUNT");
					if(jsonObject.has("VOUCHER_COUNT")){//代金券
						voucherSize=jsonObject.optInt("VOUCHER_COUNT");
						voucher.setText("代金券("+voucherSize+")");//显示代金券个数
					}
					if(jsonObject.has("TUAN_COUNT")){//团购
						tuanSize=jsonObject.optInt("TUAN_COUNT");
						teambuy.setText("团购("+tuanSize+")");
					}
					shop.setText("商户("+shopSize+")");
					b2c.setText("商品("+mallSize+")");
					coupon.setText("优惠券("+couponSize+")");
					
					String searchType= getIntent().getStringExtra("SEARCH_TYPE");
					if("SHOP".equals(searchType)){//商户
						type = TASK_GET_SHOP_LIST;
						initAdapter();
						searchShopList();
					}else if("B2C".equals(searchType)){//商品
						type = TASK_GET_MALL_LIST;
						initAdapter();
						searchMallList();
					}else if("VOUCHER".equals(searchType)){//代金券
						type = TASK_GET_VOUCHER_LIST;
						hs.scrollTo(150, 0);
						initAdapter();
						searchVoucherList();
					}else if("TUAN".equals(searchType)){//团购
						type = TASK_GET_TUAN_LIST;
						initAdapter();
						searchTeambuyList();
						hs.scrollTo(300,0);//横向向右移动滚动条
					}else if("COUPON".equals(searchType)){//优惠券
						type = TASK_GET_COUPON_LIST;
						initAdapter();
						searchCouponList();
					}else{
						int count = shopSize;
						if(count < mallSize){
							count = mallSize;
						}
						if(count < couponSize ){
							count = couponSize;
						}
						if(count<voucherSize){
							count=voucherSize;
						}
						if(count<tuanSize){
							count=tuanSize;
						}
						if(count==couponSize){//优惠券个数最多，则类型设为TASK_GET_COUPON_LIST，并刷新界面
							type = TASK_GET_COUPON_LIST;
							initAdapter();
							searchCouponList();
						}else if(count==shopSize){
							type=TASK_GET_SHOP_LIST;
							initAdapter();
							searchShopList();
						}else if(count==mallSize){
							type=TASK_GET_MALL_LIST;
							initAdapter();
							searchMallList();
						}else if(count==voucherSize){
							type=TASK_GET_VOUCHER_LIST;
							initAdapter();
							searchVoucherList();
						}else{
							type=TASK_GET_TUAN_LIST;
							initAdapter();
							searchTeambuyList();
						}
					}
				}catch(Exception e){
					Log.w(LOG_TAG, e.toString());
					type = TASK_GET_SHOP_LIST;
					shop.setText("商户");
					b2c.setText("商品");
					coupon.setText("优惠券");
					voucher.setText("优惠券");
					teambuy.setText("团购");
					initAdapter();
					searchShopList();
				}
				setSearchType();
				break;
			case TASK_GET_MALL_LIST:
				try{
					// A reply without datas is taken as the end of results. A page of fewer than
					// 10 items is the last one; for example, 7 items set noMore, and the next
					// onScroll detaches the listener.
					if(jsonObject.has("datas")){
						array = jsonObject.getJSONArray("datas");
						int len = array.length();
						// An empty page marks the tab empty only if nothing was loaded before. It
						// then breaks out early, so the scroll listener is not re-attached.
						if(len == 0){
							if(b2cAdapter.list.size()==0){
								b2cAdapter.empty = true;	
							}
							b2cAdapter.noMore = true;
							b2cAdapter.notifyDataSetChanged();
							break;
						}
						
						for(int i=0; i < len; i++){
							Good shop = ModelUtil.readGood_new(array.getJSONObject(i));
							// Items that ModelUtil returns as null are skipped, so a page can add
							// fewer rows than len.
							if(shop != null){
								b2cAdapter.list.add(shop);
							}
						}
						if(len < 10){
							b2cAdapter.noMore = true;
						}
					
					}else{
						b2cAdapter.noMore=true;
					}
				}catch(Exception e){
					Log.w(LOG_TAG, e.toString());
					// A failure on page 1 shows the empty state; on later pages the items already
					// shown stay, and paging may continue since noMore is left unchanged.
					if(pageNum == 1){
						b2cAdapter.empty = true;
						b2cAdapter.noMore=true;
					}
				}
				b2cAdapter.notifyDataSetChanged();
				// Re-attached after every goods reply so onScroll can ask for the next page;
				// onScroll detaches again by itself when noMore is set.
				list.setOnScrollListener(this);
				break;
			case TASK_GET_SHOP_LIST:
				try{
					array = jsonObject.getJSONArray("DATA");
					// Page-1 replies clear the list again, dropping anything added since the
					// request was sent.
					if(pageNum == 1){
						shopAdapter.list.clear();
						shopAdapter.list.removeAll(shopAdapter.list);
					}
					int len = array.length();
					// Unlike the goods case there is no break here: the loop runs zero times and
					// the len < 10 check sets noMore again.
					if(len == 0){
						if(shopAdapter.list.size()==0){
							shopAdapter.empty = true;	
						}
						shopAdapter.noMore = true;
						shopAdapter.notifyDataSetChanged();
					}
					
					JSONObject json;
					for(int i=0; i < len; i++){
						json = array.getJSONObject(i);
						Shop shop = ModelUtil.readShop(json);
						if(shop != null){
							shopAdapter.list.add(shop);
						}
					}
					if(len < 10){
						shopAdapter.noMore = true;
					}
				}catch(JSONException e){
					Log.w(LOG_TAG, e.toString());
					if(pageNum == 1){
						shopAdapter.empty = true;
						shopAdapter.noMore = true;
					}
				}
				shopAdapter.notifyDataSetChanged();
				list.setOnScrollListener(this);
				
				break;
			case TASK_GET_COUPON_LIST:
				try{
					// A missing DATA array throws and lands in the catch, which on page 1 shows
					// the empty state.
					array = jsonObject.getJSONArray("DATA");
					int len = array.length();
					if(len == 0){
						if(couponAdapter.list.size()==0){
							couponAdapter.empty = true;	
						}
						couponAdapter.noMore = true;
						couponAdapter.notifyDataSetChanged();
						break;
					}
					JSONObject json;
					for(int i=0; i < len; i++){
						json = array.getJSONObject(i);
						Coupon coupon = ModelUtil.readCoupon(json);
						if(coupon != null){
							couponAdapter.list.add(coupon);
						}
					}
					if(len < 10){
						couponAdapter.noMore = true;
					}
				}catch(Exception e){
					Log.w(LOG_TAG, e.toString());
					if(pageNum == 1){
						couponAdapter.empty = true;
						couponAdapter.noMore = true;
					}
				}
				couponAdapter.notifyDataSetChanged();
				list.setOnScrollListener(this);
				break;
			case TASK_GET_VOUCHER_LIST:
				try{
					array=jsonObject.optJSONArray("datas");
					// optJSONArray gives null rather than throwing when datas is missing; on page
					// 1 that, or an empty array, shows the empty state.
					if(pageNum==1&&(array==null||array.length()==0))	{//缺少业务信息时，为空，查询不到数据
						voucherAdapter.noMore=true;
						voucherAdapter.empty=true;
						voucherAdapter.notifyDataSetChanged();
						break;
					}
					int len = array.length();
					if(len == 0){
						voucherAdapter.noMore=true;
						list.setOnScrollListener(null);
					}else{
						for(int i=0;i<len;i++){
							JSONObject legouData = array.getJSONObject(i);
							voucherAdapter.list.add(ModelUtil.parseVoucherJson(legouData));
						}
						// A full page of 10 re-attaches the scroll listener and a short one
						// detaches it, whereas the shop, goods and coupon cases always re-attach
						// it.
						if(len < 10){
							voucherAdapter.noMore = true;
							list.setOnScrollListener(null);
						}else{
							voucherAdapter.noMore=false;
							list.setOnScrollListener(this);
						}
					}
					voucherAdapter.notifyDataSetChanged();
				}catch(Exception e){
					// Any failure while reading the reply sets the adapter's network-error flag
					// and stops paging; onRetry clears the flag and requests the same page.
					voucherAdapter.networkError=true;
					voucherAdapter.noMore=true;
					voucherAdapter.notifyDataSetChanged();
					Log.w(LOG_TAG, "onSuccess()#TASK_GET_VOUCHER_LIST", e);
				}
				voucherAdapter.notifyDataSetChanged();
				break;
			case TASK_GET_TUAN_LIST:
				try{
					// PAGE_COUNT is the server's page total. For example, PAGE_COUNT 3 on page 2
					// keeps paging and re-attaches the listener, while on page 3 it sets noMore. A
					// missing PAGE_COUNT reads as 0 and matches neither branch, so the listener
					// stays detached.
					int totalPage=jsonObject.optInt("PAGE_COUNT");
					if(jsonObject.has("DATA")){
						array=jsonObject.optJSONArray("DATA");
						if(array==null||array.length()==0){
							if(teambuyAdapter.list.size()==0){
								teambuyAdapter.empty=true;
								teambuyAdapter.notifyDataSetChanged();
							}
							teambuyAdapter.noMore=true;
						}else{
							if(totalPage>pageNum){
								teambuyAdapter.noMore=false;
								list.setOnScrollListener(this);
							}else if(totalPage==pageNum){
								teambuyAdapter.noMore=true;
							}
							int len=array.length();
							JSONObject json;
							
							//经纬度开始(百度)
							String mapLong = "";
							String mapDim = "";
							bdLocation=BaiduLocationService.bdLocation;
							// Double.MIN_VALUE in either coordinate is treated as no fix. Without
							// a fix the items get empty coordinate strings and the location
							// service is restarted, so later pages may get one.
							if(bdLocation!=null&&bdLocation.getLatitude()!=Double.MIN_VALUE&&bdLocation.getLongitude()!=Double.MIN_VALUE){
								//百度坐标
								mapLong = String.valueOf(bdLocation.getLongitude());
								mapDim = String.valueOf(bdLocation.getLatitude());
							}else{
								bdLocationService.reStartBDLocationService(mClient);
							}
							//写入tuan的变量
							for(int i=0;i<len;i++){
								json=array.getJSONObject(i);
								// Coordinates are passed as longitude first, then latitude.
								TeamBuyNew teamBuy=ModelUtil.readTeamBuyNew(json, new String[]{mapLong, mapDim});
								teambuyAdapter.list.add(teamBuy);
							}
							teambuyAdapter.notifyDataSetChanged();
						}
					}else{
						teambuyAdapter.empty=true;
						teambuyAdapter.notifyDataSetChanged();
						teambuyAdapter.noMore=true;
					}
				}catch(Exception e){
					// On failure the list keeps what it already had and a toast asks the user to
					// refresh; networkError is not set on this path.
					teambuyAdapter.notifyDataSetChanged();
					showToast("团购列表获取失败，请稍后点击按钮请再次刷新查看。");
					Log.e(LOG_TAG, "onSuccess()#TASK_GET_TUAN_LIST", e);
				}
				teambuyAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Only the failed request's tab is flagged, since id names the request; onRetry later clears
	 * the flag and repeats that request.
	 */
	@Override
	public void onException(int id) {
		this.hideInfoProgressDialog();
		if(id == TASK_GET_NUMBER){
			type = TASK_GET_SHOP_LIST;
			shop.setText("相关商户");
			b2c.setText("相关商品");
			coupon.setText("相关优惠券");
			initAdapter();
			searchShopList();
		}else if(id == TASK_GET_SHOP_LIST){
			this.shopAdapter.networkError = true;
			shopAdapter.notifyDataSetChanged();
		}else if(id == TASK_GET_COUPON_LIST){
			this.couponAdapter.networkError = true;
			couponAdapter.notifyDataSetChanged();
		}else if(id == TASK_GET_MALL_LIST){
			this.b2cAdapter.networkError = true;
			b2cAdapter.notifyDataSetChanged();
		}else if(id == TASK_GET_VOUCHER_LIST){
			this.voucherAdapter.networkError = true;
			voucherAdapter.notifyDataSetChanged();
		}else if(id == TASK_GET_TUAN_LIST){
			this.teambuyAdapter.networkError = true;
			teambuyAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 添加搜索关键字
	 */
	private void addKeyWord(String key){
		// Puts the keyword first in the saved history, which is a single string joined by ###. At
		// most the first 30 older entries are kept, and any equal to key are dropped, so the
		// stored list holds up to 31. For example, a stored a###b###c with key b gives b###a###c.
		SharedPreferences sp = this.getSharedPreferences("store_alliance", MODE_PRIVATE);
		String keys = sp.getString("HISTORY_SEARCH_LIST",null);
		List<String> keyList;
		// A string with no separator splits into one entry, so a history of a single keyword is
		// kept as well.
		if(keys != null && keys.trim().length() > 0){
			String[] ks = keys.split("###");
			keyList = Arrays.asList(ks);
		}else{
			keyList = new ArrayList<String>();
		}
		StringBuffer sb = new StringBuffer();
		sb.append(key);
		int size = keyList.size() > 30 ? 30 : keyList.size();
		for(int i = 0; i< size; i++){
			String s = keyList.get(i);
			if(!key.equals(s)){
				sb.append("###").append(s);
			}
		}
		SharedPreferences.Editor editor = this.getSharedPreferences("store_alliance", MODE_PRIVATE).edit();
		editor.putString("HISTORY_SEARCH_LIST", sb.toString());
		editor.commit();
		
	}

	/**
	 * Cancels the group-buy and voucher requests, the only ones this class keeps a reference to,
	 * after the base class's own cancellation.
	 */
	@Override
	protected void cancelTask() {
		super.cancelTask();
		if(null != teamTask){
			teamTask.cancel(true);
		}
		if(null !=voucherTask ){
			voucherTask.cancel(true);
		}
		
	}

	@Override
	public void baiduLocationBack(BDLocation bdLocation) {
		
		
	}
}
