/*
 * Shows a paged list of the items a gift voucher applies to, either group-purchase deals (type
 * "1") or electronic card vouchers (type "2"), chosen by the TYPE extra. The type picks the
 * adapter, the parser, the error toast and the detail screen in every callback. setData checks the
 * extras, installs the matching adapter and calls doSearch, whose HttpTask reply arrives in
 * onSuccess or onException. Parsed items go straight into the adapter's own list, and its empty,
 * noMore and networkError flags hold the list state that onScroll reads. Paging runs through a
 * scroll listener that doSearch detaches and onSuccess reattaches only after a full page of 10.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.chinamobile.storealliance.adapter.ElectronicCardVoucherAdapter;
import com.chinamobile.storealliance.adapter.GroupPurchaseAdapter;
import com.chinamobile.storealliance.adapter.RetryCallback;
import com.chinamobile.storealliance.model.TeamBuyNew;
import com.chinamobile.storealliance.model.VoucherNew;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 礼金券支持的商品列表
 */
public class MyGiftSupportListActivity extends BaseActivity implements HttpTaskListener, RetryCallback,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener{
	
	
	private static final String LOG_TAG = "MyGiftShopListActivity";
	/**
	 * Request id passed back by HttpTask so that the switch in onSuccess can recognise this
	 * request.
	 */
	private static final int TASK_SUPPORT_LIST = 1;
	
	private ListView                    mApplyToGiftList;
	/**
	 * Only the adapter matching type is created and the other stays null, so every method branches
	 * on type before touching one.
	 */
	private ElectronicCardVoucherAdapter    electronicCardVoucherAdapter;
	private GroupPurchaseAdapter        groupPurchaseAdapter;
	private HttpTask                    httpTask;
	
	private String areaCode = null;
    private JSONArray   arrayId;
    private String      type;
    
