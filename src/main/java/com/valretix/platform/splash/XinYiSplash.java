/*
 * Adapts a third-party SDK splash controller to the platform's SplashAdListener. preload checks
 * its arguments, then on the UI thread initializes the shared SDK through XinYiSDKController and
 * starts a load with a ProxyListener attached. The ProxyListener callbacks update mStatusCode (2
 * after load, 3 after close or a finished impression, 4 on any failure), send report events and
 * forward each event to the listener. show calls the SDK's show only when the status is 2 and a
 * controller exists, so callers must preload and wait for onAdsReady before showing.
 */
package com.valretix.platform.splash;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.SplashAdListener;
import com.valretix.platform.thirdparty.XinYiSDKController;
import com.xy.sdk.Controller;
import com.xy.sdk.Listener;

public class XinYiSplash extends BaseSplashPlatform {
    private static final String TAG = "ValretixAds_XinYiSplash";

    Controller mSplash;
    ProxyListener mProxyListener;

    private SplashAdListener mSplashAdListener;
    /**
     * Load state shared by preload, show and the callbacks, starting at 0; getStatusCode returns
     * it whatever block id is asked for, so one instance tracks one block.
     */
    private int mStatusCode = 0;
    /**
     * Set only once preload's checks pass; every later report and listener callback carries this
     * id.
     */
    private String mOurBlockId;

    @Override
    public int getStatusCode(String ourBlockId) {
        return mStatusCode;
    }

    @Override
    public boolean isSupported() {
        return super.isSupported();
    }

    @Override
    public boolean isSDKIncluded() {
        return true;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void preload(final Activity activity, String appKey, String params, final String blockId, String ourBlockId, SplashAdListener l) {
        LogUtil.i(TAG, "XinYiSplash preload: [appKey=" + appKey + ",blockId=" + blockId + "]");
        mSplashAdListener = l;

        // Checks run in order blockId, activity, ourBlockId; the first that fails gives error
        // 10002, sets status 4 and starts no load.
        if (TextUtils.isEmpty(blockId)) {
            callbackFailed(mSplashAdListener, ourBlockId, 10002, "blockId is empty");
        } else if (null == activity) {
            callbackFailed(mSplashAdListener, ourBlockId, 10002, "activity is null");
        } else if (TextUtils.isEmpty(ourBlockId)) {
            LogUtil.e(TAG, "The param ourBlockId is empty.");
            callbackFailed(mSplashAdListener, ourBlockId, 10002, "The param ourBlockId is error.");
        } else {
            mOurBlockId = ourBlockId;
            // Runs after mOurBlockId is assigned, so this first report carries the block id.
            reportEvent("03");
            // The controller is built inside this Runnable, so mSplash stays null until it runs; a
            // show before then takes the failure branch.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    XinYiSDKController.getInstance(activity.getApplicationContext()).init();
                    // Each preload replaces the controller and proxy, and nothing more is called
                    // on the previous controller here.
                    mSplash = new Controller(blockId, 1);
                    mProxyListener = new ProxyListener();
                    mSplash.setListener(mProxyListener);
                    mSplash.load();
                }
            });
        }
    }

    @Override
    public void show(ViewGroup viewGroup, String params, String ourBlockId) {
        LogUtil.i(TAG, "[Status=" + mStatusCode + "] XinYiSplash show: " + ourBlockId);
        // Status 2 is set only by onLoaded, so showing before the load finishes is treated as a
        // failure.
        if (mStatusCode == 2) {
            reportEvent("14");
            if (null != mSplash) {
                mSplash.show();
            } else {
                LogUtil.w(TAG, "#show() method be called, but mStatusCode != STATUS_CODE_READY");
                // Show failures end with onAdsDismissed reason 2 rather than onAdsFailure, while a
                // normal close in onClosed uses reason 0.
                mStatusCode = 4;
                if (null != mSplashAdListener) {
                    mSplashAdListener.onAdsDismissed(mOurBlockId, 2);
                }
            }
        } else {
            LogUtil.w(TAG, "#show() method be called, but mStatusCode != STATUS_CODE_READY");
            mStatusCode = 4;
            if (null != mSplashAdListener) {
                mSplashAdListener.onAdsDismissed(mOurBlockId, 2);
            }
        }
    }

    /**
     * Every splash report shares the fixed DSP id and version and the current mOurBlockId; only
     * the event code passed in changes.
     */
    private void reportEvent(String eventType) {
        ReportHelper.Builder builder = new ReportHelper.Builder().
                setEventType(eventType).
                setDspId("XinYi").
                setDspVersion("2.2.0").
                        setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportSplash(builder);
    }

    private void callbackFailed(SplashAdListener listener, String ourBlockId, int errorCode, String errorMsg) {
        // The status becomes 4 even when no listener is registered, so getStatusCode still reports
        // the failure.
        mStatusCode = 4;
        if (null != mSplashAdListener) {
            listener.onAdsFailure(ourBlockId, errorCode, errorMsg);
        }
    }

    private class ProxyListener implements Listener {

        @Override
        public void onClicked() {
            LogUtil.d(TAG, "Splash ad  click.");
            reportEvent("06");
            if (null != mSplashAdListener) {
                mSplashAdListener.onAdsClick(mOurBlockId);
            }
        }

        @Override
        public void onClosed() {
            LogUtil.d(TAG, "Splash ad close.");
            reportEvent("07");
            mStatusCode = 3;
            if (null != mSplashAdListener) {
                mSplashAdListener.onAdsDismissed(mOurBlockId, 0);
            }
        }

        @Override
        public void onFailedToLoad(Exception e) {
            LogUtil.d(TAG, "onFailedToLoad Failed to load splash ad, errorMessage=" + e.getMessage());
            mStatusCode = 4;
            if (null != mSplashAdListener) {
                // Load failures always use code 1001 and pass the exception's message through.
                mSplashAdListener.onAdsFailure(mOurBlockId, 1001, e.getMessage());
            }
        }

        @Override
        public void onImpressionFailed() {
        }

        @Override
        public void onImpressionFinished() {
            // Ends the ad as status 3 without notifying the listener; onClosed sends the
            // dismissal.
            mStatusCode = 3;
        }

        @Override
        public void onImpressionReceivedError(int code, String message) {
            LogUtil.d(TAG, "#onError Failed to show splash ad, errorCode=" + code + " errorMessage=" + message);
            mStatusCode = 4;
            if (null != mSplashAdListener) {
                mSplashAdListener.onAdsFailure(mOurBlockId, code, message);
            }
        }

        @Override
        public void onLeftApplication() {
            LogUtil.d(TAG, "call other app");
        }

        @Override
        public void onLoaded() {
            Log.d(TAG, "onLoaded" +mOurBlockId);
            // The status is set before onAdsReady, so a show called from inside that callback
            // passes the status 2 check.
            mStatusCode = 2;
            reportEvent("04");
            if (null != mSplashAdListener) {
                mSplashAdListener.onAdsReady(mOurBlockId);
            }
        }

        @Override
        public void onRendered() {
            LogUtil.d(TAG, "Splash ad  render.");
            reportEvent("05");
            if (null != mSplashAdListener) {
                mSplashAdListener.onAdsPresent(mOurBlockId);
            }
        }

        @Override
        public void onOpened() {
        }
    }
}
