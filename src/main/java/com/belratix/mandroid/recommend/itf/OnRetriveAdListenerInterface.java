/*
 * Callback pair for an ad view: one method for a freshly received ad, one for a failure carrying
 * an error code.
 */
package com.belratix.mandroid.recommend.itf;

import com.belratix.mandroid.recommend.RecomConst;
import com.belratix.mandroid.recommend.view.AdDispView;

/**
 * (广告)获取候补 接口
 * 通过此方法获取广告候补
 */
public interface OnRetriveAdListenerInterface {
    public void onReceivedFreshAd(AdDispView adView);

    public void onFailedToReceiveFreshAd(AdDispView adView, RecomConst.ErrorCode errorCode);
}
