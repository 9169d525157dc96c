/*
 * Handles the left button of the download progress dialog: it cancels the running download, stops
 * the dialog timer, and for a forced upgrade shows the update dialog again.
 */
package cn.m4399.operate.control.update;

import cn.m4399.operate.ui.widget.DialogCommon;
import cn.m4399.recharge.toolkit.Logger;

/**
 * 取消下载监听器
 */
class CancelDownloadListener implements DialogCommon.OnLeftClickListener {
    /**
     * Used only for its upgradeController, which holds the task and the dialogs.
     */
    final DownloadListener downloadListener;

    CancelDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public void onLeftClick() {
        Logger.info("UpgradeController", "cancel request download ");
        downloadListener.upgradeController.cancelDownload();
        downloadListener.upgradeController.loadingDialog.cancelTimer();
        if (downloadListener.upgradeController.gameUpgradeInfo.isCompel()) {
            downloadListener.upgradeController.updateDialog.show();
        }
    }
}
