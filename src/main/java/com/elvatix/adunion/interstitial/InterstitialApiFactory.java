package com.elvatix.adunion.interstitial;

import com.elvatix.adunion.ads.interstitial.api.InterstitialApi;
import com.elvatix.adunion.core.constant.Platform;
import com.elvatix.adunion.strategy.AdApiFactory;

/**
 * 插屏平台工厂
 */
public class InterstitialApiFactory extends AdApiFactory<InterstitialApi> {

    private static class InstanceHolder {
        private static final InterstitialApiFactory INSTANCE = new InterstitialApiFactory();
    }

    private InterstitialApiFactory() {
        super(InterstitialApi.class);
        classNames.put(Platform.GDT, "com.elvatix.adunion.interstitial.platform.GdtInterstitialAdapter");
        classNames.put(Platform.LE_DOU, "com.elvatix.adunion.interstitial.platform.ValretixInterstitialAdapter");
        classNames.put(Platform.MOBVISTA, "com.elvatix.adunion.interstitial.platform.MintegralInterstitialAdapter");
        classNames.put(Platform.TOUTIAO, "com.elvatix.adunion.interstitial.platform.TtInterstitialAd");
    }

    public static InterstitialApiFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
