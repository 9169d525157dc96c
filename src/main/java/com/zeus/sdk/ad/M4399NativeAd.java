/*
 * Drives an AdUnionNative template ad whose view is placed, centred, in a container the caller
 * gives. show stores the container and calls loadAd(false), which shows a ready view at once or
 * else requests a new AdUnionNative. The listener then re-enters loadAd to show that ad when it
 * arrives, unless the request was a preload. mReady, mShowing and mCache link the public calls
 * with the SDK callbacks. An exposure marks the ad as showing, and hiding or closing a shown ad
 * destroys it and schedules a preload 2000 ms later.
 */
package com.zeus.sdk.ad;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elvatix.adunion.AdUnionNative;
import com.elvatix.adunion.listener.AuNativeAdListener;
import com.elvatix.adunion.model.NativeAdSize;
import com.zeus.core.utils.LogUtils;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.plugin.AdAnalyticsInfo;
import com.zeus.sdk.ad.plugin.ChannelAdAnalytics;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.ad.tool.PluginTools;

public class M4399NativeAd {

    private static final String TAG = M4399NativeAd.class.getName();

    private Activity mActivity;

    private ViewGroup mContainer;
    /**
     * The view delivered by onNativeAdLoaded. It is reused while not exposed and cleared whenever
     * the SDK instance is destroyed.
     */
    private View mNativeAdView;

    private AdUnionNative mAdUnionNative;

    private String mPosId;

    /**
     * 原生广告宽高，高度为0时自适应
     */
    private int mNativeAdWidth;
    private int mNativeAdHeight;

    /**
     * Mode of the latest loadAd call; when false, the next ad that arrives is shown straight away.
     */
    private boolean mCache = false;
    /**
     * Set on exposure and cleared on hide, close or destroy. loadAd destroys the old instance only
     * while this is false.
     */
    private boolean mShowing = false;
    private boolean mReady = false;

    private boolean mOnLoaded = false;

    private String mEventType;
    private boolean mIsReward;

    public M4399NativeAd(Activity activity, String appId, String nativePosId, int nativeAdWidth, int nativeAdHeight) {
        init(activity, nativePosId, nativeAdWidth, nativeAdHeight);
    }

    private void init(Activity activity, String nativePosId, int nativeAdWidth, int nativeAdHeight) {
        mActivity = activity;
        mPosId = nativePosId;
        mNativeAdWidth = nativeAdWidth;
        mNativeAdHeight = nativeAdHeight;
        LogUtils.d(TAG, "[m4399 native ad] " + mNativeAdWidth + "*" + mNativeAdHeight);
    }

    public void setParams(String eventType, boolean isReward) {
        mEventType = eventType;
        mIsReward = isReward;
    }

