package cn.m4399.ad.api;

import android.app.Activity;

import cn.m4399.ad.advert.abs.AbsRewardedVideoAd;
import cn.m4399.support.Logger;

/**
 * The one rewarded video of the app: initialize with a prototype, then show, then load again
 * after it was dismissed. A show without a loaded ad loads one and shows it at once.
 */
public class VideoAdSingleton {
    private static final VideoAdSingleton INSTANCE = new VideoAdSingleton();

    private final AdLoader loader = new AdLoader();
    private AdPrototype prototype;
    private AdLoader.Listener loadListener;
    private Advert advert;

    public static VideoAdSingleton getInstance() {
        return INSTANCE;
    }

    public void initialize(AdPrototype prototype, AdLoader.Listener listener) {
        this.prototype = prototype;
        this.loadListener = listener;
        this.advert = null;
        load();
    }

    public void load() {
        if (prototype == null) {
            Logger.warn("VideoAdSingleton not initialized");
            return;
        }
        loader.load(prototype, new AdLoader.Listener() {
            @Override
            public void onAdLoaded(Advert loaded) {
                advert = loaded;
                if (loadListener != null) {
                    loadListener.onAdLoaded(loaded);
                }
            }

            @Override
            public void onAdLoadFailed(String message) {
                if (loadListener != null) {
                    loadListener.onAdLoadFailed(message);
                }
            }
        });
    }


    public void show(Activity activity, VideoAdListener listener) {
        if (prototype == null) {
            listener.onAdError("VideoAdSingleton not initialized");
            return;
        }
        Advert shown = advert;
        // Each loaded advert is shown once.
        advert = null;
        if (shown != null) {
            shown.show(activity, listener);
        } else {
            new AbsRewardedVideoAd().loadAndShow(activity, prototype, listener);
        }
    }
}
