/*
 * Upgrade task for a diff package: targetPath names the downloaded patch, and the apk lives at the
 * same path without ".patch". When a local apk was flagged, applying installs that apk at once;
 * otherwise it merges the patch on a background thread first. Reset removes the meta file, the
 * patch and the apk.
 */
package cn.m4399.operate.control.update.upgrade;

import android.content.Context;

import java.io.File;

public class PatchUpgrader extends UpgradeTask {
    PatchUpgrader(Context context, String prefDir, String targetPath,
                  String url, String md5, boolean apkReady) {
        super(context, prefDir, targetPath, url, md5, apkReady);
    }

    /**
     * 开启线程合并Patch差分包并安装.
     */
    private void startPatchThread(String patch) {
        // The thread is not kept, so it cannot be joined or stopped from here.
        new Thread(new PatchApplyTask(this, patch)).start();
    }

    @Override
    public void applyUpgrade(String patch) {
        if (hasLocalSrc) {
            // 本地已有安装包，直接安装
            installApk(targetPath.replace(".patch", ""));

        } else {
            // 否则先合并差分包再安装
            startPatchThread(patch);
        }
    }

    /**
     * 删除下载信息、目标Patch差分包和合成的安装包Apk.
     */
    @Override
    public void reset() {
        super.reset();

        // 删除下载的patch
        File patch = new File(targetPath);
        if (patch.exists())
            patch.delete();

        // 删除合成的安装包
        File apk = new File(targetPath.replace(".patch", ""));
        if (apk.exists())
            apk.delete();
    }

}
