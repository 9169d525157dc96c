/*
 * Process-wide registry keeping one VideoAdLoader and the latest listener per position id. preload
 * looks up the position's meta, reuses or creates the loader, and starts a load. show and isReady
 * go to the stored loader, and onDestroy drops both entries so the next preload builds a fresh
 * loader. getInstance returns the single instance built lazily through the holder class.
 */
package com.elvatix.adunion.video;

import android.app.Activity;

import com.elvatix.adunion.strategy.BaseAdManager;
import com.elvatix.adunion.core.config.AdConfigManager;
import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.listener.OnAuVideoAdListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoAdManager extends BaseAdManager {

    /**
     * Keyed by position id; a loader is reused across preloads, so its strategy state such as
     * index, fail count and readiness carries over.
     */
    private Map<String, VideoAdLoader> loaders;

    private Map<String, OnAuVideoAdListener> listeners;

    private VideoAdManager() {
        loaders = new ConcurrentHashMap<>();
        listeners = new HashMap<>();
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization creates it exactly once even under concurrent calls.
     */
    private static class InstanceHolder {
        private static final VideoAdManager INSTANCE = new VideoAdManager();
    }

    public void preload(Activity activity, String positionId, OnAuVideoAdListener videoAdListener) {

        // Stored before the meta check, so a later show can still report failure to this listener
        // even when no loader was created.
        listeners.put(positionId, videoAdListener);

        AdPositionMeta adPositionMeta = AdConfigManager.getAdPositionMeta(
                "5", positionId);
        if (adPositionMeta == null) {
            // Unknown position id fails straight to the listener and creates no loader.
            videoAdListener.onVideoAdFailed("Can not load ad,please check the posId is correct");
        } else {
            VideoAdLoader videoAdLoader = loaders.get(positionId);
            if (videoAdLoader == null ) {
                videoAdLoader = new VideoAdLoader(adPositionMeta);
                loaders.put(positionId, videoAdLoader);
            }

            if (videoAdLoader != null) {
                // A later preload for the same id replaces the stored listener, and this passes
                // the newest one.
                videoAdLoader.loadVideo(activity, listeners.get(positionId));
            }
        }


    }

    public void show(Activity mActivity, String posId) {
        VideoAdLoader videoAdLoader = loaders.get(posId);
        if (videoAdLoader != null) {
            videoAdLoader.show(mActivity);
        } else {
            // Without a loader, the failure goes to the listener from the last preload; if there
            // is none the call does nothing.
            OnAuVideoAdListener videoAdListener = listeners.get(posId);
            if (videoAdListener != null) {
                videoAdListener.onVideoAdFailed("AD not ready now!");
            }
        }
    }

    public boolean isReady(String positionId) {
        VideoAdLoader videoAdLoader = loaders.get(positionId);
        return videoAdLoader != null ? videoAdLoader.isReady() : false;
    }

    @Override
    public void onDestroy(String positionId) {
        // A null id is ignored.
        if(positionId != null){
            if (loaders != null) {
                loaders.remove(positionId);
            }
            if (listeners != null) {
                listeners.remove(positionId);
            }
        }
    }

    public static VideoAdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
