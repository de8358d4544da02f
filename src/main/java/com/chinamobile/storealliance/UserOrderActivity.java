/*
 * Menu of the user's order categories. It shows cached counts from AccountInfo and sends each tap
 * to the matching order screen when the user is logged in, or to login otherwise. Every listener
 * is this activity, and ids it does not handle go to BaseActivity's onClick.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.storealliance.model.AccountInfo;
import com.chinamobile.storealliance.utils.Util;

public class UserOrderActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_order);
        setHeadTitle(R.string.user_order);
        // A count is written only when it is non-null. Otherwise the layout's own text stays.
        if(AccountInfo.tuanNum!=null){
            TextView tuan_num = (TextView)findViewById(R.id.tuan_num);
            tuan_num.setText(AccountInfo.tuanNum);
        }
        if(AccountInfo.voucherNum!=null){
            TextView voucher_num = (TextView)findViewById(R.id.voucher_num);
            voucher_num.setText(AccountInfo.voucherNum);
        }
        // All buttons share this activity as their click listener, which only works because
        // BaseActivity is a View.OnClickListener.
        findViewById(R.id.btn_return).setOnClickListener(this);
        findViewById(R.id.user_b2c).setOnClickListener(this);
        findViewById(R.id.user_cp).setOnClickListener(this);
        findViewById(R.id.mymovieticket).setOnClickListener(this);
        findViewById(R.id.user_ticket).setOnClickListener(this);
        findViewById(R.id.user_tuan).setOnClickListener(this);
        findViewById(R.id.user_voucher).setOnClickListener(this);
        findViewById(R.id.user_scenery).setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                finish();
                break;
            case R.id.user_b2c:
                // Mall orders also need a non-empty mallUserId. Without one, even a logged-in user
                // is sent to login.
                if(isLogon()&&Util.isNotEmpty(AccountInfo.mallUserId)){
                    Intent intent = new Intent(this, MyOrderMallActivity.class);
                    intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The mall order screen is opened with order_type 0.
                    intent.putExtra("order_type", 0);
                    startActivity(intent);
                }else{
                    doLogin();
                }
                break;
            case R.id.user_cp:
                if(isLogon()){
                    Intent intent = new Intent(this, MyOrderLotteryActivity.class);
                    intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else{
                    doLogin();
                }
                break;
            case R.id.mymovieticket:
                if(isLogon()){
                    Intent intent = new Intent(this, MyOrderMovieTicketActivity.class);
                    intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else{
                    doLogin();
                }
                break;
            case R.id.user_ticket:
                // Bus-ticket orders also need a terminalId longer than 10 characters. For example,
                // 11 characters passes, while 10 characters or null leads to doLogin.
                if(isLogon()&&AccountInfo.terminalId!=null&&AccountInfo.terminalId.length()>10){
                    Intent intent = new Intent(this, MyOrderBusTicketActivity.class);
                    intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else{
                    doLogin();
                }
                break;
            case R.id.user_tuan:
                if(isLogon()){
                    Intent intent = new Intent(this, MyOrderTuanActivity.class);
                    intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else{
                    doLogin();
                }
                break;
            case R.id.user_voucher:
                if(isLogon()){
                    Intent intent = new Intent(this, MyOrderVoucherActivity.class);
                    intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else{
                    doLogin();
                }
                break;
            case R.id.user_scenery:
                if (isLogon()) {
                    Intent intent = new Intent(this, UserSceneryListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else {
                    doLogin();
                }
                break;
            default:
                // Ids not handled here go to BaseActivity's handler.
                super.onClick(v);
                break;
        }

    }

}
