/*
 * Stand-in for the Valretix ad aggregator core: the base the core drives each video platform
 * adapter through (XinYiVideo). Replaces the outside aggregator SDK's base class.
 */
package com.valretix.platform.video;

import android.app.Activity;

import com.valretix.ValretixAdsError;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;

public abstract class BaseVideoPlatform {

    /**
     * Price level of the platform in the aggregator's waterfall, set by the core from its block table.
     */
    public int platformPriceLevel;

    public abstract String getPlatformName();

    public abstract String[] requiredPermission();

    /**
     * 0 idle, 1 loading, 2 loaded, 3 shown, 4 failed.
     */
    public abstract int getStatusCode();

    public abstract boolean isSDKIncluded();

    public abstract void preload(Activity activity, String appKey, String blockId, String ourBlockId,
                                 VideoEventListener listener);

    public abstract void show(Activity activity, String extra, String ourBlockId);

    protected void callbackLoadFailed(VideoEventListener listener, String ourBlockId,
                                      ValretixAdsError error, String message) {
        LogUtil.w("ValretixAds_" + getPlatformName(), "load failed: " + error + " " + message);
        if (listener != null) {
            listener.onAdLoadFailed(ourBlockId, error, message);
        }
    }
}
