package com.zeus.core.appstore;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.zeus.core.ZeusSDK;
import com.zeus.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc: 商店启动工具
 */
public class AppStoreLauncher {

    private static final String TAG = "com.zeus.core.b.f.a";
    /**
     * Maps a channel key to the package of that channel's store app. It is filled once in the
     * static block and only read afterwards.
     */
    private static Map<String, String> storePackages = new HashMap<>();
    // 记录最近一次检测的商店是否已安装
    private static boolean storeInstalled = false;

    /**
     * Derives the package name by adding a suffix for the channel, then launches with forComment
     * true. For example, appPackage "x.game" with an unknown channel becomes "x.game.chaos".
     */
    public static void launchStoreForChannel(String appName, String appPackage, String channel) {
        // An empty name or package returns quietly before the switch, so nothing is launched.
        if (TextUtils.isEmpty(appName) || TextUtils.isEmpty(appPackage)) return;
        String packageName;
        // A switch on a String throws NullPointerException for a null channel, and nothing in this
        // method catches it.
        switch (channel) {
            case "huawei":
                packageName = appPackage + ".huawei";
                break;
            case "huaweiapp":
                packageName = appPackage + ".app.huawei";
                break;
            case "oppo":
                packageName = appPackage + ".nearme.gamecenter";
                break;
            case "vivoapp":
                packageName = appPackage + ".app.vivo";
                break;
            case "vivo":
            case "vivoonline":
                packageName = appPackage + ".vivo";
                break;
            case "xiaomi":
                packageName = appPackage + ".mi";
                break;
            case "meizu":
            case "meizusingle":
                packageName = appPackage + ".mz";
                break;
            case "uc":
                packageName = appPackage + ".aligames";
                break;
            case "ucsingle":
                packageName = appPackage + ".uc";
                break;
            case "ysdk":
                // Replaces everything before the first dot with the fixed prefix, so "x.game"
                // becomes the prefix plus ".game". A package with no dot makes indexOf return -1,
                // and substring then throws StringIndexOutOfBoundsException.
                packageName = "com.tencent.tmgp" + appPackage.substring(appPackage.indexOf("."));
                break;
            case "samsungonline":
            case "samsung":
                packageName = appPackage + ".samsung";
                break;
            case "m4399single":
            case "m4399":
                packageName = appPackage + ".m4399";
                break;
            case "baidusingle":
            case "baidu":
                packageName = appPackage + ".baidu";
                break;
            case "qihoo":
            case "qihoosingle":
                packageName = appPackage + ".qihoo";
                break;
            case "nubiasingle":
                packageName = appPackage + ".nubia";
                break;
            case "meitu":
                packageName = appPackage + ".meitu";
                break;
            case "letv":
                packageName = appPackage + ".leshi";
                break;
            case "jinli":
                packageName = appPackage + ".jinli";
                break;
            case "jinlionline":
                packageName = appPackage + ".am";
                break;
            case "lenovosingle":
                packageName = appPackage + ".lenovo";
                break;
            case "andgame":
                packageName = appPackage + ".migu";
                break;
            case "yybfree":
                packageName = appPackage + ".yybfree";
                break;
            case "iapppay":
            case "iapppayonline":
                packageName = appPackage + ".iapppay";
                break;
            default:
                packageName = appPackage + ".chaos";
        }
        launchAppStore(appName, packageName, channel, true);
    }

