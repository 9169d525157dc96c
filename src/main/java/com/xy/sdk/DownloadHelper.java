package com.xy.sdk;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class DownloadHelper {
    private static final Map<Long, AdResponse> downloadAds = new ConcurrentHashMap();
    private static final Map<String, Long> packageDownloadIds = new ConcurrentHashMap();
    private static final DownloadStore downloadStore;
    private static BroadcastReceiver downloadCompleteReceiver;
    private static BroadcastReceiver packageAddedReceiver;

    static void register() {
        IntentFilter downFilter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
        SDK.getAppContext().registerReceiver(downloadCompleteReceiver, downFilter);

        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
        packageFilter.addDataScheme("package");
        SDK.getAppContext().registerReceiver(packageAddedReceiver, packageFilter);
    }

    private static Uri parseLocalUri(Cursor cursor) {
        Uri uri = null;

        try {
            uri = Uri.parse(cursor.getString(cursor.getColumnIndex("local_uri")));
        } catch (Throwable ignored) {
        }

        return uri;
    }

    static synchronized void startDownload(Uri uri, AdResponse ad) {
        try {
            if (launchIfInstalled(ad.getAppBundle(), 0)) {
                return;
            }

            final DownloadManager df = (DownloadManager) SDK.getAppContext().getSystemService("download");
            if (Build.VERSION.SDK_INT >= 24) {
                StrictMode.setVmPolicy((new StrictMode.VmPolicy.Builder()).build());
            }

            final String targetUrl = uri.toString();
            ad.setTargetUrl(targetUrl);
            DownloadStore.DownloadRecord record = downloadStore.find(targetUrl);
            if (record != null) {
                Cursor c = df.query((new DownloadManager.Query()).setFilterById(record.id));
                if (c != null && c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex("status"));
                    long downloadSoFar;
                    long fileSize;
                    if (status == 1) {
                        Toast.makeText(SDK.getAppContext(), "下载已挂起，网络恢复后继续", 0).show();
                        c.close();
                        return;
                    } else if (status == 2) {
                        downloadSoFar = c.getLong(c.getColumnIndex("bytes_so_far"));
                        fileSize = c.getLong(c.getColumnIndex("total_size"));
                        Toast.makeText(SDK.getAppContext(), "正在下载中，已完成 " + downloadSoFar * 100L / fileSize + "%，请耐心等待", 0).show();
                        c.close();
                        return;
                    } else if (status == 4) {
                        Toast.makeText(SDK.getAppContext(), "下载已暂停，请手动恢复", 0).show();
                        c.close();
                        return;
                    } else {
                        if (status == 8) {
                            if (launchIfInstalled(record.packageName, record.version)) {
                                c.close();
                                return;
                            }

                            Uri localUri = parseLocalUri(c);
                            c.close();
                            if (localUri != null) {
                                downloadAds.put(record.id, ad);
                                if (installApk(record.id, ad, localUri)) {
                                    return;
                                }

                                downloadAds.remove(record.id);
                            }
                        } else {
                            c.close();
                        }
                    }
                }
            }

            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setMimeType("application/vnd.android.package-archive");
            request.setNotificationVisibility(1);
            if (Build.VERSION.SDK_INT < 29) {
                // noinspection deprecation
                request.allowScanningByMediaScanner();
            }

            request.setDestinationInExternalFilesDir(SDK.getAppContext(), Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
            long id = df.enqueue(request);
            downloadStore.save(targetUrl, id, "", 0);
            Toast.makeText(SDK.getAppContext(), "已开始下载", 0).show();
            downloadAds.put(id, ad);
            RemoteLogger.infoWithExtras("DownloadHelper", "Download start", new HashMap<String, Object>() {
                {
                    this.put("target_url", ad.getTargetUrl());
                }
            });
            ad.reportTrackers("download_begin_trackers");
        } catch (Exception exc) {
            RemoteLogger.errorWithException("DownloadHelper", "Download failed", exc);
        }
    }

    private static boolean installApk(long downId, final AdResponse ad, Uri uri) {
        String localPath = uri.getPath();
        PackageManager pm = SDK.getAppContext().getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(localPath, 1);
        if (packageInfo == null) {
            return false;
        } else {
            ad.setAppBundle(packageInfo.packageName);
            packageDownloadIds.put(packageInfo.packageName, downId);
            downloadStore.save(ad.getTargetUrl(), downId, packageInfo.packageName, packageInfo.versionCode);

            try {
                Intent installIntent = new Intent("android.intent.action.VIEW");
                installIntent.addFlags(268435456);
                installIntent.addFlags(1);
                installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                SDK.getAppContext().startActivity(installIntent);
                return true;
            } catch (Throwable t) {
                return false;
            }
        }
    }

    private static boolean launchIfInstalled(String packageName, int minVersionCode) {
        if (packageName != null && !packageName.isEmpty()) {
            PackageManager manager = SDK.getAppContext().getPackageManager();

            PackageInfo packageInfo;
            try {
                packageInfo = manager.getPackageInfo(packageName, 1);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }

            if (packageInfo != null && packageInfo.versionCode >= minVersionCode) {
                try {
                    Intent launchIntent = manager.getLaunchIntentForPackage(packageName);
                    if (launchIntent != null) {
                        launchIntent.addFlags(268435456);
                        SDK.getAppContext().startActivity(launchIntent);
                        return true;
                    }
                } catch (ActivityNotFoundException e) {
                    return false;
                }

                return false;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    static {
        downloadStore = (new DownloadStore(SDK.getAppContext())).open();
        downloadCompleteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (intent.getAction().equals("android.intent.action.DOWNLOAD_COMPLETE")) {
                        long id = intent.getLongExtra("extra_download_id", -1L);
                        final AdResponse ad = (AdResponse) DownloadHelper.downloadAds.get(id);
                        DownloadManager downloadManager = (DownloadManager) context.getSystemService("download");
                        Cursor cursor = downloadManager.query((new DownloadManager.Query()).setFilterById(id));
                        if (cursor != null && cursor.moveToFirst()) {
                            Uri uri = DownloadHelper.parseLocalUri(cursor);
                            cursor.close();
                            if (uri == null) {
                                DownloadHelper.downloadStore.remove(ad.getTargetUrl());
                                downloadManager.remove(id);
                                DownloadHelper.downloadAds.remove(id);
                                RemoteLogger.warnWithExtras("DownloadHelper", "Download failed", new HashMap<String, Object>() {
                                    {
                                        this.put("target_url", ad.getTargetUrl());
                                    }
                                });
                            } else {
                                RemoteLogger.infoWithExtras("DownloadHelper", "Download success", new HashMap<String, Object>() {
                                    {
                                        this.put("target_url", ad.getTargetUrl());
                                    }
                                });
                                ad.reportTrackers("download_ended_trackers");
                                if (!DownloadHelper.installApk(id, ad, uri)) {
                                    DownloadHelper.downloadAds.remove(id);
                                }
                            }
                        } else {
                            DownloadHelper.downloadStore.remove(ad.getTargetUrl());
                            DownloadHelper.downloadAds.remove(id);
                            RemoteLogger.warnWithExtras("DownloadHelper", "Download failed", new HashMap<String, Object>() {
                                {
                                    this.put("target_url", ad.getTargetUrl());
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    RemoteLogger.errorWithException("DownloadHelper", "Download failed", e);
                }

            }
        };
        packageAddedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                        String packageName = intent.getDataString();
                        if (packageName != null) {
                            if (packageName.startsWith("package:")) {
                                packageName = packageName.substring(8);
                            }

                            final Long id = (Long) DownloadHelper.packageDownloadIds.remove(packageName);
                            if (id != null) {
                                final AdResponse ad = (AdResponse) DownloadHelper.downloadAds.remove(id);
                                if (ad != null) {
                                    final String finalPackageName = packageName;
                                    RemoteLogger.infoWithExtras("DownloadHelper", "Install complete", new HashMap<String, Object>() {
                                        {
                                            this.put("target_url", ad.getTargetUrl());
                                            this.put("package_name", finalPackageName);
                                        }
                                    });
                                    ad.reportTrackers("installed_trackers");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    RemoteLogger.errorWithException("DownloadHelper", "Install failed", e);
                }

            }
        };
    }
}
