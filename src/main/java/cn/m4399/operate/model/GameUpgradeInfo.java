/*
 * Upgrade details parsed from the update-check result JSON, plus the state of any local download
 * in a given directory. The constructor reads the fields, picks a full-APK or patch upgrade
 * depending on whether a patch URL is present, builds the temp file path from that choice, then
 * checks for a usable local APK. When none is found and the .upgrade_meta file in the directory
 * does not hold the expected MD5, the partial download files and the meta file are deleted.
 * Getters then expose the values, and the object is Serializable.
 */
package cn.m4399.operate.model;

import android.content.Context;
import android.content.pm.PackageInfo;

import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.util.FileMd5;
import cn.m4399.recharge.toolkit.FileUtils;
import cn.m4399.recharge.toolkit.Logger;
import cn.m4399.recharge.toolkit.StringUtils2;
import cn.m4399.recharge.toolkit.TimeUtils;

import java.io.File;
import java.io.Serializable;

import org.json.JSONObject;

/**
 * Description : 用于检查游戏升级的响应数据
 */
public class GameUpgradeInfo implements Serializable {
    private static final String TAG = "GameUpgradeInfo";

    public static final String UPGRADE_META_FILE = ".upgrade_meta";
    public static final int UPGRADE_PRIMARY_APK = 0;
    /**
     * upgradeType holds one of these two values; isPatchPrimary tests for the second.
     */
    public static final int UPGRADE_PRIMARY_PATCH = 1;

    private static final long serialVersionUID = 1L;
    private String id;

    private String packag;
    private String version;
    private int versionCode;
    private String dateline;
    private int compel;
    private String updateMsg;

    private String apkMd5;
    private String apkUrl;
    private String apkSize;

    private long apkSizeByte;
    private String patchUrl;
    private String patchSize;
    private String patchMd5;
    private String tempFilePath;
    private String downloadDir;
    private boolean haveLocalApk;
    private int upgradeType;

    public GameUpgradeInfo(String dir, JSONObject results) {
        id = results.optString("id");
        packag = results.optString("packag");
        version = results.optString("version");
        versionCode = results.optInt("versioncode");
        dateline = TimeUtils.formatDate(results.optInt("dateline"));
        compel = results.optInt("is_compel");
        updateMsg = results.optString("update_info");
        apkMd5 = results.optString("md5_file");
        apkUrl = results.optString("downurl");
        apkSize = results.optString("size");
        // Read with optInt, so only sizes within int range come through as sent, even though the
        // field is a long.
        apkSizeByte = results.optInt("size_byte");
        patchUrl = results.optString("patch");
        patchSize = results.optString("patchSize");
        patchMd5 = results.optString("patchMd5");

        downloadDir = dir;
        // Must run before buildTempFielPath, which picks the file suffix from isPatchPrimary.
        checkUpgradeType();
        buildTempFielPath(downloadDir);

        if (isPatchPrimary()) {
            checkHaveLocalPatch(tempFilePath);
        } else {
            haveLocalApk = checkHaveLocalApk(tempFilePath);
            if (!haveLocalApk && !checkMeta(apkMd5)) {
                clearLocalSrc(tempFilePath);
            }
        }
    }

    private void buildTempFielPath(String folder) {
        String format = isPatchPrimary() ? ".apk.patch" : ".apk";
        // getName keeps only the last path segment, so a package name "a/b" yields "b.apk" inside
        // folder; with a patch URL and package "com.x.game", the path is folder +
        // "/com.x.game.apk.patch".
        tempFilePath = folder + "/" + new File(packag + format).getName();
    }

    private boolean checkHaveLocalApk(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }

        Context context = OperateCenterConfig.getConfig().getAppContext();
        PackageInfo info = context.getPackageManager()
                .getPackageArchiveInfo(path, 0);

        // A file that doesn't parse as an APK, or one built for a different versionCode, is not
        // reused, even if its MD5 would match.
        if (info == null || info.versionCode != versionCode) {
            return false;
        }

