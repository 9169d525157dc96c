package com.zeus.sdk.ad;

import android.app.Activity;
import android.app.NativeActivity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zeus.core.ZeusSDK;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.utils.LogUtils;
import com.zeus.sdk.M4399Ad;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.IAdCallbackListener;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.ad.tool.PluginTools;

/**
 * The game's entry to ads: it builds the 4399 ad wrappers with the app id and position ids of the
 * platform's ad params (ad.m4399.*), runs them on the main thread (the engine calls from its own
 * thread) and hands their callbacks to the listener the game sets.
 */
public class AresAdSdk {

    private static final String TAG = AresAdSdk.class.getName();

    private static final AresAdSdk INSTANCE = new AresAdSdk();

    private volatile Activity mActivity;
    private volatile IAdCallbackListener mListener;

    private volatile M4399VideoAd mVideoAd;
    private volatile Activity mVideoActivity;
    private M4399InterstitialAd mInterstitialAd;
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
        if (!isIncludeAd() || TextUtils.isEmpty(M4399Ad.getParam(M4399Ad.KEY_VIDEO_POS_ID))) {
            return AdType.NONE;
        }
        M4399VideoAd videoAd = mVideoAd;
        if (videoAd == null || mVideoActivity != activity) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // cache only: the first loaded video waits for showRewardAd
                    getVideoAd(activity).loadAd(true);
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
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                M4399VideoAd videoAd = getVideoAd(activity);
                videoAd.setParams(eventType, true);
                videoAd.loadAd();
            }
        });
    }

    public void showInterstitialAd(final Activity activity, final String eventType) {
        if (!isIncludeAd()) {
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                mActivity = activity;
                if (mInterstitialAd == null || mInterstitialActivity != activity) {
                    // a wrapper shows on the activity it was made for; the constructor requests an
                    // ad that is shown once loaded
                    mInterstitialActivity = activity;
                    mInterstitialAd = new M4399InterstitialAd(activity, M4399Ad.getParam(M4399Ad.KEY_APP_ID),
                            M4399Ad.getParam(M4399Ad.KEY_INTERSTITIAL_POS_ID));
                    mInterstitialAd.setParams(eventType, false);
                } else {
                    mInterstitialAd.setParams(eventType, false);
                    mInterstitialAd.loadAd();
                }
            }
        });
    }

    public void showBannerAd(final Activity activity, final int gravity, final String eventType) {
        if (!isIncludeAd()) {
            return;
        }
        runOnMainThread(new Runnable() {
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
                String posId = M4399Ad.getParam(M4399Ad.KEY_BANNER_POS_ID);
                mBannerAd = new M4399BannerAd(activity, mBannerContainer, appId, posId);
                mBannerAd.setParams(eventType, false);
                mBannerAd.loadAd(activity, mBannerContainer, appId, posId);
            }
        });
    }

    public void closeAd(final AdType adType) {
        runOnMainThread(new Runnable() {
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

    private M4399VideoAd getVideoAd(Activity activity) {
        mActivity = activity;
        if (mVideoAd == null || mVideoActivity != activity) {
            // a wrapper shows on the activity it was made for
            LogUtils.d(TAG, "[create video ad]");
            mVideoActivity = activity;
            mVideoAd = new M4399VideoAd(activity, M4399Ad.getParam(M4399Ad.KEY_APP_ID),
                    M4399Ad.getParam(M4399Ad.KEY_VIDEO_POS_ID));
        }
        return mVideoAd;
    }

    private static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            PluginTools.post(runnable);
        }
    }
}
