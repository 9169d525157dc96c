/*
 * Checks for a newer apk off the main thread: startCheck launches a CheckThread whose runCheck
 * finds the installed apk path, hashes the apk and picks a storage directory. It then posts the
 * md5, version code and device parameters to the upgrade endpoint. Every outcome, success or
 * failure, becomes a CheckApkResult handed to HandlerExecutor, so the listener runs on the
 * handler's thread rather than the worker. apkSourceDir stays set afterwards for getApkSourceDir.
 */
package cn.m4399.operate.control.update;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.Handler;

import cn.m4399.operate.config.SdkEnvironment;
import cn.m4399.operate.model.CheckApkResult;
import cn.m4399.operate.util.FileMd5;
import cn.m4399.recharge.toolkit.DeviceInfo;
import cn.m4399.recharge.toolkit.FileUtils;
import cn.m4399.recharge.toolkit.Logger;
import cn.m4399.recharge.toolkit.StringUtils2;
import cn.m4399.recharge.e.a.http.HttpStack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * Check if new version of apk is available.
 * Please call method {@link #startCheck}.
 */
public class UpgradeChecker {

    private Context mContext;
    /**
     * Package-private so CheckResultNotifier can call it.
     */
    CheckListener mListener;
    private String apkSourceDir;
    private String apkMd5;
    private String storageDir;
    private final HttpStack requester;
    private final Executor executor;

    /**
     * Need a context, and the finish listener.
     */
    UpgradeChecker(Context context, CheckListener listener, Handler handler) {
        this.mContext = context;
        this.mListener = listener;
        requester = HttpStack.createStack();
        executor = new HandlerExecutor(this, handler);
    }


    /**
     * @return Whether the installed apk information prepared.
     */
    private boolean prepareApkInfo(Context context) {
        boolean ready = false;
        // sourceDir is the path of the installed apk; it is what gets hashed and is later passed
        // to applyUpgrade.
        final ApplicationInfo applicationInfo = DeviceInfo.getApplicationInfo2(context);

        if (applicationInfo != null) {
            apkSourceDir = applicationInfo.sourceDir;
            ready = true;
        }

        return ready;
    }


    private boolean computeApkMd5() {
        boolean ready = false;

        // Needs prepareApkInfo to have run first; a missing or unreadable file leaves apkMd5 unset
        // and fails the check.
        if (!StringUtils2.isEmpty(apkSourceDir)) {

            final File apkSourceFile = new File(apkSourceDir);

            if (apkSourceFile.exists() && apkSourceFile.canRead()) {
                apkMd5 = FileMd5.computeMd5(apkSourceFile);
                ready = true;
            }
        }

        return ready;
    }

    private void requestUpdateCheck() {
        final SdkEnvironment env = SdkEnvironment.getInstance();

        Map<String, String> params = new HashMap<>();
        params.put("device", env.buildParamsWithUid());
        params.put("versioncode", String.valueOf(env.getGameInfo().getVersionCode()));
        params.put("md5File", apkMd5);

        // Blocking network call, so it must stay on the worker thread; a null result is reported
        // as code 17.
        JSONObject result = requester.fetchJson("https://api.gamesdk.example/openapi/check-upgrade.html", params);
        Logger.debugObject("check update context, params: " + params + ", result: " + result);

        if (result == null)
            notifyResult(new CheckApkResult(17, "m4399_ope_update_result_network_error"));
        else
            notifyResult(new CheckApkResult(storageDir, result));
    }

    private void runCheck() {
        // Order matters: the md5 needs the path, and the request needs storageDir to build its
        // result. Any local failure ends with code 3 and no network call, and the short-circuit
        // skips hashing when the path is missing.
        if (!prepareApkInfo(mContext) || !computeApkMd5()) {
            notifyResult(new CheckApkResult(3, "m4399_ope_check_storage_error"));
        } else if (!prepareStorageDir()) {
            notifyResult(new CheckApkResult(3, "m4399_ope_check_storage_error"));
        } else {
            requestUpdateCheck();
        }

    }

    private boolean prepareStorageDir() {
        boolean ready = true;

        // Uses external storage under m4399SDK when hasSdcardSpace says so, otherwise the app
        // cache directory.
        if (FileUtils.hasSdcardSpace()) {
            storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() +
                    "/m4399SDK";
        } else {
            storageDir = mContext.getCacheDir().getAbsolutePath();
        }

        File dir = new File(storageDir);

        // An existing directory counts as ready; if mkdir fails, the check ends with the storage
        // error.
        if (!dir.exists()) {
            if (dir.mkdir()) {
                Logger.debugObject("Check Storage finished, patch or new apk storage at " +
                        storageDir);
            } else
                ready = false;
        }

        return ready;
    }

    public static boolean isAutoCheckEnabled() {
        return SdkEnvironment.getInstance().getGameInfo().isEnabled();
    }

    /**
     * Each call starts a new thread; results arrive through the listener, not a return value.
     */
    public void startCheck() {
        new CheckThread().start();
    }

    public String getApkSourceDir() {
        return apkSourceDir;
    }

    private void notifyResult(CheckApkResult upgradeInfo) {
        executor.execute(new CheckResultNotifier(this, upgradeInfo));
    }

    public interface CheckListener {
        void onCheckResult(CheckApkResult upgradeInfo);
    }

    /**
     * <code>Thread</code> used to connect server to get apk updating information.
     */
    private class CheckThread extends Thread implements Runnable {
        @Override
        public void run() {
            // super.run does nothing here, since the thread has no target Runnable.
            super.run();
            runCheck();
        }
    }

}
