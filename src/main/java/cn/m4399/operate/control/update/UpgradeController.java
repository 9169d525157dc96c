/*
 * Singleton holding upgrade state that the package's listeners read and write directly.
 * checkUpdate starts an UpgradeChecker whose CheckCallback fills gameUpgradeInfo, localUpdater and
 * checked on the main thread. CheckFinishedListener then shows the update dialog, and confirming
 * it leads to downloadUpdate, which applies a local source or downloads through DownloadListener.
 */
package cn.m4399.operate.control.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.m4399.operate.control.update.upgrade.UpgradeTask;
import cn.m4399.operate.model.GameUpgradeInfo;
import cn.m4399.operate.model.callback.Callbacks;
import cn.m4399.operate.ui.widget.DialogLoading;
import cn.m4399.operate.ui.widget.DialogUpdate;
import cn.m4399.recharge.toolkit.Logger;

/**
 * 主要功能：1)检测版本更新，提示用户；
 * 2)下载升级apk，并提供相关辅助操作。
 */
public class UpgradeController {

    private static UpgradeController mInstance;
    Context mContext;
    UpgradeChecker upgradeChecker;
    /**
     * Created by CheckCallback only when a check returns code 1; null until then.
     */
    UpgradeTask localUpdater;

    //check
    GameUpgradeInfo gameUpgradeInfo;
    DialogUpdate updateDialog;

    //download
    DialogLoading loadingDialog;
    RetryCounter retryCounter;

    //check tag
    boolean checked;
    /**
     * Read only by installUpdate, for a log message.
     */
    private boolean downloadRequested;

    private Callbacks.OnDownloadListener downloadListener = new DownloadListener(this);
    private Callbacks.OnCheckFinishedListener checkListener = new CheckFinishedListener(this);

    private UpgradeController(Context context) {
        mContext = context;
        checked = false;
        downloadRequested = false;
        retryCounter = new RetryCounter();
    }

    final void startDownload() {
        downloadUpdate(downloadListener);
    }

    public static void destroy() {
        // Drops the singleton so the next getInstance builds a fresh controller with the new
        // context.
        if (mInstance != null) mInstance = null;
    }

    final synchronized void showUpdateDialog() {
        updateDialog = new DialogUpdate(mContext);
        updateDialog.setRightListener(new UpdateConfirmListener(this));
        updateDialog.showUpgrade(gameUpgradeInfo);
        if (gameUpgradeInfo.isCompel()) {
            updateDialog.showForced();
        } else {
            updateDialog.setLeftListener(new UpdateCancelListener(this));
            updateDialog.showOptional();
        }

    }

    public static UpgradeController getInstance(Context context) {
        synchronized (UpgradeController.class) {
            // The context from the first call is kept; later contexts are ignored until destroy.
            if (mInstance == null) {
                mInstance = new UpgradeController(context);
            }
            return mInstance;
        }
    }

    final void cancelDownload() {
        // Expects localUpdater to be non-null; its callers are download-dialog buttons.
        localUpdater.cancel();
    }

    final void clearDownload() {
        if (this.localUpdater != null)
            this.localUpdater.reset();
    }

    public void checkForUpdate() {
        boolean autoCheckUpdate = UpgradeChecker.isAutoCheckEnabled();

        Logger.log("UpgradeController", "Auto check and update APK enabled? : " + autoCheckUpdate);

        if (autoCheckUpdate)
            checkUpdate(checkListener);
    }

    /**
     * The checks before applying only log; the upgrade is still applied whenever localUpdater
     * exists.
     */
    public void installUpdate() {
        // Checks if check operation done before any other operation.
        if (!checked)
            Logger.info("UpgradeController", "You have not check apk upgrade information...");

        // download or local
        if (localUpdater != null && !localUpdater.haveLocalSrc() && !downloadRequested) {
            Logger.info("UpgradeController", "You have no downloaded source or local source to install...");
        }

        if (localUpdater != null) {
            localUpdater.applyUpgrade(upgradeChecker.getApkSourceDir());
        }

    }

    public void checkUpdate(Callbacks.OnCheckFinishedListener listener) {
        CheckCallback checkCallback = new CheckCallback(this, listener);
        // A fresh checker per call, with a main-looper Handler, so results are delivered on the
        // main thread even if this is called elsewhere.
        upgradeChecker = new UpgradeChecker(mContext, checkCallback, new Handler(Looper.getMainLooper()));
        upgradeChecker.startCheck();
    }

    public void downloadUpdate(Callbacks.OnDownloadListener listener) {
        // Requires a finished check that produced an upgrade task; otherwise it only logs.
        if (!checked || localUpdater == null) {
            Logger.log("UpgradeController", "Have you checked if new version available or have " +
                    "local available source?");
        } else {
            boolean haveLocalSrc = localUpdater.haveLocalSrc();

            // A local source is installed directly, skipping the download listener;
            // downloadRequested is set in both cases.
            if (checked && haveLocalSrc) {
                localUpdater.applyUpgrade(upgradeChecker.getApkSourceDir());
            } else {
                localUpdater.download(listener);
            }
            downloadRequested = true;
        }
    }
}
