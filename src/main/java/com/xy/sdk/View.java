/*
 * Hosts an ad inside a WebView and runs its lifecycle: requesting it, sizing the WebView,
 * rendering its content, and reporting impressions and clicks. load(), focus changes and
 * visibility changes all funnel into requestAd, which is guarded by the loading and loaded flags,
 * so calling it repeatedly is harmless. A successful result arrives in loadCallback and may call
 * renderAd, which loads the HTML or URL content and schedules a refresh. The WebViewClient then
 * finishes layout on page load, reports the render and queues the impression. The main-thread
 * handler carries retries, deferred renders and refresh timers, and destroy() cancels all of them
 * at once.
 */
package com.xy.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ViewGroup;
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
import android.widget.RelativeLayout;

import com.obsadex.R;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A RelativeLayout that owns a single WebView child. Its state flags are shared between the
 * WebView callbacks, the touch listener, the request callback and runnables posted on the handler.
 */
public class View extends RelativeLayout {
    private WebView webView;
    private VideoController videoController;

    private String unitId;
    private Size size;

    /**
     * Forwards every lifecycle, error and custom JavaScript event to the registered listeners.
     */
    private final EventDispatcher eventManager = new EventDispatcher();
    private AdResponse ad;

    private FullscreenHelper customViewHelper;
    private final OverlayAnimator pageStateHelper = new OverlayAnimator();

    /**
     * Backoff delay in milliseconds before the next failed-request retry. It starts at 1000,
     * doubles after each failure until it reaches at least 30000, and resets to 1000 after a
     * successful load.
     */
    private AtomicInteger retryDelay = new AtomicInteger(1000);

    /**
     * pageLoaded is set when a page finishes and cleared when a page starts, so each load's finish
     * handling runs once. rendered is cleared by renderAd and set once the post-load layout has
     * run.
     */
    private AtomicBoolean pageLoaded = new AtomicBoolean(false);
    private AtomicBoolean rendered = new AtomicBoolean(false);
    /**
     * Set by the first impressionReport after a render and cleared by the next render, so at most
     * one impression is tracked per render.
     */
    private AtomicBoolean impressionSent = new AtomicBoolean(false);
    /**
     * Set once adjustSize has applied layout params, and cleared by setSize so that a new size is
     * laid out again.
     */
    private AtomicBoolean sizeApplied = new AtomicBoolean(false);
    /**
     * Set by the touch listener on a short tap and cleared only when a new ad loads. Navigations
     * are treated as ad clicks only while it is set.
     */
    private AtomicBoolean clicked = new AtomicBoolean(false);

    /**
     * Time of the last tracked impression, or 0 if none has been tracked since the last render.
     * The click report uses it to compute how long after the impression the click came.
     */
    private long impressionTime = 0;
    private long touchDownTime = 0;
    /**
     * Failed requests are retried while retryCount is below maxRetries. retryCount is reset only
     * by load() and by a carousel refresh, not by a successful load.
     */
    private int maxRetries = 5;
    private int retryCount = 0;

    /**
     * Written by the touch listener on the UI thread and read when a click URL is expanded, hence
     * volatile.
     */
    private volatile int clickDownX = 0;
    private volatile int clickDownY = 0;
    private volatile int clickUpX = 0;
    private volatile int clickUpY = 0;

    /**
     * loading blocks new requests while a request is in flight or a refresh timer is pending.
     * loaded blocks them once an ad is held, until a carousel refresh clears it.
     */
    private volatile boolean loading = false;
    private volatile boolean loaded = false;
    /**
     * showOnLoad decides whether a successful load renders at once. refreshOnShow records whether
     * the last render waited for visibility, and only then is the impression reported
     * automatically.
     */
    private volatile boolean showOnLoad = true;
    private volatile boolean refreshOnShow = true;
    private volatile boolean carouselModeEnabled = false;
    private volatile boolean animationEnabled = false;
    private volatile boolean destroyed = false;

    private final Handler handler = new Handler();

