/*
 * Click handler for the loading dialog's retry button. It logs the click and hands control to the
 * supplied OnRetryListener, leaving the dialog itself open.
 */
package cn.m4399.operate.ui.widget;

import android.view.View;

import cn.m4399.recharge.toolkit.Logger;

class RetryClickListener implements View.OnClickListener {
    private final DialogLoading loading;
    private final DialogLoading.OnRetryListener listener;

    RetryClickListener(DialogLoading loading, DialogLoading.OnRetryListener retryListener) {
        this.loading = loading;
        this.listener = retryListener;
    }

    @Override
    public void onClick(View v) {
        Logger.info("DialogLoading", "onPositive btn click in Loading dialog");
        listener.onRetry();
    }
}
