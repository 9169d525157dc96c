/*
 * Loads, tracks and shows a single AdUnionVideo video ad, which may be rewarded, and reports its
 * events to ChannelCallbackHelper and ChannelAdAnalytics. A load starts at construction. The
 * shared flags mReady, mCache and mOnReward decide whether a finished load is kept or shown at
 * once, and whether a reward or reward-failed event is emitted for a show. setParams supplies the
 * event type and reward flag that later callbacks report. The first request runs before setParams,
 * so it is reported with a null event type. After a close, a reward-failed check runs 500 ms later
 * and a cache-only reload 3000 ms later.
 */
package com.zeus.sdk.ad;

import android.app.Activity;

import com.elvatix.adunion.AdUnionVideo;
import com.elvatix.adunion.listener.OnAuVideoAdListener;
import com.zeus.core.utils.LogUtils;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.plugin.AdAnalyticsInfo;
import com.zeus.sdk.ad.plugin.ChannelAdAnalytics;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.ad.tool.PluginTools;
import com.zeus.sdk.ad.tool.ToastUtils;

public class M4399VideoAd {

    private static final String TAG = M4399VideoAd.class.getName();
    /**
     * Activity handed to every new AdUnionVideo built by initAdUnionVideo.
     */
    private Activity mActivity;

    /**
     * Null means no ad has been requested; failure and destroyAd reset it so the next load builds
     * a fresh instance.
     */
    private AdUnionVideo mAdUnionVideo;

    private String mEventType;
    private boolean mIsReward;

    private boolean mReady = false;
    /**
     * True keeps a loaded ad for later; false makes onVideoAdLoaded show it immediately through
     * loadAd().
     */
    private boolean mCache = true;
    /**
     * Ensures that at most one of ON_REWARD or ON_REWARD_FAILED is sent per show; it is cleared
     * right before each show.
     */
    private boolean mOnReward = false;
    private String mPosId;

    private static final String REWARD_SCENE_PLAY_COMPLETE_TIPS = "观看完整视频获得奖励！";

    public M4399VideoAd(Activity activity, String appId, String videoPosId) {
        init(activity, videoPosId);
    }

    private void init(Activity activity, String videoPosId) {
        this.mActivity = activity;
        this.mPosId = videoPosId;
        initAdUnionVideo();
    }

    public void setParams(final String eventType, final boolean isReward) {
        this.mEventType = eventType;
        this.mIsReward = isReward;
    }

    /**
     * When no ad is ready, it posts a cache-only load so a later check can succeed, and returns
     * false without waiting.
     */
    public boolean hasVideoAd() {
        if (mAdUnionVideo != null && mReady) {
            LogUtils.d(TAG, "[hasVideoAd] true");
            return true;
        }
        LogUtils.d(TAG, "[hasVideoAd] false");
        PluginTools.post(new Runnable() {
            @Override
            public void run() {
                loadAd(true);
            }
        });
        return false;
    }

    public void loadAd() {
        loadAd(false);
    }

    /**
     * Shows the ready ad unless only caching; otherwise starts a new request.
     */
    public void loadAd(final boolean cache) {
        // A cache-only call may not overwrite a pending show request. If loadAd(false) starts a
        // load, a later loadAd(true) finds an instance that is not ready and leaves mCache false,
        // so the ad still shows once it loads.
        if (!cache || mAdUnionVideo == null || mReady) {
            mCache = cache;
        }
        if (mAdUnionVideo != null && mReady) {
            if(!cache){
                // mCache returns to true so later loaded events do not auto-show.
                mCache = true;
                mOnReward = false;
                mAdUnionVideo.show();
            }
        }else{
            // This does nothing while an instance exists but is not ready, so repeated calls
            // during a pending load do not start a second request.
            initAdUnionVideo();
        }
    }