        String localApkMd5 = FileMd5.computeMd5(file);
        Logger.debug(TAG, "localApkMd5: " + localApkMd5 + ", onlineApkMd5: " + apkMd5);
        // Final check: the file's MD5 must equal md5_file from the server.
        return apkMd5.equals(localApkMd5);
    }

    private void checkHaveLocalPatch(String patchPath) {
        // The full APK sits beside the patch: "com.x.game.apk.patch" becomes "com.x.game.apk",
        // which is the file checked for a complete local APK; replace removes every ".patch" in
        // the path, not just the suffix.
        String path = patchPath.replace(".patch", "");
        haveLocalApk = checkHaveLocalApk(path);
        // With no usable APK and a meta file that does not hold the patch MD5, both the patch and
        // the APK files are deleted, along with the meta file.
        if (!haveLocalApk && !checkMeta(patchMd5)) {
            clearLocalSrc(patchPath);
            clearLocalSrc(path);
        }
    }

    /**
     * True only when the meta file contents equal the given fingerprint exactly; a null
     * fingerprint gives false.
     */
    private boolean checkMeta(String dataFp) {
        if (dataFp != null) {
            File mate = new File(downloadDir + "/" + UPGRADE_META_FILE);
            String metaString = FileUtils.readFile(mate);

            Logger.debug(TAG, "md5: localMd5 = " + dataFp + ": " + metaString);
            return dataFp.equals(metaString);
        }
        return false;
    }

    private void checkUpgradeType() {
        // An empty patch URL means a full APK download; any other value makes the patch primary.
        upgradeType = StringUtils2.isEmpty(patchUrl) ? UPGRADE_PRIMARY_APK : UPGRADE_PRIMARY_PATCH;
    }

    private void clearLocalSrc(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
        // The meta file is removed even when the data file was absent, so a stale fingerprint
        // cannot match on a later check.
        File mate = new File(downloadDir + "/" + UPGRADE_META_FILE);
        if (mate.exists()) {
            mate.delete();
        }
    }

    private void clearLocalSrc(String filepath) {
        clearLocalSrc(new File(filepath));
    }

    /**
     * @return 获取游戏MD5
     */
    public final String getApkMd5() {
        return apkMd5;
    }

    /**
     * @return 更新日期
     */
    public final String getDate() {
        return dateline;
    }

    /**
     * @return 游戏更新包下载地址
     */
    public final String getDownApkUrl() {
        return apkUrl;
    }

    /**
     * @return 下载到的文件目录
     */
    public String getDownloadDir() {
        return downloadDir;
    }

    /**
     * @return 游戏更新包大小（字符串）
     */
    public final String getGameSize() {
        return apkSize;
    }

    /**
     * @return 游戏更新包大小（long）
     */
    public long getGameSizeByte() {
        return apkSizeByte;
    }

    /**
     * @return 游戏ID
     */
    public final String getId() {
        return id;
    }

    /**
     * @return 补丁md5
     */
    public final String getPatchMd5() {
        return patchMd5;
    }

    /**
     * @return 补丁大小
     */
    public final String getPatchSize() {
        return patchSize;
    }

    /**
     * @return 获取补丁升级地址
     */
    public final String getPatchUrl() {
        return patchUrl;
    }

    /**
     * @return 游戏包名
     */
    public final String getPkgName() {
        return packag;
    }

    /**
     * @return 获取将要保存的临时文件的路径
     */
    public final String getTempFilePath() {
        return tempFilePath;
    }

    /**
     * @return 更新信息
     */
    public final String getUpdateMsg() {
        return updateMsg;
    }

    public int getUpgradeType() {
        return upgradeType;
    }

    /**
     * @return 获取升级游戏的版本代号
     */
    public final String getVersion() {
        return version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean haveLocalApk() {
        return haveLocalApk;
    }

    public boolean isCompel() {
        // Only the value 1 counts as compulsory; a missing is_compel reads as 0.
        return compel == 1;
    }

    public boolean isPatchPrimary() {
        return upgradeType == UPGRADE_PRIMARY_PATCH;
    }

    @Override
    public String toString() {
        return "GameUpgradeInfo: [" + id + ", " + packag + ", " + version
                + ", " + versionCode + ", " + dateline + ", (update info)"
                + updateMsg + ", (isCompel)" + compel + ", " + apkMd5 + ","
                + apkUrl + "," + apkSize + "," + apkSizeByte + ", (haveLocalApk)"
                + haveLocalApk + ", " + patchMd5 + "," + patchSize + ", "
                + patchUrl + ", " + tempFilePath + "]";
    }
}
