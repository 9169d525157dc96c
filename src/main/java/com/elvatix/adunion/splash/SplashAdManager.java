/*
 * Keeps one splash loader per position id and routes each splash request to it. A load call first
 * stores the caller's listener under the position id. It then looks up that position's metadata
 * (type code "2") and reports an immediate failure if none exists. Otherwise it creates and caches
 * a SplashLoader on first use and reuses it after that. onDestroy drops both the loader and the
 * listener, so the next load for that id builds a fresh loader from current metadata.
 */
package com.elvatix.adunion.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.elvatix.adunion.core.config.AdConfigManager;
import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.listener.OnAuSplashAdListener;
import com.elvatix.adunion.strategy.BaseAdManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 开屏广告管理器：提供广告请求方法，各平台的请求入口，并能维护广告回调
 */
public class SplashAdManager extends BaseAdManager {

  /**
   * Concurrent map because loaders can outlive one Activity; an entry lives until onDestroy
   * removes it.
   */
  private Map<String, SplashLoader> loaders = new ConcurrentHashMap<>();
  private Map<String, OnAuSplashAdListener> listeners = new HashMap<>();

  private SplashAdManager() {
  }

  /**
   * 加载开屏广告
   */
  public void loadSplashAd(Activity context, final ViewGroup container, final String positionId,
      OnAuSplashAdListener listener) {
    // Stored before the metadata check, so a later call with the same id replaces the listener
    // even when this load fails.
    this.listeners.put(positionId, listener);
    AdPositionMeta meta = AdConfigManager.getAdPositionMeta("2", positionId);

    if (meta == null) {
      listener
          .onSplashLoadFailed("Can not load ad,please check the posId is correct");
    } else {
      SplashLoader splashLoader = loaders.get(positionId);
      if (splashLoader == null) {
        splashLoader = new SplashLoader(meta);
        loaders.put(positionId, splashLoader);
      }
      if (splashLoader != null) {
        splashLoader.loadSplash(context, container, listeners.get(positionId));
      }
    }
  }

  /**
   * 销毁资源
   */
  @Override
  public void onDestroy(String positionId) {
    if (positionId != null) {
      if (loaders != null) {
        loaders.remove(positionId);
      }
      if (listeners != null) {
        listeners.remove(positionId);
      }
    }
  }

  /**
   * The holder class creates the singleton lazily, on the first getInstance call, with no explicit
   * locking.
   */
  private static class Holder {

    private static final SplashAdManager INSTANCE = new SplashAdManager();
  }

  public static SplashAdManager getInstance() {
    return Holder.INSTANCE;
  }
}
