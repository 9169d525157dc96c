/*
 * Stand-in for the Valretix ad aggregator core: its controller that starts the OneWay SDK for the
 * feed adapter (sibling of XinYiSDKController). Replaces the outside aggregator SDK's class: the
 * first non-empty app key starts the SDK; an empty key fails.
 */
package com.valretix.platform.thirdparty;

import android.content.Context;
import android.text.TextUtils;

import com.valretix.common.utils.LogUtil;
import com.valretix.platform.core.InitCallback;

public class OnewayController {
    private static final String TAG = "ValretixAds_Oneway";
    private static final OnewayController INSTANCE = new OnewayController();
    private String mAppKey;

    private OnewayController() {
    }

    public static OnewayController getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String appKey, InitCallback callback) {
        if (context == null || TextUtils.isEmpty(appKey)) {
            callback.fail(new IllegalArgumentException("OneWay appKey or context is empty"));
            return;
        }
        if (mAppKey == null) {
            mAppKey = appKey;
            LogUtil.i(TAG, "OneWay SDK started with appKey " + appKey);
        }
        callback.success();
    }
}
