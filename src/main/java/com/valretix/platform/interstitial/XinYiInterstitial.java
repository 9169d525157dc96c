/*
 * Drives one XinYi interstitial through the Valretix interstitial flow. preload validates the ids and
 * activity, then on the UI thread creates a Controller, attaches a ProxyListener and starts
 * loading. show asks that Controller to display, also on the UI thread. ProxyListener turns SDK
 * callbacks into status codes, report events and InterstitialAdEventListener calls keyed by
 * mOurBlockId. statusCode is 1 while loading, 2 when cached, 3 after render or close and 4 on any
 * failure.
 */
package com.valretix.platform.interstitial;

import android.app.Activity;
import android.content.Context;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.platform.thirdparty.XinYiSDKController;
import com.xy.sdk.Controller;
import com.xy.sdk.Listener;

/**
 * 信一插屏
 */
public class XinYiInterstitial extends BaseInsertPlatform {

    private static final String TAG = "ValretixAds_XinYiInterstitial";

    private InterstitialAdEventListener mListener;
    private int statusCode = 0;
    private Context mContext;
    /**
     * Key for every listener callback and report; preload sets it and show overwrites it with its
     * own block id.
     */
    private String mOurBlockId = "";
    /**
     * Stored copy of the XinYi block id; the Controller is built from the preload parameter, not
     * from this field.
     */
    private String mBlockId = "";
    Controller mInsert;
    ProxyListener mProxyListener;


    private void reportEvent(String eventType) {
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType(eventType)
                .setDspId("XinYi")
                .setDspVersion("2.2.0")
                .setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportInterstitial(builder);
    }

    @Override
    public int getStatusCode(String unitId) {
        return statusCode;
    }

    @Override
    public boolean isSDKIncluded() {
        return true;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public void preload(final Activity activity, String appId, final String blockId, String privateKey, String ourBlockId, InterstitialAdEventListener adEventListener) {
        LogUtil.d(TAG, "preload XinYiInterstitial : [appKey=" + appId + ",blockId=" + blockId + ",ourBlockId=" + ourBlockId + "]");
        mListener = adEventListener;
        mOurBlockId = ourBlockId;
        // mListener and mOurBlockId are already stored when these checks run; if any returns true,
        // preload stops with statusCode unchanged and no report sent.
        if (checkStringEmpty(mListener, mOurBlockId, 2, mOurBlockId)
                || checkStringEmpty(mListener, mOurBlockId, 3, blockId)
                || isActivityNull(mListener, mOurBlockId, activity)) {
            return;
        }
        // The application context is kept, not the activity.
        mContext = activity.getApplicationContext();
        mBlockId = blockId;

        reportEvent("03");
        statusCode = 1;

        // mInsert is assigned only when this task runs, so until then it is null or still holds a
        // previous Controller.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XinYiSDKController.getInstance(mContext).init();
                // 0 selects the interstitial ad type
                mInsert = new Controller(blockId, 0);
                mProxyListener = new ProxyListener();
                mInsert.setListener(mProxyListener);
                LogUtil.d(TAG, "start to load ");
                mInsert.load();
            }
        });
    }

    @Override
    public void show(Activity activity,  String extra, final String blockId) {
        LogUtil.d(TAG, "show :" + blockId);

        // Show stops here when the check returns true.
        if (checkStringEmpty(mListener, mOurBlockId, 2, blockId)) {
            return;
        }


        // Later callbacks now report under this id, so close and click events from this show use
        // the id passed to show.
        mOurBlockId = blockId;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null Controller or a status other than cached (2) counts as an error here.
                if (mInsert != null && statusCode == 2) {
                    reportEvent("14");
                    mInsert.show();
                } else {
                    LogUtil.e(TAG, "Unknown error : Controller is null or status code != STATUS_CODE_READY");
                    statusCode = 4;
                    if (mListener != null) {
                        mListener.onAdFailed(blockId, ValretixAdsError.SHOW_ERROR, "Unknown error!");
                    }
                }
            }
        });
    }

    private class ProxyListener implements Listener {
        @Override
        public void onLoaded() {
            statusCode = 2;
            reportEvent("04");
            if (mListener != null) {
                mListener.onCacheReady(mOurBlockId);
            }
        }

        @Override
        public void onRendered() {
            LogUtil.d(TAG, "Interstitial ad  render.");
            // Render, close and finished impression all set status 3, so the value does not tell a
            // showing ad from a closed one.
            statusCode = 3;
            reportEvent("05");
            if (mListener != null) {
                mListener.onAdShow(mOurBlockId, "XinYi");
            }
        }

        @Override
        public void onClicked() {
            LogUtil.d(TAG, "interstitial ad  click.");
            reportEvent("06");
            if (mListener != null) {
                mListener.onAdClick(mOurBlockId);
            }

        }

        @Override
        public void onClosed() {
            LogUtil.d(TAG, "interstitial ad close.");
            // Close reports "07", alongside "04" for load, "14" for the show request, "05" for
            // render and "06" for click.
            reportEvent("07");
            statusCode = 3;
            if (mListener != null) {
                mListener.onAdClose(mOurBlockId);
            }
        }

        @Override
        public void onOpened() {

        }

        @Override
        public void onFailedToLoad(Exception e) {
            LogUtil.d(TAG, "#onError Failed to load interstitial ad, errorMessage=" + e.getMessage());
            // Load failures are passed on as INTERNAL_ERROR, while the show-time failures below
            // use SHOW_ERROR.
            statusCode = 4;
            if (mListener != null) {
                mListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, e.getMessage());
            }

        }

        @Override
        public void onImpressionFailed() {
            LogUtil.d(TAG, "onImpressionFailed: ");
            statusCode = 4;
            if (mListener != null) {
                mListener.onAdFailed(mOurBlockId, ValretixAdsError.SHOW_ERROR, "unknown error on show");
            }
        }

        @Override
        public void onImpressionReceivedError(int errorCode, String errorMessage) {
            LogUtil.d(TAG, "#onError Failed to show interstitial ad, errorCode=" + errorCode + " errorMessage=" + errorMessage);
            statusCode = 4;
            if (mListener != null) {
                // The SDK code and message are joined; for example, 500 and "timeout" become "500
                // -- timeout".
                mListener.onAdFailed(mOurBlockId, ValretixAdsError.SHOW_ERROR, errorCode+ " -- " + errorMessage);
            }

        }

        @Override
        public void onImpressionFinished() {
            // This only updates the status and sends no report or listener call.
            statusCode = 3;
        }

        @Override
        public void onLeftApplication() {

        }
    }
}
