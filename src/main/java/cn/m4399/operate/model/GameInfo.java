/*
 * Gathers the running game's identity in one call to loadFromContext. Name and key come from
 * manifest meta-data, with OperateCenterConfig as fallback. Package name, version and APK path
 * come from the installed package, and channel, client id, union, box id and store URL come from
 * SdkEnvironment properties. When multi-channel is switched on in the manifest, the channel is
 * instead read from the APK's own zip entries. The setters for client id, box id and store URL
 * write through to SdkEnvironment, and pushToSdk saves the key and client id back there at the end
 * of loading.
 */
package cn.m4399.operate.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.config.SdkEnvironment;
import cn.m4399.recharge.toolkit.DeviceInfo;
import cn.m4399.recharge.toolkit.Logger;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class GameInfo {
    private String gameUnion;
    private String gameName;
    private String gameKey;
    private String clientId;
    private String channel;
    private String boxId;
    private String storeUrl;

    /**
     * Package fields start as empty or zero, so they stay readable when the package lookups below
     * return null.
     */
    private String pkgName = "";
    private String versionName = "";
    private int versionCode = 0;
    private String apkPath = "";

    private boolean enabled;
    /**
     * Holds -1 until setStatus is called; here it is only reported through toString.
     */
    private int status = -1;

    public void setGameUnion(String keyString) {
        gameUnion = keyString;
    }

    public String getBoxId() {
        return boxId;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getChannel() {
        return channel;
    }

    public String getGameKey() {
        return gameKey;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getVersion() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setStatus(int s) {
        status = s;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        return "GameInfo: [" + gameName + ", " + gameKey + ", " + gameUnion + ", " + channel + ", "
                + pkgName + ", " + versionName + ", " + versionCode + ", " + apkPath + ", "
                + status + ", " + clientId + ", " + boxId + "]";
    }

    /**
     * The meta-data value wins; the configured game key is used only when the manifest lookup
     * gives null for 'gamekey'.
     */
    private String readGameKey(Context context) {
        String result = readMetaData(context, "gamekey");
        return result != null ? result : OperateCenterConfig.getConfig().getGameKey();
    }

    /**
     * Same fallback as readGameKey, using the 'name' meta-data entry.
     */
    private String readGameName(Context context) {
        String result = readMetaData(context, "name");
        return result != null ? result : OperateCenterConfig.getConfig().getGameName();
    }

    /**
     * read app info from meta-data, package info and stored properties:
     * <ul>
     * <li>gameName</li>
     * <li>gameKey</li>
     * <li>pkgName</li>
     * <li>apkPath</li>
     * <li>channel</li>
     * </ul>
     */
    public void loadFromContext(final Context context) {
        gameName = readGameName(context);
        gameKey = readGameKey(context);

        // Either lookup may return null; the fields then keep their empty defaults.
        PackageInfo pkg = DeviceInfo.getPackageInfo2(context);
        if (pkg != null) {
            pkgName = pkg.packageName;
            versionName = pkg.versionName;
            versionCode = pkg.versionCode;
        }

        ApplicationInfo app = DeviceInfo.getApplicationInfo2(context);
        if (app != null) {
            apkPath = app.sourceDir;
        }

        // With no stored channel and the manifest flag true, the channel is scanned from the APK.
        channel = SdkEnvironment.getInstance().getProperty("CANAL_IDENTIFIER", "");
        if (TextUtils.isEmpty(channel) && isMultiChannelEnabled(context)) {
            channel = resolveChannel(apkPath);
        }

        clientId = SdkEnvironment.getInstance().getProperty("client_id", "");
        gameUnion = SdkEnvironment.getInstance().getProperty("game_union", "");

        boxId = SdkEnvironment.getInstance().getProperty("game_box_id", "");
        storeUrl = SdkEnvironment.getInstance().getProperty("game_store_url", "");

        Logger.infoObject("GameInfo inited: " + this.toString());
        // Runs last so the saved key and client id are the values resolved just above.
        pushToSdk();
    }

    private void setProperty(String key, String value) {
        SdkEnvironment.getInstance().setProperty(key, value);
    }

    /**
     * The scanned name is stored back as CANAL_IDENTIFIER only when it is non-empty; the result is
     * returned either way.
     */
    private String resolveChannel(String apkPath) {
        String result = readChannelName(apkPath);
        if (!TextUtils.isEmpty(result)) {
            setProperty("CANAL_IDENTIFIER", result);
        }
        return result;
    }

    private boolean isMultiChannelEnabled(Context context) {
        boolean enabled = false;
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Bundle.getBoolean yields false when the key is absent, and a failed package lookup
            // also leaves enabled false.
            enabled = appInfo != null && appInfo.metaData != null &&
                    appInfo.metaData.getBoolean("FTNN_FLAG_ENABLE_CHANNEL");

        } catch (PackageManager.NameNotFoundException ignore) {
            Logger.debugObject("Multi-channel distribution disabled!");
        }
        Logger.infoObject("Enabled multi channel distribution ? " + enabled);

        return enabled;
    }

    // The channel name is the part after '_' of an empty "assets/m4399..." directory in the apk
    private String readChannelName(String sourceApk) {
        Logger.infoObject("Start at: " + System.currentTimeMillis());
        String result = "";

        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceApk);

            Enumeration e = zipfile.entries();
            while (e.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) e.nextElement();

                String name = entry.getName();
                // Only the first matching empty directory entry is used. The name is cut from
                // after the first '_' to the last '/', e.g. 'assets/m4399_abc/' gives 'abc'; with
                // no '_', indexOf is -1, so the cut starts at index 0.
                if (entry.isDirectory() && entry.getSize() == 0 &&
                        name.contains("assets/m4399")) {
                    result = name.substring(name.indexOf('_') + 1, name.lastIndexOf("/"));
                    break;
                }
            }
            zipfile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Logger.debugObject("End at: " + System.currentTimeMillis() + ", detect channel name: " +
                result);
        return result;
    }

    /**
     * Write-through setter: the value also goes into SdkEnvironment under the key that
     * loadFromContext reads, so a later load sees it.
     */
    public void setClientId(String clientId) {
        this.clientId = clientId;
        setProperty("client_id", clientId);
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
        setProperty("game_box_id", boxId);
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
        setProperty("game_store_url", storeUrl);
    }

    private void pushToSdk() {
        HashMap<String, String> infos = new HashMap<>();
        infos.put("GAME_KEY", gameKey);
        infos.put("client_id", clientId);
        SdkEnvironment.getInstance().saveProperties(infos);
    }

    /**
     * Non-string meta-data, such as a numeric key, is turned into text with toString; a null
     * lookup stays null, which triggers the callers' fallback.
     */
    private String readMetaData(Context context, String key) {
        Object value = DeviceInfo.getMetaData(context, key);
        return value == null ? null : value.toString();
    }
}
