/*
 * Shows a paged grid of the goods a gift voucher applies to, built from the goods ids and type
 * passed in the starting intent. onCreate binds the views, then setData checks the extras and
 * calls doSearch, which posts one page request. HttpTask answers through onSuccess or onException,
 * which append parsed goods to mGoodsList and switch between the empty, error and load-more-error
 * views. Later pages are fetched from onScroll, which is attached only after a full page arrives
 * and detached before each request, so one page load runs at a time. Tapping a cell opens the
 * goods detail screen.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.adapter.MyGiftSupportB2cListAdapter;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.model.Good;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 礼金券支持的商品列表
 */

public class MyGiftSupportB2cListActivity extends BaseActivity implements HttpTaskListener, RetryCallback,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener{
	
	
	private static final String LOG_TAG = "MyGiftSupportB2cListActivity";
	/**
	 * Request id handed to HttpTask and passed back to onSuccess and onException, where the switch
	 * uses it to tell which request finished.
	 */
	private static final int TASK_SUPPORT_LIST= 1;
	
	private GridView                        mGoodsGridview;
	/**
	 * Backing list shared with the adapter. Items are only ever appended, so its size tells
	 * whether any page has loaded yet, and that decides between the whole-screen and the load-more
	 * error views.
	 */
	private List<Good>                      mGoodsList;
	private MyGiftSupportB2cListAdapter     supportB2cListAdapter;
	
	/**
	 * Next page to request, starting at 1. It rises only after a non-empty successful page, so a
	 * failed page is requested again on retry. Only page 1 shows the blocking progress dialog.
	 */
	private int pageNo = 1;
	
	/**
	 * Both come from the ARRAYID and TYPE extras and are sent unchanged with every page request.
	 */
	private JSONArray   arrayId;
	private String      type;
	
	/**
	 * Together these gate onScroll: loading another page needs hasNextPage true and isLoading
	 * false.
	 */
	protected boolean       hasNextPage = true;
    protected boolean       isLoading = true;
    
    private LinearLayout    loadingEmpty;
    private LinearLayout    loadingErrorItem;
    private LinearLayout    loadingItem;
    private LinearLayout    loadingMoreErrorItem;
    
