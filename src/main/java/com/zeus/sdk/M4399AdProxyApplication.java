/*
 * When the application proxy is created, initialises the M4399Ad SDK only in the main process, so
 * other app processes skip it.
 */
package com.zeus.sdk;

import android.app.Application;

import com.zeus.core.api.base.ApplicationProxyAdapter;
import com.zeus.core.utils.AppUtils;

public class M4399AdProxyApplication extends ApplicationProxyAdapter {

    @Override
    public void onProxyCreate(Application application) {
        if (AppUtils.isMainProcess(application)) {
            M4399Ad.initM4399AdSdk(application);
        }
    }
}
