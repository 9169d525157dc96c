/*
 * Upgrade task for a full package: the downloaded file at targetPath is the apk itself, so
 * applying installs it and resetting deletes it along with the meta file.
 */
package cn.m4399.operate.control.update.upgrade;

import android.content.Context;

import java.io.File;

public class ApkUpgrader extends UpgradeTask {
    ApkUpgrader(Context context, String prefDir, String targetPath,
                String url, String md5, boolean latest) {
        super(context, prefDir, targetPath, url, md5, latest);
    }

    @Override
    public void applyUpgrade(String url) {
        // The url argument is not used; the installed path is always targetPath.
        installApk(targetPath);
    }

    /**
     * 删除下载信息和目标安装包Apk.
     */
    @Override
    public void reset() {
        super.reset();

        // 删除下载的安装包
        File cache = new File(targetPath);
        if (cache.exists())
            cache.delete();

    }
}
