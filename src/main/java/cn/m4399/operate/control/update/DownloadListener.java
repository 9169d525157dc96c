/*
 * Drives the download UI for UpgradeController. onDownloadStart builds a new loading dialog,
 * progress updates it, and failures offer a retry until the shared RetryCounter runs out. Success
 * applies the upgrade using the installed apk path found during the check.
 */
package cn.m4399.operate.control.update;

import android.widget.Toast;

import cn.m4399.operate.model.callback.Callbacks;
import cn.m4399.operate.ui.widget.DialogLoading;
import cn.m4399.recharge.toolkit.ResourceHelper;

/**
 * 下载监听器
 */
class DownloadListener implements Callbacks.OnDownloadListener {
    final UpgradeController upgradeController;

    DownloadListener(UpgradeController upgradeController) {
        this.upgradeController = upgradeController;
    }

    @Override
    public void onDownloadFail(int error, String message) {
        Toast.makeText(upgradeController.mContext, message, Toast.LENGTH_SHORT).show();
        // The counter is shared across downloads, so once it runs out, every later failure takes
        // this give-up path.
        if (upgradeController.retryCounter.canRetry()) {
            upgradeController.retryCounter.incrementRetry();
            upgradeController.loadingDialog.showRetryButton(new RetryDownloadListener(this));
        } else {
            Toast.makeText(upgradeController.mContext,
                    ResourceHelper.getString("m4399_ope_retry_too_many_times"),
                    Toast.LENGTH_SHORT).show();
            // Giving up closes both dialogs and resets the task via clearDownload.
            upgradeController.loadingDialog.dismiss();
            upgradeController.updateDialog.dismiss();
            upgradeController.clearDownload();
        }
    }

    @Override
    public void onDownloadProgress(long downloaded, long total) {
        upgradeController.loadingDialog.updateProgress(downloaded);

    }

    @Override
    public void onDownloadStart() {
        upgradeController.loadingDialog = new DialogLoading(upgradeController.mContext);
        upgradeController.loadingDialog.setLeftListener(new CancelDownloadListener(this));
        upgradeController.loadingDialog.setUpgradeInfo(upgradeController.gameUpgradeInfo);
        // A forced upgrade makes the loading dialog non-cancelable, so the back key or an outside
        // touch cannot dismiss it.
        if (upgradeController.gameUpgradeInfo.isCompel()) {
            upgradeController.loadingDialog.setCancelable(false);
        }
        upgradeController.loadingDialog.show();
        upgradeController.loadingDialog.startTimer();

    }

    @Override
    public void onDownloadSuccess() {
        // The timer is stopped only when the dialog exists and is visible; the upgrade is applied
        // either way.
        if (upgradeController.loadingDialog != null && upgradeController.loadingDialog.isShowing())
            upgradeController.loadingDialog.cancelTimer();
        upgradeController.localUpdater.applyUpgrade(upgradeController.upgradeChecker.getApkSourceDir());

    }
}
