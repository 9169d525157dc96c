package cn.m4399.ad.render;

import android.content.Context;
import android.content.res.Configuration;

import cn.m4399.ad.spi.Downloader;
import cn.m4399.support.AppContext;

import java.io.File;

/**
 * Settings of the ad SDK, filled by MobileAds.init; until then the SDK is not initialized and
 * every load fails.
 */
public class AdConfig {
    private static final AdConfig INSTANCE = new AdConfig();

    private boolean inited;
    private String appId = "";
    private String packageName = "";
    private String downloadDir = "";
    private String callbackUrl = "";
    private boolean preloadEnabled = true;
    private boolean wifiConfirmRequired;
    private Downloader downloader;

    public static AdConfig getInstance() {
        return INSTANCE;
    }

    public static AdConfig instance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String appId, boolean preloadEnabled,
                                  boolean wifiConfirmRequired, String callbackUrl, Downloader downloader) {
        this.appId = appId == null ? "" : appId;
        this.packageName = context.getPackageName();
        File dir = context.getExternalFilesDir("m4399ad");
        this.downloadDir = (dir != null ? dir : new File(context.getCacheDir(), "m4399ad")).getAbsolutePath();
        this.preloadEnabled = preloadEnabled;
        this.wifiConfirmRequired = wifiConfirmRequired;
        this.callbackUrl = callbackUrl == null ? "" : callbackUrl;
        this.downloader = downloader;
        this.inited = true;
    }

    public synchronized void reset() {
        inited = false;
        downloader = null;
    }

    public boolean isInited() {
        return inited;
    }

    public boolean isInitialized() {
        return inited;
    }

    public boolean isPreloadable() {
        return preloadEnabled;
    }

    public boolean isPreloadEnabled() {
        return preloadEnabled;
    }

    /**
     * Whether a rewarded video off Wi-Fi waits for the user's consent.
     */
    public boolean isWifiConfirmRequired() {
        return wifiConfirmRequired;
    }

    /**
     * Whether the app shows in portrait now.
     */
    public boolean isPortrait() {
        Context context = AppContext.getContext();
        return context != null && context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * @return the app's own downloader, or null to use the SDK's.
     */
    public Downloader getDownloader() {
        return downloader;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppId() {
        return appId;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }
}
