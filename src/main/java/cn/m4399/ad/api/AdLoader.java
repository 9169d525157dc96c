package cn.m4399.ad.api;

import cn.m4399.ad.model.material.MaterialAdLoader;

/**
 * Loads adverts: a preloaded one when there is one, else from the ad server.
 */
public class AdLoader {
    private final MaterialAdLoader loader = new MaterialAdLoader();

    public void load(AdPrototype prototype, Listener listener) {
        loader.loadOrRequest(prototype, listener, false);
    }

    /**
     * Drops the listener of a load in flight; its result is then dismissed.
     */
    public void cancel() {
        loader.reset();
    }

    public interface Listener {
        void onAdLoaded(Advert advert);

        void onAdLoadFailed(String message);
    }
}
