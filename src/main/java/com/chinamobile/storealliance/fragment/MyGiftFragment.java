/*
 * Lists the user's gifts in a paged list. onCreateView builds the views, swaps in a custom empty
 * layout and sends the first request. requsetOrderList posts a JSON query with the page number and
 * a status filter. onSuccess then picks the empty, error or list layout, and setAdapter fills the
 * shared myOrderList that MyGiftCardAdapter draws. The base class supplies currentStatus, pageNum,
 * currentRequestType, hasNextPage and the list and layout views, and these calls read them.
 * Tapping a row opens that gift's detail screen.
 */
package com.chinamobile.storealliance.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.chinamobile.storealliance.MyGiftDetailActivityDetail;
import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.adapter.MyGiftCardAdapter;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.GiftBean;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.utils.Fields;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.ModelUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyGiftFragment extends MyOrderBaseFragment {
    private static final String LOG_TAG = "MyGiftFragment";
    
    /**
     * Request id given to HttpTask and matched in onSuccess; any other id there shows the error
     * layout.
     */
    private static final int ORDER_REQUESTID = 1;
    private HttpTask task;
    private boolean isRefresh = false;
    private MyGiftCardAdapter giftAdapter;
    /**
     * Filled alongside myOrderList with the same items, cast to GiftBean.
     */
    private List<GiftBean> giftBeans;
    private TextView mShowMsgText;
    
    private Activity act;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        giftBeans = new ArrayList<GiftBean>();
        // The adapter reads myOrderList directly, so it shows whatever that list holds once
        // notifyDataSetChanged is called.
        giftAdapter = new MyGiftCardAdapter(activity, myOrderList, currentStatus);
        act = getActivity();
        if(act == null){
            this.onDestroy();
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	  View view = super.onCreateView(inflater, container, savedInstanceState);
    	  // Runs after super.onCreateView because it uses the list view and empty layout that call
    	  // sets up.
    	  initView();
          mOrderListView.setAutoLoadEnable(false);// 不让自动加载
          mOrderListView.setBackgroundColor(activity.getResources().getColor(R.color.gift_default_bg));
          requsetOrderList();
          return view;
    }
    
    private void initView(){
    	mOrderListView.setAdapter(giftAdapter);
    	mOrderEmptyLayout.removeAllViews();
        View view = inflater.inflate(R.layout.mygift_empty, null);
        TextView msg = (TextView) view.findViewById(R.id.showmsg);
        WindowManager wm = (WindowManager)getActivity().getSystemService(getActivity().WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();
        // Places the empty message by screen width: on a 720-pixel-wide screen the side padding is
        // 120, and the top padding is 360 less 10 dp converted to pixels.
        msg.setPadding(width / 6, width / 2 - Util.dip2px(getActivity().getApplicationContext(), 10), width / 6, 0);
        mOrderEmptyLayout.addView(view);
    }

    private void setRequestStatus(JSONObject json){

	// Only statuses 0, 1 and 2 are sent; any other currentStatus leaves the state field out of the
	// request.
	try {
	    if ("0".equals(currentStatus)) {
                json.put(Fields.state, "0");
                } else if ("1".equals(currentStatus)) {
                json.put(Fields.state, "1");
                } else if ("2".equals(currentStatus)) {
                json.put(Fields.state, "2");
                }
            } catch (Exception e) {
                LogUtil.w(LOG_TAG, e);
            }
    }
    @Override
    public void onSuccess(int id, JSONObject jsonObject) {
	resetListViewStyle();
	switch (id) {
	case ORDER_REQUESTID:
		if (currentRequestType == REQUEST_TYPE_REFRESH
				|| currentRequestType == REQUEST_TYPE_NORMAL) {
			// Clear the gift list before reloading
			giftBeans.clear();

			// Clear myOrderList
			myOrderList.clear();
		}
		// A flag other than 0 shows the empty layout here, not the error layout.
		if ("0".equals(jsonObject.optString("flag"))) {
			JSONArray jsonArray = jsonObject.optJSONArray("data");
			if (jsonArray == null || jsonArray.length() == 0) {
				showEmptyLayout();
			} else {
				setAdapter(jsonObject);
			}
		} else {
			showEmptyLayout();
		}
		break;
	default:
		showErrorLaout();
		break;
	}
    }

    private void setAdapter(JSONObject jsonObject) {
	if (currentRequestType == REQUEST_TYPE_REFRESH
			|| currentRequestType == REQUEST_TYPE_NORMAL) {
		giftBeans.clear();
		// Clear MyOrderList
		myOrderList.clear();
	}

	int totalCount = jsonObject.optInt("total_row", 0);
	JSONArray array = jsonObject.optJSONArray("data");
	int length = array.length();

	// Reads the page into myOrderList, then copies it into giftBeans; a refresh or first load
	// empties both first, while a load-more keeps what is there.
	ModelUtil.readMyGiftList(jsonObject, myOrderList);

	for (int i = 0; i < myOrderList.size(); i++) {
		// The cast needs every element readMyGiftList put in the list to be a GiftBean, or a
		// ClassCastException is thrown.
		GiftBean gift = (GiftBean) myOrderList.get(i);
		giftBeans.add(gift);
	}

	giftAdapter.notifyDataSetChanged();

	// 显示正文布局
	showListLayout();
	// More pages are assumed only when this page was full (10 rows, the pageTotal sent) and fewer
	// rows than total_row are loaded: 10 rows with a total of 25 keeps loading on, and 10 rows
	// with a total of 10 stops it.
	if (length >= 10 && myOrderList.size() < totalCount) {
		setAutoLoad(true);
		hasNextPage = true;
	} else {
		setAutoLoad(false);
		stopLoadMore();
		hasNextPage = false;
	}
    }

    @Override
    public void onXItemClick(AdapterView<?> parent, View view, int position, long id) {
        GiftBean giftBean = (GiftBean) myOrderList.get(position);
        if (giftBean != null) {
            Intent intent = new Intent(activity, MyGiftDetailActivityDetail.class);
	    // The GiftBean goes into the Intent as an extra, and the current tab status goes with it.
	    intent.putExtra("GIFTBEAN", giftBean);
	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    intent.putExtra("status", currentStatus);
	    activity.startActivity(intent);
        }
	
    }

    @Override
    public void goToBuy() {
    }

    @Override
    public void requsetOrderList() {
	// Cancels a request still running before a new one starts with the same id.
	if (task != null) {
		task.cancel(true);
	}

	task = new HttpTask(ORDER_REQUESTID, this);
	JSONObject json = new JSONObject();
	try {
		json.put("channel", "10004");
		json.put("channelAll", "true");
		json.put("irrigationDitch", "20003");
		json.put("mobile", AccountInfo.terminalId);
		json.put("userId", AccountInfo.mallUserId);
		json.put("act", "list");
		json.put("VERSION", Util.getVersionName(getActivity()));
		json.put("pageNo", String.valueOf(pageNum));
		json.put("pageTotal", 10);
		setRequestStatus(json);
		// The verify string and the stored session id (empty when none is saved) go as the third
		// and fourth task arguments, after the URL and the JSON body.
		String kw = Util.getVerifyString();
		String sid = PreferenceUtil.getValue(getActivity(),
				"store_alliance", "SID", "");
		task.execute(new String[]{"http://203.0.113.10:8080/client/giftServlet",
				json.toString(), kw, sid});

		// Only a first load shows the full loading layout; refresh and load-more don't.
		if (currentRequestType == REQUEST_TYPE_NORMAL) {
			showLoadingLayout();
		}
	} catch (Exception e) {
		LogUtil.w(LOG_TAG, e.toString());
	}

    }

}
