/*
 * Stand-in for the Q ad network SDK (com.qq.e), replacing its splash ad: fetchAndShowIn puts a
 * placeholder into the container after a short delay and counts SHOW_SECONDS down; the end of the
 * countdown or the skip button dismisses it, a touch is a click.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.AdPlaceholder;
import com.qq.e.comm.QqAd;
import com.qq.e.comm.util.AdError;

public class SplashAD extends QqAd<SplashADListener> {

    public static final int SHOW_SECONDS = 5;

    private ViewGroup container;
    private boolean dismissed;

    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener) {
        super(activity, appId, posId, listener);
    }

    public void fetchAndShowIn(ViewGroup container) {
        this.container = container;
        request();
    }

    @Override
    protected void refused(AdError error) {
        listener.onNoAD(error);
    }

    @Override
    protected void served() {
        final Runnable dismiss = new Runnable() {
            @Override
            public void run() {
                if (!dismissed) {
                    dismissed = true;
                    container.removeAllViews();
                    listener.onADDismissed();
                }
            }
        };
        container.removeAllViews();
        container.addView(AdPlaceholder.boxWithClose(activity, "Q splash " + posId, new Runnable() {
            @Override
            public void run() {
                listener.onADClicked();
            }
        }, dismiss), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onADPresent();
        listener.onADExposure();
        AdPlaceholder.MAIN.post(new Runnable() {
            long left = SHOW_SECONDS * 1000L;

            @Override
            public void run() {
                if (dismissed) {
                    return;
                }
                if (left <= 0) {
                    dismiss.run();
                    return;
                }
                listener.onADTick(left);
                left -= 1000;
                AdPlaceholder.MAIN.postDelayed(this, 1000);
            }
        });
    }
}
