/*
 * The host application of the platform: it hands its context to ZeusSDK and runs the
 * application proxies listed (comma-separated class names) under "application_proxies" in the
 * platform config asset.
 */
package com.zeus.core.api;

import android.app.Application;
import android.text.TextUtils;

import com.zeus.core.ZeusSDK;
import com.zeus.core.api.base.ApplicationProxyAdapter;
import com.zeus.core.utils.LogUtils;
import com.zeus.core.utils.ParamsUtils;

/**
 * 平台 Application
 */
public class ZeusApplication extends Application {
    private static final String TAG = "com.zeus.core.api.ZeusApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        ZeusSDK.getInstance().init(this);
        String proxies = ParamsUtils.getString("application_proxies");
        if (TextUtils.isEmpty(proxies)) {
            return;
        }
        for (String name : proxies.split(",")) {
            name = name.trim();
            if (name.length() == 0) {
                continue;
            }
            try {
                ApplicationProxyAdapter proxy = (ApplicationProxyAdapter) Class.forName(name).getDeclaredConstructor().newInstance();
                proxy.onProxyCreate(this);
                LogUtils.d(TAG, "[proxy created] " + name);
            } catch (Exception e) {
                LogUtils.e(TAG, "[proxy create failed] " + name, e);
            }
        }
    }
}
