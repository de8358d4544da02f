/*
 * Shows a pageable list of either vouchers or group-buy deals for one shop, picking the mode from
 * the "listType" intent extra ("voucher" or "teambuy"). Setup reads the shop and item ids from the
 * intent, installs the matching adapter on the pull-down list and requests the first page. Refresh
 * resets to page 1, load-more advances pageNo, and retry re-sends the current page, all through
 * the same request method for the mode. Responses come back through onSuccess or onException keyed
 * by task id, append rows to the adapter list and set the empty, noMore and networkError flags the
 * adapter reads.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.adapter.TeamBuyListNewAdapter;
import com.chinamobile.storealliance.adapter.VoucherListAdapter;
import com.chinamobile.storealliance.location.BaiduLocationBackListener;
import com.chinamobile.storealliance.location.BaiduLocationService;
import com.chinamobile.storealliance.model.TeamBuyNew;
import com.chinamobile.storealliance.model.VoucherNew;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.PullDownListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for list taps, button clicks, pull-down refresh, retry, HTTP
 * results and location callbacks.
 */
public class ShopVoucherListActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener,PullDownListView.OnRefreshListioner,RetryCallback,HttpTaskListener,BaiduLocationBackListener {

    private static final String TAG = "ShopVoucherListActivity";
    /**
     * Ids handed to each HttpTask and passed back as the id argument of onSuccess and onException,
     * so one listener can tell which request answered.
     */
    private static final int TASK_VOUCHERS_OF_SHOP=101;
    private static final int TASK_TEAMBUYS_OF_SHOP=102;
    
    /**
     * Either "voucher" or "teambuy"; any other value creates no adapter and sends no request, and
     * every later branch on it does nothing.
     */
    private String listType;
    private String shopId;
    /**
     * Id of one item to leave out; response rows whose id equals it are not added to the list.
     */
    private String goodId;
    private PullDownListView mFlayout;
    private VoucherListAdapter voucherListAdapter;
    private TeamBuyListNewAdapter teambuyListAdapter;
    /**
     * 1-based page index sent with each request and read again in onSuccess to tell an empty first
     * page from an empty later page.
     */
    private int pageNo = 1;
    private HttpTask vouchersOfVoucherTask;
    private HttpTask teambuysOfShopTask;
    
