package com.chinamobile.storealliance;

/**
 * Description:O2O商家详情
 */
public class O2ODetail extends BaseActivity {
}
