package com.elvatix.adunion.banner;

import com.elvatix.adunion.ads.banner.api.AdPlatformApi;
import com.elvatix.adunion.core.constant.Platform;
import com.elvatix.adunion.strategy.AdApiFactory;

/**
 * Banner 平台工厂
 */
public class PlatformManager extends AdApiFactory<AdPlatformApi> {

    private static class InstanceHolder {
        private static final PlatformManager INSTANCE = new PlatformManager();
    }

    private PlatformManager() {
        super(AdPlatformApi.class);
        classNames.put(Platform.GDT, "com.elvatix.adunion.banner.platform.QqBannerAdapter");
        classNames.put(Platform.TOUTIAO, "com.elvatix.adunion.banner.platform.ToutiaoBannerAdapter");
    }

    public static PlatformManager getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
