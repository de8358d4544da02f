/*
 * Collects a review of a shop passed in through the launching intent (four star ratings, a spend
 * per person and a text), checks it, and posts it as JSON through an HttpTask. A tap on submit
 * runs validate(), which fills the money and content fields, and only then runs doSubmit(), which
 * reads them. The task reports back through onSuccess or onException, which hide the progress
 * dialog. The submit button stays disabled from sending until a failure path enables it again. On
 * success the activity returns a notice to its caller and finishes.
 */
package com.chinamobile.storealliance;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.model.ShopDetail;
import com.chinamobile.storealliance.task.HttpTask;
import com.chinamobile.storealliance.task.HttpTaskListener;
import com.chinamobile.storealliance.utils.LogUtil;
import com.chinamobile.storealliance.utils.PreferenceUtil;
import com.chinamobile.storealliance.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener and as the listener for the comment HttpTask's callbacks.
 */
public class AddComment extends BaseActivity implements HttpTaskListener, View.OnClickListener {

    private static final String LOG_TAG = "StoreAlliance -> AddComment";
    /**
     * Used only to delay finishing after a successful post.
     */
    private Handler mHandler;
    /**
     * Kept so cancelTask can cancel a request that is still running.
     */
    private HttpTask commentTask;
    private ProgressDialog mProgressDialog;
    /** 评分等级          0*/
    private RatingBar rbLevel;
    /** 口味等级         1*/
    private RatingBar kwLevel;
    /** 服务等级          2*/
    private RatingBar fwLevel;
    /** 环境等级          3*/
    private RatingBar hjLevel;
    /** 人均消费      money */
    private EditText etGrade;
    /** 评价内容        cont */
    private EditText etContent;
    
    private Button btnSubmit;
    private ShopDetail mShopDetail;
    private String mTradeValue;
    