    public boolean hasNativeAd() {
        // A false result always posts loadAd(true), even while a request is pending. Each such
        // request destroys the unshown instance, including one still loading, before creating a
        // new one.
        boolean hasNative = mAdUnionNative != null && mNativeAdView != null && mReady;

        if (hasNative) {
            LogUtils.d(TAG, "[hasNativeAd] true");
        } else {
            LogUtils.d(TAG, "[hasNativeAd] false");
            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    loadAd(true);
                }
            });
        }
        return hasNative;
    }

    public void show(ViewGroup container) {
        mContainer = container;
        loadAd();
    }

    private void loadAd() {
        loadAd(false);
    }

    public void loadAd(boolean preload) {
        mCache = preload;
        if (mAdUnionNative != null && mNativeAdView != null && mReady) {
            if (!mCache) {
                //展示原生广告逻辑
                if (mContainer != null) {
                    mContainer.removeAllViews();
                    FrameLayout.LayoutParams middle = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                    if (null != mNativeAdView) {
                        mContainer.addView(mNativeAdView, middle);
                    }
                    mContainer.setVisibility(View.VISIBLE);
                    // Cleared on attach, before exposure arrives, so a second show call requests a
                    // new ad instead of re-adding this view.
                    mReady = false;
                }
            }
        } else {
            // Request is reported to the callback and analytics before any old instance is
            // released.
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.M4399_AD, AdCallbackType.REQUEST_AD, 0, "interstitial ad request.", AdType.NATIVE, mEventType, mIsReward);
            LogUtils.d(TAG, "[m4399 current native id] " + mPosId);
            analytics(AdChannel.M4399_AD, AdCallbackType.REQUEST_AD, AdType.NATIVE, null, mIsReward, mPosId);

            mOnLoaded = false;

            // Releases a pending or failed instance before it is replaced.
            if (mAdUnionNative != null && !mShowing) {
                mAdUnionNative.onAdDestroy();
                mAdUnionNative = null;
                mNativeAdView = null;
            }

            //请求广告
            NativeAdSize adSize = new NativeAdSize(mNativeAdWidth, mNativeAdHeight == 0 ? -2 : mNativeAdHeight);
            mAdUnionNative = new AdUnionNative(mActivity, mPosId, adSize, mAuNativeAdListener);
        }
    }

    /**
     * 隐藏原生模板广告
     */
    public void hideNativeAd() {
        // Set first so that a load finishing after the hide is cached instead of shown.
        mCache = true;
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }

        // If the ad was never exposed, the loaded ad and view are kept for reuse; only the
        // container is cleared.
        if (!mShowing) {
            mReady = mAdUnionNative != null && mNativeAdView != null;
        }
        // A shown ad is not reused. It is destroyed, CLOSE is reported, and a preload follows 2000
        // ms later.
        if (mShowing) {
            mShowing = false;
            mReady = false;
            if (mAdUnionNative != null) {
                mAdUnionNative.onAdDestroy();
                mAdUnionNative = null;
            }
            if (null != mNativeAdView) {
                mNativeAdView = null;
            }

            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.M4399_AD, AdCallbackType.CLOSE_AD, 0, "native ad close.", AdType.NATIVE, mEventType, mIsReward);

            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    loadAd(true);
                }
            }, 2000);
        }
    }

    /**
     * 关闭并释放广告
     */
    public void destroyAd() {
        // Unlike hideNativeAd, leaves mReady and mCache as they are. With the instance null,
        // hasNativeAd and loadAd still treat the ad as absent.
        if (null != mAdUnionNative) {
            mAdUnionNative.onAdDestroy();
            mAdUnionNative = null;
        }
        if (null != mNativeAdView) {
            mNativeAdView = null;
        }
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }
        mShowing = false;
    }

    /**
     * 原生模板 广告回调
     */
    private AuNativeAdListener mAuNativeAdListener = new AuNativeAdListener() {

        @Override
        public void onNativeAdLoaded(View nativeAdView) {
            mNativeAdView = nativeAdView;
            mReady = true;

            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.M4399_AD, AdCallbackType.READY_AD, 0, "native ad ready.", AdType.NATIVE, mEventType, mIsReward);

            if (!mOnLoaded) {
                mOnLoaded = true;

                analytics(AdChannel.M4399_AD, AdCallbackType.READY_AD, AdType.NATIVE, null, mIsReward, mPosId);
            }

            // A non-preload request re-enters loadAd(), which now finds a ready view and attaches
            // it to the stored container.
            if (!mCache) {
                loadAd();
            }
        }

        @Override
        public void onNativeAdError(String errMsg) {
            // The failed instance is kept. The next loadAd destroys it before requesting again,
            // provided no ad is marked as showing.
            mReady = false;

            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.M4399_AD, AdCallbackType.ERROR_AD, 1302, "native ad error,msg=" + errMsg, AdType.NATIVE, mEventType, mIsReward);
        }

        @Override
        public void onNativeAdExposure() {
            // Exposure, not attachment, is what counts as SHOW. Setting mShowing makes the next
            // hide or request treat this ad as used.
            mReady = false;
            mShowing = true;

            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.M4399_AD, AdCallbackType.SHOW_AD, 0, "native ad show.", AdType.NATIVE, mEventType, mIsReward);

            analytics(AdChannel.M4399_AD, AdCallbackType.SHOW_AD, AdType.NATIVE, mEventType, mIsReward, mPosId);
        }

        @Override
        public void onNativeAdClicked() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.M4399_AD, AdCallbackType.CLICK_AD, 0, "native ad click.", AdType.NATIVE, mEventType, mIsReward);

            analytics(AdChannel.M4399_AD, AdCallbackType.CLICK_AD, AdType.NATIVE, mEventType, mIsReward, mPosId);
        }

        @Override
        public void onNativeAdClosed() {
            // Cleared before destroyAd, so a later hideNativeAd does not report CLOSE a second
            // time. The delayed preload then fetches a fresh ad.
            mShowing = false;
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.M4399_AD, AdCallbackType.CLOSE_AD, 0, "native ad close.", AdType.NATIVE, mEventType, mIsReward);

            destroyAd();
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
