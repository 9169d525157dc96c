/*
 * Shows one ad in a full-screen WebView and reports its life to the EventDispatcher that
 * Controller holds for the intent's "unit_id". onCreate parses the "data" extra into an
 * AdResponse, locks the orientation, attaches the clients, touch listener, JS bridge and download
 * listener to a new WebView, and then loads either the ad's HTML URL or HTML built from the ad.
 * The first page finish injects script, reports rendering, and one second later tracks an
 * impression with the view's size, visible rectangle and visibility. A short tap arms
 * clickTracked, so the next navigation is reported as a click and passed to
 * WebViewHelper.handleAction.
 */
package com.xy.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

public final class ControllerActivity extends Activity {
    private FullscreenHelper customViewHelper;
    private AdResponse adData;
    private EventDispatcher adController;
    private VideoController videoController;
    /**
     * Screen-orientation value set once in onCreate: it is 1 when the "type" extra is 1, and
     * otherwise comes from the ad. onConfigurationChanged requests it again whenever the device
     * reports a different orientation.
     */
    private int orientation;
    private String unitId;
    private WebView webView;

    /**
     * Closes the activity when the page closes its window, and hands fullscreen custom views such
     * as video to FullscreenHelper.
     */
    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onCloseWindow(WebView window) {
            finish();
        }

