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
import com.qq.e.comm.QqAd;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {

    private final UnifiedBannerADListener listener;
    private final Request request;
    private boolean destroyed;
    private boolean loaded;

    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
        request = new Request(activity, appId, posId, listener);
    }

    public void loadAD() {
        request.load();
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

    /** The banner's request to the network (the view itself is a FrameLayout). */
    private class Request extends QqAd<UnifiedBannerADListener> {

        Request(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
            super(activity, appId, posId, listener);
        }

        void load() {
            request();
        }

        @Override
        protected void refused(AdError error) {
            if (!destroyed) {
                listener.onNoAD(error);
            }
        }

        @Override
        protected void served() {
            if (destroyed) {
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
    }
}
