/*
 * Manages one AdUnionInterstitial through a request, ready and show cycle, driven by
 * loadAd(boolean) and the shared listener. The constructor creates the first instance and marks a
 * load as pending. When the listener reports a load, a non-preload request shows the ad at once,
 * while a preload only leaves it ready for a later loadAd(). mReady, mLoading and mCache carry
 * state between the public calls and the SDK callbacks. When setParams marks the placement as
 * rewarded, a click grants the reward, and a close without a click reports it as failed.
 */
package com.zeus.sdk.ad;

import android.app.Activity;

import com.elvatix.adunion.AdUnionInterstitial;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;
import com.zeus.core.utils.LogUtils;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.plugin.AdAnalyticsInfo;
import com.zeus.sdk.ad.plugin.ChannelAdAnalytics;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.sdk.ad.tool.ToastUtils;

/**
 * 插屏广告
 */
public class M4399InterstitialAd {

    private static final String TAG = M4399InterstitialAd.class.getName();

    // 插屏广告引导
    private static final String INTERSTITIAL_GUIDE_HINT = "点击广告才能获得奖励！";

    private Activity mActivity;
    private AdUnionInterstitial mInterstitialAd;

    private String mPosId;

    /**
     * True from onInterstitialLoaded until the ad is shown, fails or is destroyed. Together with a
     * non-null mInterstitialAd, it decides between showing and requesting.
     */
    private boolean mReady = false;
    /**
     * Holds whether the latest loadAd call was a preload; onInterstitialLoaded reads it to decide
     * whether to show the new ad immediately. The constructor leaves it false, so the first ad
     * shows as soon as it loads unless a preload call came first.
     */
    private boolean mCache = false;
    private boolean mOnLoaded = false;
    /**
     * True while a request is pending, from creating an instance until it loads or fails.
     */
    private boolean mLoading = false;

    /**
     * Ensures at most one ON_REWARD or ON_REWARD_FAILED per show; it is cleared right before
     * show().
     */
    private boolean mOnReward = false;

    private String mEventType;
    private boolean mIsReward;

    public M4399InterstitialAd(Activity activity, String appId, String interstitialPosId) {
        init(activity, interstitialPosId);
    }

    private void init(Activity activity, String interstitialPosId) {
        mActivity = activity;
        mPosId = interstitialPosId;
        mLoading = true;
        mInterstitialAd = new AdUnionInterstitial(mActivity, mPosId, mOnAuInterstitialAdListener);
    }

    public void setParams(String eventType, boolean isReward) {
        mEventType = eventType;
        mIsReward = isReward;
    }

