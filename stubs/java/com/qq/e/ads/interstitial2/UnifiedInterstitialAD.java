/*
 * Stand-in for the Q ad network SDK (com.qq.e), replacing its interstitial: loadAD answers after a
 * short delay; show() opens a full-screen placeholder (an image ad, pattern type 1) whose touch is
 * a click and whose close button closes it. One load serves one show.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.AdPlaceholder;
import com.qq.e.comm.QqAd;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD extends QqAd<UnifiedInterstitialADListener> {

    /** Pattern type of the served ad: 1 image, 2 video. */
    private static final int PATTERN_IMAGE = 1;

    private UnifiedInterstitialMediaListener mediaListener;
    private VideoOption videoOption;
    private int minVideoDuration;
    private int maxVideoDuration;
    private int videoPlayPolicy;
    private boolean loaded;
    private boolean destroyed;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        super(activity, appId, posId, listener);
    }

    public void loadAD() {
        loaded = false;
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
        loaded = !destroyed;
        if (loaded) {
            listener.onADReceive();
        }
    }

    public void show() {
        if (!loaded || destroyed || activity.isFinishing()) {
            return;
        }
        loaded = false;
        dialog = AdPlaceholder.showFullScreen(activity, "Q interstitial " + posId, 0, new AdPlaceholder.Events() {
            @Override
            public void onShow() {
                listener.onADOpened();
                listener.onADExposure();
            }

            @Override
            public void onClick() {
                listener.onADClicked();
                listener.onADLeftApplication();
            }

            @Override
            public void onComplete() {
                if (mediaListener != null) {
                    mediaListener.onVideoComplete();
                }
            }

            @Override
            public void onClose() {
                dialog = null;
                listener.onADClosed();
            }
        });
    }

    public void close() {
        if (dialog != null) {
            Dialog shown = dialog;
            dialog = null;
            shown.dismiss();
        }
    }

    public void destroy() {
        destroyed = true;
        close();
    }

    public int getAdPatternType() {
        return PATTERN_IMAGE;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }

    public void setMinVideoDuration(int seconds) {
        minVideoDuration = seconds;
    }

    public void setMaxVideoDuration(int seconds) {
        maxVideoDuration = seconds;
    }

    public void setVideoPlayPolicy(int policy) {
        videoPlayPolicy = policy;
    }
}
