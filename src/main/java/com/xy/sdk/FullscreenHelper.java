/*
 * Shows a view handed over by the WebView's chrome client on top of the WebView's root view, hides
 * the WebView, and keeps the system bars hidden until hideCustomView removes it. Only one custom
 * view is held at a time, and its callback is told when the view goes away.
 */
package com.xy.sdk;

import android.view.View;
import android.view.View.OnSystemUiVisibilityChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebView;

final class FullscreenHelper {
    /**
     * A single LayoutParams instance is shared by every custom view added.
     */
    private static final LayoutParams FULL_SCREEN_PARAMS = new LayoutParams(-1, -1);
    private View customView;
    private CustomViewCallback customViewCallback;
    private WebView webView;
    /**
     * Kept so that leaving immersive mode can cancel a re-hide still queued on the view.
     */
    private Runnable hideUiRunnable;

    FullscreenHelper(WebView webView) {
        this.webView = webView;
    }

    private void setImmersive(final ViewGroup view, boolean immersive) {
        final Runnable hideUi = new Runnable() {
            @Override
            public void run() {
                view.setSystemUiVisibility(5639);
            }
        };
        if (immersive) {
            hideUi.run();
            this.hideUiRunnable = hideUi;
            // Re-hide the system bars shortly after the user brings them back
            view.setOnSystemUiVisibilityChangeListener(new OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & 1) == 0) {
                        view.setSystemUiVisibility(0);
                        view.postDelayed(hideUi, 1000);
                    }
                }
            });
            return;
        }
        view.setOnSystemUiVisibilityChangeListener(null);
        view.removeCallbacks(this.hideUiRunnable);
        this.hideUiRunnable = null;
        view.setSystemUiVisibility(0);
    }

    void showCustomView(View view, CustomViewCallback callback) {
        // A second request while a view is already shown is refused at once by reporting it hidden
        // to its own callback.
        if (this.customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        ViewGroup rootView = (ViewGroup) this.webView.getRootView();
        // With no root view nothing is added and the callback is not stored, so a later
        // hideCustomView does nothing.
        if (rootView != null) {
            rootView.addView(view, FULL_SCREEN_PARAMS);
            this.customView = view;
            this.customView.setBackgroundColor(-16777216);
            setImmersive(rootView, true);
            this.webView.setVisibility(4);
            this.customViewCallback = callback;
        }
    }

    void hideCustomView() {
        if (this.customView != null) {
            ViewGroup rootView = (ViewGroup) this.webView.getRootView();
            if (rootView != null) {
                rootView.removeView(this.customView);
                this.webView.setVisibility(0);
                setImmersive(rootView, false);
                this.customView = null;
                // Called only after the view is removed and the WebView is shown again, and only
                // when a root view was found.
                this.customViewCallback.onCustomViewHidden();
            }
        }
    }
}
