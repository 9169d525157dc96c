package com.elvatix.adunion.nativead;

import com.elvatix.adunion.core.constant.Platform;
import com.elvatix.adunion.nativead.api.NativeAdApi;
import com.elvatix.adunion.strategy.AdApiFactory;

/**
 * 原生广告平台工厂
 */
public class NativeAdApiFactory extends AdApiFactory<NativeAdApi> {

    private static class InstanceHolder {
        private static final NativeAdApiFactory INSTANCE = new NativeAdApiFactory();
    }

    private NativeAdApiFactory() {
        super(NativeAdApi.class);
        classNames.put(Platform.GDT, "com.elvatix.adunion.nativead.gdt.GdtNativeAd");
    }

    public static NativeAdApiFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
