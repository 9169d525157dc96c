/*
 * Base of the application proxies: classes that a channel or ad SDK adds to run at the
 * application's create step. ZeusApplication builds each one named under "application_proxies"
 * in the platform config and calls onProxyCreate.
 */
package com.zeus.core.api.base;

import android.app.Application;

/**
 * Application 代理
 */
public abstract class ApplicationProxyAdapter {

    public ApplicationProxyAdapter() {
    }

    /**
     * Application.onCreate 时调用
     */
    public abstract void onProxyCreate(Application application);
}