        @Override
        public void onHideCustomView() {
            customViewHelper.hideCustomView();
            super.onHideCustomView();
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            customViewHelper.showCustomView(view, callback);
            super.onShowCustomView(view, callback);
        }
    };

    /**
     * onPageFinished can fire more than once for one ad, so this flag lets only the first call
     * inject script and track the impression. onBackPressed also reads it.
     */
    private AtomicBoolean pageLoaded = new AtomicBoolean(false);
    /**
     * Set by the touch listener on a short tap and cleared by getAndSet in
     * shouldOverrideUrlLoading. As a result, only a navigation that follows a recognised tap
     * counts as a click, and each tap counts at most once.
     */
    private AtomicBoolean clickTracked = new AtomicBoolean(false);
    private long pageLoadTime = 0; // when the page finished loading, 0 until then
    /**
     * Time of the last ACTION_DOWN. It is used both to drop touches that repeat quickly and to
     * time how long a tap was held.
     */
    private long clickDownTime = 0;
    /**
     * These are written by the touch listener and read in shouldOverrideUrlLoading, hence
     * volatile. They hold view-local pixel coordinates cast to int.
     */
    private volatile int clickDownX = 0;
    private volatile int clickDownY = 0;
    private volatile int clickUpX = 0;
    private volatile int clickUpY = 0;

    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (pageLoaded.compareAndSet(false, true)) {
                if (webView != null) {
                    // The script goes in before notifyRendered, so listeners that are told the ad
                    // rendered see a page that already has it.
                    WebViewHelper.loadScript(webView, adData);
                    // Base for the click reporting interval. It stays 0 until this first finish,
                    // so a click before it reports -1.
                    pageLoadTime = System.currentTimeMillis();
                    adController.notifyRendered();
                    // The one-second delay gives layout time to settle before the view is
                    // measured. The inner null check covers onDetachedFromWindow having nulled
                    // webView in the meantime.
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (webView != null) {
                                Rect r = new Rect();
                                // Visible only when part of the view lies on screen, the view and
                                // all its ancestors are shown, and the activity window has focus.
                                // r holds the visible part in root-view coordinates.
                                boolean visible = webView.getGlobalVisibleRect(r) &&
                                        webView.isShown() &&
                                        hasWindowFocus();
                                // Keys are brace-wrapped placeholder names. Values are all
                                // strings, so trackImpression receives plain text.
                                HashMap<String, String> params = new HashMap<>();
                                params.put("{xy_sdk_width}", Integer.toString(webView.getWidth()));
                                params.put("{xy_sdk_height}", Integer.toString(webView.getHeight()));
                                params.put("{xy_sdk_left}", Integer.toString(r.left));
                                params.put("{xy_sdk_right}", Integer.toString(r.right));
                                params.put("{xy_sdk_top}", Integer.toString(r.top));
                                params.put("{xy_sdk_bottom}", Integer.toString(r.bottom));
                                params.put("{xy_sdk_visible}", Boolean.toString(visible));
                                adData.trackImpression(params);
                                adController.notifyImpressionFinished();
                            }
                        }
                    }, 1000);
                }
            }
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only main-frame failures are reported, so a broken image or script does not count as
            // an ad error. This overload covers API 23+, and the old overload below covers earlier
            // versions, so each error is reported once.
            if (request.isForMainFrame())
                adController.notifyImpressionReceivedError(error.getErrorCode(), error.getDescription().toString());
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // HTTP status errors such as 404 on the main document are reported with the status
            // code and reason phrase. Subresource statuses are ignored.
            if (request.isForMainFrame())
                adController.notifyImpressionReceivedError(errorResponse.getStatusCode(), errorResponse.getReasonPhrase());
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Certificate errors always cancel the load and are not reported to the dispatcher.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // javascript: URLs are left to the WebView and do not consume a pending tap.
            if (url.toLowerCase().startsWith("javascript:")) {
                return super.shouldOverrideUrlLoading(view, url);
            } else if (adData == null || !clickTracked.getAndSet(false)) {
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                // Milliseconds from page finish to click. For example, finished at 10,000 and
                // clicked at 12,500 gives 2500; with no finish yet, it stays -1.
                long reportingInterval = -1;
                if (pageLoadTime > 0) {
                    reportingInterval = System.currentTimeMillis() - pageLoadTime;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("{xy_sdk_width}", Integer.toString(webView.getWidth()));
                params.put("{xy_sdk_height}", Integer.toString(webView.getHeight()));
                params.put("{xy_sdk_click_down_x}", Integer.toString(clickDownX));
                params.put("{xy_sdk_click_down_y}", Integer.toString(clickDownY));
                params.put("{xy_sdk_click_up_x}", Integer.toString(clickUpX));
                params.put("{xy_sdk_click_up_y}", Integer.toString(clickUpY));
                params.put("{xy_sdk_reporting_interval}", Long.toString(reportingInterval));
                // When handleAction returns false, the URL is still swallowed, but nothing is
                // tracked and the activity stays open.
                if (!handleUrl(url, params))
                    return true;
                adData.trackClick(params);
                adController.notifyClicked();
                // Ad types 6 and 9 keep the activity open after a click; every other type closes
                // it.
                if (adData.getAdType() != 6 && adData.getAdType() != 9)
                    finish();
                return true;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Limited to versions before M, because from M on the request-based overload reports
            // the same error.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                adController.notifyImpressionReceivedError(errorCode, description);
            }
        }
    };

    /**
     * Exposed to page script under WebViewHelper.javascriptInterfaceName. The WebView calls it on
     * a background thread, not the UI thread. Each call forwards the event name and argument to
     * the dispatcher, which is how a page can fire the "close" listener registered in onCreate.
     */
    private class JsBridge {
        @JavascriptInterface
        public void dispatch(String eventName, String arg) {
            adController.dispatchCustomEvent(eventName, arg);
        }
    }

    private JsBridge jsBridge = new JsBridge();

    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {

            // Downloads are not saved by the WebView. The URL is handed to DeepLinkHandler
            // together with the ad data.
            Uri downloadUri = Uri.parse(url);
            DeepLinkHandler.open(downloadUri, adData);
        }
    };

    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            long now = System.currentTimeMillis();
            // Read before ACTION_DOWN overwrites clickDownTime. On DOWN it is therefore the time
            // since the previous press, and on UP it is how long this press was held.
            long down = clickDownTime;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    clickDownTime = now;
                    clickDownX = (int) event.getX();
                    clickDownY = (int) event.getY();
                    // a touch that follows the previous one within 300 ms is consumed
                    if (now - down < 300)
                        return true;
                    break;
                case MotionEvent.ACTION_UP:
                    // Only a press released within 200 ms counts as a tap. For example, down at
                    // 1000 and up at 1150 gives 150, which is a tap, while a longer press or drag
                    // is not. Returning false below still lets the WebView handle the event, so
                    // the page sees the tap and navigates.
                    if (now - down < 200) {
                        clickUpX = (int) event.getX();
                        clickUpY = (int) event.getY();
                        clickTracked.set(true);
                        view.performClick();
                    }
                    break;
            }
            return false;
        }
    };

    @Override
    public void onBackPressed() {
        // Walks back through page history first. With no history, leaving is allowed only before
        // the first page finishes or for ads loaded from an HTML URL, so a loaded inline-HTML ad
        // ignores back.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (!pageLoaded.get() || adData.hasHtmlUrl()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        // currentOrientation and this.orientation are the same field; the local orientation below
        // shadows it. If the device reports portrait while the lock is not portrait, or landscape
        // while it is not landscape, the lock is requested again. UNSPECIFIED skips all of this,
        // and any exception is swallowed.
        int currentOrientation = orientation;
        try {
            if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                int orientation = configuration.orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT &&
                        currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(currentOrientation);
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE &&
                        this.orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(this.orientation);
                }
            }
        } catch (Exception ignored) {

        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        ViewGroup groupView = (ViewGroup) window.getDecorView();
        ViewGroup parent = (ViewGroup) getWindow().findViewById(android.R.id.content);

        Intent intent = getIntent();
        // "immersive" defaults to true, which hides the navigation bar with sticky immersive mode.
        // false only lays out fullscreen and hides the status bar.
        if (intent.getBooleanExtra("immersive", true)) {
            groupView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            groupView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        unitId = intent.getStringExtra("unit_id");
        // The dispatcher must already be registered in Controller for this unit id. Without it the
        // activity finishes before any WebView exists, which is why onDestroy and the webView
        // checks allow null.
        adController = Controller.eventDispatchers.get(unitId);

        if (adController == null) {
            finish();
            return;
        }
        
        // A "close" custom event, for example one sent through the JS bridge, finishes the
        // activity.
        adController.addCustomListener("close", new CustomListener() {
            @Override
            public void on(String eventName) {
                finish();
            }
        });

        try {
            // Malformed JSON finishes the activity before the WebView exists. finish() inside
            // onCreate leads straight to onDestroy, skipping onResume, which would read adData.
            adData = new AdResponse(intent.getStringExtra("data"));
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
            return;
        }

        // determine orientation to lock to
        if (intent.getIntExtra("type", 0) != 1) {
            orientation = adData.getOrientation();
        } else {
            orientation = 1;
        }

        // A failed orientation request is ignored, so the ad still shows in the current
        // orientation.
        try {
            setRequestedOrientation(orientation);
        } catch (Exception ignored) {

        }

        // The WebView is built in code and fills the content view. FullscreenHelper uses it to
        // swap in custom views.
        webView = new WebView(this);
        parent.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        customViewHelper = new FullscreenHelper(webView);

        WebViewHelper.configureView(webView);
        WebViewHelper.configureSettings(webView.getSettings());

        // Everything is attached before loading, so the bridge and listeners are in place from the
        // first script run.
        webView.addJavascriptInterface(jsBridge, WebViewHelper.javascriptInterfaceName);
        webView.setOnTouchListener(touchListener);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        webView.setDownloadListener(downloadListener);

        // The VideoController tracks through the ad data. A video listener is attached only if one
        // was registered for this unit id.
        videoController = new VideoController(webView);
        videoController.setTracker(adData);
        if (Controller.videoListeners.containsKey(unitId))
            videoController.setVideoListener(Controller.videoListeners.get(unitId));

        // Reset so the click reporting interval reads -1 until this activity's page finishes.
        pageLoadTime = 0;
        webView.resumeTimers();

        // URL ads load directly. Inline ads are built into HTML and loaded with an about:blank
        // base URL.
        if (adData.hasHtmlUrl()) {
            webView.loadUrl(adData.getHtmlUrl());
        } else {
            String html = UrlUtil.buildHtml(adData);
            webView.loadDataWithBaseURL("about:blank", html, "text/html", "UTF-8", null);
        }
        
        // Opened is reported after the load has started, and the activity is then registered with
        // ActivityRegistry.
        adController.notifyOpened();

        ActivityRegistry.register(this);
    }

    @Override
    protected void onDestroy() {
        // adController is null when onCreate finished early for an unknown unit id.
        if (adController != null) {
            adController.notifyClosed();
        }

        if (webView != null) {
            WebViewHelper.destroyWebView(webView);
        }

        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Destroying and nulling here is why the delayed impression runnable and onPageFinished
        // check webView for null.
        webView.destroy();
        webView = null;
    }

    @Override
    protected void onPause() {
        // The WebView is paused before the activity pauses and resumed after it resumes, so it
        // never runs while the activity is paused.
        WebViewHelper.pauseWebView(webView);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebViewHelper.resumeWebView(webView);
        // Video ads restart playback on every resume, posted to the UI thread.
        if (adData.hasVideo()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videoController.play();
                }
            });
        }
        adController.addCustomListener("close", new CustomListener() {
            @Override
            public void on(String eventName) {
                finish();
            }
        });
    }

    private boolean handleUrl(String url, HashMap<String, String> params) {
        // Every click URL and its parameters go to WebViewHelper, together with this activity, the
        // dispatcher, the unit id and the ad. Its result decides whether the click is tracked.
        return WebViewHelper.handleAction(this, adController, unitId, adData, url, false, params);
    }
}
