/*
 * Shows a checkout screen for a shopping-cart order received as the serialized "ORDER" extra, and
 * moves it on to payment. initDatas fills mGoodsOrderList, which every other method reads, so it
 * must run before setDatas builds the goods list, the total and the visible payment rows. On the
 * submit button, an order with no id is first created on the server by doSubmit; an order that has
 * an id goes to GoodsShoppingCartBuyActivity through startToPay. Server replies come back through
 * onSuccess or onException, keyed by task id. They update the shared order object and then either
 * continue to payment or open B2CPayResult.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.CartOrder;
import com.chinamobile.storealliance.model.ShoppingCartModel;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.widget.ShoppingCartCommitOrderGoodsView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：商品购物车提交订单
 */
public class GoodsShoppingCartCommitOrderActivity extends ShoppingCartCommitOrderBaseActivity {
    /**
     * Log tag used when parsing the verify-code reply fails.
     */
    private static final String TAG = "GoodsShoppingCartCommitOrderActivity";

    /**
     * 提交订单
     */
    private static final int TASK_SUBMIT = 0;
    /**
     * 支付任务
     */
    private static final int TASK_PAY = 3;
    /**
     * 请求验证码
     */
    private static final int ID_REQUEST_VERIFY_CODE = 2;

    /**
     * Shared by startToPay and onException; AlipaySucess and startToFail build their own local
     * intents instead.
     */
    private Intent intent;

    /**
     * 商品订单列表对象
     */
    private CartOrder mGoodsOrderList;
    /**
     * 商品列表View
     */
    private ShoppingCartCommitOrderGoodsView mGoodsView;
    /**
     * 是否点击查看更多商品
     */
    private boolean mSeeMore;
    /**
     * 是否为直接自提
     */
    private boolean isSelectZiti;
    /**
     * 查看更多Button
     */
    private TextView mBtnMore;
    /**
     * 查看更多Btn父布局
     */
    private View btnView;

    /**
     * Rebuilt on every setDatas call and filled only for category "3". Its size decides whether
     * the submit button is disabled.
     */
    private List<Integer> paySupport;

    /**
     * doSubmit cancels any previous instance before creating a new one, so only one create-order
     * request is pending at a time.
     */
    private HttpTask submitTask;
    private HttpTask payTask;
    private HttpTask httpTaskCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void AlipaySucess() {
        super.AlipaySucess();
        Intent intent = new Intent(this, UserMallDetailActivity.class);
        intent.putExtra("ORDER_ID", mGoodsOrderList.id);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("TYPE", 2);
        startActivity(intent);
        finish();
        OrderPayProcess.getInstance().exit();
    }

    @Override
    public void initDatas() {
        // getExtras() must be non-null and carry "ORDER", or the cast and the field reads below
        // throw.
        Intent intent = getIntent();
        mGoodsOrderList = (CartOrder) intent.getExtras().getSerializable("ORDER");
        isSelectZiti = intent.getBooleanExtra("isSelectZiti", false);
        // amount is assigned before super.initDatas runs, so it already holds the order's cash
        // when the base code executes.
        amount = mGoodsOrderList.cash;
        super.initDatas();
    }