    /**
     * A false result also posts a background preload unless a load is already pending.
     */
    public boolean hasInterstitialAd() {
        boolean hasInterstitial = mInterstitialAd != null && mReady;

        if (hasInterstitial) {
            LogUtils.d(TAG, "[hasInterstitialAd] true");
        } else {
            LogUtils.d(TAG, "[hasInterstitialAd] false");
            // The post runs later, so a request may have started by then. The mLoading check
            // avoids replacing an instance that is still loading.
            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    if (!mLoading) {
                        loadAd(true);
                    }
                }
            });
        }
        return hasInterstitial;
    }

    public void loadAd() {
        loadAd(false);
    }

    /**
     * 加载插屏广告
     *
     * @param preload 是否为预加载
     */
    public void loadAd(boolean preload) {
        // Must be set before the check, because the listener reads it. A preload that finds no ad
        // starts a request whose result is only cached.
        mCache = preload;
        if (mInterstitialAd != null && mReady) {
            // 如果已加载，展示广告
            if (!mCache) {
                mOnReward = false;
                mInterstitialAd.show();
                // After show, the flags read as cached and not ready, so the next call requests a
                // new ad instead of showing this one again.
                mCache = true;
                mReady = false;

                // 调展示回调
                ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.M4399_AD, AdCallbackType.SHOW_AD, 0, "interstitial ad show.", AdType.INTERSTITIAL, mEventType, mIsReward);

                // The guide toast appears only for rewarded placements when
                // PluginTools.adGuideSwitch() is on, since here the reward depends on a click.
                if (mIsReward && PluginTools.adGuideSwitch()) {
                    ToastUtils.showLong(AresAdSdk.getInstance().getContext(), INTERSTITIAL_GUIDE_HINT);
                }

                analytics(AdChannel.M4399_AD, AdCallbackType.SHOW_AD, AdType.INTERSTITIAL, mEventType, mIsReward, mPosId);
            }
        } else {
            //插屏广告
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.M4399_AD, AdCallbackType.REQUEST_AD, 0, "interstitial ad request.", AdType.INTERSTITIAL, mEventType, mIsReward);

            LogUtils.d(TAG, "[m4399 current interstitial id] " + mPosId);

            // The request analytics record carries a null event type and a false reward flag,
            // unlike the callback above.
            analytics(AdChannel.M4399_AD, AdCallbackType.REQUEST_AD, AdType.INTERSTITIAL, null, false, mPosId);

            mOnLoaded = false;

            // 请求广告
            mLoading = true;
            // Reached when there is no instance or the current one is not ready, whether still
            // loading or already shown. The new instance replaces it.
            mInterstitialAd = new AdUnionInterstitial(mActivity, mPosId, mOnAuInterstitialAdListener);
        }
    }

    /**
     * 关闭并释放广告
     */
    public void destroyAd() {
        // Drops the reference and resets the flags, so the next hasInterstitialAd or loadAd starts
        // a fresh request.
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
            mLoading = false;
            mReady = false;
        }
    }

    /**
     * 插屏广告
     */
    private OnAuInterstitialAdListener mOnAuInterstitialAdListener = new OnAuInterstitialAdListener() {
        @Override
        public void onInterstitialLoaded() {
            mReady = true;
            mLoading = false;

            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.M4399_AD, AdCallbackType.READY_AD, 0, "interstitial ad ready.", AdType.INTERSTITIAL, mEventType, mIsReward);

            if (!mOnLoaded) {
                mOnLoaded = true;

                analytics(AdChannel.M4399_AD, AdCallbackType.READY_AD, AdType.INTERSTITIAL, null, false, mPosId);
            }

            // A non-preload request re-enters loadAd(), which now takes the show branch. For
            // example, the constructor's load shows the ad as soon as it arrives.
            if (!mCache) {
                loadAd();
            }
        }

        @Override
        public void onInterstitialLoadFailed(String errMsg) {
            // With the instance null and mLoading false, the next hasInterstitialAd call can post
            // a new preload.
            mInterstitialAd = null;
            mLoading = false;
            mReady = false;

            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.M4399_AD, AdCallbackType.ERROR_AD, 1302, "interstitial ad error,msg=" + errMsg, AdType.INTERSTITIAL, mEventType, mIsReward);
        }

        @Override
        public void onInterstitialClicked() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.M4399_AD, AdCallbackType.CLICK_AD, 0, "interstitial ad click.", AdType.INTERSTITIAL, mEventType, mIsReward);

            //奖励回调
            if (mIsReward) {
                // The first click on a rewarded ad grants ON_REWARD; later clicks only report
                // CLICK.
                if (!mOnReward) {
                    mOnReward = true;
                    ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.M4399_AD, AdCallbackType.ON_REWARD, 0, "on interstitial ad click reward.", AdType.INTERSTITIAL, mEventType, mIsReward);
                }
            }

            analytics(AdChannel.M4399_AD, AdCallbackType.CLICK_AD, AdType.INTERSTITIAL, mEventType, mIsReward, mPosId);
        }

        @Override
        public void onInterstitialClosed() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.M4399_AD, AdCallbackType.CLOSE_AD, 0, "interstitial ad close.", AdType.INTERSTITIAL, mEventType, mIsReward);

            //延迟500ms后再回调ON_REWARD_FAILED事件
            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    //奖励回调
                    if (mIsReward) {
                        // A click has already set mOnReward, so this sends ON_REWARD_FAILED only
                        // when a rewarded ad closed without a click.
                        if (!mOnReward) {
                            mOnReward = true;
                            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.M4399_AD, AdCallbackType.ON_REWARD_FAILED, 0, "on interstitial ad click reward failed.", AdType.INTERSTITIAL, mEventType, mIsReward);
                        }
                    }
                }
            }, 500);

            // Two seconds after close, a preload fetches the next ad without showing it, because
            // mReady is already false.
            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    loadAd(true);
                }
            }, 2000);
        }
    };

    /**
     * Packs the arguments into a fresh AdAnalyticsInfo and hands it to ChannelAdAnalytics.
     */
    private void analytics(AdChannel adChannel, AdCallbackType callbackType, AdType adType, String eventType, boolean isReward, String posId) {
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
