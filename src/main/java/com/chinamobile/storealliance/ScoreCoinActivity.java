package com.chinamobile.storealliance;

public class ScoreCoinActivity extends BaseActivity {
}
