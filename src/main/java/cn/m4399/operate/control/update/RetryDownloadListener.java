/*
 * Retry button action for the loading dialog: cancels the current download and its timer, then
 * starts again through UpgradeController, which checks for a local source first.
 */
package cn.m4399.operate.control.update;

import cn.m4399.operate.ui.widget.DialogLoading;

/**
 * 加载框的重试监听器
 */
class RetryDownloadListener implements DialogLoading.OnRetryListener {
    final DownloadListener downloadListener;

    RetryDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public void onRetry() {
        downloadListener.upgradeController.cancelDownload();
        downloadListener.upgradeController.loadingDialog.cancelTimer();
        downloadListener.upgradeController.startDownload();
    }
}
