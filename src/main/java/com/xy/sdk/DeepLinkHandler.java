package com.xy.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;

/**
 * Opens what an ad click or a page download leads to: deep links in their app, downloads through
 * DownloadHelper.
 */
final class DeepLinkHandler {
    private DeepLinkHandler() {
    }

    /**
     * Registers the download and install receivers (called by SDK.init).
     */
    static void init() {
        DownloadHelper.register();
    }

    /**
     * A download link from a page: the app is downloaded for the ad; without an ad it is handed
     * to the system.
     */
    static void open(Uri uri, AdResponse ad) {
        if (ad != null) {
            DownloadHelper.startDownload(uri, ad);
            return;
        }
        try {
            view(uri);
        } catch (ActivityNotFoundException e) {
            RemoteLogger.warnException("DeepLinkHandler.open", e);
        }
    }

    /**
     * Action 6: the ad's deep link (else the clicked link) opens its app; when no app takes it,
     * the ad's target URL is downloaded.
     */
    static void handle(final Uri uri, final AdResponse ad) {
        String deeplink = ad.getDeeplinkUrl();
        try {
            view(deeplink.isEmpty() ? uri : Uri.parse(deeplink));
        } catch (ActivityNotFoundException e) {
            RemoteLogger.warnExceptionWithExtras("DeepLinkHandler.handle", e, new HashMap<String, Object>() {
                {
                    put("link_in_html", uri.toString());
                    put("target_url", ad.getTargetUrl());
                }
            });
            if (!ad.getTargetUrl().isEmpty()) {
                DownloadHelper.startDownload(Uri.parse(ad.getTargetUrl()), ad);
            }
        }
    }

    private static void view(Uri uri) {
        Context context = SDK.getAppContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
