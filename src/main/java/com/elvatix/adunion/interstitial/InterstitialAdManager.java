/*
 * Keeps one InterstitialStrategy and one caller listener per ad position id, and routes preload,
 * show and destroy calls to them. preload looks up the position's configuration, reuses or creates
 * the strategy and starts a load. show delegates to that strategy. onDestroy tears both entries
 * down, so a later preload starts afresh. Instances come from a lazily created singleton.
 */
package com.elvatix.adunion.interstitial;

import android.app.Activity;

import com.elvatix.adunion.strategy.BaseAdManager;
import com.elvatix.adunion.core.config.AdConfigManager;
import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;

import java.util.Map;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 插屏广告管理类
 */
public class InterstitialAdManager extends BaseAdManager {

    private Map<String, InterstitialStrategy> strategies = new ConcurrentHashMap<>();
    private Map<String, OnAuInterstitialAdListener> listeners = new HashMap<>();

    public InterstitialAdManager() {
    }

    public void preload(final Activity activity, final String posId, OnAuInterstitialAdListener listener) {
        // The listener is stored before the configuration lookup, so show can still report to it
        // even when the lookup fails and no strategy exists.
        listeners.put(posId, listener);
        final AdPositionMeta meta = AdConfigManager.getAdPositionMeta("3", posId);

        if (meta == null) {
            listener.onInterstitialLoadFailed("Can not load ad,please check the posId is correct");
        } else {
            // An existing strategy is reused, so its current index and fail count carry over into
            // this new load.
            InterstitialStrategy strategy = strategies.get(posId);
            if (strategy == null) {
                //如果策略为空初始化策略
                strategy = new InterstitialStrategy(meta);
                strategies.put(posId, strategy);
            }
            if (strategy != null) {
                strategy.loadInterstitial(activity, listeners.get(posId));
            }
        }
    }

    /**
     * Without a strategy for posId, the failure goes to the stored listener if there is one; when
     * neither exists, nothing is reported.
     */
    public void show(String posId) {
        InterstitialStrategy strategy = strategies.get(posId);
        if (strategy != null) {
            strategy.show();
        } else {
            OnAuInterstitialAdListener adInterstitialAdListener = listeners.get(posId);
            if (adInterstitialAdListener != null) {
                adInterstitialAdListener.onInterstitialLoadFailed("AD not ready now!");
            }
        }
    }

    @Override
    public void onDestroy(String posId) {
        if (posId != null) {
            if (strategies != null && strategies.get(posId) != null) {
                strategies.get(posId).onDestroy();
                //清除对应的插屏广告策略
                strategies.remove(posId);
            }
            if (listeners != null) {
                listeners.remove(posId);
            }
        }
    }

    private static class InstanceHolder {
        private static final InterstitialAdManager INSTANCE = new InterstitialAdManager();
    }

    public static InterstitialAdManager getInstance() {
        return InterstitialAdManager.InstanceHolder.INSTANCE;
    }
}
