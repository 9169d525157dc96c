/*
 * Opens the intent's data URI as an ad landing page in a full-screen WebView, under a translucent
 * action bar with back, forward, refresh and close. Orientation, fullscreen, action bar and
 * animation are static settings changed through static setters, so they apply to every instance
 * created afterwards. http, https and javascript: URLs load in the WebView; any other scheme goes
 * to an ACTION_VIEW intent. With animation on, shouldOverrideUrlLoading and onBackPressed arm the
 * OverlayAnimator, onPageStarted captures an overlay, and the first onPageFinished of each load
 * dismisses it.
 */
package com.xy.sdk;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obsadex.R;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

public class LandingPageActivity extends Activity {
    private AdResponse adData;
    private FullscreenHelper customViewHelper;
    /**
     * Tracks whether a navigation transition should animate, and whether it runs in back mode.
     */
    private final OverlayAnimator backForwardState = new OverlayAnimator();

    /**
     * These static fields are shared by all instances. onCreate reads them, and orientation is
     * also read in onConfigurationChanged.
     */
    private static boolean animationEnabled = false;
    /**
     * The last URL seen by shouldOverrideUrlLoading. When the same URL comes twice in a row, the
     * second time does not animate.
     */
    private String lastUrl = null;
    private AtomicBoolean pageLoaded = new AtomicBoolean(false);
    private static int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private static boolean fullScreenEnabled = true;

    private static boolean displayActionBarEnabled = false;

    private WebView webView;
    
    private final WebViewClient pageClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The menu is invalidated on every finish so that onPrepareOptionsMenu updates back
            // and forward for the new history.
            invalidateOptionsMenu();
            // onPageStarted resets pageLoaded, so each load dismisses the overlay once even when
            // finish fires more than once.
            if (pageLoaded.compareAndSet(false, true)) {
                if (animationEnabled) {
                    if (webView != null && backForwardState.isAnimating()) {
                        backForwardState.dismiss(webView, LandingPageActivity.this);
                    }
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pageLoaded.set(false);
            if (animationEnabled) {
                if (webView != null && backForwardState.isAnimating()) {
                    backForwardState.captureOverlay(webView, LandingPageActivity.this);
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (animationEnabled) {
                // For example, a link to A arms the animation, and a second request for A disarms
                // it.
                if (!url.equals(lastUrl)) {
                    backForwardState.setAnimating(true);
                    lastUrl = url;
                } else {
                    backForwardState.setAnimating(false);
                }
            }
            // The scheme check is case-insensitive. Schemes such as tel: or mailto: are handed to
            // the system and never load in the WebView.
            if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://") && !url.toLowerCase().startsWith("javascript:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    // If no page element was hit (null or UNKNOWN_TYPE), as with a redirect the
                    // page made on its own, the landing page closes after the hand-off. After a
                    // tapped link it stays open.
                    if (webView.getHitTestResult() == null || webView.getHitTestResult().getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                        finish();
                    }
                } catch (ActivityNotFoundException exception) {
                    // When no app handles the scheme, the failure is logged and the URL is still
                    // consumed, so the WebView does not try to load it.
                    RemoteLogger.warnException("LandingPageActivity.shouldOverrideUrlLoading", exception);
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    };
    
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

    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {

            Uri downloadUri = Uri.parse(url);
            DeepLinkHandler.open(downloadUri, adData);
        }
    };

    public static int getOrientation() {
        return orientation;
    }

    public static boolean isAnimationEnabled() {
        return animationEnabled;
    }

    public static boolean isDisplayActionBarEnabled() {
        return displayActionBarEnabled;
    }

    public static boolean isFullScreenEnabled() {
        return fullScreenEnabled;
    }

    public static void setAnimationEnabled(boolean animationEnabled) {
        LandingPageActivity.animationEnabled = animationEnabled;
    }

    public static void setDisplayActionBarEnabled(boolean displayActionBarEnabled) {
        LandingPageActivity.displayActionBarEnabled = displayActionBarEnabled;
    }

    public static void setFullScreenEnabled(boolean fullScreenEnabled) {
        LandingPageActivity.fullScreenEnabled = fullScreenEnabled;
    }

    public static void setOrientation(int orientation) {
        LandingPageActivity.orientation = orientation;
    }

    @Override
    public void onBackPressed() {
        // Going back through history marks the next transition as a back-mode animation.
        if (webView.canGoBack()) {
            if (animationEnabled) {
                backForwardState.setBackMode(true);
                backForwardState.setAnimating(true);
            }
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        // Same lock logic as ControllerActivity, but it reads the static orientation, so
        // setOrientation also affects instances already open.
        int currentOrientation = orientation;
        try {
            if (currentOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                int orientation = configuration.orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT &&
                        currentOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(currentOrientation);
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE &&
                        LandingPageActivity.orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(LandingPageActivity.orientation);
                }
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The orientation is requested before super.onCreate, and requestFeature must come
            // before any content is added. The overlay action bar lets the page run beneath the
            // bar.
            setRequestedOrientation(orientation);
        } catch (Exception ignored) {

        }

        getWindow().requestFeature(android.view.Window.FEATURE_ACTION_BAR_OVERLAY);

        super.onCreate(savedInstanceState);
        ViewGroup main = (ViewGroup) getWindow().getDecorView();
        if (fullScreenEnabled) {
            // The system UI flags depend on whether the action bar is shown.
            main.setSystemUiVisibility(displayActionBarEnabled ? 5638 : 1028);

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // transparent navigation and status bars
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(0);
                getWindow().setStatusBarColor(0);
            }
        }

        ViewGroup parent = (ViewGroup) getWindow().findViewById(android.R.id.content);
        final Intent intent = getIntent();
        try {
            // If parsing fails, the error is only printed and the page still loads. adData stays
            // null and is passed that way to DeepLinkHandler by downloads.
            adData = new AdResponse(intent.getStringExtra("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The launching intent must carry a data URI, which is loaded as-is.
        Uri data = intent.getData();

        webView = new WebView(this);
        parent.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        customViewHelper = new FullscreenHelper(webView);

        WebViewHelper.configureView(webView);
        WebViewHelper.configureSettings(webView.getSettings());

        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(pageClient);
        webView.setDownloadListener(downloadListener);

        webView.resumeTimers();

        webView.loadUrl(data.toString());

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            // Black at alpha 0xC0, about 75% opacity, so the page shows through the bar.
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c0000000")));
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowCustomEnabled(false);

            // The bar and its menu are built either way; only its visibility follows
            // displayActionBarEnabled.
            if (displayActionBarEnabled) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }

        ActivityRegistry.register(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            WebViewHelper.destroyWebView(webView);
        }

        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Destroying and nulling here is why onDestroy checks webView for null.
        webView.destroy();
        webView = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Back and forward do nothing without history. Every selection returns true, so no item is
        // passed on.
        if (item.getItemId() == R.id.action_back) {
            if (webView.canGoBack())
                webView.goBack();
        } else if (item.getItemId() == R.id.action_forward) {
            if (webView.canGoForward())
                webView.goForward();
        } else if (item.getItemId() == R.id.action_refresh) {
            webView.reload();
        } else if (item.getItemId() == R.id.action_close) {
            finish();
        }
        return true;
    }

    @Override
    protected void onPause() {
        WebViewHelper.pauseWebView(webView);
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Disables back and forward when the history has no entry in that direction;
        // onPageFinished triggers this through invalidateOptionsMenu.
        menu.findItem(R.id.action_back).setEnabled(webView.canGoBack());
        menu.findItem(R.id.action_forward).setEnabled(webView.canGoForward());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebViewHelper.resumeWebView(webView);
    }
}
