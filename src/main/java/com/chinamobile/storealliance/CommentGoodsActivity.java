/*
 * Lets the user rate and review every item of one order, then posts all the reviews in a single
 * request. The goods either arrive in the launching Intent or are fetched by order id; one
 * inflated row per good writes its four ratings and text straight back into the shared goodsList
 * entry. Pressing submit validates each entry, builds one JSON object per good into jsonArray and
 * hands it to doSubmit. Both network calls report back through onSuccess or onException, told
 * apart by their task id.
 */
package com.chinamobile.storealliance;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.MallOrder;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.Fields;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the HttpTaskListener for both requests, so every callback
 * branches on a view id or task id.
 */
public class CommentGoodsActivity extends BaseActivity implements AdapterView.OnItemClickListener, HttpTaskListener {

    /**
     * Task id for the review upload; onSuccess and onException switch on it together with
     * ORDER_DETAIL.
     */
    private static final int COMMENT_TASK = 0;
    /**
     * Result code handed back to the caller by returnLastActivity when the upload succeeds.
     */
    private static final int COMMENT_SUCCESS = 209;
    private LinearLayout mCommentDetailLayout;
    private ImageButton mAnonymousSwitchIv;
    private Button btnSubmit;
    /**
     * Static, so the toggle state is shared by every instance; onCreate resets both it and
     * anonymous so each screen starts as not anonymous.
     */
    public static boolean anonymousFlow = false;
    /**
     * Sent as the ANONYMOUS value for every good: "1" when the toggle is on, "0" when off.
     */
    private static String anonymous = "0";
    /**
     * Rebuilt from scratch on each submit press and read by doSubmit, so a press that fails
     * validation leaves nothing stale behind.
     */
    private JSONArray jsonArray;
    private String orderId;
    private FinalBitmap mFb;
    /**
     * One entry per good; row listeners find their entry by position and store ratings and text in
     * it, which the submit handler then reads.
     */
    private List<MallOrder.Good> goodsList;
    /**
     * Selects the launch mode: goods passed in by the caller, or goods fetched from the server.
     */
    private String flag;
    /**
     * Holds the id of the good currently being serialised inside the submit loop.
     */
    private String goodid;
    private ProgressDialog mProgressDialog;
    private Button reLoadBtn;
    private static final int ORDER_DETAIL = 1;
    private String TAG = "CommentGoodsActivity";

