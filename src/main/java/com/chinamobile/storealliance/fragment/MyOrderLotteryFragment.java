/*
 * Loads one tab of lottery orders from a paged HTTP service into the list held by
 * MyOrderBaseFragment. requsetOrderList turns the tab's currentStatus into a service code,
 * onSuccess checks the reply, and setAdapter parses each DATA entry into a CpOrder and a
 * MyOrderBean held in two parallel lists. Statuses round-trip: tab "2" asks for "22", which
 * getOrderStatus reads back as WIN, and tab "1" asks for "21", which reads back as NOTWIN.
 */
package com.chinamobile.storealliance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.CpOrder;
import com.chinamobile.storealliance.model.MyOrderBean;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrderLotteryFragment extends MyOrderBaseFragment implements
        HttpTaskListener {

    private static final String LOG_TAG = "MyOrderLotteryFragment";

    private static final int ORDER_REQUESTID = 1;

    private HttpTask task;

    /**
     * Index-aligned with the base myOrderList and always cleared together with it.
     */
    private List<CpOrder> cpOrderList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cpOrderList = new ArrayList<CpOrder>();
        orderType = MyOrderBean.OrderType.LOTTERY;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setCacheDir("mytuan");
        // The go-buy button is hidden, matching the empty goToBuy below.
        mGoBuyBtn.setVisibility(View.GONE);

        requsetOrderList();
        return view;
    }

    @Override
    public void requsetOrderList() {
        // Any running task is cancelled before the new one takes its place.
        if (task != null) {
            task.cancel(true);
        }

        task = new HttpTask(ORDER_REQUESTID, this);
        JSONObject json = new JSONObject();
        String kw = Util.getVerifyString();
        String sid = PreferenceUtil.getValue(activity,
                "store_alliance", "SID", "");
        try {
            json.put("VERSION", activity.version);
            // KW and SID go both into the JSON body and into the extra execute arguments; SID is
            // an empty string when none is stored.
            json.put("KW", kw);
            json.put("SID", sid);
            json.put("MOBILE", AccountInfo.terminalId);
            json.put("PAGE_NO", pageNum);
            json.put("SRC", "241");
            json.put("PAGE_SIZE", 10);

            json.put("STATUS", getRequestStatus());
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, e.toString());
        }
        // execute sits outside the try, so if filling the body fails, the failure is only logged
        // and the request is still sent with whatever fields were added.
        task.execute("http://203.0.113.10:8080/client/lotteryOrderList", json.toString(), kw, sid);
        if (currentRequestType == REQUEST_TYPE_NORMAL) {
            showLoadingLayout();
        }
    }

    // Maps the tab status to the lottery service's status code
    private String getRequestStatus() {
        // Any tab other than "2" or "1" sends "0"; for example, tab "1" sends "21".
        String status = "0";
        if ("2".equals(currentStatus)) {
            status = "22";
        } else if ("1".equals(currentStatus)) {
            status = "21";
        }
        return status;
    }

    @Override
    public void onSuccess(int id, JSONObject jsonObject) {
        resetListViewStyle();
        switch (id) {
        case ORDER_REQUESTID:
            // Both FLAG "0" and "-6" count as success and go on to the DATA check; this service
            // uses an uppercase key.
            if ("0".equals(jsonObject.optString("FLAG"))
                    || "-6".equals(jsonObject
                            .optString("FLAG"))) {
                JSONArray array = jsonObject.optJSONArray("DATA");
                if (array == null || array.length() == 0) {
                    showEmptyLayout();
                    setAutoLoadView();
                } else {
                    setAdapter(jsonObject);
                }
            } else {
                // 异常情况
                if (jsonObject.optString("FLAG", null) == null) {
                    showEmptyLayout();
                    setAutoLoadView();
                } else {
                    showErrorLaout();
                    setAutoLoadView();
                }
            }
            break;
        default:
            showErrorLaout();
            break;
        }
    }

    private void setAdapter(JSONObject jsonObject) {
        // First loads and refreshes replace both lists; load-more appends the new page.
        if (currentRequestType == REQUEST_TYPE_REFRESH || currentRequestType == REQUEST_TYPE_NORMAL) {
            cpOrderList.clear();
            myOrderList.clear();
        }

        int totalCount = jsonObject.optInt("TOTAL_ROW", 0);
        JSONArray array = jsonObject.optJSONArray("DATA");
        // setAdapter is only reached with a non-empty DATA array, so array is not null here.
        int size = array.length();
        CpOrder order = null;
        MyOrderBean myOrderBean = null;
        for (int i = 0; i < size; i++) {
            order = getOrderFromJson(array.optJSONObject(i));
            cpOrderList.add(order);
            myOrderBean = exchangeBean(order);
            myOrderList.add(myOrderBean);
        }
        adapter.notifyDataSetChanged();
        showListLayout();
        // This uses the page size of 10 sent in the request. For example, TOTAL_ROW 12 gives a
        // full page of 10 and offers more, then a page of 2 stops auto-load. A missing TOTAL_ROW
        // reads as 0 and stops after one page.
        if (size >= 10
                && myOrderList.size() < totalCount) {
            setAutoLoad(true);
            hasNextPage = true;
        } else {
            setAutoLoad(false);
            stopLoadMore();
            hasNextPage = false;
        }
    }

    private CpOrder getOrderFromJson(JSONObject json) {
        CpOrder order = new CpOrder();
        try {
            // getString, getDouble and getInt throw on a missing or mistyped key, so the first bad
            // field leaves itself and every later field at its default. The partly filled order is
            // still returned and listed.
            order.orderId = json.getString("ORDER_ID");
            order.goodId = json.getString("GOOD_ID");
            order.goodName = json.getString("GOOD_NAME");
            order.price = json.getDouble("PRICE");
            order.amount = json.getDouble("AMOUNT");
            order.count = json.getInt("COUNT");
            order.date = json.getString("DATE");
            order.status = json.getString("STATUS");
            // ISSUE_NO is optional and is checked with has, so its absence does not stop parsing.
            if (json.has("ISSUE_NO")) {
                order.issueNo = json.getString("ISSUE_NO");
            }
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, e.toString());
        }
        return order;
    }

    private MyOrderBean exchangeBean(CpOrder order) {
        MyOrderBean bean = new MyOrderBean();
        bean.setOrderId(order.orderId);
        bean.setOrderName(order.goodName);
        bean.setOrderCount(String.valueOf(order.count));
        bean.setOrderStatus(getOrderStatus(order.status));
        bean.setOrderPrice(String.valueOf(Util.getNumber(order.price)));
        bean.setOrderTime(Util.formatTimeString(order.date));
        bean.setOrderType(MyOrderBean.OrderType.LOTTERY);
        bean.setOrderImage(getLotteryImage(order.goodId));
        return bean;
    }

    private String getLotteryImage(String goodId) {
        // 这里不使用连接,使用id代替
        int image = 0;
        if ("JQC".equals(goodId)) {
            image = R.drawable.cp_lottery_jinqiucai;
        } else if ("SSQ".equals(goodId)) {
            image = R.drawable.cp_lottery_shuangseqiu;
        } else if ("QLC".equals(goodId)) {
            image = R.drawable.cp_lottery_qilecai;
        } else if ("D3".equals(goodId)) {
            image = R.drawable.cp_lottery_fucai3d;
        } else if ("DLT".equals(goodId)) {
            image =R.drawable.cp_lottery_chaojidaletou;
        } else if ("PL3".equals(goodId)) {
            image = R.drawable.cp_lottery_pailie3;
        } else if ("PL5".equals(goodId)) {
            image = R.drawable.cp_lottery_pailie5;
        } else if ("SPF".equals(goodId)) {
            image = R.drawable.cp_lottery_shengfu;
        } else if ("QB6".equals(goodId)) {
            image = R.drawable.cp_lottery_6;
        } else if ("RX9".equals(goodId)) {
            image = R.drawable.cp_lottery_9;
        } else if ("SSC".equals(goodId)) {
            image = R.drawable.cp_lottery_ssc;
        } else {
            // Unknown goodId values, null included, fall back to the same drawable as "SSQ".
            image = R.drawable.cp_lottery_shuangseqiu;
        }

        // For example, goodId "PL5" returns String.valueOf(R.drawable.cp_lottery_pailie5), a
        // decimal resource id.
        return String.valueOf(image);
    }

    private MyOrderBean.OrderStatus getOrderStatus(String staus) {
        MyOrderBean.OrderStatus orderStatus = MyOrderBean.OrderStatus.NONE;
        // An empty status stays NONE. "4" and "11" both map to NOTNEEDPAY, "3" maps to REFUNDED,
        // and unlisted codes such as "1" stay NONE.
        if (!Util.isEmpty(staus)) {
            if ("2".equals(staus)) {
                orderStatus = MyOrderBean.OrderStatus.PAY;
            } else if ("3".equals(staus)) {
                orderStatus = MyOrderBean.OrderStatus.REFUNDED;
            } else if ("4".equals(staus)) {
                orderStatus = MyOrderBean.OrderStatus.NOTNEEDPAY;
            } else if ("11".equals(staus)) {
                orderStatus = MyOrderBean.OrderStatus.NOTNEEDPAY;
            } else if ("21".equals(staus)) {
                // 未中奖
                orderStatus = MyOrderBean.OrderStatus.NOTWIN;
            } else if ("22".equals(staus)) {
                orderStatus = MyOrderBean.OrderStatus.WIN;
            }
        }
        return orderStatus;
    }

    @Override
    public void goToBuy() {

    }

    /**
     * Tapping a lottery order does nothing.
     */
    @Override
    public void onXItemClick(AdapterView<?> parent, View view, int position,
            long id) {

    }
}
