package cn.m4399.ad.api;

import android.content.Context;
import android.graphics.Bitmap;

import cn.m4399.ad.advert.abs.AbsNativeAd;
import cn.m4399.ad.model.action.ApkDownloader;
import cn.m4399.ad.model.material.MaterialPreloader;
import cn.m4399.ad.model.material.VideoPreloader;
import cn.m4399.ad.model.track.InstallTracker;
import cn.m4399.ad.render.AdConfig;
import cn.m4399.ad.spi.Downloader;
import cn.m4399.support.AppContext;
import cn.m4399.support.Logger;
import cn.m4399.support.exception.ExceptionFormatter;
import cn.m4399.support.exception.ExceptionInterceptor;

import java.io.File;

/**
 * Entry of the ad SDK: init before any load, destroy when the app leaves.
 */
public class MobileAds {
    /**
     * Where crash records of the SDK are uploaded.
     */
    static final String EXCEPTION_UPLOAD_URL = "http://ad.mediaunion.example/sdk/exception";

    public static void init(Context context, String appId) {
        init(context, appId, new Options());
    }

    public static void init(Context context, String appId, Options options) {
        AppContext.init(context);
        Context app = AppContext.getContext();
        Logger.setDebugEnabled(options.debugEnabled);
        AdConfig.getInstance().init(app, appId, options.preloadEnabled, options.wifiConfirmRequired,
                options.callbackUrl, options.downloader);
        Logger.info("Ad SDK initialized: %s, %s", appId, app.getPackageName());

        ExceptionInterceptor.install(new File(app.getFilesDir(), "m4399ad_exception").getAbsolutePath(),
                "cn.m4399.ad", EXCEPTION_UPLOAD_URL,
                new ExceptionFormatter().key("app_id").value(appId).key("package").value(app.getPackageName()));
        InstallTracker.register(app);
        if (options.preloadEnabled) {
            MaterialPreloader.preloadByProvider(appId, new AdRequest());
        }
    }

    public static void destroy() {
        MaterialPreloader.clear();
        VideoPreloader.clear();
        ApkDownloader.clearPendingUrls();
        AdConfig.getInstance().reset();
    }

    /**
     * Choices of the app at init.
     */
    public static class Options {
        private boolean debugEnabled;
        private boolean preloadEnabled = true;
        private boolean wifiConfirmRequired;
        private String callbackUrl = "";
        private Downloader downloader;

        public Options setDebugEnabled(boolean enabled) {
            debugEnabled = enabled;
            return this;
        }

        public Options setPreloadEnabled(boolean enabled) {
            preloadEnabled = enabled;
            return this;
        }

        /**
         * Ask the user before a rewarded video plays off Wi-Fi.
         */
        public Options setWifiConfirmRequired(boolean required) {
            wifiConfirmRequired = required;
            return this;
        }

        /**
         * The app's server told of each completed video (signed, with the play times).
         */
        public Options setCallbackUrl(String url) {
            callbackUrl = url;
            return this;
        }

        public Options setDownloader(Downloader downloader) {
            this.downloader = downloader;
            return this;
        }
    }

    public static class Native {
        public enum ActionType {
            Play, Download, Browse
        }

        public enum MaterialType {
            Image, Video
        }

        /**
         * An image material as the app gets it.
         */
        public static class Image implements AbsNativeAd.Content {
            public final String url;
            public final int width;
            public final int height;
            public final Bitmap bitmap;

            public Image(String url, int width, int height, Bitmap bitmap) {
                this.url = url;
                this.width = width;
                this.height = height;
                this.bitmap = bitmap;
            }
        }
    }
}