    //最大输入长度
    private int MAX_LENGTH = 300;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_datail_list);
        // Clears the static toggle state left over from an earlier instance.
        anonymousFlow = false;
        anonymous = "0";
        mFb = FinalBitmap.create(this);
        setHeadTitle("评价商品");
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.sending));
        mCommentDetailLayout = (LinearLayout) findViewById(R.id.comment_detail_layout);
        mAnonymousSwitchIv = (ImageButton)findViewById(R.id.anonymous_button);
        btnSubmit = (Button) findViewById(R.id.od_showCommentBtn);
        reLoadBtn = (Button) findViewById(R.id.reLoadBtn);
        Bundle bundle = getIntent().getExtras();
        flag = getIntent().getStringExtra("flag");
        goodsList = new ArrayList<MallOrder.Good>();
        // With any other flag value neither branch runs, so no rows are built.
        if ("FromOrderdetail".equals(flag)) {
            // 第一个元素本身就是商品列表
            goodsList = (List) bundle.getParcelableArrayList("list").get(0);
            orderId = getIntent().getStringExtra("ORDER_ID");
            addPreferenceItemLay();
        } else if ("FromOrderlist".equals(flag)) {
            orderId = getIntent().getStringExtra("ORDER_ID");
            // Rows are built later, in onSuccess, once the order detail arrives.
            doSearch();
        }
        findViewById(R.id.btn_return).setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        mAnonymousSwitchIv.setOnClickListener(this);
        reLoadBtn.setOnClickListener(this);
    }

    /**
     * 初始化UI
     */
    private void addPreferenceItemLay() {
        // Inflates one row per good and binds its image, name and price; the row's listeners keep
        // its goodsList entry in sync with the widgets.
        if (goodsList!=null && goodsList.size()>=0){
            for (int i = 0; i < goodsList.size(); i++) {
                // The loop position is captured so each listener updates its own good, e.g. the
                // third row always writes goodsList.get(2).
                final int index = i;
                final MallOrder.Good good = goodsList.get(i);
                View rowView = LayoutInflater.from(this).inflate(R.layout.comment_detail_item, null);
                ImageView odPicImV = (ImageView) rowView.findViewById(R.id.od_picImV);
                TextView odGoodsNameTxV = (TextView) rowView.findViewById(R.id.od_goodsNameTxV);
                TextView odGoodsPriceTxV = (TextView) rowView.findViewById(R.id.od_goodsPriceTxV);
                EditText etCont = (EditText) rowView.findViewById(R.id.et_cont);
                final TextView wordNumber = (TextView) rowView.findViewById(R.id.word_number);
                final RatingBar ratingbarToGoods = (RatingBar) rowView.findViewById(R.id.ratingbartogoods);
                final RatingBar ratingbarForAttitude = (RatingBar) rowView.findViewById(R.id.ratingbar_attitude);
                final RatingBar ratingbarForDescribe = (RatingBar) rowView.findViewById(R.id.ratingbar_describe);
                final RatingBar ratingbarForSpeed = (RatingBar) rowView.findViewById(R.id.ratingbar_speed);
                // A rating left untouched stays 0, which the submit check treats as "not rated".
                ratingbarForDescribe.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                        goodsList.get(index).describeRatingBar = v;
                    }
                });
                ratingbarForSpeed.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                        goodsList.get(index).speedsRatingBar = v;
                    }
                });
                ratingbarToGoods.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                        goodsList.get(index).commtGoodsRatingBar = v;
                    }
                });
                ratingbarForAttitude.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                        goodsList.get(index).attitudeRatingBar = v;
                    }
                });
                final TextView tv_num = wordNumber;
                final EditText et_cont = etCont;
                et_cont.setTag(index);
                // Keeps the remaining-character counter and the stored comment text current on
                // every edit.
                et_cont.addTextChangedListener(new TextWatcher() {

                    private CharSequence temp;
                    private int selectionStart;
                    private int selectionEnd;
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        temp = s;
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // 此标志位检测当前文本字段是不是当前正检测的文本字段
                        // 是当前文本字段才计算
                        if(Integer.valueOf(et_cont.getTag().toString()) == index){
                            // Remaining characters, e.g. 12 typed gives 300 - 12 = 288; the value
                            // is saved as contNumber.
                            int number = MAX_LENGTH - s.length();
                            tv_num.setText("还可以输入："+number+"字");
                            selectionStart = et_cont.getSelectionStart();
                            selectionEnd = et_cont.getSelectionEnd();
                            goodsList.get(index).goodsCommentCont = s.toString();
                            goodsList.get(index).contNumber = number;
                            LogUtil.e("goodsCommentCont1",index+"="+s.toString());
                            LogUtil.e("goodsCommentCont2",index+"="+goodsList.get(index).goodsCommentCont);
                            // The text is stored before this trim, so goodsCommentCont and
                            // contNumber reflect the over-length text until the re-set fires the
                            // watcher again; the trim removes the range from one before the cursor
                            // to the selection end, and then the cursor is put back.
                            if (temp.length() > MAX_LENGTH) {  //如果你的上限是300
                                s.delete(selectionStart - 1, selectionEnd);
                                //取出当前光标位置
                                int tempSelection = selectionStart;
                                et_cont.setText(s);
                                et_cont.setSelection(tempSelection);

                            }
                        }

                    }
                });
                // FinalBitmap loads the picture into the row's ImageView.
                mFb.display(odPicImV, good.imgUrl);
                odGoodsNameTxV.setText(good.goodName);
                odGoodsPriceTxV.setText("¥" + Util.getNumber(good.totalPrice));
                mCommentDetailLayout.addView(rowView);
            }
        }
    }

    /**
     * Disables submit first so the reviews cannot be posted twice; each failure path in onSuccess
     * and onException enables it again.
     */
    private void doSubmit() {
        btnSubmit.setEnabled(false);
        HttpTask commentTask = new HttpTask(COMMENT_TASK, this);
        String kw = Util.getVerifyString();
        // The stored session id, or an empty string if none was saved, goes with the request
        // alongside the verify string.
        String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
        JSONObject js = new JSONObject();
        try {
            // A JSONException here is only printed, and the request is still sent with whatever
            // the object holds.
            js.put("COMMENTS", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        commentTask.execute("http://203.0.113.64:8080/client_new/v1/order/addComment", js.toString(), kw , sid);
    }

    private void showAlert(String text) {

        AlertDialog alert = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(text)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).create();
        alert.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onException(int id) {
        // Callbacks that arrive after the activity has begun finishing are ignored, so no dialogs
        // or views are touched.
        if (!isFinishing()) {
            switch (id) {
                // Only a failed order lookup swaps the page for the retry button and load-failure
                // text; a failed upload falls through to the shared handling below.
                case ORDER_DETAIL:
                    //网络异常，显示重试按钮，隐藏页面其他UI
                    hideInfoProgressDialog();
                    findViewById(R.id.od_showCommentBtn).setVisibility(View.GONE);
                    findViewById(R.id.comment_detail_layout).setVisibility(View.GONE);
                    findViewById(R.id.goodsDetailLayout).setVisibility(View.GONE);
                    findViewById(R.id.comment_list_scrollView).setVisibility(View.GONE);
                    reLoadBtn.setVisibility(View.VISIBLE);
                    findViewById(R.id.Loadfail_tv).setVisibility(View.VISIBLE);
                    break;
            }
            // Runs for either task id, so a failed upload enables submit again and closes the
            // sending dialog.
            btnSubmit.setEnabled(true);
            mProgressDialog.hide();
            // The toast text depends on whether a network is available at all.
            boolean isNetwork = Util.isNetworkAvailable(getApplicationContext());
            if (!isNetwork) {
                showToast(R.string.server_not_available);
            } else {
                showToast("网络信号欠佳，请稍后再试");
            }
        }
    }

    @Override
    public void onSuccess(int id, JSONObject jsonObject) {
        if (!isFinishing()) {
            switch (id) {
                case COMMENT_TASK:
                    mProgressDialog.hide();
                    try {
                        // A flag of "00-00" counts as success; any other value or a missing flag
                        // leaves the user on the page with submit enabled again.
                        if ("00-00".equals(jsonObject.getString("flag"))) {
                            showToast("评价成功！");
                            //返回商品列表，并且刷新列表
                            returnLastActivity();
                        } else {
                            showToast("评价失败！");
                            btnSubmit.setEnabled(true);
                        }
                    } catch (JSONException e) {
                        showToast("评价失败！");
                        btnSubmit.setEnabled(true);
                    }
                    break;
                case ORDER_DETAIL:
                    // The page is shown again and the retry views hidden before FLAG is checked,
                    // so a rejected lookup still shows an empty page plus a toast.
                    hideInfoProgressDialog();
                    findViewById(R.id.comment_list_scrollView).setVisibility(View.VISIBLE);
                    findViewById(R.id.od_showCommentBtn).setVisibility(View.VISIBLE);
                    findViewById(R.id.comment_detail_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.goodsDetailLayout).setVisibility(View.VISIBLE);
                    findViewById(R.id.reLoadBtn).setVisibility(View.GONE);
                    findViewById(R.id.Loadfail_tv).setVisibility(View.GONE);
                    try {
                        // On "0" the goods are parsed into goodsList and only then are rows
                        // inflated; any parse error is just logged.
                        if ("0".equals(jsonObject.getString("FLAG"))) {
                            getOrderDetail(jsonObject);
                            addPreferenceItemLay();
                        } else {
                            showToast("网络请求失败，请返回重试");
                        }
                    } catch (Exception e) {
                        LogUtil.w(TAG, e.toString());
                    }
                    break;
            }
        }
    }

    private void showConfirm() {
        String okStr = getString(R.string.confirm);
        String cancelStr = getString(R.string.cancel);
        // Confirmation before leaving; the confirm action dismisses and finishes, the other action
        // only dismisses.
        dialogShow(this, okStr, cancelStr, "", "退出评论", "评论未提交，确定放弃评论吗?", null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDismis();
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDismis();
            }
        }, null, 0, R.drawable.btn_version_selector, R.drawable.btn_blue_selector, R.drawable.btn_version_selector, -1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                showConfirm();
                break;
            case R.id.anonymous_button:
                // Each press flips the toggle, keeping the flag, the string sent and the icon in
                // step.
                if (anonymousFlow) {
                    anonymousFlow = false;
                    anonymous = "0";
                    mAnonymousSwitchIv.setImageResource(R.drawable.anonymous_off);
                } else {
                    anonymousFlow = true;
                    anonymous = "1";
                    mAnonymousSwitchIv.setImageResource(R.drawable.anonymous_on);
                }
                break;
            case R.id.od_showCommentBtn:
                // Validation stops at the first incomplete good, so nothing is posted unless every
                // good passes all checks.
                jsonArray = new JSONArray();
                for (int i=0;i<goodsList.size();i++){
                    goodid = goodsList.get(i).goodId;
                    // All four ratings must be non-zero; any one left at 0 blocks the whole
                    // submission.
                    if (goodsList.get(i).attitudeRatingBar == 0f
                            || goodsList.get(i).commtGoodsRatingBar == 0f
                            || goodsList.get(i).speedsRatingBar == 0f
                            || goodsList.get(i).describeRatingBar == 0f) {
                        showAlert("请打分完整");
                        return;
                    } else if (TextUtils.isEmpty(goodsList.get(i).goodsCommentCont)) {
                        showAlert("点评内容不能为空");
                        return;
                    } else if (goodsList.get(i).goodsCommentCont.length() < 10) {
                        showAlert("点评内容不能少于十个字");
                        return;
                    }
                    JSONObject json = new JSONObject();
                    try {
                        // Nickname falls back from user name to email to terminal id, taking the
                        // first one that is not empty.
                        if(Util.isNotEmpty(AccountInfo.userName)){
                            json.put("NICKNAME",AccountInfo.userName);
                        }else if (Util.isNotEmpty(AccountInfo.email)){
                            json.put("NICKNAME",AccountInfo.email);
                        }else {
                            json.put("NICKNAME",AccountInfo.terminalId);
                        }
                        // A null mall user id is sent as an empty string.
                        json.put("USER_ID", AccountInfo.mallUserId!=null?AccountInfo.mallUserId:"");
                        //评价状态，0是正常评论
                        json.put("STATUS", "0");
                        //评论商品ID
                        json.put(Fields.SALE_ID, goodid);
                        //商品评价
                        json.put("RANK", goodsList.get(i).commtGoodsRatingBar);
                        //模块编号五为评价模块
                        json.put(Fields.ISECKILL, "5");
                        json.put(Fields.USEFUL_NUM, "0");
                        json.put(Fields.USELESS_NUM, "0");
                        json.put("ACT_ORDER_ID", orderId);
                        json.put("SOURCE", "android 3.9");
                        //描述相符
                        json.put(Fields.DESC_CONSISTENT, goodsList.get(i).describeRatingBar);
                        json.put(Fields.SERVICE_ATTITUDE, goodsList.get(i).attitudeRatingBar);
                        //物流评价
                        json.put(Fields.LOGISTICS_SPEED, goodsList.get(i).speedsRatingBar);
                        json.put("ANONYMOUS", anonymous);
                        json.put("CONTENT", goodsList.get(i).goodsCommentCont);
                        //1为商品接口，2为活动已经删除，看不到内容。
                        json.put("TYPE", "1");
                    } catch (JSONException e) {
                        // A failed put is only logged, and the partly filled object is still added
                        // to the array.
                        LogUtil.e(TAG, e.toString());
                    }
                    jsonArray.put(json);
                }
                // This dialog reuses mProgressDialog, which the COMMENT_TASK callbacks later hide.
                showProgressDialog("正在提交评论请稍后。。。", false);
                doSubmit();
                break;
            case R.id.reLoadBtn:
                doSearch();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog does not outlive the window it belongs to.
        mProgressDialog.dismiss();
    }

    /**
     * 获取商品
     */
    private void doSearch() {

        // Requests the order's goods by id; the reply is handled in the ORDER_DETAIL branches, and
        // this also serves as the retry action.
        showInfoProgressDialog();
        HttpTask task = new HttpTask(ORDER_DETAIL, this);
        JSONObject json = new JSONObject();
        try {

            // The request carries the app version field, the order id and a fixed goods type of
            // "1".
            json.put("VERSION", version);
            json.put("ORDER_ID", orderId);
            json.put("GOOD_TYPE", "1");
            String kw = Util.getVerifyString();
            String sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
            String url = "http://203.0.113.64:8080/client/getUserGoodOrderDetail";
            task.execute(url, json.toString(), kw, sid);
        } catch (Exception e) {
            LogUtil.w(TAG, e.toString());
        }

    }

    /**
     * 填充订单数据
     *
     * @param object
     */
    private void getOrderDetail(JSONObject object) {
        // Appends one Good per GOODS_INFOS element to goodsList; a missing array or object leaves
        // the list unchanged.
        if (object != null) {
            JSONArray array = object.optJSONArray("GOODS_INFOS");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    MallOrder tempOrder = new MallOrder();
                    MallOrder.Good temp = tempOrder.good;
                    // With the opt getters, missing keys give "" for strings, NaN for doubles and
                    // 0 for ints instead of throwing.
                    JSONObject good = array.optJSONObject(i);
                    temp.goodId = good.optString("GOODS_ID");
                    temp.imgUrl = good.optString("GOODS_IMAGE");
                    temp.goodName = good.optString("GOODS_NAME");
                    temp.mallPrice = good.optDouble("PRICE");
                    temp.totalPrice = good.optDouble("TOTAL_AMOUNT");
                    temp.number = good.optInt("COUNT");
                    goodsList.add(temp);
                }
            }
        }
    }

    /**
     * 刷新订单列表
     */
    private void returnLastActivity() {
        Intent data = new Intent();
        data.putExtra("orderId", orderId);
        // The caller gets result code 209 with the order id, so it can refresh that order.
        setResult(COMMENT_SUCCESS, data);
        finish();
    }

    /**
     * 显示ProgressDialog等待对话框
     *
     * @param msg
     * @param cancelable
     */
    private void showProgressDialog(String msg, boolean cancelable) {
        // An existing dialog is cancelled and reused with the new message and cancelable setting
        // rather than replaced.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        } else {
            mProgressDialog.cancel();
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back shows the confirmation dialog; super is not called, so leaving happens only
            // through that dialog.
            case KeyEvent.KEYCODE_BACK:
                showConfirm();
                break;

            default:
                break;
        }
        // False is returned for every key, including back after the dialog is shown.
        return false;
    }
}