    private BaiduLocationService bdLocationService;
    private LocationClient mClient;
    /**
     * Read from settings with a fallback of "025", and passed to the group-buy detail screen.
     */
    private String areaCode = null;
    private BDLocation bdLocation = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_voucher_list);
        initUi();
    }

    private void initUi() {
        // The service gets this activity as its callback and restarts the shared static client it
        // exposes.
        bdLocationService = new BaiduLocationService(this, this);
        mClient = BaiduLocationService.mLocClient;
        bdLocationService.reStartBDLocationService(mClient);
        listType = getIntent().getStringExtra("listType");
        shopId = getIntent().getStringExtra("shopId");
        goodId = getIntent().getStringExtra("goodId");
        areaCode = setting.getString("areacode", "025");
        
        findViewById(R.id.btn_return).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        mFlayout = (PullDownListView)findViewById(R.id.fl_layout);
        // Only the adapter for the chosen mode is built; the other stays null, which is why every
        // use of an adapter is behind a listType check.
        if("voucher".equals(listType)){
        	setHeadTitle(R.string.voucher);
        	voucherListAdapter = new VoucherListAdapter(this, mFlayout.mListView, R.layout.teambuy_list_itemnew, this);
            mFlayout.mListView.setAdapter(voucherListAdapter); 
            voucherListAdapter.setEmptyString(R.string.empty_search);
        }else if("teambuy".equals(listType)){
        	setHeadTitle(R.string.tuan);
        	teambuyListAdapter = new TeamBuyListNewAdapter(this, mFlayout.mListView, R.layout.teambuy_list_itemnew, this);
            mFlayout.mListView.setAdapter(teambuyListAdapter); 
            teambuyListAdapter.setEmptyString(R.string.empty_search);
        }
        mFlayout.mListView.setOnItemClickListener(this);
        mFlayout.setRefreshListioner(this);
        // The first request runs with pageNo still 1.
        if("voucher".equals(listType)){
        	getVouchersFromShopData();
        }else if("teambuy".equals(listType)){
        	getTeambuysFromShopData();
        }
        
    }
    
    private void getVouchersFromShopData(){
        // Cancels any request still running so a new page request replaces it rather than running
        // beside it.
        if(vouchersOfVoucherTask!=null){
            vouchersOfVoucherTask.cancel(true);
        }
        // The progress dialog is shown only for the first page; later pages load without it.
        if(pageNo==1){
            showInfoProgressDialog();
        }
        vouchersOfVoucherTask=new HttpTask(TASK_VOUCHERS_OF_SHOP, this);
        JSONObject json = new JSONObject();
        try{
            // The task gets four arguments: endpoint, JSON body, the verify string and the stored
            // SID value, which is an empty string when none is saved.
            String kw = Util.getVerifyString();
            String sid=PreferenceUtil.getValue(this, "store_alliance", "SID", "");
            // This endpoint takes camelCase keys with string values; the page size of 10 matches
            // the len < 10 end-of-list test in onSuccess.
            json.put("pageNo", String.valueOf(pageNo));
            json.put("pageSize", String.valueOf(10));
            json.put("storeId", shopId);
            vouchersOfVoucherTask.execute(new String[]{"http://203.0.113.10:8080/client_new/v1/voucher/getVoucherOtherProduct",json.toString(),kw,sid});
         } catch (Exception e) {
             Log.w(TAG, "getVouchersFromShopData()",e);
         }
    }
    
    /**
     * Unlike the voucher request, no progress dialog is shown here, even for page 1.
     */
    private void getTeambuysFromShopData() {
        if (teambuysOfShopTask != null) {
        	teambuysOfShopTask.cancel(true);
        }
        teambuysOfShopTask = new HttpTask(TASK_TEAMBUYS_OF_SHOP, this);
        JSONObject json = new JSONObject();
        try {
            String kw = Util.getVerifyString();
            String sid=PreferenceUtil.getValue(this, "store_alliance", "SID", "");
            // The group-buy endpoint uses upper-case keys, and PAGE_SIZE is sent as a number
            // rather than a string.
            json.put("PAGE_NO", String.valueOf(pageNo));
            json.put("PAGE_SIZE", 10);
            json.put("SHOP_ID", shopId);
            
            teambuysOfShopTask.execute(new String[] {"http://203.0.113.10:8080/client_new/v1/groupbuy/getShopGroupbuyList", json.toString(), kw,sid});
        }catch (Exception e) {
            Log.w(TAG, "getTeambuysFromShopData()", e);
        }
    }
    
    private void reSearch() {
        // Paging and the adapter flags are reset first so the next response is handled as a first
        // page, including the empty-result case.
        pageNo = 1;
        mFlayout.setHasMore(true);
        if("voucher".equals(listType)){
        	voucherListAdapter.empty = false;
        	voucherListAdapter.networkError = false;
            voucherListAdapter.noMore = false;
            voucherListAdapter.notifyDataSetInvalidated();
            // Rows are dropped before the request, so page 1 of the new response is not appended
            // after the old rows.
            voucherListAdapter.list.clear();
            voucherListAdapter.list.removeAll(voucherListAdapter.list);
            getVouchersFromShopData();
        }else if("teambuy".equals(listType)){
        	teambuyListAdapter.empty = false;
        	teambuyListAdapter.networkError = false;
            teambuyListAdapter.noMore = false;
            teambuyListAdapter.notifyDataSetInvalidated();
            teambuyListAdapter.list.clear();
            teambuyListAdapter.list.removeAll(teambuyListAdapter.list);
            getTeambuysFromShopData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(parent.equals(mFlayout.mListView)){
        	if("voucher".equals(listType)){
        		// Details open only when the adapter returns an item at the tapped position; the
        		// id is then taken from the adapter's list at that same index.
        		if(voucherListAdapter.getItem(position)!=null){
                    Intent intent = new Intent(this,VoucherDetailMainActivity.class);
                    intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("ID", voucherListAdapter.list.get(position).id);
                    startActivity(intent);
                }
        	}else if("teambuy".equals(listType)){
        		if(teambuyListAdapter.getItem(position)!=null){
            		Intent intent=new Intent(this,TeamBuyDetailActivity.class);
                    intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
            		// The group-buy detail screen gets the deal's tuanId plus the area code read
            		// in initUi.
            		intent.putExtra("ID",teambuyListAdapter.list.get(position).tuanId);
            		intent.putExtra("AREA_CODE", areaCode);
            		startActivity(intent);
            	}
        	}
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                finish();
                break;
            case R.id.btn_search:
                // The search screen opens in the mode matching this list, with SEARCH_TYPE
                // "VOUCHER" or "TUAN".
                Intent intent = new Intent(this,SearchActivity.class);
                if("voucher".equals(listType)){
                	intent.putExtra("SEARCH_TYPE", "VOUCHER");
                }else if("teambuy".equals(listType)){
                	intent.putExtra("SEARCH_TYPE", "TUAN");
                }
                intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        reSearch();
    }

    @Override
    public void onLoadMore() {
        // pageNo is advanced before the request so the response handler sees the page that was
        // asked for; after pages 1 and 2, the next load sends pageNo 3.
        pageNo++;
        if("voucher".equals(listType)){
        	getVouchersFromShopData();
        }else if("teambuy".equals(listType)){
        	getTeambuysFromShopData();
        }
    }

    @Override
    public void onSuccess(int id, JSONObject jsonObject) {
        // Every response, whichever task, hides the dialog and ends the pull-down refresh before
        // the rows are handled.
        hideInfoProgressDialog();
        mFlayout.onRefreshComplete();
        switch (id) {
        case TASK_VOUCHERS_OF_SHOP:
            try {
                JSONArray array = jsonObject.optJSONArray("datas");
                // An empty first page means the shop has nothing to list: the empty and noMore
                // flags are set and the method returns early, so the refresh is completed here
                // first.
                if (pageNo == 1 && (array == null || array.length() == 0)) {
                    voucherListAdapter.noMore = true;
                    voucherListAdapter.empty = true;
                    mFlayout.setHasMore(false);
                    voucherListAdapter.notifyDataSetChanged();
                    mFlayout.onRefreshComplete();
                    return;
                }
                int len = array.length();
                if (len != 0) {
                    for (int i = 0; i < len; i++) {
                        VoucherNew voucherNew = ModelUtil.parseVoucherOfShop(array.getJSONObject(i));
                        // Rows matching goodId are skipped so that item does not appear in its own
                        // list.
                        if(!goodId.equals(voucherNew.id)){
                            voucherListAdapter.list.add(voucherNew);
                        }
                    }
                    // The end-of-list test uses the page length before filtering: 10 rows with one
                    // matching goodId still count as a full page and keep load-more on, while 7
                    // rows mark the last page.
                    if (len < 10) {
                        voucherListAdapter.noMore = true;
                        mFlayout.setHasMore(false);
                    }else {
                    	voucherListAdapter.noMore = false;
                    	mFlayout.setHasMore(true);
                    }
                }else {
                    voucherListAdapter.noMore = true;
                    mFlayout.setHasMore(false);
                }
                
                voucherListAdapter.notifyDataSetChanged();
                mFlayout.onRefreshComplete();
            }catch (Exception e) {
                voucherListAdapter.networkError = true;
                voucherListAdapter.noMore = true;
                mFlayout.setHasMore(false);
                voucherListAdapter.notifyDataSetChanged();
                mFlayout.onRefreshComplete();
                Log.w(TAG, "onSuccess()#TASK_VOUCHERS_OF_SHOP", e);
            }
            voucherListAdapter.notifyDataSetChanged();
            break;
        case TASK_TEAMBUYS_OF_SHOP:
            try {
                JSONArray array = jsonObject.optJSONArray("DATA");
                // Same handling as the voucher case, but rows come from the "DATA" key and are
                // matched on tuanId.
                if (pageNo == 1 && (array == null || array.length() == 0)) {
                    teambuyListAdapter.noMore = true;
                    teambuyListAdapter.empty = true;
                    mFlayout.setHasMore(false);
                    teambuyListAdapter.notifyDataSetChanged();
                    mFlayout.onRefreshComplete();
                    return;
                }
                int len = array.length();
                if (len != 0) {
                    for (int i = 0; i < len; i++) {
                    	TeamBuyNew teamBuyNew = ModelUtil.readTeamBuyNew(array.getJSONObject(i));
                        if(!goodId.equals(teamBuyNew.tuanId)){
                        	teambuyListAdapter.list.add(teamBuyNew);
                        }
                    }
                    
                    // A page shorter than 10 rows ends loading; a full page allows another
                    // load-more.
                    if (len < 10) {
                    	teambuyListAdapter.noMore = true;
                        mFlayout.setHasMore(false);
                    }else {
                    	teambuyListAdapter.noMore = false;
                    	mFlayout.setHasMore(true);
                    }
                }else {
                	teambuyListAdapter.noMore = true;
                    mFlayout.setHasMore(false);
                }
                
                teambuyListAdapter.notifyDataSetChanged();
                mFlayout.onRefreshComplete();
            }catch (Exception e) {
            	// As with vouchers, a parse failure shows the error state and turns load-more off.
            	teambuyListAdapter.networkError = true;
            	teambuyListAdapter.noMore = true;
                mFlayout.setHasMore(false);
                teambuyListAdapter.notifyDataSetChanged();
                mFlayout.onRefreshComplete();
                Log.w(TAG, "onSuccess()#TASK_TEAMBUYS_OF_SHOP", e);
            }
            teambuyListAdapter.notifyDataSetChanged();
            break;
        default:
            break;
        	}
        mFlayout.onRefreshComplete();
    }

    @Override
    public void onException(int id) {
        // UI updates are skipped once the activity is finishing, since the answer may arrive after
        // the screen is closing.
        if (!isFinishing()) {
            hideInfoProgressDialog();
            if("voucher".equals(listType)){
            	// Only networkError is set; pageNo and the has-more state are left as they were,
            	// so a retry asks for the same page again.
            	voucherListAdapter.networkError = true;
                voucherListAdapter.notifyDataSetChanged();
            }else if("teambuy".equals(listType)){
            	teambuyListAdapter.networkError = true;
                teambuyListAdapter.notifyDataSetChanged();
            }
            mFlayout.onRefreshComplete();
        }
    }

    @Override
    public void onRetry() {
    	if("voucher".equals(listType)){
        	getVouchersFromShopData();
        }else if("teambuy".equals(listType)){
        	getTeambuysFromShopData();
        }
    }


    @Override
    public void baiduLocationBack(BDLocation bdLocation) {
		
	}

}