    private void initAdUnionVideo() {
        if (mAdUnionVideo == null) {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.M4399_AD, AdCallbackType.REQUEST_AD, 0,
                    "video ad request.", AdType.VIDEO, mEventType, mIsReward);
            LogUtils.d(TAG, "[m4399 current video id] " + mPosId);
            // Request and ready analytics pass a null event type and false reward, unlike the
            // show, click and finish records.
            analytics(AdChannel.M4399_AD, AdCallbackType.REQUEST_AD, AdType.VIDEO, null, false, mPosId);
            mAdUnionVideo  = new AdUnionVideo(mActivity, mPosId, mOnAuVideoAdListener);
        }
    }

    /**
     * This drops the reference and clears mReady; the listener can still fire for that instance and set mReady.
     */
    public void destroyAd() {
        LogUtils.d(TAG, "[m4399 video] destroyAd");
        if (mAdUnionVideo != null) {
            mAdUnionVideo = null;
            mReady = false;
        }
    }

    private OnAuVideoAdListener mOnAuVideoAdListener = new OnAuVideoAdListener() {
        @Override
        public void onVideoAdLoaded() {
            // mReady must be set before the loadAd() below, so that call takes the show branch.
            mReady = true;
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.M4399_AD, AdCallbackType.READY_AD, 0,
                    "video ad ready.", AdType.VIDEO, mEventType, mIsReward);
            analytics(AdChannel.M4399_AD, AdCallbackType.READY_AD, AdType.VIDEO, null, false, mPosId);
            if (!mCache) {
                loadAd();
            }
        }

        @Override
        public void onVideoAdShow() {
            mReady = false;
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.M4399_AD, AdCallbackType.SHOW_AD, 0,
                    "video ad show.", AdType.VIDEO, mEventType, mIsReward);
            analytics(AdChannel.M4399_AD, AdCallbackType.SHOW_AD, AdType.VIDEO, mEventType, mIsReward, mPosId);

            if (mIsReward && PluginTools.adGuideSwitch()) {
                // The completion tip is shown only for rewarded ads, and only when
                // PluginTools.adGuideSwitch() returns true.
                ToastUtils.showLong(AresAdSdk.getInstance().getContext(), REWARD_SCENE_PLAY_COMPLETE_TIPS);
            }
        }

        @Override
        public void onVideoAdFailed(final String error) {
            mReady = false;
            // Failures are reported with the fixed code 1602 and the library message appended.
            // Dropping the instance lets the next load create a new one.
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.M4399_AD, AdCallbackType.ERROR_AD, 1602,
                    "video ad error,msg=" + error, AdType.VIDEO, mEventType, mIsReward);
            mAdUnionVideo = null;
            LogUtils.d(TAG, "[m4399 video] onVideoAdFailed");
        }

        @Override
        public void onVideoAdClicked() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.M4399_AD, AdCallbackType.CLICK_AD, 0,
                    "video ad click.", AdType.VIDEO, mEventType, mIsReward);
            analytics(AdChannel.M4399_AD, AdCallbackType.CLICK_AD, AdType.VIDEO, mEventType, mIsReward, mPosId);
        }

        @Override
        public void onVideoAdClosed() {
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.M4399_AD, AdCallbackType.CLOSE_AD, 0,
                    "video ad close.", AdType.VIDEO, mEventType, mIsReward);
            // The 500 ms delay gives a completion event arriving just after the close time to set
            // mOnReward first. If none does, reward failure is reported once.
            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    if (mIsReward && !mOnReward) {
                        mOnReward = true;
                        ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.M4399_AD, AdCallbackType.ON_REWARD_FAILED, 0,
                                "on video ad reward failed.", AdType.VIDEO, mEventType, mIsReward);
                    }
                }
            }, 500);
            // Three seconds after the close, a cache-only loadAd(true) runs through the same
            // not-ready path used by hasVideoAd.
            PluginTools.post(new Runnable() {
                @Override
                public void run() {
                    loadAd(true);
                }
            }, 3000);
        }

        @Override
        public void onVideoAdComplete() {
            mReady = false;
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.M4399_AD, AdCallbackType.PLAY_FINISH, 0,
                    "video ad finish.", AdType.VIDEO, mEventType, mIsReward);
            analytics(AdChannel.M4399_AD, AdCallbackType.PLAY_FINISH, AdType.VIDEO, mEventType, mIsReward, mPosId);
            // The reward is granted only for rewarded shows and only once, because mOnReward is
            // checked and set together on the same callback.
            if (mIsReward && !mOnReward) {
                mOnReward = true;
                ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.M4399_AD, AdCallbackType.ON_REWARD, 0,
                        "on video ad reward.", AdType.VIDEO, mEventType, mIsReward);
            }
        }
    };

    /**
     * Same packing as the splash helper: a new AdAnalyticsInfo per call, sent to
     * ChannelAdAnalytics.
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
