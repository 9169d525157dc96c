/*
 * Entry point for downloads: download prepares the target file and its directory, then starts a
 * DownloadTask with the URL and the path, which the task reads in that order. Preparation creates
 * missing directories and the file and widens their permission bits; if a step fails, the listener
 * gets RESULT_FAILED at once on the caller's thread and no task starts. Also deletes files and
 * reads the package name from an APK on disk.
 */
package cn.m4399.support.h;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

import cn.m4399.ad.spi.DownloadListener;
import cn.m4399.support.Logger;

import java.io.File;
import java.io.IOException;

public class FileDownloader {

    /**
     * @param downloadUrl The url will be download .
     * @param targetFile  The target file download to.
     */
    public static void download(final String downloadUrl, final String targetFile,
                                final DownloadListener listener) {
        if (!prepareTargetFile(targetFile)) {
            // Fail to prepare target file.
            listener.onFinished(DownloadTask.RESULT_FAILED);
            return;
        }

        // The task then runs on the thread-pool executor, so downloads proceed in parallel instead
        // of queuing behind other AsyncTasks on the default serial executor.
        Logger.info("Start download: %s, %s", downloadUrl, targetFile);

        // Download action.
        new DownloadTask(listener).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR,
                downloadUrl, targetFile);
    }


    /**
     * 准备需要下载的文件所在目录以及需要下载的目标文件
     *
     * @param filePath 下载目标文件填写路径
     * @return 是否准备成功
     */
    private static boolean prepareTargetFile( String filePath) {
        boolean result = false;

        // A bare file name has no parent; directory creation is skipped, but grantFullAccess(null)
        // then returns false and preparation fails.
        File parent = new File(filePath).getParentFile();

        // mkdirs is attempted only when the parent is missing.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            Logger.warn("Create parent of target file failed: %s", filePath);
        } else if (!grantFullAccess(parent)) {
            Logger.warn("Failed to grantPermission download dir: %s", filePath);
        } else {
            File file = new File(filePath);
            if (!file.exists()) {
                try {
                    if (!file.createNewFile()) {
                        Logger.warn("Create target file failed: %s", filePath);
                        return result;
                    }
                } catch (IOException e) {
                    Logger.warn("Create target file failed: %s", file.getAbsoluteFile());
                }
            }

            // An existing file is left untouched so DownloadTask can resume from its length; after
            // a logged IOException, this check decides the result.
            if (grantFullAccess(file)) {
                result = true;
            } else {
                Logger.warn("Failed to grantPermission download dir: %s", file.getAbsoluteFile());
            }
        }
        return result;
    }

    public static void deleteFile(String filePath) {
        final File file = new File(filePath);
        if (file.exists()) {
            // Logs whether deletion succeeded; a missing file is silently ignored.
            boolean result = file.delete();
            Logger.info("Clean file: %s, %s", file.getAbsoluteFile(), result);
        }
    }

    public static String getApkPackageName( final Context context, final String apkFilePath) {
        String packageName = null;
        final PackageManager pm = context.getPackageManager();
        // Parses the archive without installing it; null when the file cannot be parsed.
        final PackageInfo info = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
        if ((info != null) && (info.applicationInfo != null)) {
            //noinspection ConstantConditions
            packageName = info.applicationInfo.packageName;
        }
        return packageName;
    }

    @SuppressLint("SetWorldReadable")
    private static boolean grantFullAccess(@Nullable File file) {
        boolean result = false;
        if (file != null) {
            try {
                // Readable and executable by everyone, writable only by the owner; the chain stops
                // at the first setter that fails, and the result is true only when all three
                // succeed.
                if (file.setReadable(true, false)
                        && file.setWritable(true, true)
                        && file.setExecutable(true, false)) {
                    result = true;
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
