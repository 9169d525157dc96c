/*
 * Downloads an ad's APK and gets it installed, using the Bundle built by AdAction.TargetApk. If
 * AdConfig supplies an external Downloader, the job goes straight to it. Otherwise the user
 * confirms in a network dialog, FileDownloader saves the file, and the file is checked and then
 * passed to the system installer. The static pendingUrls set, keyed by download URL, blocks a
 * second download of the same URL: each path adds the URL as the download begins and removes it in
 * onFinished. Both paths send the AdEventListener event 3 on start, 4 on finish code 0 and 5 on
 * failure, with the Bundle as payload.
 */
package cn.m4399.ad.model.action;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import cn.m4399.ad.R;
import cn.m4399.ad.control.ui.NetworkConfirmDialog;
import cn.m4399.ad.model.track.AdEventListener;
import cn.m4399.ad.render.AdConfig;
import cn.m4399.ad.spi.DownloadListener;
import cn.m4399.ad.spi.Downloader;
import cn.m4399.support.AppChecks;
import cn.m4399.support.AppContext;
import cn.m4399.support.Logger;
import cn.m4399.support.h.FileDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkDownloader {
    /**
     * Shared by every ApkDownloader, since each click builds a new one; clearPendingUrls lets
     * every URL start again.
     */
    public final static HashSet<String> pendingUrls = new HashSet<>();

    public static void clearPendingUrls() {
        pendingUrls.clear();
    }

    /**
     * The internal path casts ctx to Activity for the dialog and does nothing when the context is
     * no longer alive. Cancelling the dialog adds nothing to pendingUrls, so the next click asks
     * again.
     */
    void download(Context ctx, Bundle packageInfo, final AdEventListener listener) {
        final String url = packageInfo.getString("KEY_BUNDLE_NORMAL_URL");
        // A repeat request while the same URL is pending only shows a toast naming the app.
        if (pendingUrls.contains(url)) {
            Logger.v("<+++++++++++++++++++++++++++++>");
            showFormattedMessage(R.string.m4399ad_message_downloading,
                    packageInfo.getString("appName"));
            return;
        }

        final Downloader externalDownloader = AdConfig.getInstance().getDownloader();

        Logger.d("Will use external downloader?: %s, extra params: %s",
                externalDownloader != null, packageInfo);
        if (externalDownloader != null) {
            // Marked pending before the call, so a click during the external start is already
            // rejected.
            pendingUrls.add(url);

            externalDownloader.download(url, bundleToJson(packageInfo),
                    createExternalListener(url, packageInfo, listener));
        } else {
            if (AppChecks.isContextAlive(ctx)) {
                NetworkConfirmDialog.confirm((Activity) ctx,
                        new int[]{R.string.m4399ad_dialog_title_confirm_download,
                                R.string.m4399ad_action_download, R.string.m4399ad_action_cancel},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button starts the download, and the URL is
                                // marked pending just before it starts.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    pendingUrls.add(url);

                                    downloadInternal(url, packageInfo, listener);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Adapts the external downloader's callbacks; this path does no MD5 check and no install
     * itself.
     */
    private DownloadListener createExternalListener(
            final String url, final Bundle packageInfo, final AdEventListener listener) {
        return new DownloadListener() {
            @Override
            public void onStart() {
                Logger.d("================> External downloader: start download");
                showFormattedMessage(R.string.m4399ad_message_start_download,
                        packageInfo.getString("appName"));
                listener.onAdEvent(3, packageInfo);
            }

            @Override
            public void onProgress(float percent, float downloadedInMB) {
                Logger.d("================> External downloader: notify progress");
            }

            @Override
            public void onFinished(int code) {
                // Removed first, so the URL can be downloaded again whatever the outcome. Code 0
                // sends event 4, code 1 sends nothing, and any other code shows a failure toast
                // and sends event 5.
                pendingUrls.remove(url);
                Logger.d("================> External downloader: download finished with code %s",
                        code);

                if (code == 0 || code == 1) {
                    if (code == 0) {
                        listener.onAdEvent(4, packageInfo);
                    }
                } else {
                    showMessage(R.string.m4399ad_message_download_failed);
                    listener.onAdEvent(5, packageInfo);
                }
            }
        };
    }

    /**
     * Names the file by a rolling hash of the URL (h = h*17 + char), so one URL always maps to one
     * file. For "ab": 0*17+97 = 97, then 97*17+98 = 1747, which gives m4399ad_1747.apk in the
     * configured download dir.
     */
    private String buildApkPath(String url) {
        long hash = 0;
        for (int i = 0; i < url.length(); i++) {
            hash = (hash * 17) + url.charAt(i);
        }

        return AdConfig.getInstance().getDownloadDir() + File.separator + "m4399ad_" + Math.abs(hash) + ".apk";
    }

    /**
     * Copies each Bundle entry as it is for the external downloader; a key that JSONObject.put
     * rejects is printed and skipped, and the rest are still copied.
     */
    private JSONObject bundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();

        for (String key : bundle.keySet()) {
            try {
                json.put(key, bundle.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return json;
    }

    private void downloadInternal(final String url, final Bundle packageInfo,
                                  final AdEventListener listener) {
        // Computed once, so the verify, install and delete steps all use the path the download
        // wrote to.
        final String filepath = buildApkPath(url);

        FileDownloader.download(url, filepath, new DownloadListener() {
            @Override
            public void onStart() {
                Logger.d("================> Internal downloader: start download");
                showFormattedMessage(R.string.m4399ad_message_start_download,
                        packageInfo.getString("appName"));
                listener.onAdEvent(3, packageInfo);
            }

            @Override
            public void onProgress(float percent, float downloadedInMB) {
            }

            @Override
            public void onFinished(int code) {
                Logger.d("================> Internal downloader: download finished with code %s",
                        code);
                pendingUrls.remove(url);
                // Codes 0 and 1 both go on to verification; only code 0 also sends event 4.
                if (code == 0 || code == 1) {
                    if (code == 0) {
                        listener.onAdEvent(4, packageInfo);
                    }

                    // Installs only when the file yields a package name, that package does not
                    // already pass the installed-version check for versionCode, and the MD5
                    // matches. Any other case, including an app already at that version, shows the
                    // corrupted-file toast and deletes the file.
                    String pkgName = FileDownloader.getApkPackageName(getContext(), filepath);
                    if (!TextUtils.isEmpty(pkgName) &&
                            !AppChecks.isPackageVersionAtLeast(pkgName, packageInfo.getInt("versionCode")) &&
                            matchesMd5(filepath, packageInfo.getString("fileMD5"))) {
                        installApk(filepath);
                    } else {
                        showMessage(R.string.m4399ad_error_corrupted_apk_file);
                        // Find a corrupted apk file, delete it.
                        FileDownloader.deleteFile(filepath);
                    }
                } else {
                    showMessage(R.string.m4399ad_message_download_failed);
                    listener.onAdEvent(5, packageInfo);
                }
            }
        });
    }

    /**
     * An empty or missing expected MD5 passes, so APKs without one skip the check. Any read or
     * digest error returns false, which the caller treats as a corrupted file.
     */
    private boolean matchesMd5(String filePath, String expected) {
        if (TextUtils.isEmpty(expected)) {
            return true;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two lowercase hex digits per byte, e.g. 0x0A becomes "0a". The 32-character
                // result is compared case-insensitively with the trimmed expected value.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString().equalsIgnoreCase(expected.trim());
        } catch (Exception e) {
            Logger.w("Compute apk md5 failed: %s", e.getMessage());
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Started from the application context, hence FLAG_ACTIVITY_NEW_TASK; a failed start is only
     * logged with the SDK versions, and the user sees no toast.
     */
    private void installApk(String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        File file = new File(filePath);
        // 这里是为24及以上的做的适配

        if (Build.VERSION.SDK_INT >= 24 && getContext().getApplicationInfo().targetSdkVersion >= 24) {
            Uri imageUri = FileProvider.getUriForFile(getContext(), AdConfig.getInstance().getPackageName()
                    + ".FileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(imageUri,
                    "application/vnd.android.package-archive");

        } else {
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
        }
        try {
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w("Install apk failed: %s, app package: %s, app targetSdkVersion: %s, system version: %s",
                    e.getMessage(), AdConfig.getInstance().getPackageName(),
                    getContext().getApplicationInfo().targetSdkVersion, Build.VERSION.SDK_INT);
        }
    }

    /**
     * Uses the application context, so toasts still show when download callbacks arrive after the
     * Activity is gone.
     */
    private void showMessage(int message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * formatId must take one string argument, which the app name fills.
     */
    private void showFormattedMessage(int formatId, String insert) {
        Toast.makeText(getContext(), getContext().getString(formatId, insert), Toast.LENGTH_SHORT)
                .show();
    }

    private Context getContext() {
        return AppContext.get();
    }
}
