/*
 * Models the click action of an ad. fromJson builds it from JSON as one of three subclasses: an
 * APK download, a mini-game launch or a URL to browse. Each subclass supplies the action kind and
 * button label for rendering, inflates its own template through ActionTemplateInflater, and on
 * click launches, browses or hands a Bundle to ApkDownloader. The Bundle from toBundle is what
 * ties them together: ApkDownloader reads its URL, name, MD5 and version keys and passes it on as
 * the event payload. The class is Serializable, so the fields hold only serializable values.
 */
package cn.m4399.ad.model.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.m4399.ad.R;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.control.ui.TargetBrowseActivityAlias;
import cn.m4399.ad.model.track.AdEventListener;
import cn.m4399.ad.render.template.ActionTemplateInflater;
import cn.m4399.support.AppChecks;
import cn.m4399.support.AppContext;
import cn.m4399.support.Logger;
import cn.m4399.support.Result;
import cn.m4399.support.serialize.SerializableJSONArray;
import cn.m4399.support.webview.SimpleWebviewDialog;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * For action
 */
public abstract class AdAction implements Serializable {
    /**
     * Fixed so that serialized actions still read back after the class changes; each subclass pins
     * its own value as well.
     */
    private static final long serialVersionUID = 5402919759195448239L;

    /**
     * Browse url in webview
     */
    private static final int ACTION_VIEW_INTERNAL_WEBVIEW = 1;
    /**
     * Open url in external browser
     */
    private static final int ACTION_VIEW_EXTERNAL_BROWSER = 2;
    /**
     * Download and install apk
     */
    private static final int ACTION_DOWNLOAD_INSTALL_APK = 6;
    /**
     * Launching minigame
     */
    private static final int ACTION_LAUNCH_MINIGAME = 7;
    /**
     * Opened in a webview dialog by TargetMiniGame when the mini-game URI has no handler, which is
     * result code 21.
     */
    private static final String URL_GAME_CENTER_DOWNLOAD =
            "http://app.gamecenter.example/app-wap-qd-sdk.html";

    /**
     * The action type read from JSON; TargetUrl switches on it to choose the webview or the
     * external browser, and isApkType compares against it.
     */
    final int mType;
    /**
     * Set by each subclass constructor after super runs; TargetUrl falls back to its URL when the
     * JSON has no description.
     */
    String mShortDesc;

    AdAction(int type) {
        mType = type;
    }

