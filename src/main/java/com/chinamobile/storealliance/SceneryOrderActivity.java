/*
 * Collects a ticket order for one scenery price policy received in the intent: traveller name,
 * phone, an optional ID number, the travel date and the ticket count, with the total shown as unit
 * price times count. The count is clamped to [minNum, maxNum] by the text watcher, and refreshEdv
 * greys the cut and add buttons at those bounds. Pressing buy requires a logon and a passing
 * valite, then submitOrder sends an XML request. A returned order id triggers a second, JSON
 * request that stores a copy of the order, and either outcome of that request opens
 * SceneryOrderSuccessActivity. The buy button stays disabled from submission until a failure
 * re-enables it.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.Scenery;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.task.XMLHttpTask;
import com.chinamobile.storealliance.task.XMLHttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;
import com.chinamobile.storealliance.xmlparser.ParserModel;
import com.chinamobile.storealliance.xmlparser.SubmitOrderParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class SceneryOrderActivity extends BaseActivity implements XMLHttpTaskListener, View.OnClickListener, DatePicker.OnDateChangedListener {

    private static final String LOG_TAG = "SceneryOrderActivity";
    /**
     * Policy chosen on the previous screen; its tcPrice, minT, maxT, useCard and realName decide
     * the total, the count limits and which fields are shown and required.
     */
    private Scenery.Price price;
    private TextView date;
    private TextView allPrice;
    private EditText ticketCard;
    private EditText name;
    private EditText ticketNumber;
    private EditText phone;
    private TextView sceneryName;
    private DatePicker datepicker;

    /**
     * Current count and its bounds; initUI narrows the bounds to price.minT and price.maxT only
     * when those lie strictly between 0 and 999.
     */
    private int ticket_num = 1;
    private int minNum = 1;
    private int maxNum = 999;
    /**
     * Request codes that tell the XML order submission apart from the follow-up JSON request in
     * the success callbacks.
     */
    private static final int SUBMIT_ORDER = 1;
    private String scenery_name;

    private ImageButton cutBtn;
    private ImageButton addBtn;
    private int sceneryId;
    private static final int TASK_MY_SCENERY = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scenery_order);
        setHeadTitle(R.string.scenery_order);
        findViewById(R.id.btn_return).setOnClickListener(this);
        // getExtras must be non-null here; SceneryPriceActivity.bookNow puts all three of these
        // extras.
        scenery_name = getIntent().getExtras().getString("SCENERY_NAME");
        price = (Scenery.Price) getIntent().getExtras().get("SCENERY_PRICE");
        sceneryId = getIntent().getExtras().getInt("SCENERY_ID");
        initUI();
    }

    private void initUI() {
        datepicker = (DatePicker) findViewById(R.id.date_picker);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The picker starts at today and reports changes to onDateChanged, which ignores them; the
        // picked date is read only when the OK button is pressed.
        datepicker.init(year, month, day, this);

        sceneryName = ((TextView) findViewById(R.id.scenery_name));
        sceneryName.setText(scenery_name != null ? scenery_name : "景点信息");
        ((TextView) findViewById(R.id.ticket_type)).setText(price.policyName != null ? price.policyName : "");
        ((TextView) findViewById(R.id.tv_tishi)).setText(price.remark);
        ticketCard = (EditText) findViewById(R.id.ticket_card);
        cutBtn = (ImageButton) findViewById(R.id.cut_num);
        addBtn = (ImageButton) findViewById(R.id.add_num);
        // The ID number field is shown only for policies with useCard 1, and submitOrder sends its
        // text under the same condition.
        if (price.useCard == 1)
            ticketCard.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_num_notice)).setText(price.maxT != 0 ? "该景点最多购买" + price.maxT + "张" : "");
        name = ((EditText) findViewById(R.id.ticket_user));
        phone = ((EditText) findViewById(R.id.ticket_phone));
        // For example maxT 10 gives maxNum 10, while maxT 0 leaves maxNum at 999.
        if (price.maxT < 999 && price.maxT > 0)
            maxNum = price.maxT;
        if (price.minT > 0 && price.minT < 999)
            minNum = price.minT;
        // The count starts at the minimum, so with minT 2 and tcPrice 50 the first total is 2 × 50
        // = 100, formatted by Util.getNumber.
        ticket_num = minNum;
        date = ((TextView) findViewById(R.id.tv_date));
        allPrice = ((TextView) findViewById(R.id.tv_price));

        ticketNumber = (EditText) findViewById(R.id.ticket_num);
        ((TextView) findViewById(R.id.tv_single_price)).setText("￥" + Util.getNumber(price.tcPrice));
        allPrice.setText("￥" + Util.getNumber(price.tcPrice * ticket_num));
        // The default travel date is Util.dateFormat(1), the same value the tomorrow button sets.
        date.setText(Util.dateFormat(1));
        ticketNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text sets ticket_num to 0 rather than to a bound; out-of-range text is
                // replaced with the bound, and that setText runs this watcher again with the
                // clamped value. For example, with maxNum 10, typing 25 turns the text into 10.
                String intString = s.toString().trim();
                int num = 0;
                if (intString.length() > 0) {
                    num = Integer.valueOf(intString);
                    // Keeps the cursor at the end of the text after each edit.
                    ticketNumber.setSelection(intString.length());
                    if (num < minNum) {
                        num = minNum;
                        ticketNumber.setText(String.valueOf(minNum));
                    }
                    if (num > maxNum) {
                        num = maxNum;
                        ticketNumber.setText(String.valueOf(maxNum));
                    }
                }
                ticket_num = num;
                refreshEdv();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        // Setting the text fires the watcher, so refreshEdv runs once with the starting count and
        // sets the button states and the total.
        ticketNumber.setText(String.valueOf(ticket_num));
        findViewById(R.id.ll_date).setOnClickListener(this);
        findViewById(R.id.today).setOnClickListener(this);
        findViewById(R.id.tomorrow).setOnClickListener(this);
        findViewById(R.id.second_day).setOnClickListener(this);
        findViewById(R.id.btn_date_ok).setOnClickListener(this);
        findViewById(R.id.btn_date_cancel).setOnClickListener(this);
        findViewById(R.id.cut_num).setOnClickListener(this);
        findViewById(R.id.add_num).setOnClickListener(this);
        findViewById(R.id.buy_now).setOnClickListener(this);
    }

    /**
     * Greys and disables cut when the count is at or below minNum and add when it is at or above
     * maxNum, then recomputes the total; for example, with minNum 1 and a count of 1 the cut
     * button is disabled.
     */
    private void refreshEdv() {
        if (ticket_num < minNum + 1) {
            cutBtn.setClickable(false);
            cutBtn.setImageResource(R.drawable.btn_mcut_pressed);
        } else {
            cutBtn.setClickable(true);
            cutBtn.setImageResource(R.drawable.storealliance_movie_img_cut);
        }
        if (ticket_num > maxNum - 1) {
            addBtn.setClickable(false);
            addBtn.setImageResource(R.drawable.btn_madd_pressed);
        } else {
            addBtn.setClickable(true);
            addBtn.setImageResource(R.drawable.storealliance_movie_img_add);
        }
        allPrice.setText("￥" + Util.getNumber(price.tcPrice * ticket_num));
    }

    /**
     * With no bound terminalId this shows a message, returns to MainActivity with the activities
     * above it cleared, selects fragment 4 and sends nothing. The reply arrives in onSuccess or
     * onException under SUBMIT_ORDER.
     */
    private void submitOrder() {
        SubmitOrderParser model = new SubmitOrderParser();
        if (AccountInfo.terminalId == null || AccountInfo.terminalId.length() == 0) {
            Toast.makeText(this, "请先绑定手机号码，再进行预订操作。", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            setFragmentShow(4);
            return;
        }
        // The booking name falls back to the terminal id when the user name is null or empty.
        model.bookingName = (AccountInfo.userName == null || AccountInfo.userName.length() == 0) ? AccountInfo.terminalId
                : AccountInfo.userName;
        model.bookingMobile = AccountInfo.terminalId;
        model.sceneryId = String.valueOf(sceneryId);
        model.ticketNumber = ticket_num;
        // The travel date is sent exactly as displayed; updateFormatDaet and the quick buttons
        // fill that text.
        model.travelDate = date.getText().toString();
        model.travelerMobile = phone.getText().toString();
        model.travelerName = name.getText().toString();
        model.ticketPriceId = price.policyId;
        if (price.useCard == 1)
            model.papersNum = ticketCard.getText().toString();

        XMLHttpTask task = new XMLHttpTask(SUBMIT_ORDER, this, model);
        task.execute("http://tcopenapi.17usoft.com/handlers/scenery/orderhandler.ashx");
        // The progress dialog is hidden again by onSuccess or onException.
        showInfoProgressDialog();
    }

    /**
     * Expects text shaped like yyyy-MM-dd: the year comes from characters 0–3, the month from 5–6
     * minus one because DatePicker months are zero-based, and the day from 8 onward. For example,
     * month text 03 gives 2.
     */
    private void updateDatePicker(String date) {
        int year = Integer.parseInt(date.substring(0, 4));
        int month = Integer.parseInt(date.substring(5, 7)) - 1;
        int day = Integer.parseInt(date.substring(8));
        datepicker.updateDate(year, month, day);
    }

    @Override
    public void onClick(View v) {
        ImageButton addButton = (ImageButton) findViewById(R.id.add_num);
        ImageButton cutButton = (ImageButton) findViewById(R.id.cut_num);
        switch (v.getId()) {
            case R.id.btn_return:
                finish();
                break;
            case R.id.buy_now:

                // Empty or non-positive counts stop here with a toast. Otherwise a user who is not
                // logged on goes to doLogin, and a logged-on user goes through validation and
                // submission.
                String count = ticketNumber.getText().toString();
                if (TextUtils.isEmpty(count)) {
                    showToast("商品数量不能为空");
                    break;
                }

                if (Integer.parseInt(count) <= 0) {
                    showToast("商品数量至少选择1件");
                    break;
                }

                if (!isLogon())
                    doLogin();
                else {
                    if (valite()) {
                        setEnable(false);
                        submitOrder();
                    }
                }
                break;
            case R.id.ll_date:
                // Toggles the date panel; opening it first moves the picker to the date currently
                // shown.
                setDateVisable(!isDateVisable);
                break;
            case R.id.today:
                // The today, tomorrow and second_day buttons set the date through Util.dateFormat
                // with 0, 1 and 2 and then close the panel.
                date.setText(Util.dateFormat(0));
                setDateVisable(false);
                break;
            case R.id.tomorrow:
                date.setText(Util.dateFormat(1));
                setDateVisable(false);
                break;
            case R.id.second_day:
                date.setText(Util.dateFormat(2));
                setDateVisable(false);
                break;
            case R.id.btn_date_ok:
                // 获取日期选择器中的年、月、日
                int chooseYear = datepicker.getYear();
                int chooseMonth = datepicker.getMonth();
                int chooseDay = datepicker.getDayOfMonth();
                // getMonth is zero-based; updateFormatDaet adds one when building the text.
                updateFormatDaet(chooseYear, chooseMonth, chooseDay);
                setDateVisable(false);
                break;
            case R.id.btn_date_cancel:
                setDateVisable(false);
                break;
            case R.id.cut_num:

                // Changing the text after the count also runs the watcher, which clamps the value
                // and refreshes the buttons and the total.
                if (ticket_num > 1) {
                    ticket_num--;
                    ticketNumber.setText(String.valueOf(ticket_num));
                }
                break;
            case R.id.add_num:
                if (ticket_num < 999) {
                    ticket_num++;
                    ticketNumber.setText(String.valueOf(ticket_num));
                }
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void changeActivity() {
        // Runs the same validate, disable and submit sequence as the buy button's logged-on
        // branch.
        if (valite()) {
            setEnable(false);
            submitOrder();
        }
    }

    /**
     * Checks name, then the ID number when realName is 1, then phone, stopping at the first empty
     * one and marking it with setError. Only when all three are filled is the count compared with
     * a minimum (minT, or 1 when 0) and a maximum (maxT, or 99 when 0). A count at a bound is
     * rewritten and greys its button but still passes. A count below the minimum returns false at
     * once. A count above the maximum is set to the maximum and fails; for example, maxT 0 with
     * 120 tickets becomes 99 and returns false.
     */
    private boolean valite() {
        boolean valitePass = true;
        ImageButton add = (ImageButton) findViewById(R.id.add_num);
        ImageButton cut = (ImageButton) findViewById(R.id.cut_num);

        if (name.getText().toString().trim().length() == 0) {
            name.setError(Util.getTextError("用户名为空"));
            valitePass = false;
        } else if (price.realName == 1 && ticketCard.getText().toString().trim().length() == 0) {
            ticketCard.setError(Util.getTextError("证件号码为空"));
            valitePass = false;
        } else if (phone.getText().toString().trim().length() == 0) {
            phone.setError(Util.getTextError("手机号码为空"));
            valitePass = false;
        } else {

            // Empty count text is treated as 1 for these comparisons.
            int num = Integer.valueOf((ticketNumber.getText().toString().trim().length() > 0) ? ticketNumber.getText()
                    .toString() : "1");
            if (num == (price.minT == 0 ? 1 : price.minT)) {
                ticket_num = price.minT == 0 ? 1 : price.minT;
                ticketNumber.setText(String.valueOf(ticket_num));
                setCutClickAble(cut, false);
            } else if (num < (price.minT == 0 ? 1 : price.minT)) {
                ticket_num = price.minT == 0 ? 1 : price.minT;
                ticketNumber.setText(String.valueOf(ticket_num));
                setCutClickAble(cut, false);
                showToast("不能低于最少购买票数");
                return false;
            }
            if (num == (price.maxT != 0 ? price.maxT : 99)) {
                ticket_num = price.maxT != 0 ? price.maxT : 99;
                ticketNumber.setText(String.valueOf(ticket_num));
                setAddClickAble(add, false);
            } else if (num > (price.maxT != 0 ? price.maxT : 99)) {
                ticket_num = price.maxT != 0 ? price.maxT : 99;
                ticketNumber.setText(String.valueOf(ticket_num));
                setAddClickAble(add, false);
                showToast("不能高于最多购买票数");
                valitePass = false;
            }
        }

        return valitePass;
    }

    /**
     * Zero-pads month and day to two digits, so month index 2 and day 5 give the text -03-05 after
     * the year.
     */
    private void updateFormatDaet(int chooseYear, int chooseMonth, int chooseDay) {
        String monthStr = "";
        String dayStr = "";
        if ((chooseMonth + 1) < 10) {
            monthStr = "0" + (chooseMonth + 1);
        } else {
            monthStr = String.valueOf(chooseMonth + 1);
        }
        if (chooseDay < 10) {
            dayStr = "0" + chooseDay;
        } else {
            dayStr = String.valueOf(chooseDay);
        }
        date.setText(chooseYear + "-" + monthStr + "-" + dayStr);
    }

    /**
     * Whether the date panel is open; the ll_date click flips it.
     */
    private boolean isDateVisable = false;

    private void setDateVisable(boolean visiable) {
        if (visiable) {
            findViewById(R.id.ll_date_choose).setVisibility(View.VISIBLE);

            updateDatePicker(date.getText().toString());
        } else
            findViewById(R.id.ll_date_choose).setVisibility(View.GONE);
        isDateVisable = visiable;
    }

    @Override
    public void onSuccess(int what, ParserModel model) {
        hideInfoProgressDialog();

        switch (what) {
            case SUBMIT_ORDER:
                if (model instanceof SubmitOrderParser) {
                    SubmitOrderParser response = (SubmitOrderParser) model;
                    final String orderId = response.orderSerialId;
                    if (orderId != null && orderId.length() > 0) {
                        JSONObject params = new JSONObject();
                        String kw = Util.getVerifyString();
                        String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
                        try {
                            params.put("VERSION", Util.getVersionName(this));
                            params.put("USER_ID", AccountInfo.uid);
                            params.put("TAG", "1");
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date curDate = Calendar.getInstance().getTime();
                            params.put("ORDER_TIME", formatter.format(curDate));
                            params.put("PRICE", price.tcPrice);
                            params.put("TOTAL_PRICE", price.tcPrice * ticket_num);
                            params.put("PAY_TYPE", price.pMode);
                            params.put("SCENERY_ID", sceneryId);
                            params.put("PLAY_TIME", date.getText().toString());
                            params.put("AMOUNT", ticket_num);
                            params.put("NAME", name.getText().toString());
                            params.put("MOBILE", phone.getText().toString());
                            params.put("SCENERY_NAME", scenery_name);
                            params.put("TICKET_ID", price.ticketId);
                            params.put("TICKET_NAME", price.ticketName);
                            params.put("ORDER_ID", orderId);
                            params.put("USER_NAME", AccountInfo.userName);
                            params.put("TERMINAL_ID", AccountInfo.terminalId);
                            params.put("SOURCE", "0");
                            params.put("KW", kw);
                            params.put("SID", sid);
                        } catch (Exception ex) {
                            LogUtil.w(LOG_TAG, ex.toString());
                        }
                        // Both outcomes of this second request treat the booking as done. FLAG "0"
                        // shows the plain success toast, while any other reply or an exception
                        // shows the message that saving the order failed. Either way the success
                        // screen opens and this activity finishes.
                        HttpTask task = new HttpTask(TASK_MY_SCENERY, new HttpTaskListener() {

                            @Override
                            public void onSuccess(int what, JSONObject jsonObject) {
                                hideInfoProgressDialog();
                                try {
                                    switch (what) {
                                        case TASK_MY_SCENERY:
                                            if (jsonObject.has("FLAG") && ("0").equals(jsonObject.getString("FLAG"))) {
                                                Toast.makeText(SceneryOrderActivity.this, "预定成功", Toast.LENGTH_LONG).show();
                                            } else {
                                                Toast.makeText(SceneryOrderActivity.this, "预定成功，保存订单异常，可能无法查询订单，请以收到的短信为准", Toast.LENGTH_LONG)
                                                        .show();
                                            }

                                            Intent intent = new Intent(SceneryOrderActivity.this, SceneryOrderSuccessActivity.class);
                                            intent.putExtra("ORDER_ID", orderId);
                                            intent.putExtra("SCENERY_NAME", scenery_name);
                                            startActivity(intent);
                                            finish();
                                            break;
                                    }

                                } catch (Exception e) {
                                    LogUtil.w(LOG_TAG, e.toString());
                                }
                            }

                            @Override
                            public void onException(int what) {
                                hideInfoProgressDialog();
                                Toast.makeText(SceneryOrderActivity.this, "预定成功，保存订单异常，可能无法查询订单，请以收到的短信为准", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(SceneryOrderActivity.this, SceneryOrderSuccessActivity.class);
                                intent.putExtra("ORDER_ID", orderId);
                                startActivity(intent);
                                finish();
                            }
                        });
                        task.execute("http://203.0.113.1:8080/client/sceneryorder", params.toString(), kw, sid);
                        showInfoProgressDialog();
                    } else {
                        if (response.rspDesc != null && response.rspDesc.length() > 0) {
                            showToast(response.rspDesc);
                        } else {
                            showToast("订单提交失败");
                        }
                        setEnable(true);
                    }
                }
                break;
        }

    }

    /**
     * Disables the buy button and shows a loading label while a request is in flight; onException
     * and an empty order id restore it.
     */
    private void setEnable(boolean enable) {
        Button btn = (Button) findViewById(R.id.buy_now);
        btn.setEnabled(enable);
        if (enable) {
            btn.setText(R.string.storealliance_ticket_detail_buy);
        } else
            btn.setText(R.string.scenery_loding);
    }

    @Override
    public void onException(int what) {
        hideInfoProgressDialog();
        showToast("订单提交失败");
        setEnable(true);
    }

    /**
     * Uses the same pressed and normal icons that refreshEdv uses for the add button.
     */
    private void setAddClickAble(ImageButton add, boolean clickable) {

        add.setClickable(clickable);
        if (!clickable) {
            add.setImageResource(R.drawable.btn_madd_pressed);
        } else {
            add.setImageResource(R.drawable.storealliance_movie_img_add);
        }
    }

    private void setCutClickAble(ImageButton cut, boolean clickable) {
        cut.setClickable(clickable);
        if (!clickable) {
            cut.setImageResource(R.drawable.btn_mcut_pressed);
        } else {
            cut.setImageResource(R.drawable.storealliance_movie_img_cut);
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

    }
}
