/*
 * Runnable that builds an apk from a downloaded patch and then hands it to the upgrader's install
 * step; PatchUpgrader runs it on its own thread.
 */
package cn.m4399.operate.control.update.upgrade;

import cn.m4399.operate.control.update.BSpatch;

import java.io.File;
import java.io.IOException;

class PatchApplyTask implements Runnable {
    final PatchUpgrader upgrader;
    final String patchPath;

    PatchApplyTask(PatchUpgrader upgrader, String patchPath) {
        this.upgrader = upgrader;
        this.patchPath = patchPath;
    }

    /**
     * 合并Patch差分包并安装.
     */
    @Override
    public void run() {
        // The apk path is the patch path with every ".patch" removed, so /dl/game.apk.patch
        // becomes /dl/game.apk.
        String targetApk = upgrader.targetPath.replace(".patch", "");
        // 删除已有文件
        File target = new File(targetApk);
        if (target.exists()) {
            target.delete();
        }
        try {
            // A failure here is only printed; the patch step and the install still run.
            target.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 开始用差分文件合成新安装包
        new BSpatch().applyPatch(patchPath, upgrader.targetPath, targetApk);

        // 安装新安装包
        upgrader.installApk(targetApk);
    }
}
