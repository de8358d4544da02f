/*
 * Static contact-support screen: it loads its layout and sets the heading "联系客服", with no other
 * logic.
 */
package com.chinamobile.storealliance;

import android.os.Bundle;

/**
 * 移动商城，联系客服
 */
public class B2CServiceActivity extends  BaseActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b2c_servcie);
        setHeadTitle("联系客服");
    }
}
