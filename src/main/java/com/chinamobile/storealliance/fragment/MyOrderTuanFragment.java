/*
 * Loads the signed-in user's group-buy orders page by page from the order-list service and shows
 * them in the list owned by MyOrderBaseFragment. requsetOrderList builds a JSON query from
 * pageNum, tuanType and the current status tab, and the HTTP task calls back into onSuccess with
 * the reply. setAdapter parses each DATA entry into a UserTuanOrder and a display MyOrderBean,
 * kept in two lists at matching indexes, and decides whether more pages can be auto-loaded.
 * Tapping a row opens TeamOrderDetailActivity for a result, and result code 7 reloads the list on
 * status tabs "1" and "3".
 */
package com.chinamobile.storealliance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.chinamobile.storealliance.R;
import com.chinamobile.storealliance.TeamBuyListNewActivity;
import com.chinamobile.storealliance.TeamOrderDetailActivity;
import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.MyOrderBean;
import com.chinamobile.storealliance.model.MyOrderBean.OrderStatus;
import com.chinamobile.storealliance.model.MyOrderBean.OrderType;
import com.chinamobile.storealliance.model.Payment;
import com.chinamobile.storealliance.model.TeamBuyNew;
import com.chinamobile.storealliance.model.UserTuanOrder;
import com.chinamobile.storealliance.model.VerifyCodeInfos;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderTuanFragment extends MyOrderBaseFragment implements HttpTaskListener {

    private static final String LOG_TAG = "MyOrderTuanFragment";

    /**
     * Request code shared by the list HTTP task and by the detail activity launch; onSuccess and
     * onActivityResult tell them apart by which callback runs, not by value.
     */
    private static final int ORDER_REQUESTID = 1;
    /**
     * Kept so that a new request first cancels the one still in flight, leaving only the latest
     * reply to reach onSuccess.
     */
    private HttpTask task;
    /**
     * Parsed orders, index-aligned with the base class's myOrderList; onXItemClick reads both at
     * the same position, so they are always cleared and appended together.
     */
    private List<UserTuanOrder> tuanOrderList;
    /**
     * Order type sent as filter_EQL_orderType; set once in onCreate and not changed afterwards.
     */
    private int tuanType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tuanOrderList = new ArrayList<UserTuanOrder>();
        tuanType = 20;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The cache directory is set before requsetOrderList runs, which issues the first page
        // request as soon as the view exists.
        setCacheDir("mytuan");
        requsetOrderList();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 在订单详情中返回的再请求一次数据
        if (resultCode == 7) {
            if ("3".equals(currentStatus) || "1".equals(currentStatus)) {
                retryLoad();
            }

        }
    }

    /**
     * 请求数据
     */
    @Override
    public void requsetOrderList() {
        if (null != task) {
            task.cancel(true);
        }
        task = new HttpTask(ORDER_REQUESTID, this);
        JSONObject json = new JSONObject();

        try {

            json.put("U_ID", AccountInfo.mallUserId);
            json.put("PAGE_NO", pageNum);
            // Page size 10 must match the size >= 10 test in setAdapter, which decides whether
            // another page may exist.
            json.put("PAGE_SIZE", 10);
            // 20团购
            json.put("filter_EQL_orderType", tuanType);
            // 正常的数据
            json.put("deleteStatus", "0");

            setRequestStatus(json);
            // 拼装必须的字段
            String kw = Util.getVerifyString();
            // kw and sid travel as separate execute arguments rather than inside the JSON body; a
            // missing SID preference yields an empty string.
            String sid = PreferenceUtil.getValue(activity, "store_alliance", "SID", "");
            task.execute("http://203.0.113.10:8080/client_new/v1/order/userGoodOrderList",
                    json.toString(), kw, sid);
            // The full-screen loading layout is shown only for a normal first load; refresh and
            // load-more keep the current list visible.
            if (currentRequestType == REQUEST_TYPE_NORMAL) {
                showLoadingLayout();
            }

        } catch (JSONException e) {
            // On a JSON error nothing is sent and no loading layout appears, so the screen stays
            // as it was.
            LogUtil.w(LOG_TAG, e);
        }
    }

    /**
     * setRequestStatus根据不同的状态拼装不同的字段
     */
    private void setRequestStatus(JSONObject json) {
        // Maps the tab to filter fields: "2" and "1" send STATUS with the same value, anything
        // else sends filter_EQI_closeStatus "1" with no STATUS. For example currentStatus "3"
        // yields only the close-status filter.
        try {
            // 如果是已支付的话，则选择支付状态为已支付的
            if ("2".equals(currentStatus)) {
                json.put("STATUS", "2");
            }
            // 未支付
            else if ("1".equals(currentStatus)) {
                json.put("STATUS", "1");
            }// 其他状态
            else {
                // 未关闭的，正常状态
                json.put("filter_EQI_closeStatus", "1");
            }
        } catch (Exception e) {
            LogUtil.w(LOG_TAG, e);
        }
    }

    @Override
    public void onSuccess(int id, JSONObject jsonObject) {
        // List view styling is reset before any branch, so success, empty and error replies all
        // start from the same state.
        resetListViewStyle();
        switch (id) {
        case ORDER_REQUESTID:
            // 获取数据

            if ("0".equals(jsonObject.optString("flag"))) {
                // TOTAL_ROW is stored as text on the account even when DATA turns out empty, so
                // the count is refreshed on every successful reply.
                AccountInfo.tuanNum = jsonObject.optString("TOTAL_ROW");
                // A missing or zero-length DATA array counts as an empty page, not an error.
                if (null != jsonObject.optJSONArray("DATA")
                        && 0 != jsonObject.optJSONArray("DATA").length()) {
                    setAdapter(jsonObject);
                } else {
                    showEmptyLayout();
                    setAutoLoadView();
                }
            } else {
                showErrorLaout();
                setAutoLoadView();
            }
            break;
        default:
            showErrorLaout();
            break;
        }

    }

    /**
     * Refresh and normal loads replace both lists; any other request type appends the new page to
     * the rows already shown.
     */
    private void setAdapter(JSONObject jsonObject) {
        if (currentRequestType == REQUEST_TYPE_REFRESH || currentRequestType == REQUEST_TYPE_NORMAL) {
            tuanOrderList.clear();

            // 重新加载时，先清除数据
            myOrderList.clear();
        }

        // 总条数
        int totalCount = jsonObject.optInt("TOTAL_ROW", 0);
        // 获取数据内容
        JSONArray data = jsonObject.optJSONArray("DATA");
        int size = data.length();
        for (int i = 0; i < size; i++) {
            // 新增的数据
            UserTuanOrder order = getOrderFromJson(data
                    .optJSONObject(i));
            tuanOrderList.add(order);
            MyOrderBean bean = exchangeBean(order);
            myOrderList.add(bean);
        }

        adapter.notifyDataSetChanged();
        showListLayout();

        // 判断是否还有下一页
        if (size >= 10 && myOrderList.size() < totalCount) {
            setAutoLoad(true);
            hasNextPage = true;

        } else {
            setAutoLoad(false);
            stopLoadMore();
            hasNextPage = false;

        }

    }

    /**
     * 解析数据
     */
    private UserTuanOrder getOrderFromJson(JSONObject orderJson) {
        // Builds one order from a DATA entry. All reads sit in one try, so an exception midway is
        // logged and the partly filled order is still returned and added to the list.
        UserTuanOrder tuanOrder = new UserTuanOrder();

        try {
            // orderId
            tuanOrder.orderId = orderJson.optString("ORDER_ID");
            // -- 标题
            tuanOrder.subject = orderJson.optString("SUBJECT");

            // org.json's optString turns a JSON null into the text "null"; clearing it lets
            // exchangeBean fall back to the order number as the name.
            if ("null".equals(tuanOrder.subject)) {
                tuanOrder.subject = "";
            }
            // -- 运费
            tuanOrder.fare = orderJson.optDouble("FARE", 0);
            // -- 订单状态
            tuanOrder.status = orderJson.optString("STATUS");
            // -- 支付状态
            tuanOrder.payStatus = orderJson.optString("PAY_STATUS");
            tuanOrder.amount = orderJson.optString("AMOUNT");

            // --订单商品数量
            tuanOrder.count = orderJson.optInt("COUNT");
            // --订单图片
            tuanOrder.img = orderJson.optString("IMAGE");

            // -- 创建时间
            tuanOrder.createTime = orderJson.optString("CREATE_TIME");
            // -- 支付时间
            tuanOrder.payTime = orderJson.optString("PAY_TIME");
            // -- 关闭时间

            tuanOrder.closeTime = orderJson.optString("CLOSE_TIME");
            // --失效时间
            tuanOrder.expireTime = orderJson.optInt("EXPIRE_TIME", 0);
            // --送货人
            tuanOrder.deliveryName = orderJson.optString("DELIVERY_NAME");
            // --送货人电话
            tuanOrder.deliveryPhone = orderJson.optString("DELIVERY_PHONE");
            // --送货地址
            tuanOrder.address = orderJson.optString("ADDRESS");
            // --配送快递ID
            tuanOrder.expressId = orderJson.optString("EXPRESS_ID");
            // --配送快递名称
            tuanOrder.expressName = orderJson.optString("EXPRESS_NAME");
            // --配送快递单号
            tuanOrder.expressCode = orderJson.optString("EXPRESS_CODE");

            // 折抵信息
            tuanOrder.cashStatus = orderJson.optInt("CASH_STATUS");
            tuanOrder.coinStatus = orderJson.optInt("COIN_STATUS");
            tuanOrder.scoreStatus = orderJson.optInt("SCORE_STATUS");
            // --使用的现金金额
            tuanOrder.cash = orderJson.optString("CASH");
            // --使用的支付币金额
            tuanOrder.coin = orderJson.optString("COIN");
            // --使用的积分抵金额
            tuanOrder.score = orderJson.optString("SCORE");

            // -- 订单类型
            tuanOrder.orderType = orderJson.optString("ORDER_TYPE");

            // 商品信息
            JSONArray tuanJsonArray = orderJson.optJSONArray("GOODS_INFOS");
            // getJSONObject throws if an element is not an object, which ends parsing of this
            // order at the outer catch, skipping payments and verify codes as well.
            if (null != tuanJsonArray && 0 != tuanJsonArray.length()) {
                int length = tuanJsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject tempJsonObject = tuanJsonArray.getJSONObject(i);
                    TeamBuyNew teamBuyNew = new TeamBuyNew();
                    // 商品id
                    teamBuyNew.tuanId = tempJsonObject
                            .optString("GOODS_ID");
                    //商品标题
                    teamBuyNew.tuanTitle = tempJsonObject
                            .optString("GOODS_NAME");
                    //商品图片
                    teamBuyNew.tuanImg = tempJsonObject
                            .optString("GOODS_IMAGE");
                    // 现价
                    teamBuyNew.nowPrice = tempJsonObject
                            .optString("PRICE");

                    // 商品数量
                    teamBuyNew.count = tempJsonObject
                            .optString("COUNT");
                    // 商品总价格
                    teamBuyNew.amont = tempJsonObject
                            .optString("TOTAL_AMOUNT");

                    tuanOrder.goodOrders.add(teamBuyNew);
                }
            }

            // 支付信息
            JSONArray paymentJSONArray = orderJson.optJSONArray("PAYMENTS");
            if (null != paymentJSONArray && 0 != paymentJSONArray.length()) {
                int length = paymentJSONArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = paymentJSONArray.getJSONObject(i);
                    Payment payment = new Payment();

                    payment.amount = jsonObject.optString("AMOUNT");
                    payment.currency = jsonObject.optString("CURRENCY");
                    tuanOrder.payments.add(payment);
                }

            }

            JSONArray codeJSONArray = orderJson.optJSONArray("verifyCodeInfos");
            if (null != codeJSONArray && 0 != codeJSONArray.length()) {
                int length = codeJSONArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = codeJSONArray.getJSONObject(i);
                    VerifyCodeInfos vcis = new VerifyCodeInfos();
                    vcis.code = jsonObject.optString("code");
                    tuanOrder.verifyCodeInfos.add(vcis);
                }

            }

        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "readTeamOrder()", e);
        }

        return tuanOrder;
    }

    /**
     * 转换对象
     */
    private MyOrderBean exchangeBean(UserTuanOrder userTuanOrder) {
        // Converts a parsed order into the row bean: the subject is the name unless it is empty,
        // in which case the name is "订单号:" plus the order id, e.g. id 1001 gives "订单号:1001".
        MyOrderBean bean = new MyOrderBean();
        bean.setOrderId(userTuanOrder.orderId);
        String orderName = "";
        if (!"".equals(userTuanOrder.subject)) {
            orderName = userTuanOrder.subject;
        } else {
            orderName = "订单号:" + userTuanOrder.orderId;
        }
        bean.setOrderName(orderName);
        bean.setOrderCount(String.valueOf(userTuanOrder.count));
        // The amount text is parsed as a double before formatting through Util.getNumber, and the
        // status text is parsed as an integer before mapping in getOrderStatus.
        bean.setOrderPrice(String.valueOf(Util.getNumber(Double.parseDouble(userTuanOrder.amount))));
        bean.setOrderImage(userTuanOrder.img);
        bean.setOrderStatus(getOrderStatus(Integer.valueOf(userTuanOrder.status)));
        String time = Util.formatTimeString(userTuanOrder.createTime);
        bean.setOrderTime(time);
        bean.setOrderType(OrderType.TUAN);
        return bean;
    }

    /**
     * Maps server status 1 to 5 onto UNPAY, PAY, SENDOUT, RECEIPT and CANCEL; any other value,
     * such as 0, gives NONE.
     */
    private OrderStatus getOrderStatus(int status) {
        OrderStatus orderStatus;
        switch (status) {
        case 1:
            orderStatus = OrderStatus.UNPAY;
            break;
        case 2:
            orderStatus = OrderStatus.PAY;
            break;
        case 3:
            orderStatus = OrderStatus.SENDOUT;
            break;
        case 4:
            orderStatus = OrderStatus.RECEIPT;
            break;
        case 5:
            orderStatus = OrderStatus.CANCEL;
            break;
        default:
            orderStatus = OrderStatus.NONE;
            break;
        }
        return orderStatus;
    }

    @Override
    public void goToBuy() {
        // Inside TeamBuyListNewActivity the fragment only asks the host to show its head and
        // bottom bars; elsewhere it starts that activity with FLAG_ACTIVITY_CLEAR_TOP, so an
        // existing instance in the task is brought forward with the activities above it cleared.
        if (activity instanceof TeamBuyListNewActivity) {
            TeamBuyListNewActivity tuanActivity = (TeamBuyListNewActivity) activity;
            tuanActivity.showHeadAndBottom();
        } else {
            Intent intent = new Intent(activity, TeamBuyListNewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onXItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        LogUtil.i(LOG_TAG, "position：" + position);
        // The ids at this position in both lists are compared; if they differ the tap is only
        // logged and no detail screen opens.
        String selectOrderId = myOrderList.get(position).getOrderId();
        UserTuanOrder userTuanOrder = tuanOrderList.get(position);
        String tuanOrderId = userTuanOrder.orderId;
        if (selectOrderId.equals(tuanOrderId)) {
            if (null != userTuanOrder) {
                // The host activity's own intent is reused, so any extras it already carries go to
                // the detail screen along with those added here.
                Intent intent = activity.getIntent();
                // 把订单号传到 TeamOrderDetailActivity
                intent.putExtra("ORDER_ID", selectOrderId);

                try {
                    intent.putExtra("type", userTuanOrder.orderType);

                    // 团购订单
                    if ("20".equals(userTuanOrder.orderType)) {
                        intent.putExtra("payStaus", currentStatus);
                    }
                } catch (Exception e) {
                   LogUtil.e(LOG_TAG, "onXitemClick", e);
                }

                intent.setClass(activity, TeamOrderDetailActivity.class);
                // The detail screen's result returns through onActivityResult, where code 7 may
                // reload the list.
                startActivityForResult(intent, ORDER_REQUESTID);
            }
        } else {
            LogUtil.e(LOG_TAG, "点击item出错");
        }
    }

    @Override
    protected void setEmptyLayout() {
        // After the base empty layout is set, tabs "2" and "3" replace the warning text with
        // orderlist_empty_moremsg; tab "1" and any other tab keep the base text.
        super.setEmptyLayout();
        // 根据当前状态更改提示语
        // 已支付
        if ("2".equals(currentStatus)) {
            mShowMsgWaringText.setText(activity.getString(R.string.orderlist_empty_moremsg));
        }
        // 未支付
        else if ("1".equals(currentStatus)) {
        }
        else if ("3".equals(currentStatus)) {
            mShowMsgWaringText.setText(activity.getString(R.string.orderlist_empty_moremsg));

        }
    }

}
