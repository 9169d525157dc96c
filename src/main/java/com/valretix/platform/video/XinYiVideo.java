/*
 * Adapts the SDK's controller in video mode to VideoEventListener. preload checks its arguments,
 * stores the caller's block id and then, on the UI thread, initializes the shared SDK and starts a
 * load with one ProxyListener acting as both the general and the video listener. The callbacks
 * update mStatusCode (1 while loading, 2 loaded, 3 started, 4 on failure), send report events and
 * forward each event to the listener. show plays only when the status is 2. Reward tracking spans
 * two callbacks: onVideoEnd sets isReward and onClosed reads and clears it.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.PackageUtil;
import com.valretix.listener.VideoEventListener;
import com.valretix.platform.core.LogMsgConstants;
import com.valretix.platform.thirdparty.XinYiSDKController;
import com.xy.sdk.Controller;
import com.xy.sdk.Listener;
import com.xy.sdk.VideoController;
import com.xy.sdk.VideoListener;

public class XinYiVideo extends BaseVideoPlatform {

    private static final String TAG = "ValretixAds_XinYiVideo";

    Controller mVideo;
    ProxyListener mProxyListener;

    private VideoEventListener mVideoEventListener;
    private int mStatusCode = 0;
    private Context appContext;
    /**
     * Looked up from the package manager only while empty, so it is fetched once per instance and
     * reused across preloads.
     */
    private String appName;

    private String mOurBlockId = "";
    /**
     * Set only by onVideoEnd and reset at the end of onClosed, so every playback starts without a
     * reward.
     */
    private boolean isReward = false;

    @Override
    public String getPlatformName() {
        return "XinYi";
    }

    @Override
    public String[] requiredPermission() {
        return new String[0];
    }

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public boolean isSDKIncluded() {
        return true;
    }

    @Override
    public void preload(Activity activity, String s, final String blockId, String s1, VideoEventListener videoEventListener) {
        LogUtil.i(TAG, "XinYiVideo preload : " +
                "[appKey=" + s + ",blockId=" + blockId + ",level=" + platformPriceLevel + "]");
        mVideoEventListener = videoEventListener;
        // The caller's block id, which load results and reports carry before show sets it again.
        mOurBlockId = s1;
        // An empty blockId maps to CONFIG_ERROR and a null activity to INVALID_ARGUMENT; both set
        // status 4 and start no load.
        if (TextUtils.isEmpty(blockId)) {
            mStatusCode = 4;
            String message = LogMsgConstants.getParameterEmptyLogger("blockId");
            LogUtil.w(TAG, message);
            callbackLoadFailed(mVideoEventListener, mOurBlockId, ValretixAdsError.CONFIG_ERROR, message);
        } else if (activity == null) {
            mStatusCode = 4;
            String stringBuilder = LogMsgConstants.getParameterEmptyLogger("activity");
            LogUtil.w(TAG, stringBuilder);
            callbackLoadFailed(mVideoEventListener, mOurBlockId, ValretixAdsError.INVALID_ARGUMENT, stringBuilder);
        } else {
            mVideoEventListener = videoEventListener;
            // The application context is what the SDK singleton stores, so SDK init does not hold
            // this activity.
            appContext = activity.getApplicationContext();
            if (TextUtils.isEmpty(appName)) {
                appName = PackageUtil.getAppName(appContext);
            }
            // Status 1 is set at once, before the Runnable runs, so getStatusCode reports loading
            // right after preload returns.
            mStatusCode = 1;
            reportEvent("03");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    XinYiSDKController.getInstance(appContext).init();
                    // mVideo stays null until this Runnable runs, and each preload replaces it
                    // with a new controller.
                    mVideo = new Controller(blockId, 0);
                    mProxyListener = new ProxyListener();
                    mVideo.setListener(mProxyListener);
                    // The same proxy is registered for both listener types, so load, click and
                    // close events and video playback events all reach the one object.
                    mVideo.setVideoListener(mProxyListener);
                    LogUtil.d(TAG, "start to load");
                    mVideo.load();
                }
            });
        }
    }

    @Override
    public void show(Activity activity, String s, final String ourBlockId) {
        LogUtil.i(TAG, "XinYiVideo show-->" + ourBlockId);
        // Assigned before the Runnable, so every callback after this carries the id passed to show
        // rather than the one from preload.
        this.mOurBlockId = ourBlockId;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check runs on the UI thread when the Runnable executes, so it sees the
                // status at that moment, not at the time of the call.
                if (mVideo != null && mStatusCode == 2) {
                    mVideo.show();
                    reportEvent("14");
                } else {
                    LogUtil.e(TAG, "Unknown error : Controller is null or status code != STATUS_CODE_READY");
                    // This failure path calls onPlayFailed with show's id but, unlike the SDK
                    // error callbacks, does not call onUnlockPlatform.
                    mStatusCode = 4;
                    if (null != mVideoEventListener) {
                        mVideoEventListener.onPlayFailed(ourBlockId);
                    }
                }
            }
        });
    }

    private void reportEvent(String eventType) {
        ReportHelper.Builder builder = new ReportHelper.Builder().
                setEventType(eventType).
                setDspId("XinYi").
                setDspVersion("2.2.0");
        // The block id is left off the report when empty.
        if (!TextUtils.isEmpty(mOurBlockId)) {
            builder.setBlockId(mOurBlockId);
        }
        ReportHelper.getInstance().reportVideo(builder);
    }

    private class ProxyListener implements Listener, VideoListener {
        @Override
        public void onVideoTimeUpdate(double v, double v1) {
        }

        @Override
        public void onLeftApplication() {
        }

        @Override
        public void onVideoError() {
            // Status 4 is set even without a listener, so a failed playback cannot be shown again
            // until a new preload loads.
            mStatusCode = 4;
            if (null != mVideoEventListener) {
                mVideoEventListener.onPlayFailed(mOurBlockId);
                //没有播放成功不会回调onVideoStart，在此解锁奖励
                mVideoEventListener.onUnlockPlatform(2);
            }
        }

        @Override
        public void onVideoBreak() {
            LogUtil.d(TAG, "onVideoBreak: ");
        }

        @Override
        public void onVideoEnd() {
            LogUtil.i(TAG, "onVideoEnd");
            // Only this callback sets the reward flag, so a video closed before it ends reports no
            // reward.
            isReward = true;
        }

        @Override
        public void onVideoLoad(VideoController.Metadata metadata) {
            LogUtil.d(TAG, "load video ad success");
        }

        @Override
        public void onVideoPause() {
        }

        @Override
        public void onVideoPlay() {
            LogUtil.d(TAG, "onVideoPlay: ");
        }

        @Override
        public void onVideoStart() {
            LogUtil.i(TAG, "onVideoStart");
            // Status 3 makes any later show fail its status 2 check, so one load plays once.
            mStatusCode = 3;
            reportEvent("05");
            if (null != mVideoEventListener) {
                //当广告为start状态时，才会触发该回调
                mVideoEventListener.onVideoStarted(mOurBlockId, "XinYi");
                // The start path unlocks with 1, while both error paths unlock with 2.
                mVideoEventListener.onUnlockPlatform(1);
            }
        }

        @Override
        public void onVideoVolumeChange(double v, boolean b) {
        }

        @Override
        public void onClicked() {

            reportEvent("06");
            if (null != mVideoEventListener) {
                mVideoEventListener.onVideoClicked(mOurBlockId);
            }
        }

        @Override
        public void onOpened() {
        }

        @Override
        public void onClosed() {
            // If onVideoEnd came first, this sends report 07 then 08 and calls onVideoFinished(id,
            // true); if the video was closed early, only 07 is sent and the flag is false. In both
            // cases the flag is reset afterwards.
            reportEvent("07");
            if (isReward) {
                //广告播放完成
                reportEvent("08");
            }

            if (null != mVideoEventListener) {
                mVideoEventListener.onVideoFinished(mOurBlockId, isReward);
            }
            isReward = false;
        }

        @Override
        public void onImpressionFinished() {
        }

        /**
         * 展示广告出错
         */
        @Override
        public void onImpressionReceivedError(int code, String errorMessage) {
            LogUtil.d(TAG, "onImpressionReceivedError: " + code + " " + errorMessage);
            // Same handling as onVideoError, except that the SDK's code and message are logged
            // first.
            mStatusCode = 4;
            if (null != mVideoEventListener) {
                mVideoEventListener.onPlayFailed(mOurBlockId);
                //没有播放成功不会回调onVideoStart，在此解锁奖励
                mVideoEventListener.onUnlockPlatform(2);
            }
        }

        @Override
        public void onRendered() {
        }

        @Override
        public void onImpressionFailed() {
        }

        @Override
        public void onFailedToLoad(Exception e) {
            LogUtil.d(TAG, "#onError Failed to load video ad, errorMessage=" + e.getMessage());
            mStatusCode = 4;
            if (null != mVideoEventListener) {
                // Every load failure maps to INTERNAL_ERROR whatever the exception, and only its
                // message is passed on.
                mVideoEventListener.onAdLoadFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, e.getMessage());
            }
        }

        @Override
        public void onLoaded() {
            LogUtil.d(TAG, "load ad success");
            // The status is set before onAdLoaded, so a show called from inside that callback
            // finds status 2.
            mStatusCode = 2;
            reportEvent("04");
            if (null != mVideoEventListener) {
                mVideoEventListener.onAdLoaded(mOurBlockId);
            }
        }
    }
}