    /**
     * 设置商品view信息
     */
    private void setGoodsView() {
        // The flag is true only above three goods, matching the "more" button added below. For
        // example, 5 goods gives true plus the button, while exactly 3 gives false and no button.
        mGoodsView = new ShoppingCartCommitOrderGoodsView(this,mGoodsOrderList, mGoodsOrderList.getGoods().size() > 3,isSelectZiti );
        mGoodsLayout.addView(mGoodsView.getGoodsView());
        //只展示前三件商品
        if(mGoodsOrderList.getGoods().size() > 3) {
            // Inflated without a parent, so its layout params are set by hand; the margins of 5
            // are raw pixels.
            btnView = LayoutInflater.from(this).inflate(R.layout.sigle_button, null);
            mBtnMore = (TextView) btnView.findViewById(R.id.btn_more);
            mBtnMore.setText(getString(R.string.btn_more));
            mBtnMore.setOnClickListener(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.RIGHT;
            lp.topMargin = 5;
            lp.rightMargin = 5;
            lp.bottomMargin = 5;
            btnView.setLayoutParams(lp);
            mGoodsLayout.addView(btnView);
        }
    }

    @Override
    public void setDatas() {
      // The base setup runs first. The rest then overrides the base layout's payment rows
      // according to the order's allow flags.
      super.setDatas();
        setGoodsView();
        balPriceTxV.setText(Util.getCashStyle(Util.getNumber(mGoodsOrderList.cash)));
        // Renders the item count in red through Html.fromHtml inside the total label.
        balanceTxV.setText(Html.fromHtml("合计<font color = " + "#DD4327" + ">" + mGoodsOrderList.count + "件</font>" + "商品，需要支付"));
        paySupport = new ArrayList<Integer>();

        // Category "3" always hides the pay-method chooser and derives the payment rows and
        // paySupport from the allow flags.
        if("3".equals(mGoodsOrderList.getCatagory())) {

            if(mGoodsOrderList.isAllowCash()) {//判段是否支持现金支付
                paySupport.removeAll(paySupport);
                // When cash is allowed, all four codes 1, 2, 6 and 4 are added and only the cash
                // row (relabelled) is shown, so paySupport size is 4.
                paySupport.add(1);
                paySupport.add(2);
                paySupport.add(6);
                paySupport.add(4);
                payAlipayLayout.setVisibility(View.VISIBLE);
                TextView tv = (TextView) findViewById(R.id.type_zhifubao_text);
                tv.setText("现金支付");
                alipayDeliver.setVisibility(View.VISIBLE);
            } else {
                payAlipayLayout.setVisibility(View.GONE);
                TextView tv = (TextView) findViewById(R.id.type_zhifubao_text);
                tv.setText("现金支付");
                alipayDeliver.setVisibility(View.GONE);

                // Without cash, each allowed method adds its own code: balance 1, coin 2, ticket
                // 6. For example, balance plus ticket gives size 2.
                if(mGoodsOrderList.isAllowBill()) {//判断使用账户余额支付
                    payBalanceLayout.setVisibility(View.VISIBLE);
                    feeDeliver.setVisibility(View.VISIBLE);
                    paySupport.add(1);
                } else {
                    payBalanceLayout.setVisibility(View.GONE);
                    feeDeliver.setVisibility(View.GONE);
                }

                // The coin row is hidden whenever Util.isSuZhou() is true, even if the order
                // allows coin.
                if (mGoodsOrderList.isAllowCoin() && !Util.isSuZhou()) {
                    payCoinLayout.setVisibility(View.VISIBLE);
                    coinDeliver.setVisibility(View.VISIBLE);
                    paySupport.add(2);
                } else {
                    payCoinLayout.setVisibility(View.GONE);
                    coinDeliver.setVisibility(View.GONE);
                }

                if(mGoodsOrderList.isAllowTicket()) {
                    payTicketLayout.setVisibility(View.VISIBLE);
                    paySupport.add(6);
                } else {
                    payTicketLayout.setVisibility(View.GONE);
                }
            }

            // Every branch hides the chooser; only an empty paySupport also shows the enable_buy
            // message and disables the submit button with that text.
            if (paySupport.size() == 4 || paySupport.size() == 1) {
                findViewById(R.id.llPayMethod).setVisibility(View.GONE);
            } else if (paySupport.size() == 0) {
                findViewById(R.id.llPayMethod).setVisibility(View.GONE);
                showToast(R.string.enable_buy);
                submitBtn.setEnabled(false);
                submitBtn.setText(R.string.enable_buy);
            } else {
                findViewById(R.id.llPayMethod).setVisibility(View.GONE);
            }

        } else {

            // Other categories show the chooser. If the order has no id yet or no stored payType,
            // each disallowed row is hidden; otherwise the stored payType is preselected.
            findViewById(R.id.llPayMethod).setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(mGoodsOrderList.id) || mGoodsOrderList.payType == 0) {
                if(!mGoodsOrderList.isAllowBill()) {
                    payBalanceLayout.setVisibility(View.GONE);
                    feeDeliver.setVisibility(View.GONE);
                }
                if(!mGoodsOrderList.isAllowCoin() || Util.isSuZhou()) {
                    payCoinLayout.setVisibility(View.GONE);
                    coinDeliver.setVisibility(View.GONE);
                }
                if(!mGoodsOrderList.isAllowCash()) {
                    payAlipayLayout.setVisibility(View.GONE);
                    alipayDeliver.setVisibility(View.GONE);
                }

                if(!mGoodsOrderList.isAllowTicket()) {
                    payTicketLayout.setVisibility(View.GONE);
                }

            } else {
                setSelectedBg(mGoodsOrderList.payType, 2);
            }

        }

        // Applies to every category and runs after the branches above. When non-cash payment is
        // unsupported, the coin and balance rows are hidden and type is reset to 0, so no method
        // is selected.
        if(!AccountInfo.supportNonCashPayment) {
            payCoinLayout.setVisibility(View.GONE);
            coinDeliver.setVisibility(View.GONE);
            payBalanceLayout.setVisibility(View.GONE);
            feeDeliver.setVisibility(View.GONE);
            type=0;
        }
        // Both calls run last so they see the final row visibility and type.
        setPayType();
        getRemain();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; this switch adds the order-specific actions.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.exchange_commit_order_submitBtn:// 确认支付
                isAbled = false;
                // Category "3" goes straight to payment whatever type holds.
                if("3".equals(mGoodsOrderList.getCatagory())) {
                    startToPay();
                } else {
                    // A type of 0 means nothing is chosen. A new order (empty id) is created first
                    // and its reply continues the flow. An existing order with type 1, 2 or 3 goes
                    // through requestCode; any other type pays directly.
                    if(type != 0) {
                        if (TextUtils.isEmpty(mGoodsOrderList.id)) {
                            doSubmit();
                        } else {
                            if (type == 1 || type == 2 || type == 3) {
                                requestCode();
                            } else {
                                startToPay();
                            }
                        }
                    } else {
                        showToast("请选择支付方式");
                    }
                }
                break;
            case R.id.btn_more:
                // Toggles between showing all goods and only the first three, swapping the button
                // text each time.
                if (mSeeMore) {
                    mBtnMore.setText(getString(R.string.btn_more));
                    mGoodsView.hideMoreView();
                    mSeeMore = false;
                } else {
                    mSeeMore = true;
                    mBtnMore.setText(getString(R.string.btn_hide));
                    mGoodsView.setSeeMoreView();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交订单
     */
    private synchronized void doSubmit() {
        submitBtn.setEnabled(false);
        submitBtn.setText(R.string.httptask_waittip);
        showInfoProgressDialog();

        if (submitTask != null) {
            submitTask.cancel(true);
        }
        submitTask = new HttpTask(TASK_SUBMIT, this);
        JSONObject json = new JSONObject();
        JSONArray GOODS = new JSONArray();
        try {

            json.put("VERSION", version);
            json.put("ISSECKILL", mGoodsOrderList.isSecKill);
            json.put("U_ID", AccountInfo.mallUserId);
            for (ShoppingCartModel model : mGoodsOrderList.getGoods()) {
                JSONObject goodjson = new JSONObject();
                goodjson.put("GOOD_ID", model.getCartModelGoodId());
                goodjson.put("COUNT", model.getCartModelNum());

                GOODS.put(goodjson);
            }
            json.put("GOODS", GOODS);
            json.put("ADDRESS_ID", mGoodsOrderList.addressId);
            json.put("USER_REMARK", mGoodsOrderList.userMark);
            json.put("INVOICE_TYPE", mGoodsOrderList.INVOICE_TYPE);
            json.put("INVOICE_SUBJECT", mGoodsOrderList.INVOICE_SUBJECT);
            json.put("INVOICE_CONTENT", mGoodsOrderList.INVOICE_CONTENT);
            // A null kw or sid is written to the JSON as an empty string but passed to execute as
            // it stands.
            String kw = Util.getVerifyString();
            String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
            json.put("CHECK_KW", kw == null ? "" : kw);
            json.put("CHECK_SID", sid == null ? "" : sid);

            submitTask.execute("http://203.0.113.10:8080/client/createB2COrderTest", json.toString(), kw, sid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求验证码请求
     */
    public void requestCode() {
        if (isBuy(type)) {
            mGoodsOrderList.isValided = "1";
            startToPay();
        } else {
            startToPay();
        }
    }

    @Override
    public void onSuccess(int id, JSONObject jsonObject) {
        super.onSuccess(id, jsonObject);
        if (!isFinishing()) {
            hideInfoProgressDialog();
            submitBtn.setEnabled(true);
            submitBtn.setText(R.string.storealliance_ticket_confirm_title);
            switch (id) {
                case TASK_SUBMIT:
                    try {
                        // FLAG defaults to "-1", so a reply without it is treated as a failure.
                        String flag = jsonObject.optString("FLAG", "-1");
                        mGoodsOrderList.cash = jsonObject.optDouble("AMOUNT", 0.0);
                        mGoodsOrderList.coin = jsonObject.optDouble("AMOUNT", 0.0);
                        mGoodsOrderList.fare = jsonObject.optDouble("FARE", 0.0);
                        // Storing ORDER_ID here makes a later click skip doSubmit and take the
                        // payment path.
                        mGoodsOrderList.id = jsonObject.optString("ORDER_ID");
                        mGoodsOrderList.expireTime=jsonObject.optInt("EXPIRE_TIME",0);
                        // On success, the routing repeats the click logic for an order that now
                        // has an id.
                        if ("0".equals(flag)) {
                            if ("3".equals(mGoodsOrderList.getCatagory())) {
                                startToPay();
                            } else {
                                if (type == 1 || type == 2 || type == 3) {
                                    requestCode();
                                } else {
                                    startToPay();
                                }
                            }
                        } else {
                            String msg = jsonObject.optString("MSG", "");
                            // A server message containing "Null" is blanked, so the failure screen
                            // gets an empty message.
                            if(msg.contains("Null")) {
                                msg = "";
                            }
                            startToFail(msg);
                        }
                    } catch (Exception e) {
                        onException(id);
                        LogUtil.e("ShoppingCartCommitOrderBaseActivity", "onsucess", e);
                    }
                    break;
                case ID_REQUEST_VERIFY_CODE:
                    try {
						// FLAG "0" marks the order validated and pays. Anything else opens
						// B2CPayResult with type 2 and the server's MSG.
						if (jsonObject.has("FLAG") && "0".equals(jsonObject.getString("FLAG"))) {
						    mGoodsOrderList.isValided = "1";
						    startToPay();
	                    } else {
	                    	Intent intent = new Intent(this,
	                                B2CPayResult.class);
	                    	intent.putExtra("type", 2);
	                    	intent.putExtra("title", "");
	                    	intent.putExtra("msg", jsonObject.optString("MSG",""));
	                        startActivity(intent);
	                    }
					} catch (JSONException e) {
						onException(id);
                        LogUtil.e(TAG, "error while parse receive file for get code", e);
					}
                    break;
            }
        }
    }

    @Override
    public void onException(int id) {
        super.onException(id);
        if (!isFinishing()) {
            hideInfoProgressDialog();
            submitBtn.setEnabled(true);
            submitBtn.setText(R.string.storealliance_ticket_confirm_title);
            switch (id) {
                case TASK_SUBMIT:
                    startToFail("");
                    break;
                case ID_REQUEST_VERIFY_CODE:
                    intent = new Intent(GoodsShoppingCartCommitOrderActivity.this, B2CPayResult.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("title", "");
                    intent.putExtra("msg", "");
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * 跳转支付流程
     */
    public void startToPay() {
        // type is copied into payType only for the outgoing extra. Afterwards payType and
        // isValided are reset, so this screen's order returns to an unselected, unvalidated state.
        // Request code 1 is what onActivityResult checks.
        intent = new Intent(GoodsShoppingCartCommitOrderActivity.this, GoodsShoppingCartBuyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mGoodsOrderList.payType = type;
        intent.putExtra("ORDER", mGoodsOrderList);
        startActivityForResult(intent, 1);
        mGoodsOrderList.isValided = "0";
        mGoodsOrderList.payType = 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs only for request 1, result 2, when coming from "exchange". mFromPage is cleared so
        // this happens once; the rows are re-shown (coin only outside isSuZhou) and setDatas
        // re-applies the order's rules.
        if(requestCode == 1 && resultCode == 2 && !Util.isEmpty(mFromPage) && "exchange".equals(mFromPage)) {
            mFromPage = "";
            payBalanceLayout.setVisibility(View.VISIBLE);
            if(!Util.isSuZhou()) {
                payCoinLayout.setVisibility(View.VISIBLE);
            }
            payAlipayLayout.setVisibility(View.VISIBLE);
            feeDeliver.setVisibility(View.VISIBLE);
            if(!Util.isSuZhou()) {
                coinDeliver.setVisibility(View.VISIBLE);
            }
            setDatas();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 支付失败跳转
     */
    public void startToFail(String msg) {
        // Opens B2CPayResult with type 1 and clears activities above it, but leaves this activity
        // running.
        Intent intent = new Intent(this,
                B2CPayResult.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("type", 1);
        intent.putExtra("title", "");
        intent.putExtra("msg", msg);
        startActivity(intent);
    }
}