    /**
     * Next page to request. It rises only after a non-empty successful page, so a retry asks for
     * the same page again.
     */
    private int pageNo = 1;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gift_shop_list);
        
        initUI();
        setData();
    }
    
    private void initUI(){
    	mApplyToGiftList = (ListView) findViewById(R.id.apply_to_gift_list);
    	mApplyToGiftList.setOnItemClickListener(this);
    	// The doSearch call in setData removes this listener again at once, so scrolling loads
    	// nothing until a full first page has arrived.
    	mApplyToGiftList.setOnScrollListener(this);
    }
    
    private void setData() {
       	try {
    		// The area code falls back to a fixed default and is passed on only to the
    		// group-purchase detail screen.
    		areaCode = setting.getString("areacode", "025");
    		arrayId = new JSONArray(getIntent().getStringExtra("ARRAYID"));
    		type = getIntent().getStringExtra("TYPE");
    		// An empty id list or a missing type closes the screen without sending a request.
    		if(arrayId == null || arrayId.length() == 0 || Util.isEmpty(type)){
				finish();
			}else {
				//团购
				if ("1".equals(type)) {
					setHeadTitle("团购列表");
					// The adapter receives the list view and this activity, which implements
					// RetryCallback, so onRetry is the adapter's way back into doSearch.
					groupPurchaseAdapter = new GroupPurchaseAdapter(this, mApplyToGiftList, R.layout.group_purchase_item, this);
					groupPurchaseAdapter.setEmptyString(R.string.empty_search);
					mApplyToGiftList.setAdapter(groupPurchaseAdapter);
				// 电子卡券	
				} else if ("2".equals(type)) {
					setHeadTitle("电子卡券列表");
					electronicCardVoucherAdapter = new ElectronicCardVoucherAdapter(this, mApplyToGiftList, R.layout.group_purchase_item, this);
					electronicCardVoucherAdapter.setEmptyString(R.string.empty_search);
					mApplyToGiftList.setAdapter(electronicCardVoucherAdapter);
				}
	    		doSearch();
			}
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "setData()", e);
		}
    }
    
    private void doSearch(){
    	try {
    		// Detaching first means scroll events during the request cannot start another one;
    		// onSuccess reattaches the listener only when a full page arrived.
    		mApplyToGiftList.setOnScrollListener(null);
    		if (pageNo == 1) {
                showInfoProgressDialog();
            }
    		// A request still in flight is cancelled before a new task replaces it.
    		if(httpTask != null){
    		    httpTask.cancel(true);
    		        }

    		httpTask = new HttpTask(TASK_SUPPORT_LIST, this);
    		JSONObject param = new JSONObject();
    		param.put("goodsIds", arrayId);
    		param.put("type", type);
    		param.put("page", pageNo);
    		// The page size of 10 pairs with the check for fewer than 10 items in onSuccess.
    		param.put("pageSize", 10);
    		String kw = Util.getVerifyString();
        	// sid is the SID stored in the store_alliance preferences, empty when none is stored.
        	String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
    		httpTask.execute("http://203.0.113.10:8080/client_new/v1/giftVoucher/getVoucherGoodsList", param.toString(), kw, sid);
		} catch (Exception e) {
			LogUtil.e(LOG_TAG, "doSearch()", e);
			hideInfoProgressDialog();
			// Setup failures take the network-error path, so the adapter's networkError state is
			// set.
			onException(TASK_SUPPORT_LIST);
		}
    }

	@Override
	public void onSuccess(int id, JSONObject jsonObject) {
	    // Replies that arrive after the activity has begun finishing are ignored.
	    if (!isFinishing()) {
	        hideInfoProgressDialog();
	        switch (id) {
	        case TASK_SUPPORT_LIST:
	        	try {
	        		String flag = jsonObject.optString("flag");
	        		if ("00-00".equals(flag)) {
	        			JSONArray array = jsonObject.optJSONArray("data");
	        			// An empty or missing data array marks the adapter empty and leaves pageNo
	        			// and the detached scroll listener unchanged, so paging stops.
	        			if (array == null || array.length() == 0) {
	        				// 团购
	        				if ("1".equals(type)) {
	        					groupPurchaseAdapter.empty = true;
	        					groupPurchaseAdapter.notifyDataSetChanged();
	        				// 电子卡券	
	        				} else if ("2".equals(type)){
	        					electronicCardVoucherAdapter.empty = true;
	        					electronicCardVoucherAdapter.notifyDataSetChanged();
	        				}
						} else {
							int length;
							 // 团购
							if ("1".equals(type)) {
			        			paresJSON(array);
			        			length = array.length();
			        			// Example: 10 items leave noMore false and reattach the listener,
			        			// so scrolling to the end asks for the next page; 6 items set
			        			// noMore and the listener stays off.
			        			if(length < 10){
			        				groupPurchaseAdapter.noMore = true;
			        			}else{
			        				groupPurchaseAdapter.noMore = false;
			        				mApplyToGiftList.setOnScrollListener(this);
			        			}
			        			groupPurchaseAdapter.notifyDataSetChanged();
			        			// Increments only after items were appended.
			        			pageNo++;
							} else if ("2".equals(type)){
								paresJSON(array);
			        			length = array.length();
			        			if(length < 10){
			        				electronicCardVoucherAdapter.noMore = true;
			        			}else{
			        				electronicCardVoucherAdapter.noMore = false;
			        				mApplyToGiftList.setOnScrollListener(this);
			        			}
			        			electronicCardVoucherAdapter.notifyDataSetChanged();
			        			pageNo++;
							}
						}
					} else {
                        String msg = jsonObject.optString("msg");
                        if (Util.isEmpty(msg)) {
                            onException(id);
                            return;
                        } else {
                            // A failure flag that carries a msg only shows the toast. The listener
                            // stays detached and no error flag is set.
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
	 * Parses each element with the type's ModelUtil parser and appends it to that adapter's list.
	 * A malformed element ends the loop but keeps the items before it.
	 */
	private void paresJSON(JSONArray array) {
		try {
			int length = array.length();
			 // 团购
			 if ("1".equals(type)) {
	        	for (int i = 0; i < length; i++) {
	        		TeamBuyNew teamBuyNew = ModelUtil.paresGroupPurchase(array.getJSONObject(i));
	        		groupPurchaseAdapter.list.add(teamBuyNew);
	        	}
	        	groupPurchaseAdapter.notifyDataSetChanged();
			// 电子卡券	
			} else if ("2".equals(type)){
				for (int i = 0; i < length; i++) {
					VoucherNew voucherNew = ModelUtil.paresElectronicCardVoucher(array.getJSONObject(i));
					electronicCardVoucherAdapter.list.add(voucherNew);
	        	}
				electronicCardVoucherAdapter.notifyDataSetChanged();
			}
            
		} catch (JSONException e) {
			LogUtil.e(LOG_TAG, "paresJSON()", e);
		}
		
	}

	@Override
	public void onException(int id) {
	    if (!isFinishing()) {
	        hideInfoProgressDialog();
	        // 团购
	        if ("1".equals(type)) {
	        	showToast("礼金券支持的团购列表获取失败，请稍后重试");
	        	// onScroll does not auto-load while networkError is true, so after a failure
	        	// another page comes only through onRetry.
	        	groupPurchaseAdapter.networkError = true;
	        	groupPurchaseAdapter.notifyDataSetChanged();
		    // 电子卡券	
	        } else if ("2".equals(type)){
	        	showToast("礼金券支持的电子卡券列表获取失败，请稍后重试");
	        	electronicCardVoucherAdapter.networkError = true;
	        	electronicCardVoucherAdapter.notifyDataSetChanged();
	        }
	    }
	}

	@Override
	public void onRetry() {
		// Requests the same pageNo again, because failures never advance it.
		doSearch();
	}
	
	@Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        
    }

    /**
     * 列表滚动监听
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 团购
        if ("1".equals(type)) {
        	 // When there are no more pages, the listener removes itself.
        	 if(groupPurchaseAdapter.noMore){
        		 mApplyToGiftList.setOnScrollListener(null);
             }else if (firstVisibleItem + visibleItemCount == totalItemCount) {
    			 if(!groupPurchaseAdapter.networkError){
    				 // Detaching before the request makes repeated bottom events start only one
    				 // load.
    				 mApplyToGiftList.setOnScrollListener(null);
                    doSearch(); 
                 }
             }
	    // 电子卡券	
        } else if ("2".equals(type)){
        	 // The voucher adapter follows the same rules.
        	 if(electronicCardVoucherAdapter.noMore){
        		 mApplyToGiftList.setOnScrollListener(null);
             }else if (firstVisibleItem + visibleItemCount == totalItemCount) {
     			 if(!electronicCardVoucherAdapter.networkError){
     				 mApplyToGiftList.setOnScrollListener(null);
                    doSearch(); 
                 }
             }
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
     // 团购
        if ("1".equals(type)) {
        	// The bound check skips any position past the loaded items.
        	if (position < groupPurchaseAdapter.list.size()) {
            	Intent intent = new Intent(this, GroupPurchaseDetailsActivity.class);
    			TeamBuyNew teamBuyNew = groupPurchaseAdapter.list.get(position);
    			if (teamBuyNew != null) {
    				// Passes the deal's tuanId, the area code and nowSales to
    				// GroupPurchaseDetailsActivity.
    				intent.putExtra("ID", teamBuyNew.tuanId);
    				intent.putExtra("AREA_CODE", areaCode);
    				intent.putExtra("nowSales", teamBuyNew.nowSales);
    				startActivity(intent);
    			}
        	}
        // 电子卡券	
        } else if ("2".equals(type)){
        	 // Vouchers get the same bound and null checks and pass id and saleNum to the voucher
        	 // detail screen.
        	 if (position < electronicCardVoucherAdapter.list.size()) {
             	Intent intent = new Intent(this, ElectronicCardVoucherDeatilActivity.class);
     			VoucherNew voucherNew = electronicCardVoucherAdapter.list.get(position);
     			if (voucherNew != null) {
     				intent.putExtra("ID", voucherNew.id);
     				intent.putExtra("saleNum", voucherNew.saleNum);
     				startActivity(intent);
     			}
         	}
        }
	}
}