    /**
     * Builds and starts one intent. packageName is the app whose details page is shown,
     * channelName chooses the store and the link format, and forComment only affects the
     * comment-link case below.
     */
    public static void launchAppStore(String appName, String packageName, String channelName, boolean forComment) {
        LogUtils.d(TAG, "[start launch app store] channel=" + channelName + ", packageName=" + packageName);
        // If the context is null, startActivity is skipped. getPackageName in the caller-link case
        // would then throw into the catch.
        Context context = ZeusSDK.getInstance().getContext();
        try {
            // This check sits inside the try, so an early return here skips both the launch and
            // the search fallback.
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(appName)) return;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = null;
            // Store selection only runs when isNeedPackage is false. Otherwise the intent always
            // gets the generic link with no target package.
            if (!ZeusSDK.getInstance().isNeedPackage()) {
                String storePackage = storePackages.get(channelName);
                String sdkChannel = ZeusSDK.getInstance().getChannelName();
                // The SDK's own channel name overrides the map entry. The acid is only checked
                // when that name matches none of the three fixed cases.
                if ("aoruan".equals(sdkChannel)) {
                    storePackage = "com.gionee.aora.market";
                } else if ("chuizi".equals(sdkChannel)) {
                    storePackage = "com.smartisan.appstore";
                } else if ("taptap".equals(sdkChannel)) {
                    storePackage = "com.taptap";
                } else {
                    String acid = ZeusSDK.getInstance().getAcid();
                    if ("513167".equals(acid) || "523027".equals(acid)) {
                        storePackage = "com.gionee.aora.market";
                    } else if ("513170".equals(acid) || "521639".equals(acid)) {
                        storePackage = "com.smartisan.appstore";
                    } else if ("513169".equals(acid) || "518897".equals(acid)) {
                        storePackage = "com.taptap";
                    }
                }
                // A null or empty store package, such as for a channel key with no map entry,
                // leaves uri null, so the generic link below is used.
                if (!TextUtils.isEmpty(storePackage)) {
                    // The check looks up this store package on every call.
                    if (isStoreInstalled(context, storePackage)) {
                        // Matching uses contains, so any channel key holding the substring
                        // matches. A null channelName throws here and ends in the catch.
                        if (channelName.contains("vivo") && forComment) {
                            uri = Uri.parse("market://details?id=" + packageName + "&th_name=need_comment");
                        } else if (channelName.contains("bubugao")) {
                            // The caller value is this app's own package name, not the target
                            // package.
                            uri = Uri.parse("market://details?id=" + packageName + "&caller=" + context.getPackageName());
                        } else {
                            uri = Uri.parse("market://details?id=" + packageName);
                        }
                        // 设置包名
                        intent.setPackage(storePackage);
                    } else {
                        LogUtils.w(TAG, "[app store is not installed] " + storePackage);
                    }
                }
            }
            // 通用跳转
            if (uri == null) {
                uri = Uri.parse("market://details?id=" + packageName);
            }
            // Needed because the context may not be an Activity. Starting an activity from a
            // non-Activity context without NEW_TASK throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // For these keys, the store check runs again with the fixed package, separately from
            // the map-based choice above.
            if ("samsung".equals(channelName) || "samsungonline".equals(channelName)) {
                // 判断三星应用商店
                if (!isStoreInstalled(context, "com.sec.android.app.samsungapps")) {
                    // 应用商店未安装
                    intent.setData(uri);
                    LogUtils.w(TAG, "[app store is not installed] com.sec.android.app.samsungapps");
                } else {
                    // 应用商店已安装
                    intent = new Intent();
                    uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + packageName);
                    intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
                    intent.setData(uri);
                }
            } else if ("dushulang".equals(channelName)) {
                // Uses its own scheme and store package, whatever the map lookup and isNeedPackage
                // gave.
                uri = Uri.parse("readboy-market://details?id=" + packageName);
                intent.setPackage("cn.dream.android.appstore");
                intent.setData(uri);
            } else {
                intent.setData(uri);
            }
            if (context != null) {
                context.startActivity(intent);
            }
        } catch (Exception ex) {
            // Also covers the case where no activity can handle the intent. The fallback searches
            // by appName instead of opening a details page.
            LogUtils.e(TAG, "[launch app store details exception] " + ex.getMessage());
            try {
                Intent storeSearch = new Intent(Intent.ACTION_VIEW);
                storeSearch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                storeSearch.setData(Uri.parse("market://search?q=" + appName));
                if (context != null) {
                    context.startActivity(storeSearch);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "[launch app store search exception] " + e.getMessage());
            }
        }
    }


    /**
     * 检测应用商店是否安装
     */
    private static boolean isStoreInstalled(Context context, String storePackage) {
        // The flag is cleared first, so every call looks up the given package.
        storeInstalled = false;
        if (!storeInstalled) {
            PackageInfo packageInfo = null;
            if (context != null) {
                try {
                    PackageManager packageManager = context.getPackageManager();
                    if (packageManager != null) {
                        // getPackageInfo throws NameNotFoundException when the package is absent.
                        // That leaves packageInfo null and the flag false, so the next call checks
                        // again.
                        packageInfo = packageManager.getPackageInfo(storePackage, 0);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            if (packageInfo != null) {
                storeInstalled = true;
            }
        }
        return storeInstalled;
    }

    static {
        // Several keys share one store package. Channel keys with no entry give null on lookup and
        // fall back to the generic link.
        storePackages.put("vivo", "com.bbk.appstore");
        storePackages.put("huawei", "com.huawei.appmarket");
        storePackages.put("xiaomi", "com.xiaomi.market");
        storePackages.put("oppo", "com.oppo.market");
        storePackages.put("meizu", "com.meizu.mstore");
        storePackages.put("uc", "cn.ninegame.gamemanager");
        storePackages.put("meitu", "com.android.meitu.appstore");
        storePackages.put("huaweiapp", "com.huawei.appmarket");
        storePackages.put("vivoapp", "com.bbk.appstore");
        storePackages.put("vivoonline", "com.bbk.appstore");
        storePackages.put("samsung", "com.sec.android.app.samsungapps");
        storePackages.put("samsungonline", "com.sec.android.app.samsungapps");
        storePackages.put("nubia", "cn.nubia.neostore");
        storePackages.put("nubiasingle", "cn.nubia.neostore");
        storePackages.put("qihoo", "com.qihoo.appstore");
        storePackages.put("ucsingle", "cn.ninegame.gamemanager"); // 与uc相同
        storePackages.put("meizusingle", "com.meizu.mstore");
        storePackages.put("baidusingle", "com.baidu.appsearch");
        storePackages.put("baidu", "com.baidu.appsearch");
        storePackages.put("qihoosingle", "com.qihoo.appstore");
        storePackages.put("jinli", "gn.com.android.gamehall");
        storePackages.put("jinlionline", "gn.com.android.gamehall");
        storePackages.put("ysdk", "com.tencent.android.qqdownloader");
        storePackages.put("letv", "com.letv.games");
        storePackages.put("lenovosingle", "com.lenovo.leos.appstore");
        storePackages.put("dushulang", "cn.dream.android.appstore");
        storePackages.put("bubugao", "com.eebbk.bbkmiddlemarket");
    }

}
