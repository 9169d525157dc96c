/*
 * Keeps one BannerLoader and one listener per posId in a single process-wide instance, which the
 * holder class creates on first use. createBannerInstance must run before loadBanner for a posId,
 * because loadBanner only uses a loader already stored there and otherwise does nothing. onDestroy
 * drops both entries for that posId.
 */
package com.elvatix.adunion.banner;

import android.app.Activity;

import com.elvatix.adunion.strategy.BaseAdManager;
import com.elvatix.adunion.core.config.AdConfigManager;
import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.listener.OnAuBannerAdListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Banner广告管理类,主要负责调用BannerLoader的具体加载方法
 */
public class BannerManager extends BaseAdManager{

    private Map<String,BannerLoader> loaders=new ConcurrentHashMap<>();
    private Map<String,OnAuBannerAdListener> listeners=new HashMap<>();

    public static BannerManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final BannerManager INSTANCE = new BannerManager();
    }

    private BannerManager() {
    }

    public void createBannerInstance(String posId, OnAuBannerAdListener listener) {
        // The listener is stored even when the meta lookup fails, so a later loadBanner for that
        // posId can still report the failure to it.
        listeners.put(posId,listener);
        AdPositionMeta meta = AdConfigManager.getAdPositionMeta("1", posId);
        if (meta == null) {
            listener.onBannerFailed("Can not load ad,please check the posId is correct");
        } else {
            BannerLoader loader = loaders.get(posId);
            // For a repeated posId the existing loader is kept, so its position state carries over
            // and the meta fetched just above is not applied to it.
            if (loader == null) {
                loader = new BannerLoader(meta);
                loaders.put(posId,loader);
            }
        }
    }

    public void loadBanner(Activity activity, String posId) {
        AdPositionMeta meta = AdConfigManager.getAdPositionMeta("1", posId);
        OnAuBannerAdListener listener=listeners.get(posId);
        if (meta == null) {
            if (listener!=null){
                listener.onBannerFailed("Can not load ad,please check the posId is correct");
            }
        }else {
            BannerLoader loader=loaders.get(posId);
            if (loader!=null){
                // The listener may be null here if createBannerInstance was not called with this
                // posId, while a loader exists for it.
                loader.loadBanner(activity,listener);
            }
        }
    }

    /**注销Banner广告位*/
    @Override
    public void onDestroy(String posId) {
        // A null posId is ignored, and removing an unknown posId leaves both maps unchanged.
        if (posId != null) {
            //销毁相关资源
            if (loaders!=null&&loaders.containsKey(posId)){
                loaders.remove(posId);
            }
            if (listeners!=null&&listeners.containsKey(posId)){
                listeners.remove(posId);
            }
        }
    }
}
