/*
 * Static helpers for the WebViews that show ads: configuring settings and the view, pause, resume
 * and teardown, injecting the ad's script once the page is complete, and handling a click
 * according to the ad's action code. Click handling turns the URL into a VIEW intent or opens the
 * SDK's landing page activity. It reports the outcome through the EventDispatcher: notifyOpened
 * when the in-app flag is set, and notifyLeftApplication whenever an external VIEW intent starts.
 */
package com.xy.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.HashMap;

final class WebViewHelper {
    /**
     * Name of the JavaScript interface that destroyWebView removes from the view.
     */
    static final String javascriptInterfaceName = Base64Decoder.decode("YWR0YWxvcw==");

    @SuppressLint({"SetJavaScriptEnabled"})
    static void configureSettings(WebSettings settings) {
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setSupportMultipleWindows(false);
        settings.setSaveFormData(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("utf-8");
        // On API 16 and up, file URLs may not read other files or reach other origins, even though
        // general file access is enabled above.
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= 17) {
            // Lets media start without a user tap.
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        // A failure here is printed and reported but not rethrown, so the mixed-content setting
        // below is still applied.
        try {
            if (Build.VERSION.SDK_INT >= 19) {
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RemoteLogger.reportError("Helper.init.setLayoutAlgorithm", e);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(0);
        }
    }

    static void configureView(WebView webView) {
        webView.setScrollContainer(false);
        webView.setOverScrollMode(2);
        webView.setScrollbarFadingEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalFadingEdgeEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalFadingEdgeEnabled(false);
        webView.setDrawingCacheEnabled(true);
        webView.setBackgroundColor(0);
    }

    static void pauseWebView(WebView webView) {
        webView.onPause();
    }

    static void resumeWebView(WebView webView) {
        webView.onResume();
        // resumeTimers is process-wide: it resumes JavaScript timers for every WebView in the app,
        // not only this one.
        webView.resumeTimers();
    }

    /**
     * Detaches the clients, listeners and JavaScript interface first, so no callbacks reach SDK
     * objects during teardown, and takes the view out of its parent before destroy(). The WebView
     * cannot be used after this call.
     */
    static void destroyWebView(WebView webView) {
        webView.stopLoading();
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        webView.setOnTouchListener(null);
        webView.setDownloadListener(null);
        webView.removeJavascriptInterface(javascriptInterfaceName);
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.removeAllViews();
        webView.destroy();
    }

    static void loadScript(WebView webView, AdResponse adResponse) {
        // When the ad has no HTML URL and its JS base URL normalizes to non-null, the script URL
        // is base plus "?" plus query; base B with query Q gives "B?Q". In every other case
        // getJsScriptUrl is used.
        String baseUrl = null;
        if (!adResponse.hasHtmlUrl()) {
            baseUrl = UrlUtil.normalizeUrl(adResponse.getJsBaseUrl());
            if (baseUrl != null) {
                baseUrl = baseUrl + "?" + adResponse.getJsQuery();
            }
        }
        // The injected snippet appends a script element to document.body once readyState is
        // complete: immediately if it already is, otherwise from a readystatechange listener.
        webView.loadUrl("javascript:(function() {    var inject = function() {        var js = document.createElement('script');        js.src='" + (baseUrl == null ? adResponse.getJsScriptUrl() : baseUrl) + "';        document.body.appendChild(js);    };" + "    if (document.readyState == 'complete') {        inject();    } else {" + "        document.addEventListener('readystatechange', function() {" + "            if (document.readyState == 'complete') {                inject();" + "            }        });" + "    }" + "})();");
    }

    /**
     * Substitutes clickMacros into url first, then branches on the ad's action code. Known codes
     * return true, including 5 and 8, which do nothing. An unknown code logs a fatal report and
     * returns false.
     */
    static boolean handleAction(Context context, EventDispatcher eventDispatcher, String unitId, final AdResponse adResponse, String url, boolean shouldOpenInApp, HashMap<String, String> clickMacros) {
        final Uri uri = Uri.parse(AdResponse.replaceMacros(url, clickMacros));
        switch (adResponse.getAction()) {
            case 1:
                // http and https links go to the landing page activity; any other scheme goes out
                // as a VIEW intent.
                openLink(context, eventDispatcher, unitId, adResponse, uri.toString(), shouldOpenInApp);
                break;
            case 2:
                // Tries a VIEW intent first and falls back to openLink when no activity can handle
                // the URI.
                try {
                    openUri(context, eventDispatcher, uri, shouldOpenInApp);
                    break;
                } catch (ActivityNotFoundException ignored) {
                    openLink(context, eventDispatcher, unitId, adResponse, uri.toString(), shouldOpenInApp);
                    break;
                }
            case 3:
            case 4:
                try {
                    // No fallback here: a missing handler is only logged, together with the link
                    // and the ad's deep-link and target URLs.
                    openUri(context, eventDispatcher, uri, shouldOpenInApp);
                    break;
                } catch (ActivityNotFoundException e) {
                    RemoteLogger.errorExceptionWithExtras("Open Map or Diag", e, new HashMap<String, Object>() {
                        {
                            put("link_in_html", uri.toString());
                            put("deeplink_url", adResponse.getDeeplinkUrl());
                            put("target_url", adResponse.getTargetUrl());
                        }
                    });
                    break;
                }
            case 5:
            case 8:
                break;
            case 6:
                DeepLinkHandler.handle(uri, adResponse);
                break;
            case 7:
                RemoteLogger.debugWithExtras("DeepLink", "Open DeepLink", new HashMap<String, Object>() {
                    {
                        put("link_in_html", uri.toString());
                        put("deeplink_url", adResponse.getDeeplinkUrl());
                        put("target_url", adResponse.getTargetUrl());
                    }
                });
                // Tries in order: the link itself when its scheme is neither http nor https (exact
                // lowercase match), then the ad's deep-link URL, then its target URL, and finally
                // the link again. The first that starts an activity returns true. For example, an
                // https link with no deep-link URL but a target URL opens the target URL.
                if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
                    try {
                        openUri(context, eventDispatcher, uri, shouldOpenInApp);
                        return true;
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
                if (!(adResponse.getDeeplinkUrl() == null || adResponse.getDeeplinkUrl().isEmpty())) {
                    try {
                        openUri(context, eventDispatcher, Uri.parse(adResponse.getDeeplinkUrl()), shouldOpenInApp);
                        return true;
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
                if (!(adResponse.getTargetUrl() == null || adResponse.getTargetUrl().isEmpty())) {
                    try {
                        openUri(context, eventDispatcher, Uri.parse(adResponse.getTargetUrl()), shouldOpenInApp);
                        return true;
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
                try {
                    openUri(context, eventDispatcher, uri, shouldOpenInApp);
                    break;
                } catch (ActivityNotFoundException e2) {
                    RemoteLogger.errorExceptionWithExtras("DeepLink", e2, new HashMap<String, Object>() {
                        {
                            put("link_in_html", uri.toString());
                            put("deeplink_url", adResponse.getDeeplinkUrl());
                            put("target_url", adResponse.getTargetUrl());
                        }
                    });
                    break;
                }
            case 9:
                adResponse.sendRequest(uri.toString());
                break;
            default:
                RemoteLogger.fatal("Invalid Action Value", "" + adResponse.getAction());
                return false;
        }
        return true;
    }

    static void startActivitySafely(Context context, Intent intent) {
        // Adds a flag to the intent only when context is not an Activity. An
        // ActivityNotFoundException from startActivity reaches the caller, whose catch blocks rely
        // on it.
        if (!(context instanceof Activity)) {
            intent.addFlags(268435456);
        }
        context.startActivity(intent);
    }

    /**
     * http and https links, matched case-insensitively, open LandingPageActivity with the ad's raw
     * JSON as the "data" extra and fire only notifyOpened, and only when openInApp is set. Other
     * schemes go to openUri; if no app handles them, the error is logged with unitId and no event
     * fires.
     */
    private static void openLink(Context context, EventDispatcher eventDispatcher, final String unitId, AdResponse adResponse, String url, boolean openInApp) {
        Uri uri = Uri.parse(url);
        if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
            Intent intent = new Intent(context, LandingPageActivity.class);
            intent.setData(uri);
            intent.putExtra("data", adResponse.getRawJson().toString());
            startActivitySafely(context, intent);
            if (openInApp) {
                eventDispatcher.notifyOpened();
                return;
            }
            return;
        }
        try {
            openUri(context, eventDispatcher, uri, openInApp);
        } catch (ActivityNotFoundException e) {
            RemoteLogger.warnExceptionWithExtras("openInApp", e, new HashMap<String, Object>() {
                {
                    put("unitId", unitId);
                }
            });
        }
    }

    /**
     * When nothing handles the URI, startActivitySafely throws before any notification, so no
     * event fires and the caller's catch decides what happens. On success, notifyOpened (only when
     * openInApp is set) is posted before notifyLeftApplication on the same Handler, so listeners
     * see them in that order.
     */
    private static void openUri(Context context, EventDispatcher eventDispatcher, Uri uri, boolean openInApp) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(uri);
        startActivitySafely(context, intent);
        if (openInApp) {
            eventDispatcher.notifyOpened();
        }
        eventDispatcher.notifyLeftApplication();
    }
}
