/*
 * Stand-in for the Q ad network SDK (com.qq.e), replacing its banner: the view itself is the
 * banner; after loadAD it holds a placeholder box. Exposure is reported when it is attached to a
 * window, a touch is a click (which leaves the app), the "×" closes it.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.AdPlaceholder;
import com.qq.e.comm.QqAdSdk;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {

    private final String appId;
    private final String posId;
    private final UnifiedBannerADListener listener;
    private boolean destroyed;
    private boolean loaded;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        AdPlaceholder.MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                AdError error = QqAdSdk.check(appId, posId);
                if (error != null) {
                    listener.onNoAD(error);
                    return;
                }
                removeAllViews();
                addView(AdPlaceholder.boxWithClose(getContext(), "Q banner " + posId, new Runnable() {
                    @Override
                    public void run() {
                        listener.onADClicked();
                        listener.onADLeftApplication();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        removeAllViews();
                        listener.onADClosed();
                    }
                }), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                loaded = true;
                listener.onADReceive();
                if (isAttachedToWindow()) {
                    listener.onADExposure();
                }
            }
        }, AdPlaceholder.LOAD_DELAY_MS);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !destroyed) {
            listener.onADExposure();
        }
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
