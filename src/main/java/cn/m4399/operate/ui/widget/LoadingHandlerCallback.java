/*
 * Handles the loading dialog's tick message. It redraws the views, then records the current byte
 * count as the baseline for the next speed reading.
 */
package cn.m4399.operate.ui.widget;

import android.os.Handler;
import android.os.Message;

class LoadingHandlerCallback implements Handler.Callback {
    private final DialogLoading loading;

    LoadingHandlerCallback(DialogLoading loading) {
        this.loading = loading;
    }

    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            loading.refreshViews();
            // 用于计算下载速度
            loading.lastBytes.set(loading.downloadedBytes.get());
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
}
