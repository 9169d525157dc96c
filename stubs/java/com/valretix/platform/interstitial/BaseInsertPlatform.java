/*
 * Stand-in for the Valretix ad aggregator core: the base the core drives each interstitial
 * platform adapter through (XinYiInterstitial). Replaces the outside aggregator SDK's base class.
 */
package com.valretix.platform.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.valretix.ValretixAdsError;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.platform.core.LogMsgConstants;

public abstract class BaseInsertPlatform {
    private static final String TAG = "ValretixAds_Insert";

    /**
     * 0 idle, 1 loading, 2 loaded, 3 shown or closed, 4 failed.
     */
    public abstract int getStatusCode(String ourBlockId);

    public abstract boolean isSDKIncluded();

    public boolean isSupported() {
        return isSDKIncluded();
    }

    public abstract void preload(Activity activity, String appId, String blockId, String privateKey,
                                 String ourBlockId, InterstitialAdEventListener listener);

    public abstract void show(Activity activity, String extra, String blockId);

    /**
     * Reports a failure when value is empty; code names the parameter (2 our block id, 3 the
     * platform's block id). Returns true when the caller must stop.
     */
    protected boolean checkStringEmpty(InterstitialAdEventListener listener, String ourBlockId, int code,
                                       String value) {
        if (!TextUtils.isEmpty(value)) {
            return false;
        }
        String message = LogMsgConstants.getParameterEmptyLogger(code == 2 ? "ourBlockId" : "blockId");
        LogUtil.w(TAG, message);
        if (listener != null) {
            listener.onAdFailed(ourBlockId, ValretixAdsError.CONFIG_ERROR, message);
        }
        return true;
    }

    /**
     * Reports a failure when activity is null. Returns true when the caller must stop.
     */
    protected boolean isActivityNull(InterstitialAdEventListener listener, String ourBlockId, Activity activity) {
        if (activity != null) {
            return false;
        }
        String message = LogMsgConstants.getParameterEmptyLogger("activity");
        LogUtil.w(TAG, message);
        if (listener != null) {
            listener.onAdFailed(ourBlockId, ValretixAdsError.INVALID_ARGUMENT, message);
        }
        return true;
    }
}
