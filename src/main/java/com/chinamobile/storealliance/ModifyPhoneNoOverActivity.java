/*
 * Final step of changing the phone number. It highlights step three in the link colour, swaps the
 * verify form for the finished panel, and returns RESULT_OK to the screen that opened it. Its
 * login button logs the old number out and opens LoginActivity.
 */
package com.chinamobile.storealliance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 修改手机号码第3步：完成。原号码的登录已失效，用新号码重新登录
 */
public class ModifyPhoneNoOverActivity extends ModifyPhoneNoBaseActivity {

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // 号码已修改，返回时前两步一并关闭
        setResult(RESULT_OK);
    }

    private void initView(){
        mTitleStep3.setTextColor(getResources().getColor(R.color.link_color));
        mHeaderMsg.setText(R.string.modify_phone_over_msg);
        mVertifyLayout.setVisibility(View.GONE);
        mVertifyOverLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick (View v) {
        if (v.getId() == R.id.btn_login) {
            // Logout runs before LoginActivity starts so the login screen opens in a logged-out
            // state; finish() keeps back from returning here.
            logout(this);
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            super.onClick(v);
        }
    }
}
