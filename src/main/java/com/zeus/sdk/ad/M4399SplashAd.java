/*
 * Requests a splash ad from AdUnionSplash into the given container as soon as the object is built,
 * and relays that ad's lifecycle. Each library event (exposure, dismissal, load failure, click) is
 * reported to ChannelCallbackHelper and then forwarded to the optional ISplashAdListener. Request,
 * exposure and click also produce an analytics record through the private analytics helper. The
 * constructor stores the listener and event type before starting the load, so every callback can
 * read them.
 */
package com.zeus.sdk.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.elvatix.adunion.AdUnionSplash;
import com.elvatix.adunion.listener.OnAuSplashAdListener;
import com.zeus.core.utils.LogUtils;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.ISplashAdListener;
import com.zeus.sdk.ad.plugin.AdAnalyticsInfo;
import com.zeus.sdk.ad.plugin.ChannelAdAnalytics;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;

public class M4399SplashAd {

    private static final String TAG = M4399SplashAd.class.getName();

    // Splash listener
    private ISplashAdListener mListener;
    /**
     * Event type attached to every callback and analytics record for this splash; fixed for the
     * object's lifetime.
     */
    private String mEventType;

    public M4399SplashAd(Activity activity, ViewGroup splashContainer, String appId, String splashPosId, String eventType, ISplashAdListener listener) {
        this.mListener = listener;
        this.mEventType = eventType;
        // Must come after both fields are set, because the request callback inside init already
        // reads mEventType.
        init(activity, splashContainer, splashPosId);
    }

    private void init(final Activity activity, final ViewGroup splashContainer, final String splashPosId) {

        // The request is reported before the load starts, and the reward flag is always false
        // because a splash never grants a reward.
        ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.M4399_AD, AdCallbackType.REQUEST_AD, 0,
                "splash ad request.", AdType.SPLASH, mEventType, false);
        LogUtils.d(TAG, "[m4399 current splash id] " + splashPosId);
        analytics(AdChannel.M4399_AD, AdCallbackType.REQUEST_AD, AdType.SPLASH, mEventType, false, splashPosId);

        // A new AdUnionSplash is created per object and no reference is kept, so this class cannot
        // cancel or reload the ad afterwards.
        AdUnionSplash adUnionSplash = new AdUnionSplash();
        adUnionSplash.loadSplashAd(activity, splashContainer, splashPosId, new OnAuSplashAdListener() {
            @Override
            public void onSplashExposure() {
                ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.M4399_AD, AdCallbackType.SHOW_AD, 0,
                        "splash ad show.", AdType.SPLASH, mEventType, false);
                // Exposure is the first success event handled here, so it records READY and then
                // SHOW analytics together.
                analytics(AdChannel.M4399_AD, AdCallbackType.READY_AD, AdType.SPLASH, mEventType, false, splashPosId);
                analytics(AdChannel.M4399_AD, AdCallbackType.SHOW_AD, AdType.SPLASH, mEventType, false, splashPosId);
                if(mListener != null){
                    mListener.onAdShow(AdChannel.M4399_AD);
                }
            }

            @Override
            public void onSplashDismissed() {
                ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.M4399_AD, AdCallbackType.CLOSE_AD, 0,
                        "splash ad close.", AdType.SPLASH, mEventType, false);
                if (mListener != null) {
                    mListener.onAdClose();
                }
            }

            @Override
            public void onSplashLoadFailed(String i) {
                // Failure and dismissal only reach the channel callback and the listener; neither
                // produces an analytics record.
                ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.M4399_AD, AdCallbackType.ERROR_AD, 0,
                        "splash ad error.", AdType.SPLASH, mEventType, false);
                if (mListener != null) {
                    // The library's error text gets a prefix, so an error "timeout" reaches the
                    // listener as "onSplashLoadFailed:timeout".
                    mListener.onAdFailed("onSplashLoadFailed:" + i);
                }
            }

            @Override
            public void onSplashClicked() {
                ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.M4399_AD, AdCallbackType.CLICK_AD, 0,
                        "splash ad click.", AdType.SPLASH, mEventType, false);
                analytics(AdChannel.M4399_AD, AdCallbackType.CLICK_AD, AdType.SPLASH, mEventType, false, splashPosId);
                if (mListener != null) {
                    mListener.onAdClick();
                }
            }
        });
    }

    /**
     * Builds a fresh AdAnalyticsInfo from the arguments on every call and hands it to
     * ChannelAdAnalytics; nothing is cached between calls.
     */
    private void analytics(AdChannel adChannel, AdCallbackType callbackType, AdType adType,
                           String eventType, boolean isReward, String posId){
        AdAnalyticsInfo adAnalyticsInfo = new AdAnalyticsInfo();
        adAnalyticsInfo.adChannel = adChannel;
        adAnalyticsInfo.callbackType = callbackType;
        adAnalyticsInfo.adType = adType;
        adAnalyticsInfo.eventType = eventType;
        adAnalyticsInfo.isReward = isReward;
        adAnalyticsInfo.posId = posId;
        ChannelAdAnalytics.analytics(adAnalyticsInfo);
    }
}