    /**
     * These mirror which status view is visible and are always set together with the matching
     * setVisibility call.
     */
    private boolean         movieGetFail = false;
    private boolean         movieGetNull = false;
    private boolean         movieGetMoreFail  = false;
    /**
     * Kept so that a new request can cancel the one still in flight.
     */
    private HttpTask        httpTask;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_gift_list);
        
        initUI();
        setData();
    }
    
    private void initUI(){
    	mGoodsGridview = (GridView) findViewById(R.id.goods_gridview);
    	mGoodsGridview.setOnItemClickListener(this);
    	loadingErrorItem = (LinearLayout) findViewById(R.id.loading_error_item);
        loadingEmpty = (LinearLayout) findViewById(R.id.loading_empty);
        loadingItem = (LinearLayout) findViewById(R.id.loading_item);
        loadingMoreErrorItem = (LinearLayout) findViewById(R.id.loading_more_error_item);
        ((TextView)findViewById(R.id.tv_text)).setText(R.string.empty_search);
        findViewById(R.id.btn_retry).setOnClickListener(this);
        findViewById(R.id.btn_retry_more_movie).setOnClickListener(this);
    }
    
    private void setData() {
    	try {
    		// The extra must be JSON array text; if it cannot be parsed, the exception skips the
    		// rest of setup and is only logged.
    		arrayId = new JSONArray(getIntent().getStringExtra("ARRAYID"));
    		type = getIntent().getStringExtra("TYPE");
    		// An empty id list or a missing type closes the screen without sending any request.
    		if(arrayId == null || arrayId.length() == 0 || Util.isEmpty(type)){
				finish();
			}else {
				setHeadTitle("购物列表");
				// The list is created before the adapter so that both hold the same instance that
				// paresJSON appends to.
				mGoodsList = new ArrayList<Good>();
				supportB2cListAdapter = new MyGiftSupportB2cListAdapter(MyGiftSupportB2cListActivity.this, mGoodsList);
				mGoodsGridview.setAdapter(supportB2cListAdapter);
	    		doSearch();
			}
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "setData()", e);
		}
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_retry:
        case R.id.btn_retry_more_movie:
            onRetry();  
            break;
            
        default:
            // Clicks other than the two retry buttons go to BaseActivity.
            super.onClick(v);
        }
    }
    
    private void doSearch(){
    	try {
    		// Set before sending so onScroll cannot start a second load while this one runs;
    		// onSuccess and onException clear it.
    		isLoading = true;
    		if (pageNo == 1) {
                showInfoProgressDialog();
            }
    		// A request still in flight is cancelled before the field is replaced by the new one.
    		if(httpTask != null){
    		    httpTask.cancel(true);
    		        }

    		httpTask = new HttpTask(TASK_SUPPORT_LIST, this);
    		JSONObject param = new JSONObject();
    		param.put("goodsIds", arrayId);
    		param.put("type", type);
    		param.put("page", pageNo);
    		// The page size of 10 pairs with the check below 10 in onSuccess that decides whether
    		// more pages exist.
    		param.put("pageSize", 10);
    		String kw = Util.getVerifyString();
        	// sid is the SID stored in the store_alliance preferences, empty when none is stored;
        	// it goes to HttpTask with kw after the url and body.
        	String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
    		httpTask.execute("http://203.0.113.10:8080/client_new/v1/giftVoucher/getVoucherGoodsList", param.toString(), kw, sid);
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "doSearch()", e);
			hideInfoProgressDialog();
			isLoading = false;
			onException(TASK_SUPPORT_LIST);
		}
    }

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
	    // Replies that arrive after the activity has begun finishing are ignored.
	    if (!isFinishing()) {
	        hideInfoProgressDialog();
	        isLoading = false;
        	//隐藏异常情况view
            movieGetFail = false;
            loadingErrorItem.setVisibility(View.GONE);
            movieGetNull = false;
            loadingEmpty.setVisibility(View.GONE);
            loadingItem.setVisibility(View.GONE);
            movieGetMoreFail = false;
            loadingMoreErrorItem.setVisibility(View.GONE);
            
	        // No further pages are assumed until a full page proves otherwise, so a failure flag
	        // or empty data leaves paging stopped.
	        hasNextPage = false;
	        switch (id) {
	        case TASK_SUPPORT_LIST:
	        	try {
	        		String flag = jsonObject.optString("flag");
	        		// Only this flag value counts as success. Any other is reported through its
	        		// msg, or through onException when msg is empty.
	        		if ("00-00".equals(flag)) {
	        			JSONArray array = jsonObject.optJSONArray("data");
	                   
	        			if (array == null || array.length() == 0) {
	        				// An empty reply shows the empty view only when nothing has loaded
	        				// yet; an empty later page simply ends paging.
	        				if(mGoodsList.size() == 0){
	        				    movieGetNull = true;
	    	                    loadingEmpty.setVisibility(View.VISIBLE);
	        				} 
						} else {
							paresJSON(array);
	                        // Example: with pageSize 10, a page of 10 items keeps paging on and
	                        // reattaches the scroll listener, while a page of 7 ends it. A total
	                        // that is an exact multiple of 10 costs one extra request that comes
	                        // back empty.
	                        if(array.length()<10){
	                            hasNextPage = false;
	                        }else{
	                            hasNextPage = true;
	                            mGoodsGridview.setOnScrollListener(this);
	                        }
	                        // Advanced only after items were added, so the next request asks for
	                        // the following page.
	                        pageNo++;
						}
	        			supportB2cListAdapter.notifyDataSetChanged();
					}else {
                        String msg = jsonObject.optString("msg");
                        if (Util.isEmpty(msg)) {
                            onException(id);
                            return;
                        } else {
                            // A server message is shown as a toast without changing any status
                            // view.
                            showToast(msg);
                        }
                    }
				} catch (Exception e) {
					LogUtil.e(LOG_TAG, "onSuccess()", e);
					onException(id);
				}
				break;

			default:
				break;
			}
	    }
	}
	
	/**
	 * Converts each element with ModelUtil.paresGoods and appends it in order. A malformed element
	 * stops the loop but keeps the goods added before it.
	 */
	private void paresJSON(JSONArray array) {
		try {
			int length = array.length();
			for (int i = 0; i < length; i++) {
				Good good = ModelUtil.paresGoods(array.getJSONObject(i));
				mGoodsList.add(good);
			}
			supportB2cListAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			LogUtil.e(LOG_TAG, "paresJSON()", e);
		}
		
	}

	@Override
	public void onException(int id) {
	    if (!isFinishing()) {
	        hideInfoProgressDialog();
	        showToast("礼金券支持的购物列表获取失败，请稍后重试");
	        isLoading = false;
            // With nothing loaded, the whole-screen error view is shown; once goods are on screen
            // only the load-more error row appears, so the loaded goods stay visible.
            if(mGoodsList.size() == 0){
                movieGetFail = true;
                loadingErrorItem.setVisibility(View.VISIBLE);
                movieGetMoreFail = false;
                loadingMoreErrorItem.setVisibility(View.GONE);
            }else{
                movieGetMoreFail = true;
                loadingMoreErrorItem.setVisibility(View.VISIBLE);
                movieGetFail = false;
                loadingErrorItem.setVisibility(View.GONE);
            }
            loadingItem.setVisibility(View.GONE);
            movieGetNull = false;
            loadingEmpty.setVisibility(View.GONE);
	    }
	}

	@Override
	public void onRetry() {
		isLoading = false;
		// Requests the same pageNo again, since a failed request never advanced it.
		doSearch();
	}
	
	@Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        
    }

    /**
     * 商品列表滚动监听
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        try{
            // Once paging has ended, the listener detaches itself so that later scroll events do
            // nothing.
            if(!hasNextPage){
            	LogUtil.e(LOG_TAG, "onScroll1");
                mGoodsGridview.setOnScrollListener(null);
            }else if (firstVisibleItem + visibleItemCount == totalItemCount) {
            	LogUtil.e(LOG_TAG, "onScroll2");
                if(!isLoading){
                    loadingItem.setVisibility(View.VISIBLE);
                    // Removed before the request and reattached only by onSuccess after another
                    // full page, so repeated scroll events at the bottom start a single load.
                    mGoodsGridview.setOnScrollListener(null);
                    doSearch(); 
                }
               
            }
        }catch(Exception e){
            LogUtil.e(LOG_TAG, "onScroll()", e);
            
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// position indexes mGoodsList directly because the adapter is built on the same list.
			Good good = mGoodsList.get(position);
			// The good is tagged with source and remark "list" before it is passed in the GOOD
			// extra to B2CDetailActivity.
			good.source = "list";
			good.remark = "list";
			Intent intent = new Intent(this, B2CDetailActivity.class);
			intent.putExtra("GOOD", good);
			startActivity(intent);
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "onItemClick()", e);
		}
	}
}
