package com.zeus.sdk.ad;

import android.app.Activity;
import android.app.NativeActivity;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zeus.core.ZeusSDK;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.utils.LogUtils;
import com.zeus.sdk.M4399Ad;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.IAdCallbackListener;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The game's entry to ads: it builds the 4399 ad wrappers with the app id and the position id
 * that the platform's ad params (ad.m4399.*) give the game's scene (the type the engine passes),
 * one wrapper per position, runs them on the main thread (the engine calls from its own thread)
 * and hands their callbacks to the listener the game sets. A scene without a position gets no ad.
 */
public class AresAdSdk {

    private static final String TAG = AresAdSdk.class.getName();

    private static final AresAdSdk INSTANCE = new AresAdSdk();

    private volatile Activity mActivity;
    private volatile IAdCallbackListener mListener;

    /** The video wrappers by position, all made for mVideoActivity. */
    private final Map<String, M4399VideoAd> mVideoAds = new ConcurrentHashMap<>();
    private volatile Activity mVideoActivity;
    private final Map<String, M4399InterstitialAd> mInterstitialAds = new HashMap<>();
    private Activity mInterstitialActivity;
    private M4399BannerAd mBannerAd;
    private FrameLayout mBannerContainer;
    private boolean mBannerTouched;

    /**
     * True from the show of a video or interstitial until its close or error; back is consumed
     * meanwhile.
     */
    private volatile boolean mFullScreenAdShowing;

    private AresAdSdk() {
        ChannelCallbackHelper.getInstance().setAdCallbackListener(new IAdCallbackListener() {
            @Override
            public void onAdCallback(AdType adType, AdCallbackType callbackType, String eventType) {
                if (adType == AdType.VIDEO || adType == AdType.INTERSTITIAL) {
                    if (callbackType == AdCallbackType.SHOW_AD) {
                        mFullScreenAdShowing = true;
                    } else if (callbackType == AdCallbackType.CLOSE_AD || callbackType == AdCallbackType.ERROR_AD) {
                        mFullScreenAdShowing = false;
                    }
                }
                IAdCallbackListener listener = mListener;
                if (listener != null) {
                    listener.onAdCallback(adType, callbackType, eventType);
                }
            }
        });
    }

    public static AresAdSdk getInstance() {
        return INSTANCE;
    }

    public void setAdCallbackListener(IAdCallbackListener listener) {
        mListener = listener;
    }

    public Context getContext() {
        Activity activity = mActivity;
        return activity != null ? activity : ZeusSDK.getInstance().getContext();
    }

    /**
     * Ads are included when the platform's ad params name the ad app id.
     */
    public boolean isIncludeAd() {
        return !TextUtils.isEmpty(M4399Ad.getParam(M4399Ad.KEY_APP_ID));
    }

    public boolean showAdTip() {
        return isIncludeAd();
    }

