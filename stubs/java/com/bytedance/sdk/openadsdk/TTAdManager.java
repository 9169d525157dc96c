/*
 * Stand-in for the B ad network SDK (com.bytedance.sdk.openadsdk): hands out ad loaders.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Activity activity) {
        return new TTAdNative(activity);
    }
}
