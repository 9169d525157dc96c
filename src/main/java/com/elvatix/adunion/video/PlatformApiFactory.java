package com.elvatix.adunion.video;

import com.elvatix.adunion.ad.video.api.PlatformVideoApi;
import com.elvatix.adunion.core.constant.Platform;
import com.elvatix.adunion.strategy.AdApiFactory;

/**
 * 激励视频平台工厂
 */
public class PlatformApiFactory extends AdApiFactory<PlatformVideoApi> {

    private static class InstanceHolder {
        private static final PlatformApiFactory INSTANCE = new PlatformApiFactory();
    }

    private PlatformApiFactory() {
        super(PlatformVideoApi.class);
        classNames.put(Platform.GDT, "com.elvatix.adunion.video.platform.GdtRewardVideoPlatform");
        classNames.put(Platform.LE_DOU, "com.elvatix.adunion.video.platform.ValretixVideoPlatform");
        classNames.put(Platform.MOBVISTA, "com.elvatix.adunion.video.platform.MintegralVideoPlatform");
        classNames.put(Platform.MEDIA_4399, "com.elvatix.adunion.video.platform.InHouseVideoPlatform");
        classNames.put(Platform.TOUTIAO, "com.elvatix.adunion.video.platform.TouTiaoVideoPlatform");
    }

    public static PlatformApiFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
