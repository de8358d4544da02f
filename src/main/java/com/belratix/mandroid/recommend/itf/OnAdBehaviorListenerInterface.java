package com.belratix.mandroid.recommend.itf;

import android.content.Context;

import com.belratix.mandroid.recommend.RecomConst;
import com.belratix.mandroid.recommend.view.AdDispView;

/**
 * 广告行为监听者 接口
 */
public interface OnAdBehaviorListenerInterface {

    // Sent when an ad request failed to load an ad.
    public void onBannerFailed(AdDispView adView, RecomConst.ErrorCode errorCode);

    // Sent when an ad action was about to result in a full screen modal
    // experience.
    public void onBannerOverlayPresented(AdDispView adView, String screenUrl);

    // Sent when a full screen modal was dismissed.
    public void onBannerOverlayDismissed(AdDispView adView, String screenUrl);

    // Sent when an ad action was about to leave the application.
    public void onLeaveApplication(AdDispView adView);

    // Sent when a user action resulted in fetching the url of the screen.
    public void onBannerClicked(AdDispView adView, String screenUrl);

    // Returns the currently active context that is responsible for presenting any dialog or
    // screen as a result of user clicking on the ad.
    public Context onBannerRequiresCurrentContext();

}
