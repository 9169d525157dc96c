/*
 * Stand-in for the Valretix ad aggregator core: the base the core drives each splash platform
 * adapter through (XinYiSplash). Replaces the outside aggregator SDK's base class.
 */
package com.valretix.platform.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.valretix.listener.SplashAdListener;

public abstract class BaseSplashPlatform {

    /**
     * 0 idle, 1 loading, 2 loaded, 3 shown or closed, 4 failed.
     */
    public abstract int getStatusCode(String ourBlockId);

    public abstract boolean isSDKIncluded();

    public boolean isSupported() {
        return isSDKIncluded();
    }

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onDestroy();

    public abstract void preload(Activity activity, String appKey, String params, String blockId,
                                 String ourBlockId, SplashAdListener listener);

    public abstract void show(ViewGroup container, String params, String ourBlockId);
}
