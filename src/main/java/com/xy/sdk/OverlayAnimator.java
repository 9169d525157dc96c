package com.xy.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ImageView;

/**
 * Page transition: before a navigation the current page is captured as a picture laid over the
 * WebView; once the new page has loaded the picture slides away (to the right when going back,
 * to the left otherwise) and is removed.
 */
final class OverlayAnimator {
    private static final long DURATION_MS = 300;
    private ImageView overlay;
    private boolean animating = false;
    private boolean backMode = false;

    boolean isAnimating() {
        return animating;
    }

    void setAnimating(boolean animating) {
        this.animating = animating;
    }

    void setBackMode(boolean backMode) {
        this.backMode = backMode;
    }

    void captureOverlay(WebView webView, Context context) {
        ViewParent parent = webView.getParent();
        int width = webView.getWidth();
        int height = webView.getHeight();
        if (!(parent instanceof ViewGroup) || width <= 0 || height <= 0) {
            return;
        }
        removeOverlay();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        webView.draw(new Canvas(bitmap));
        overlay = new ImageView(context);
        overlay.setImageBitmap(bitmap);
        ((ViewGroup) parent).addView(overlay, new ViewGroup.LayoutParams(width, height));
    }

    void dismiss(WebView webView, Context context) {
        final ImageView view = overlay;
        if (view == null) {
            animating = false;
            return;
        }
        float distance = backMode ? webView.getWidth() : -webView.getWidth();
        view.animate().translationX(distance).setDuration(DURATION_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        }).start();
        overlay = null;
        animating = false;
        backMode = false;
    }

    private void removeOverlay() {
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }
}