    /** 店铺ID         shopId*/
    private String shopId;
    /**
     * Set by validate() and read by doSubmit(), so doSubmit is only meaningful right after a
     * validate() that returned true.
     */
    private String money;
    private String content;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.d(LOG_TAG, "onCreate"); 
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_comment);
        setHeadTitle(R.string.submit_comment);
        mHandler = new Handler();
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.sending));
        
        // The SHOP_DETAIL extra is required, because the next line dereferences it to get shopId.
        mShopDetail = (ShopDetail) getIntent().getSerializableExtra("SHOP_DETAIL");
        mTradeValue = getIntent().getStringExtra("SHOP_TRADE_VALUE");
        shopId = mShopDetail.id;
        
        rbLevel = (RatingBar) findViewById(R.id.ratingbar0);
        kwLevel = (RatingBar) findViewById(R.id.ratingbar1);
        fwLevel = (RatingBar) findViewById(R.id.ratingbar2);
        hjLevel = (RatingBar) findViewById(R.id.ratingbar3);
        etGrade = (EditText)findViewById(R.id.et_grade);
        etContent = (EditText)findViewById(R.id.et_cont);
        
        btnSubmit = (Button)findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        findViewById(R.id.btn_return).setOnClickListener(this);
        
        if (mTradeValue != null && 2 == mTradeValue.length()) {
            StringBuilder tradevalue = new StringBuilder();
            tradevalue.append(mTradeValue.charAt(0)).append("　　").append(mTradeValue.charAt(1));
            
            ((TextView)findViewById(R.id.tv_kw)).setText(tradevalue.toString());
        }
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog so it does not outlive the activity's window.
        mProgressDialog.dismiss();
    }
    
	@Override
	protected void cancelTask() {
        // Stays null until the first submission, so there is nothing to cancel before then.
        if (commentTask != null) {
            commentTask.cancel(true);
        }		
	}

	@Override
	public void onClick(View view) {
	    switch (view.getId()) {
	        case R.id.btn_return:
	            finish();
	            break;
	        case R.id.btn_submit:
	            // Validation also captures money and content, which doSubmit needs.
	            if (validate()) {
	                doSubmit();
	            }
	            break;
	    }
	}
	
	private boolean validate() {
	    boolean check = false;
	    money = etGrade.getText().toString() ;
	    // A rating of 0 means that bar was never touched. The checks run in order, so only the
	    // first failing field shows a message.
	    if (rbLevel.getRating() == 0 ||
	        kwLevel.getRating() == 0 ||
	        hjLevel.getRating() == 0 ||
	        fwLevel.getRating() == 0) {
	        AlertDialog alert = new AlertDialog.Builder(this)
            .setTitle("提示")
            .setMessage("请评价一下，打下分吧！")
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })             
            .create();
            
	        alert.show();
	    } else if(TextUtils.isEmpty(money)){
	        etGrade.setError(Util.getTextError("请输入人均消费"));
	    } else if (Integer.parseInt(money) == 0) {
	        etGrade.setError(Util.getTextError("人均消费为大于零的整数"));
	    } else {
	        content   = etContent.getText().toString();
	        if (TextUtils.isEmpty(content)) {
	            etContent.setError(Util.getTextError("请输入点评内容"));
	        } else {
	            // length() counts UTF-16 chars, so 15 Chinese characters are enough.
	            if (content.length() < 15) {
                    etContent.setError(Util.getTextError("点评内容不能少于15个字"));
	            } else {
	                check = true;
	            }
	        }
	    }
	    return check;
	}
	
	private void doSubmit() {
	    // Disabling the button blocks duplicate submissions while the request is in flight.
	    btnSubmit.setEnabled(false);
	    mProgressDialog.show();
	    String url = "http://203.0.113.1:8080/client/addcomment";
	    // Request id 0; the callbacks never look at requestId.
	    commentTask = new HttpTask(0, this);
	    JSONObject reqObject = new JSONObject();	    
	    try {
	        reqObject.put("VERSION", version);
	        reqObject.put("AREA_CODE", setting.getString("areacode", "025"));
	        // Null account fields become empty strings, so every key is still present in the JSON.
	        reqObject.put("TERMINAL_ID", AccountInfo.terminalId == null ? "" : AccountInfo.terminalId);
	        reqObject.put("USER_ID", AccountInfo.userId == null ? "" : AccountInfo.userId);
	        reqObject.put("USER_NAME", AccountInfo.userName == null ? "" : AccountInfo.userName);
	        reqObject.put("U_ID", AccountInfo.uid == null ? "" : AccountInfo.uid);
	        
	        reqObject.put("MONEY", money);
	        reqObject.put("SHOP_ID", shopId);
	        // Ratings are sent as floats, as getRating returns them.
	        reqObject.put("LEVEL_0", rbLevel.getRating());
	        reqObject.put("LEVEL_1", kwLevel.getRating());
	        reqObject.put("LEVEL_2", fwLevel.getRating());
	        reqObject.put("LEVEL_3", hjLevel.getRating());
	        reqObject.put("CONT", content);
	        
            reqObject.put("UPDATE_TIME",  Util.getTimeString());
            
            // The verify string and the stored SID go into the JSON (nulls replaced) and are also
            // passed raw as the third and fourth task parameters.
            String check_kw = Util.getVerifyString();
            String check_sid = PreferenceUtil.getValue(this, "store_alliance", "SID", "");
            reqObject.put("CHECK_KW",  check_kw == null ? "" : check_kw);
            reqObject.put("CHECK_SID", check_sid == null ? "" : check_sid);
            
	        commentTask.execute(new String[]{url, reqObject.toString(), check_kw, check_sid});
	    } catch (JSONException e) {
	        mProgressDialog.hide();
	        btnSubmit.setEnabled(true);
	    }	    
}

	@Override
	public void onException(int requestId) {
        // Skips UI updates once the activity is finishing.
        if (!isFinishing()) {
            btnSubmit.setEnabled(true);
            mProgressDialog.hide();
            // Picks the toast text by current connectivity: one message when no network is
            // available, another when it is.
            boolean isNetwork = Util.isNetworkAvailable(getApplicationContext());
            if(!isNetwork){
                showToast(R.string.server_not_available);
            }else{
                showToast("网络信号欠佳，请稍后再试");
            }            
        }
	}	
	
	@Override
	public void onSuccess(int requestId, final JSONObject jsonObject) {
	    if (!isFinishing()) {

            mProgressDialog.hide();
            try {
                // A missing FLAG throws JSONException and takes the failure branch below. Only "0"
                // counts as success.
                final String flag = jsonObject.getString("FLAG");
                if ("0".equals(flag)) {
                    showToast("点评发布成功");
                    // Waits 1000 ms with the success toast showing, then returns the notice
                    // content and type with RESULT_OK. The button stays disabled, so nothing can
                    // be resubmitted meanwhile.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent data = new Intent();
                            data.putExtra("noticeContent", Util.readNoticeMsg(jsonObject));
                            data.putExtra("noticeType", Util.readNoticeType(jsonObject));
                            setResult(RESULT_OK, data);
                            AddComment.this.finish();
                        }
                    }, 1000);
                } else {
                    showToast("点评发布失败");
                    // Re-enables the button so the user can retry after the server rejects the
                    // comment.
                    btnSubmit.setEnabled(true);
                }
            } catch (JSONException e) {
                showToast("点评发布失败");
                btnSubmit.setEnabled(true);
            }
        }       
	}

}
