/*
 * Entry point for native ads, keyed by posId. loadNativeAd records the caller's listener and looks
 * up the position metadata from AdConfigManager. It then reuses or creates the NativeAdLoader for
 * that posId and starts its load. onDestroy drops both the loader and the listener for a posId, so
 * a later load starts with a new loader.
 */
package com.elvatix.adunion.nativead;

import android.app.Activity;

import com.elvatix.adunion.core.config.AdConfigManager;
import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.listener.AuNativeAdListener;
import com.elvatix.adunion.model.NativeAdSize;
import com.elvatix.adunion.strategy.BaseAdManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 原生广告管理类
 * 对外部业务提供loadNativeAd方法
 */

public class NativeAdManager extends BaseAdManager {

    /**
     * One loader per posId; keeping it means its platform index and failure count carry over
     * between loads of the same posId.
     */
    private Map<String, NativeAdLoader> adsByPosId;
    private Map<String, AuNativeAdListener> listenersByPosId;

    private static class InstanceHolder {
        /**
         * Created by the JVM the first time getInstance() touches InstanceHolder.
         */
        private static final NativeAdManager INSTANCE = new NativeAdManager();
    }

    /**
     * The constructor is public, so instances besides the shared one can exist, each with its own
     * maps.
     */
    public NativeAdManager() {
        adsByPosId = new ConcurrentHashMap<>();
        listenersByPosId = new HashMap<>();
    }

    public static NativeAdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void loadNativeAd(Activity activity, String posId, NativeAdSize adSize, AuNativeAdListener listener) {
        // Stored before the metadata check, so an unknown posId still leaves its listener in the
        // map until onDestroy.
        listenersByPosId.put(posId, listener);
        AdPositionMeta adPositionMeta = AdConfigManager.getAdPositionMeta("4", posId);
        if (adPositionMeta == null) {
            // An unknown posId fails here without creating a loader.
            listener.onNativeAdError("Can not load ad,please check the posId is correct");
            return;
        }
        NativeAdLoader nativeAdLoader = adsByPosId.get(posId);
        if (nativeAdLoader == null) {
            nativeAdLoader = new NativeAdLoader(adPositionMeta);
            adsByPosId.put(posId, nativeAdLoader);
        }
        if (nativeAdLoader != null) {
            // The loader gets the listener just stored for this posId, which is the one passed to
            // this call.
            nativeAdLoader.loadNativeAd(activity, adSize, listenersByPosId.get(posId));
        }
    }

    @Override
    public void onDestroy(String posId) {
        if (posId != null) {
            if (adsByPosId != null) {
                // After removal, the next loadNativeAd for this posId builds a new loader starting
                // from its initial state.
                adsByPosId.remove(posId);
            }
            if (listenersByPosId != null) {
                listenersByPosId.remove(posId);
            }
        }
    }
}