    /**
     * Runs with the application context, which is not an Activity, so FLAG_ACTIVITY_NEW_TASK is
     * needed to start the viewer. Any failure, such as no app handling the URI, is logged and
     * shown as a short toast instead of propagating.
     */
    private static void doSysAction(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.get().startActivity(intent);
        } catch (Exception e) {
            Logger.w("Execute intent action failed: %s", e.getMessage());
            Toast.makeText(AppContext.get(), R.string.m4399ad_message_exe_action_failed,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null for a null object and for any actionType other than the four constants; a
     * missing actionType reads as 0, so it also yields null. Each type reads a different nested
     * object, e.g. {actionType:2, targetInfo:{url:...}} becomes an external-browser TargetUrl.
     */
    public static AdAction fromJson(JSONObject json) {
        AdAction action = null;
        if (json != null) {
            int actionType = json.optInt("actionType");
            switch (actionType) {
                case ACTION_LAUNCH_MINIGAME:
                    action = new TargetMiniGame(json.optJSONObject("minigameInfo"));
                    break;

                case ACTION_VIEW_INTERNAL_WEBVIEW:
                case ACTION_VIEW_EXTERNAL_BROWSER:
                    action = new TargetUrl(json.optJSONObject("targetInfo"), actionType);
                    break;

                case ACTION_DOWNLOAD_INSTALL_APK:
                    action = new TargetApk(json.optJSONObject("appInfo"));
                    break;
            }
        }
        return action;
    }

    public final String getShortDesc() {
        return mShortDesc;
    }

    /**
     * True only for the download-and-install type, whether or not the app is already installed.
     */
    public boolean isApkType() {
        return mType == ACTION_DOWNLOAD_INSTALL_APK;
    }

    public abstract void inflate(ViewGroup parent);

    public abstract MobileAds.Native.ActionType getActionType();

    public abstract int getActionText();

    public abstract void onAction(Context context, final AdEventListener listener);

    public abstract Bundle toBundle();

    /**
     * Launches the app when the installed version passes the check, otherwise downloads the APK.
     * Missing JSON strings default to empty and missing numbers to zero.
     */
    public static class TargetApk extends AdAction {
        private static final long serialVersionUID = 1669841314725269636L;
        private final String mAppIcon;
        private final String mAppName;
        private final String mPkgName;
        private final int mVersionCode;
        private final String mApkMd5;
        private final String mApkUrl;
        private final long mSizeInByte;
        private final long mAmountDownload;
        /**
         * Wrapped in SerializableJSONArray because org.json arrays are not Serializable and this
         * object must serialize.
         */
        private final SerializableJSONArray mLabels;
        private final SerializableJSONArray mScreenShots;
        private final String mLongDesc;

        TargetApk(JSONObject json) {
            // Application
            super(ACTION_DOWNLOAD_INSTALL_APK);

            mPkgName = json.optString("pkg", "");
            mVersionCode = json.optInt("versionCode", 0);
            mAppIcon = json.optString("icon", "");
            mApkMd5 = json.optString("md5", "");
            mApkUrl = json.optString("downloadUrl", "");
            mAppName = json.optString("appName", "");
            mShortDesc = json.optString("description", "");

            mSizeInByte = json.optLong("size");
            mAmountDownload = json.optLong("downloadTimes");
            mLabels = SerializableJSONArray.fromJSONObject(json, "tags");
            mScreenShots = SerializableJSONArray.fromJSONObject(json, "imgs");
            mLongDesc = json.optString("detail");
        }

        public SerializableJSONArray getLabels() {
            return mLabels;
        }

        public long getAmountDownload() {
            return mAmountDownload;
        }

        public String getAppIcon() {
            return mAppIcon;
        }

        public long getSizeInByte() {
            return mSizeInByte;
        }

        public String getLongDesc() {
            return mLongDesc;
        }

        public SerializableJSONArray getScreenShots() {
            return mScreenShots;
        }

        public String getAppName() {
            return mAppName;
        }

        public String getIconUrl() {
            return mAppIcon;
        }

        @Override
        public void inflate(ViewGroup parent) {
            new ActionTemplateInflater().inflate(this, parent);
        }

        @Override
        public MobileAds.Native.ActionType getActionType() {
            // Re-checked on every call, so the label switches from Download to Play once the app
            // is installed.
            return isAppInstalled() ? MobileAds.Native.ActionType.Play :
                    MobileAds.Native.ActionType.Download;
        }

        @Override
        public int getActionText() {
            return isAppInstalled() ? R.string.m4399ad_action_play :
                    R.string.m4399ad_action_download_immediately;
        }

        /**
         * Checked against the package name and versionCode read from JSON, so a missing
         * versionCode is passed as 0.
         */
        public boolean isAppInstalled() {
            return AppChecks.isPackageVersionAtLeast(mPkgName, mVersionCode);
        }

        @Override
        public void onAction(Context context, final AdEventListener listener) {
            // A launch failure only shows a toast with the Result message; the listener gets no
            // event on this branch.
            if (isAppInstalled()) {
                Result result = new AppLauncher().launchApp(context, mPkgName);
                if (!result.isSuccess()) {
                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // ApkDownloader ignores the request while this URL is already pending; the
                // listener receives the download events.
                new ApkDownloader().download(context, toBundle(), listener);
            }
        }

        @Override
        public Bundle toBundle() {
            // Two key sets are written: ApkDownloader reads the first for toasts and for the MD5
            // and version checks; the second holds the URL that keys the pending-download set.
            Bundle bundle = new Bundle();

            // The properties below are for downloading.
            bundle.putString("packageName", mPkgName);
            bundle.putString("appName", mAppName);
            bundle.putString("iconPath", mAppIcon);
            bundle.putString("fileMD5", mApkMd5);
            bundle.putString("downloadUrl", mApkUrl);
            bundle.putInt("versionCode", mVersionCode);

            // Holds the same URL as downloadUrl; ApkDownloader.download takes the download address
            // from this key, not from downloadUrl.
            bundle.putString("KEY_BUNDLE_NORMAL_URL", mApkUrl);
            bundle.putString("KEY_BUNDLE_PACKAGE_NAME", mPkgName);

            return bundle;
        }

        @NonNull
        @Override
        public String toString() {
            return "TargetApk{" +
                    "mPkgName='" + mPkgName + '\'' +
                    ", mVersionCode=" + mVersionCode +
                    ", mAppIcon='" + mAppIcon + '\'' +
                    ", mApkMd5='" + mApkMd5 + '\'' +
                    ", mApkUrl='" + mApkUrl + '\'' +
                    ", mAppName='" + mAppName + '\'' +
                    ", mSizeInByte=" + mSizeInByte +
                    ", mAmountDownload=" + mAmountDownload +
                    ", mLabels=" + mLabels +
                    ", mScreenShots=" + mScreenShots +
                    ", mLongDesc='" + mLongDesc + '\'' +
                    '}';
        }
    }

    /**
     * Opens a mini-game by id through AppLauncher's URI scheme; it always reports Play because it
     * does no install check.
     */
    public static class TargetMiniGame extends AdAction {
        private static final long serialVersionUID = 6997086236703203474L;
        private final String mGameId;
        private final String mGameName;
        private final String mIconUrl;

        TargetMiniGame(JSONObject json) {
            super(ACTION_LAUNCH_MINIGAME);

            mGameId = json.optString("gameId", "");
            mGameName = json.optString("gameName", "");
            mIconUrl = json.optString("icon", "");
            mShortDesc = json.optString("description", "");
        }

        @Override
        public void inflate(ViewGroup parent) {
            new ActionTemplateInflater().inflate(this, parent);
        }

        @Override
        public MobileAds.Native.ActionType getActionType() {
            return MobileAds.Native.ActionType.Play;
        }

        @Override
        public int getActionText() {
            return R.string.m4399ad_action_play;
        }

        @Override
        public void onAction(Context context, AdEventListener listener) {
            // Code 21 means no activity resolves the mini-game URI; code 3 covers any other start
            // failure.
            Result result = new AppLauncher().launchMiniGame(context, mGameId);

            if (!result.isSuccess()) {
                // The game center app cannot handle the intent, offer its download page
                if (result.getCode() == 21) {
                    new SimpleWebviewDialog(context, URL_GAME_CENTER_DOWNLOAD).show();
                } else {
                    Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public Bundle toBundle() {
            // Returned with no keys; onAction in this class does not use a Bundle.
            Bundle bundle = new Bundle();

            return bundle;
        }

        public String getGameName() {
            return mGameName;
        }

        public String getGameIcon() {
            return mIconUrl;
        }

        /**
         * Returns the same value as getShortDesc.
         */
        public String getGameDesc() {
            return mShortDesc;
        }
    }

    /**
     * Opens a URL either in the SDK's own browse activity (type 1) or in whichever external app
     * handles ACTION_VIEW (type 2).
     */
    public static class TargetUrl extends AdAction {
        private static final long serialVersionUID = 6159213719927018535L;
        private final String mUrl;

        TargetUrl(JSONObject json, int type) {
            super(type);
            mUrl = json.optString("url", "");

            // When the JSON has no description, the URL itself becomes the short description.
            mShortDesc = json.optString("description", mUrl);
        }

        @Override
        public void inflate(ViewGroup parent) {
            new ActionTemplateInflater().inflate(this, parent);
        }

        @Override
        public MobileAds.Native.ActionType getActionType() {
            return MobileAds.Native.ActionType.Browse;
        }

        @Override
        public int getActionText() {
            return R.string.m4399ad_action_browse;
        }

        @Override
        public void onAction(Context context, AdEventListener listener) {
            // fromJson builds this class only for the two browse types, so the default branch does
            // nothing.
            switch (mType) {
                case ACTION_VIEW_INTERNAL_WEBVIEW:
                    doBrowse(context);
                    break;

                case ACTION_VIEW_EXTERNAL_BROWSER:
                    // The bundle's URL is mUrl; Uri.parse does not validate it, so a malformed or
                    // empty URL shows up as the failure toast in doSysAction.
                    doSysAction(Uri.parse(toBundle().getString("KEY_BUNDLE_NORMAL_URL")));
                    break;

                default:
                    break;
            }
        }

        @Override
        public Bundle toBundle() {
            Bundle bundle = new Bundle();

            bundle.putString("KEY_BUNDLE_NORMAL_URL", mUrl);

            return bundle;
        }

        /**
         * Starts with the caller's context and no NEW_TASK flag, unlike doSysAction; the URL
         * travels in the cn.m4399.ad.KEY_TARGET_URL extra.
         */
        private void doBrowse(Context ctx) {
            Intent intent = new Intent(ctx, TargetBrowseActivityAlias.class);
            intent.putExtra("cn.m4399.ad.KEY_TARGET_URL", mUrl);
            ctx.startActivity(intent);
        }

        /**
         * The description or, when there is none, the URL itself.
         */
        public String getUrlDesc() {
            return mShortDesc;
        }
    }
}
