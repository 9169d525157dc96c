/*
 * Base for a downloadable upgrade. The create factory picks a patch or full-apk subclass from the
 * upgrade info, and download writes an MD5 meta file before fetching the url into targetPath. The
 * subclass's applyUpgrade later ends in installApk, which checks the MD5 of the file at targetPath
 * before launching the system installer. Reset deletes the meta file, and subclasses extend it to
 * remove their own files; cancel stops the client's requests for this context.
 */
package cn.m4399.operate.control.update.upgrade;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import cn.m4399.operate.config.ResultMessages;
import cn.m4399.operate.model.GameUpgradeInfo;
import cn.m4399.operate.model.callback.Callbacks;
import cn.m4399.operate.util.FileMd5;
import cn.m4399.recharge.toolkit.FileUtils;
import cn.m4399.recharge.toolkit.Logger;

import java.io.File;
import java.io.IOException;

public abstract class UpgradeTask {
    private Context mContext;
    private cn.m4399.recharge.thirdparty.http.AsyncHttpClient httpClient;
    String targetPath; // apk/patch路径
    private String url; // apk/patch下载地址
    private String downloadDir; // apk/patch所在目录

    private String md5; // apk/patch的MD5
    /**
     * Set once in the constructor; PatchUpgrader uses it to skip merging.
     */
    boolean hasLocalSrc; // 是否存在本地apk

    UpgradeTask(Context context, String prefDir, String targetPath,
                       String url, String md5, boolean latest) {
        mContext = context;

        this.targetPath = targetPath;
        this.url = url;
        this.downloadDir = prefDir;
        this.md5 = md5;
        hasLocalSrc = latest;

        httpClient = new cn.m4399.recharge.thirdparty.http.AsyncHttpClient();
    }

    public static UpgradeTask create(Context activity, GameUpgradeInfo info) {
        UpgradeTask task;
        // Both subclasses receive the same temp path and download directory; only the url, the MD5
        // and the class differ.
        boolean haveLocalSrc = info.haveLocalApk();
        String targetPath = info.getTempFilePath();

        // 根据不同的升级包类型构造升级对象
        if (info.isPatchPrimary()) {
            String patchMd5 = info.getPatchMd5();
            String patchUrl = info.getPatchUrl();

            task = new PatchUpgrader(activity, info.getDownloadDir(),
                    targetPath, patchUrl, patchMd5, haveLocalSrc);
        } else {
            String apkMd5 = info.getApkMd5();
            String apkUrl = info.getDownApkUrl();
            task = new ApkUpgrader(activity, info.getDownloadDir(), targetPath,
                    apkUrl, apkMd5, haveLocalSrc);
        }

        return task;
    }

    /**
     * 删除下载信息.
     */
    private void deleteMeta() {
        // Same path as writeMeta uses, so this removes the record it wrote.
        File metaFile = new File(downloadDir + "/.upgrade_meta");
        if (metaFile.exists())
            metaFile.delete();
    }

    /**
     * 为接收下载的Patch/Apk建立目标文件，并保存Md5令牌.
     *
     * @return 目标文件已存在或新建成功返回true
     */
    private boolean createTargetFile() {
        // 写入md5令牌
        writeMeta();

        // The meta file is already written even if the target file cannot be created.
        File target = new File(targetPath);
        if (!target.exists()) {
            try {
                return target.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A kept partial download is resumed.
        return target.exists();
    }

    /**
     * 保存下载信息，记录当前正下载的安装包MD5.
     */
    private void writeMeta() {
        FileUtils.writeFile(new File(downloadDir + "/.upgrade_meta"), md5);
    }

    public boolean haveLocalSrc() {
        return hasLocalSrc;
    }

    /**
     * 启动系统安装包.
     *
     * @param filePath
     *            安装包路径
     */
    void installApk(String filePath) {
        File apk = new File(filePath);

        if (!apk.exists() || !apk.isFile())
            return;

        // 校验下载的apk/patch与服务端给出的MD5一致
        String actualMd5 = FileMd5.computeMd5(new File(targetPath));
        // A null expected or computed value also stops the install, and case is ignored because
        // the computed hex is lowercase. For a PatchUpgrader the hashed file is the patch, not the
        // merged apk at filePath.
        if (md5 == null || actualMd5 == null || !md5.equalsIgnoreCase(actualMd5)) {
            Logger.debug("Md5 mismatch, expected: %s, actual: %s", md5, actualMd5);
            return;
        }

        // 先设置apk文件的读权限
        makeReadable(filePath);

        // 开始安装
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed to start an activity from a context that may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // 适配 Android 7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Logger.debug("Prepare install apk: %s, %s", filePath,
                    mContext.getPackageName());
            Uri fileUri = FileProvider.getUriForFile(mContext,
                    mContext.getPackageName() + ".single.FileProvider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(fileUri,
                    "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.parse("file://" + filePath),
                    "application/vnd.android.package-archive");
        }

        mContext.startActivity(intent);
    }

    /**
     * 取消当前下载.
     */
    public void cancel() {
        httpClient.cancelRequests(mContext, true);
    }

    public void reset() {
        deleteMeta();
    }

    @SuppressLint("SetWorldReadable")
    private void makeReadable(String filePath) {
        File file = new File(filePath);
        // Above API level 9 the File setters make the file readable and executable for all users;
        // older versions fall back to a chmod 777 shell command.
        if (Build.VERSION.SDK_INT > 9) {
            file.setReadable(true, false);
            file.setExecutable(true, false);
        } else {
            try {
                Runtime.getRuntime().exec("chmod 777 " + filePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void download(final Callbacks.OnDownloadListener listener) {
        // Code 53 and its message are reported when the target file is neither present nor
        // creatable.
        if (!createTargetFile()) {
            listener.onDownloadFail(53, ResultMessages.messages.get(53));
            return;
        }

        httpClient.enableRedirects();

        File target = new File(targetPath);
        Logger.log("doDownload, " + url);
        // The handler writes into the same target file and forwards events to the listener;
        // applyUpgrade is not called from here.
        httpClient.get(mContext, url, new DownloadResponseHandler(this, target,
                listener));

    }

    /**
     * 执行Upgrader各自的更新逻辑.
     */
    public abstract void applyUpgrade(String patch);
}