    /**
     * VIDEO when a rewarded video is loaded, else NONE. The first call starts caching one; while
     * none is ready the wrapper keeps asking for one.
     */
    public AdType hasRewardAd(final Activity activity, String eventType) {
        final String posId = M4399Ad.getPosId(M4399Ad.KEY_VIDEO_POS_ID, eventType);
        if (!isIncludeAd() || TextUtils.isEmpty(posId)) {
            return AdType.NONE;
        }
        M4399VideoAd videoAd = mVideoAds.get(posId);
        if (videoAd == null || mVideoActivity != activity) {
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // cache only: the first loaded video waits for showRewardAd
                    getVideoAd(activity, posId).loadAd(true);
                }
            });
            return AdType.NONE;
        }
        return videoAd.hasVideoAd() ? AdType.VIDEO : AdType.NONE;
    }

    public void showRewardAd(final Activity activity, final String eventType) {
        if (!isIncludeAd()) {
            return;
        }
        final String posId = M4399Ad.getPosId(M4399Ad.KEY_VIDEO_POS_ID, eventType);
        if (TextUtils.isEmpty(posId)) {
            noPosition(AdType.VIDEO, eventType, true);
            return;
        }
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                M4399VideoAd videoAd = getVideoAd(activity, posId);
                videoAd.setParams(eventType, true);
                videoAd.loadAd();
            }
        });
    }

    public void showInterstitialAd(final Activity activity, final String eventType) {
        if (!isIncludeAd()) {
            return;
        }
        final String posId = M4399Ad.getPosId(M4399Ad.KEY_INTERSTITIAL_POS_ID, eventType);
        if (TextUtils.isEmpty(posId)) {
            noPosition(AdType.INTERSTITIAL, eventType, false);
            return;
        }
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mActivity = activity;
                if (mInterstitialActivity != activity) {
                    mInterstitialAds.clear();
                }
                M4399InterstitialAd interstitialAd = mInterstitialAds.get(posId);
                if (interstitialAd == null) {
                    // a wrapper shows on the activity it was made for; the constructor requests an
                    // ad that is shown once loaded
                    mInterstitialActivity = activity;
                    interstitialAd = new M4399InterstitialAd(activity, M4399Ad.getParam(M4399Ad.KEY_APP_ID), posId);
                    mInterstitialAds.put(posId, interstitialAd);
                    interstitialAd.setParams(eventType, false);
                } else {
                    interstitialAd.setParams(eventType, false);
                    interstitialAd.loadAd();
                }
            }
        });
    }

    public void showBannerAd(final Activity activity, final int gravity, final String eventType) {
        if (!isIncludeAd()) {
            return;
        }
        final String posId = M4399Ad.getPosId(M4399Ad.KEY_BANNER_POS_ID, eventType);
        if (TextUtils.isEmpty(posId)) {
            noPosition(AdType.BANNER, eventType, false);
            return;
        }
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mBannerAd != null) {
                    if (mBannerContainer.getContext() == activity) {
                        return;
                    }
                    // the banner still sits in an activity the game has left
                    closeBanner();
                }
                mActivity = activity;
                mBannerContainer = new FrameLayout(activity);
                activity.addContentView(mBannerContainer, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
                String appId = M4399Ad.getParam(M4399Ad.KEY_APP_ID);
                mBannerAd = new M4399BannerAd(activity, mBannerContainer, appId, posId);
                mBannerAd.setParams(eventType, false);
                mBannerAd.loadAd(activity, mBannerContainer, appId, posId);
            }
        });
    }

    public void closeAd(final AdType adType) {
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (adType == AdType.BANNER && mBannerAd != null) {
                    closeBanner();
                }
            }
        });
    }

    private void closeBanner() {
        mBannerAd.destroyAd();
        mBannerAd = null;
        if (mBannerContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) mBannerContainer.getParent()).removeView(mBannerContainer);
        }
        mBannerContainer = null;
    }

    /**
     * A NativeActivity takes its window's input for the engine, so the banner's views get no
     * touches of their own: a gesture that starts on the banner is handed to it here.
     */
    public void dispatchTouchEvent(MotionEvent ev) {
        FrameLayout container = mBannerContainer;
        if (ev == null || container == null || !(mActivity instanceof NativeActivity) || !container.isShown()) {
            return;
        }
        int[] location = new int[2];
        container.getLocationInWindow(location);
        MotionEvent local = MotionEvent.obtain(ev);
        local.offsetLocation(-location[0], -location[1]);
        int action = local.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mBannerTouched = local.getX() >= 0 && local.getY() >= 0
                    && local.getX() < container.getWidth() && local.getY() < container.getHeight();
        }
        if (mBannerTouched) {
            container.dispatchTouchEvent(local);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mBannerTouched = false;
            }
        }
        local.recycle();
    }

    /**
     * True while a video or interstitial is on screen: the back press belongs to the ad. Otherwise
     * the back press asks the platform to exit the game (its exit flow) and is consumed as well.
     */
    public boolean onBackPressed() {
        if (!mFullScreenAdShowing) {
            ZeusPlatform.getInstance().exitGame();
        }
        return true;
    }

    private M4399VideoAd getVideoAd(Activity activity, String posId) {
        mActivity = activity;
        if (mVideoActivity != activity) {
            // a wrapper shows on the activity it was made for
            mVideoAds.clear();
            mVideoActivity = activity;
        }
        M4399VideoAd videoAd = mVideoAds.get(posId);
        if (videoAd == null) {
            LogUtils.d(TAG, "[create video ad] " + posId);
            videoAd = new M4399VideoAd(activity, M4399Ad.getParam(M4399Ad.KEY_APP_ID), posId);
            mVideoAds.put(posId, videoAd);
        }
        return videoAd;
    }

    /**
     * A scene the ad params give no position fails at once, without a request or a reward.
     */
    private static void noPosition(AdType adType, String eventType, boolean isReward) {
        LogUtils.w(TAG, "[no ad position] " + adType + " scene " + eventType);
        ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.M4399_AD, AdCallbackType.ERROR_AD, 1001,
                "no ad position for scene " + eventType, adType, eventType, isReward);
    }
}
