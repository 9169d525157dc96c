/*
 * Result of an APK update check, built either from a local result code and message key or from the
 * server's JSON reply. The JSON constructor maps the server code to a local result code, removes
 * cached downloads when told to, and parses a GameUpgradeInfo only when an upgrade is offered.
 * toUpgradeInfo then turns this into the public UpgradeInfo.
 */
package cn.m4399.operate.model;

import cn.m4399.operate.UpgradeInfo;
import cn.m4399.recharge.toolkit.ResourceHelper;

import java.io.File;

import org.json.JSONObject;

public class CheckApkResult {
    /**
     * Server codes are compared as strings and mapped to local result codes 0, 1, 16 and 17 (the
     * latest version, like a clear, gives 0: UpgradeInfo.APK_CHECK_NO_UPDATE).
     */
    private final String codeClear = "101";   // 客户端缓存需要清理
    private final String codeUpgrade = "100"; // 需要更新
    private final String codeLatest = "87";   // 客户端已经最新
    private final String codeError = "86";   // 与服务端沟通出错
    private int resultCode;
    private String message;
    private GameUpgradeInfo upgradeInfo;

    /**
     * 最后解析出来的业务结果
     */
    public CheckApkResult(int ret, String msgKey) {
        // This constructor leaves upgradeInfo null, so toUpgradeInfo returns the two-argument
        // form.
        this.resultCode = ret;
        message = ResourceHelper.getString(msgKey);
    }

    private void clearApkFiles(String downloadDir) {
        // listFiles returns null when the path is missing or is not a directory, and the method
        // then simply returns.
        File dir = new File(downloadDir); // 清除下载目录中的临时文件
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                String filename = file.getPath();
                // The "meta" suffix also matches GameUpgradeInfo's ".upgrade_meta" file; the
                // result of delete is not checked.
                if (filename.endsWith(".patch") || filename.endsWith(".apk") || filename.endsWith("meta")) {
                    file.delete();
                }
            }
        }
    }

    public GameUpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    public UpgradeInfo toUpgradeInfo() {
        return upgradeInfo == null
                ? new UpgradeInfo(resultCode, message) :
                new UpgradeInfo(resultCode, message,
                        upgradeInfo.getUpgradeType(),
                        upgradeInfo.getVersion(),
                        String.valueOf(upgradeInfo.getVersionCode()),
                        upgradeInfo.getUpdateMsg(),
                        upgradeInfo.getDate(),
                        upgradeInfo.isPatchPrimary() ?
                                upgradeInfo.getPatchSize() : upgradeInfo.getGameSize(),
                        upgradeInfo.getGameSize(),
                        upgradeInfo.isCompel(),
                        upgradeInfo.haveLocalApk());
    }

    public int getCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "CheckApkResult: [ " + resultCode + ", " + message + ", " + upgradeInfo + "]";
    }

    /**
     * @param json 返回结果对象
     */
    public CheckApkResult(String cacheDir, JSONObject json) {
        // optString gives an empty string when the code is missing, which matches no branch and
        // falls into the final else.
        String code = json.optString("code");
        String msg = json.optString("message");
        JSONObject result = json.optJSONObject("result");
        if (codeClear.equals(code)) {
            resultCode = 0;
            message = msg;
            clearApkFiles(cacheDir);
        } else if (codeUpgrade.equals(code)) {
            resultCode = 1;
            message = msg;
            upgradeInfo = new GameUpgradeInfo(cacheDir, result);
        } else if (codeLatest.equals(code)) {
            resultCode = UpgradeInfo.APK_CHECK_NO_UPDATE;
            message = msg;
        } else if (codeError.equals(code)) {
            resultCode = 16;
            message = msg;
            if (result != null && !result.isNull("message")) {
                // For example, a message "busy" and a result message "retry" become "busy, retry".
                message += (", " + result.optString("message"));
            }
        } else {
            resultCode = 17;
            message = ResourceHelper.getString("m4399_ope_update_result_check_error");
        }
    }
}