    /**
     * Exposed to page JavaScript under WebViewHelper.javascriptInterfaceName by init.
     */
    private final JavaScriptObject javaScriptObject = new JavaScriptObject();
    private final DownloadListener downloadListener = new DownloadListener()
    {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            // Downloads are not fetched by the WebView. The URL is handed to DeepLinkHandler
            // together with the current ad.
            DeepLinkHandler.open(Uri.parse(url), ad);
        }
    };
    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onCloseWindow(WebView window) {
            // When the page closes its window, the view hides itself unless an OnCloseListener
            // returns true to claim the close.
            if(!(onCloseListener != null && onCloseListener.onClose()))
                setVisibility(GONE);
        }

        @Override
        public void onHideCustomView() {
            // Fullscreen custom views, such as video, are shown and hidden through
            // FullscreenHelper, which was built around this WebView in init.
            customViewHelper.hideCustomView();
            super.onHideCustomView();
        }

        @Override
        public void onShowCustomView(android.view.View view, CustomViewCallback callback) {
            customViewHelper.showCustomView(view, callback);
            super.onShowCustomView(view, callback);
        }
    };

    private final OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(android.view.View v, MotionEvent event) {
            // previousTouchDownTime is read before ACTION_DOWN overwrites touchDownTime. On a down
            // event it holds the prior tap's time, and on an up event it holds the matching down's
            // time.
            final long timestamp = System.currentTimeMillis();
            final long previousTouchDownTime = touchDownTime;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownTime = timestamp;
                    clickDownX = (int) event.getX();
                    clickDownY = (int) event.getY();
                    // Returning true consumes a down that follows the previous down within 300 ms,
                    // so the WebView never sees that second tap.
                    return timestamp - previousTouchDownTime < 300;
                case MotionEvent.ACTION_UP:
                    // Only a press released within 200 ms of its down counts as a click. Its up
                    // coordinates are stored and clicked is set, so the navigation that follows is
                    // treated as an ad click.
                    if (timestamp - previousTouchDownTime < 200) {
                        clickUpX = (int) event.getX();
                        clickUpY = (int) event.getY();

                        clicked.set(true);
                        v.performClick();
                        // Returns false so the WebView still gets the up event and performs the
                        // page's own click handling.
                        return false;
                    }
                    break;
            }

            return false;
        }
    };

    private final WebViewClient webViewClient = new WebViewClient(){
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The compare-and-set makes repeated finish callbacks for the same page a no-op until
            // onPageStarted clears pageLoaded again.
            if(pageLoaded.compareAndSet(false, true) && webView != null) {
                if(animationEnabled)
                    pageStateHelper.dismiss(webView, getContext());

                // The ad's script is injected first. Layout adjustment and the render notification
                // are posted to the handler, so they run after this callback returns.
                WebViewHelper.loadScript(webView, ad);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(webView != null) {
                            final ViewGroup.LayoutParams webViewLayoutParams = webView.getLayoutParams();
                            // A NaN aspect ratio marks a native size. The WebView then fills the
                            // width and wraps its content height, replacing the 1x1 placeholder
                            // set by adjustSize.
                            if(Float.isNaN(size.getAspectRatio())) {
                                webViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                webViewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            }else {
                                if(!ad.isCustomLayout()) {
                                    // Unless the ad brings its own layout, the page is given a
                                    // fixed viewport and its body height is set from the aspect
                                    // ratio. For a 2.0 ratio, 100 / 2.0 gives a height of 50vw, so
                                    // the content keeps a 2:1 shape at any width.
                                    String script = "javascript: (function() {" +
                                        "    var meta = document.createElement('meta');" +
                                        "    meta.content = 'width=device-width, initial-scale=1.0, maximum-scale=1.0," +
                                        "minimum-scale=1.0, user-scalable=0';\n" +
                                        "    meta.name = 'viewport';" +
                                        "    document.getElementsByTagName('head')[0].appendChild(meta);" +
                                        "    document.body.style.height = '" + (100.0f / size.getAspectRatio()) + "vw';" +
                                        "    document.body.style.position = 'relative';" +
                                        "    document.body.style.margin = 0;" +
                                        "    document.body.style.padding = 0;" +
                                        "    document.body.style.overflow = 'hidden';})();";
                                    webView.loadUrl(script);
                                }

                                // When this view wraps its content on an axis, the WebView is
                                // allowed to wrap on that axis too, replacing the pixel size that
                                // adjustSize set.
                                if(getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                                    webViewLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                }
                                if(getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                                    webViewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                }
                            }
                            webView.setLayoutParams(webViewLayoutParams);

                            // The rendered notification fires once per render. If the render
                            // waited for visibility (refreshOnShow), the impression is reported
                            // one second later.
                            if(rendered.compareAndSet(false, true)) {
                                eventManager.notifyRendered();
                                if(refreshOnShow)
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            impressionReport();
                                        }
                                    }, 1000);

                            }
                        }
                    }
                });

            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Clearing pageLoaded here lets the next onPageFinished run its handling again. When
            // animation is enabled, the current content is captured as an overlay, which
            // onPageFinished dismisses.
            pageLoaded.set(false);
            if(webView != null && animationEnabled)
                pageStateHelper.captureOverlay(webView, getContext());
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Every SSL error cancels the load. No certificate error is ever allowed to proceed.
            handler.cancel();
        }

        @RequiresApi(api = 21)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                        WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Only HTTP errors for the main document are reported. Errors on subresources such as
            // images are ignored.
            if(request.isForMainFrame())
                eventManager.notifyImpressionReceivedError(errorResponse.getStatusCode(),
                    errorResponse.getReasonPhrase());
        }

        @Override
        @RequiresApi(api = 23)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if(request.isForMainFrame())
                eventManager.notifyImpressionReceivedError(error.getErrorCode(), error.getDescription().toString());
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // On API 23 and later the request-based overload reports errors. Its super call also
            // reaches this legacy method for main-frame errors, so this version check keeps each
            // error from being reported twice.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                eventManager.notifyImpressionReceivedError(errorCode, description);
        }
        

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // javascript: URLs, including the scripts this class loads itself, always take the
            // default path and are never counted as clicks.
            if(url.toLowerCase().startsWith("javascript:")) {
                return super.shouldOverrideUrlLoading(view, url);
            }else if(ad != null && clicked.get()) {
                if(pageLoaded.get() && rendered.get()) {
                    // Milliseconds since the impression, or -1 if no impression has been tracked
                    // for this render.
                    final long interval = (impressionTime > 0 ?
                            System.currentTimeMillis() - impressionTime :
                            -1);

                    // The map values fill the {xy_sdk_...} placeholders in click tracking. They
                    // carry the WebView size and the down and up tap coordinates.
                    HashMap<String, String> values = new HashMap<>();
                    values.put("{xy_sdk_width}", Integer.toString(webView.getWidth()));
                    values.put("{xy_sdk_height}", Integer.toString(webView.getHeight()));
                    values.put("{xy_sdk_click_down_x}", Integer.toString(clickDownX));
                    values.put("{xy_sdk_click_down_y}", Integer.toString(clickDownY));
                    values.put("{xy_sdk_click_up_x}", Integer.toString(clickUpX));
                    values.put("{xy_sdk_click_up_y}", Integer.toString(clickUpY));
                    values.put("{xy_sdk_reporting_interval}",
                            Long.toString(interval));

                    // If WebViewHelper.handleAction does not handle the link, no click is tracked
                    // or notified.
                    if(!handleUrlClick(url, values))
                        return true;

                    ad.trackClick(values);
                    eventManager.notifyClicked();
                }
                return true;
            }else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    };

    private OnCloseListener onCloseListener;
    private AdRequestCallback loadCallback = new AdRequestCallback() {
        @Override
        public void onResult(AdResponse response, Exception ex) {
            // A result arriving after the WebView has been released is dropped.
            if(webView != null) {
                if (ex == null) {
                    // The response's base and extra parameters go to UrlUtil before rendering,
                    // where buildHtml may use them.
                    UrlUtil.setBaseParams(response.getBaseParams());
                    UrlUtil.setExtraParams(response.getExtraParams());
                    loading = false;
                    loaded = true;

                    // A new ad starts without a pending click, so a navigation that happens before
                    // the user taps is not counted.
                    clicked.set(false);
                    ad = response;

                    eventManager.notifyLoaded();
                    if (videoController != null)
                        videoController.setTracker(response);
                    retryDelay.set(1000);

                    // The first automatic render uses refreshOnShow, which defaults to true. Later
                    // renders reuse whatever the last renderAd call stored.
                    if(showOnLoad)
                        renderAd(refreshOnShow);
                } else {
                    loading = false;
                    eventManager.notifyRequestError(ex);

                    // With maxRetries at 5, failures one to five each schedule a retry and the
                    // sixth notifies notifyLoadFailed. The delays run 1000, 2000, 4000, 8000,
                    // 16000, and then 32000 ms from then on.
                    if (retryCount++ < maxRetries) {
                        final int delay = retryDelay.get();
                        if(delay < 30000)
                            retryDelay.set(delay * 2);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestAd();
                            }
                        }, delay);
                    } else
                        eventManager.notifyLoadFailed();
                }
            }
        }
    };

    /**
     * Each constructor delegates to init. Layout-inflated instances also read their size and unit
     * id from XML attributes.
     */
    public View(Context context) {
        super(context);
        init(context, null);
    }

    public View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Sets the number of retries allowed after failed requests. Zero makes the first failure
     * final.
     */
    public void autoRetry(int retries) {
        maxRetries = retries;
    }

    /**
     * The WebView is removed and destroyed by WebViewHelper.destroyWebView; the reference is
     * dropped here, or at onDetachedFromWindow while the view is still attached.
     */
    public void destroy() {
        destroyed = true;
        // Removing every pending message cancels queued retries, deferred renders, refresh timers
        // and impression reports.
        handler.removeCallbacksAndMessages(null);
        if (webView != null) {
            WebViewHelper.destroyWebView(webView);

            if (Build.VERSION.SDK_INT >= 19 && !isAttachedToWindow()) {
                webView.destroy();
                webView = null;
            }
        }

        // All listeners are detached, so no event reaches app code after destroy.
        eventManager.setListener(null);
        eventManager.setDefaultCustomListener(null);
        eventManager.clearCustomListeners();

        if (videoController != null) {
            videoController.setVideoListener(null);
            videoController = null;
        }

        onCloseListener = null;
    }

    public CustomListener getCustomListener(String type) {
        return eventManager.getCustomListener(type);
    }

    public DefaultCustomListener getDefaultCustomListener() {
        return eventManager.getDefaultCustomListener();
    }

    public Listener getListener() {
        return eventManager.getListener();
    }

    public OnCloseListener getOnCloseListener() {
        return onCloseListener;
    }

    public Size getSize() {
        return size;
    }

    public String getUnitId() {
        return unitId;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public void impressionReport() {
        // The report goes out only after the page has finished and rendered, and only once per
        // render because of impressionSent.
        if(webView != null && pageLoaded.get() && rendered.get() && impressionSent.compareAndSet(false, true)) {
            impressionTime = System.currentTimeMillis();

            final Rect rect = new Rect();
            // Visibility is reported as true only if part of the WebView is on screen, it and all
            // its ancestors are shown, and the window has focus.
            final boolean visible = webView.getGlobalVisibleRect(rect) &&
                    webView.isShown() && hasWindowFocus();

            HashMap<String, String> values = new HashMap<>();
            values.put("{xy_sdk_width}", Integer.toString(webView.getWidth()));
            values.put("{xy_sdk_height}", Integer.toString(webView.getHeight()));
            values.put("{xy_sdk_left}", Integer.toString(rect.left));
            values.put("{xy_sdk_right}", Integer.toString(rect.right));
            values.put("{xy_sdk_top}", Integer.toString(rect.top));
            values.put("{xy_sdk_bottom}", Integer.toString(rect.bottom));
            values.put("{xy_sdk_visible}", Boolean.toString(visible));

            // rect holds the on-screen visible bounds filled in above. These values fill the
            // {xy_sdk_...} placeholders in the impression tracking.
            ad.trackImpression(values);
            eventManager.notifyImpressionFinished();
        }
    }

    public boolean isAnimationEnabled() {
        return animationEnabled;
    }

    public boolean isCarouselModeEnabled() {
        return carouselModeEnabled;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void load(String unitId) {
        load(unitId, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // This completes the deferred release in destroy(): a WebView still attached at destroy
        // time is destroyed once it leaves the window.
        if (webView != null && destroyed) {
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onVisibilityChanged(android.view.View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Becoming visible in a focused window triggers a request. requestAd ignores the call if a
        // request is pending or an ad is already held.
        if (visibility == VISIBLE && hasWindowFocus())
            requestAd();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Regaining focus also retries a request that was skipped or blocked while the view was
        // hidden.
        if (hasWindowFocus) {
            requestAd();
            eventManager.notifyWindowFocused();
        }
    }

    public void pause() {
        WebViewHelper.pauseWebView(webView);
    }

    public void removeCustomListener(String type) {
        eventManager.removeCustomListener(type);
    }

    /**
     * Renders at once, without waiting for visibility. Because refreshOnShow becomes false, the
     * impression is not reported automatically and impressionReport must be called.
     */
    public void render() {
        renderAd(false);
    }

    public void resume() {
        WebViewHelper.resumeWebView(webView);
    }

    /**
     * Controls the overlay that covers page transitions. The value is read on each page start and
     * finish.
     */
    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    public void setCarouselModeEnabled(boolean carouselModeEnabled) {
        this.carouselModeEnabled = carouselModeEnabled;
    }

    public void setCustomListener(String type, CustomListener customListener) {
        eventManager.addCustomListener(type, customListener);
    }

    public void setDefaultCustomListener(DefaultCustomListener defaultCustomListener) {
        eventManager.setDefaultCustomListener(defaultCustomListener);
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        // The WebView is skipped if called before init creates it, which can happen when a
        // superclass constructor applies a layer type.
        if (webView != null)
            webView.setLayerType(layerType, paint);
        // The layer type is forwarded to the WebView as well, since the WebView draws the ad
        // content.
        super.setLayerType(layerType, paint);
    }

    public void setListener(Listener listener) {
        eventManager.setListener(listener);
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public void setSize(Size size) {
        // Takes effect on the next adjustSize call. A request already in flight keeps the
        // dimensions it was sent with.
        this.size = size;
        sizeApplied.set(false);
    }

    /**
     * Renders with animate set to true. The render waits, polling every 100 ms, until the view is
     * visible and the window has focus.
     */
    public void show() {
        renderAd(true);
    }

    public void load(String unitId, boolean showOnLoad) {
        // Only the first non-null unit id is accepted. Later calls are ignored, including calls
        // after an id was set from the unit_id XML attribute.
        if(this.unitId == null) {
            if(unitId == null) {
                throw new IllegalArgumentException("unitId can't be null");
            }else {
                this.unitId = unitId;
                this.showOnLoad = showOnLoad;
                this.loading = false;
                this.loaded = false;
                retryCount = 0;

                // The first request is posted rather than made directly, so it runs after the
                // current layout pass.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        requestAd();
                    }
                });
            }
        }
    }

    /**
     * Runs once per size, controlled by sizeApplied. It turns the view's layout params and the
     * size's aspect ratio into pixel layout params for the WebView.
     */
    private void adjustSize() {
        if(sizeApplied.compareAndSet(false, true)) {
            final ViewGroup.LayoutParams layoutParams = getLayoutParams();
            final ViewGroup.LayoutParams webViewLayoutParams = webView.getLayoutParams();

            if(layoutParams == null)
                size = Size.NATIVE;

            if(Float.isNaN(size.getAspectRatio())) {
                // A native size leaves the WebView at 1x1 until the page finishes and
                // onPageFinished makes it wrap its content.
                webViewLayoutParams.width = 1;
                webViewLayoutParams.height = 1;
            }else if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT &&
                    layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                // When both dimensions wrap, the WebView takes the size's own pixel dimensions.
                webViewLayoutParams.width = size.getWidthInPixels();
                webViewLayoutParams.height = size.getHeightInPixels();
            }else {
                final WindowManager windowManager = (WindowManager) getContext()
                        .getSystemService(Context.WINDOW_SERVICE);
                final DisplayMetrics metrics = new DisplayMetrics();
                final Display display = windowManager.getDefaultDisplay();

                // getRealMetrics includes system decorations and is only available from API 17.
                // Older devices fall back to getMetrics.
                if (Build.VERSION.SDK_INT >= 17)
                    display.getRealMetrics(metrics);
                else
                    display.getMetrics(metrics);

                final int screenWidth = metrics.widthPixels;
                final int screenHeight = metrics.heightPixels;

                final int width = layoutParams.width;
                final int height = layoutParams.height;

                if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    // The fixed height sets the width. For example, a 300 px height with a 1.5
                    // ratio gives 450 px. A negative height such as MATCH_PARENT is replaced by
                    // the screen height.
                    webViewLayoutParams.height = height;

                    if (webViewLayoutParams.height < 0)
                        webViewLayoutParams.width = (int) (screenHeight * size.getAspectRatio());
                    else
                        webViewLayoutParams.width = (int) (webViewLayoutParams.height * size.getAspectRatio());
                } else if (height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    // The fixed width sets the height. For example, a 600 px width with a 2.0
                    // ratio gives 300 px. A negative width is replaced by the screen width.
                    webViewLayoutParams.width = width;

                    if (webViewLayoutParams.width < 0)
                        webViewLayoutParams.height = (int) (screenWidth / size.getAspectRatio());
                    else
                        webViewLayoutParams.height = (int) (webViewLayoutParams.width / size.getAspectRatio());
                } else {
                    // When neither dimension wraps, the view's own layout params are copied
                    // unchanged.
                    webViewLayoutParams.width = width;
                    webViewLayoutParams.height = height;
                }
            }

            webView.setLayoutParams(webViewLayoutParams);
        }
    }

    private void requestAd() {
        // Any of these guards ends the call silently. A later focus or visibility change, a retry
        // or a carousel refresh calls it again.
        if(loading || loaded || unitId == null || size == null || webView == null || destroyed)
            return;

        this.loading = true;

        int loadWidth = size.getWidthInPixels();
        int loadHeight = size.getHeightInPixels();

        // Native sizes request at the 2:1 native dimensions.
        if(Float.isNaN(size.getAspectRatio())) {
            loadWidth = Size.NATIVE_2TO1.getWidthInPixels();
            loadHeight = Size.NATIVE_2TO1.getHeightInPixels();
        }

        // The WebView is sized before the request only when the ad will be shown on load.
        // Otherwise renderAd sizes it later.
        if(!Float.isNaN(size.getAspectRatio()) && showOnLoad)
            adjustSize();

        // Once the WebView has a measured size larger than the 1x1 placeholder, its real pixel
        // size is requested instead.
        if(webView.getWidth() > 1 && webView.getHeight() > 1) {
            loadWidth = webView.getWidth();
            loadHeight = webView.getHeight();
        }

        AdRequest2.requestAd(unitId, loadWidth, loadHeight, loadCallback);
    }

    private void renderAd(final boolean animate) {
        // Nothing is rendered until an ad has loaded. show() or render() called earlier does
        // nothing.
        if(!loaded || webView == null || destroyed)
            return;

        // Clearing rendered lets the next onPageFinished report a new render, and blocks click
        // tracking until it does.
        rendered.set(false);
        if(Float.isNaN(size.getAspectRatio()) || !showOnLoad)
            adjustSize();

        handler.post(new Runnable() {
            @Override
            public void run() {
                if(webView != null) {
                    final Rect rect = new Rect();
                    // getLocalVisibleRect returns false when no part of the view is visible. An
                    // animated render then retries every 100 ms until the view can be seen with
                    // window focus.
                    if(animate && (!getLocalVisibleRect(rect) || !webView.isShown() ||
                            !hasWindowFocus())) {
                        View.this.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                renderAd(true);
                            }
                        }, 100);
                    } else {
                        refreshOnShow = animate;

                        // Resetting these lets the new render track its own impression, and makes
                        // clicks report -1 until that impression is tracked.
                        impressionSent.set(false);
                        impressionTime = 0;

                        // Timers are resumed in case pause() stopped them.
                        webView.resumeTimers();
                        // URL ads are loaded directly. HTML ads are built by UrlUtil and loaded
                        // with an about:blank base URL.
                        if(ad.isUrlContent()) {
                            webView.loadUrl(ad.getContentUrl());
                        }else {
                            String html = UrlUtil.buildHtml(ad);
                            webView.loadDataWithBaseURL("about:blank", html, "text/html",
                                    "UTF-8", null);
                        }
                        scheduleRefresh();
                    }
                }
            }
        });
    }

    private void scheduleRefresh() {
        // The interval is given in seconds. For example, 30 becomes 30000 ms, and a value of 0 or
        // less schedules nothing.
        final int refresh_interval = ad.getRefreshInterval();
        final int refresh_interval_ms = refresh_interval * 1000;

        if(refresh_interval_ms > 0) {
            // Keeping loading set until the timer fires makes focus and visibility changes skip
            // requests during the interval.
            this.loading = true;

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loading = false;

                    // Without carousel mode, loaded stays true, so requestAd remains a no-op and
                    // the current ad is kept.
                    if(carouselModeEnabled) {
                        loaded = false;
                        retryCount = 0;
                        requestAd();
                    }
                }
            }, refresh_interval_ms);
        }
    }

    private boolean handleUrlClick(String link, HashMap<String, String> values) {
        return WebViewHelper.handleAction(getContext(), eventManager, unitId, ad, link, true, values);
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void init(Context context, AttributeSet attrs) {
        // At each touch down, this WebView subclass calls onScrollChanged with its current,
        // unchanged scroll position before normal touch handling.
        webView = new WebView(context) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN)
                    onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
                return super.onTouchEvent(event);
            }
        };
        videoController = new VideoController(webView);
        customViewHelper = new FullscreenHelper(webView);

        WebViewHelper.configureView(webView);
        WebViewHelper.configureSettings(webView.getSettings());

        // Page scripts reach dispatch() through this interface, and the calls are routed to custom
        // listeners.
        webView.addJavascriptInterface(javaScriptObject, WebViewHelper.javascriptInterfaceName);
        webView.setOnTouchListener(touchListener);
        webView.setDownloadListener(downloadListener);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);

        // Passing a null attrs, as the one-argument constructor does, still returns an array of
        // defaults.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.View);

        // The WebView starts at 0x0 and gets its real size from adjustSize or onPageFinished.
        addView(webView, new LayoutParams(0, 0));
        // A "close" custom event from the page follows the same rule as onCloseWindow: hide unless
        // the OnCloseListener claims it.
        eventManager.addCustomListener("close", new CustomListener() {
            @Override
            public void on(String event) {
                if(!(onCloseListener != null && onCloseListener.onClose()))
                    setVisibility(GONE);
            }
        });

        if(a != null) {
            final int width = a.getInt(R.styleable.View_unit_width, 0);
            final int height = a.getInt(R.styleable.View_unit_height, 0);

            // Explicit unit_width and unit_height attributes take priority. The unit_size enum is
            // read only when either of them is missing or zero.
            if(width != 0 && height != 0)
                size = new Size(width, height);

            unitId = a.getString(R.styleable.View_unit_id);
            if(this.size == null) {
                // An unknown or missing unit_size leaves size null, and requestAd does nothing
                // until setSize is called.
                final int sizeType = a.getInt(R.styleable.View_unit_size, -1);
                switch (sizeType) {
                    case 0:
                        size = Size.BANNER;
                        break;
                    case 1:
                        size = Size.NATIVE;
                        break;
                    case 2:
                        size = Size.NATIVE_2TO1;
                        break;
                    case 3:
                        size = Size.NATIVE_3TO2;
                        break;
                    case 4:
                        size = Size.NATIVE_16TO9;
                        break;
                    case 5:
                        size = Size.NATIVE_4TO3;
                        break;
                    case 6:
                        size = Size.NATIVE_1TO1;
                        break;
                    case 7:
                        size = Size.NATIVE_11TO4;
                        break;
                    default:
                }
            }
            a.recycle();
        }
    }

    private class JavaScriptObject {
        /**
         * Called by page JavaScript on the WebView's JavaScript thread, not on the UI thread. It
         * passes the event JSON and unit id on to the dispatcher.
         */
        @JavascriptInterface
        public void dispatch(final String json, final String unitId) {
            eventManager.dispatchCustomEvent(json, unitId);
        }
    }

    /**
     * Returning true tells the view that the listener handled the close, so the view is not
     * hidden.
     */
    public interface OnCloseListener {
        boolean onClose();
    }
}
