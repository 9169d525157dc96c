package com.elvatix.adunion.ads.init.platform;

import android.content.Context;

import cn.m4399.ad.api.MobileAds;

import com.elvatix.adunion.ads.init.api.SdkInitializer;
import com.elvatix.adunion.core.model.PlatformData;
import com.elvatix.library.util.ClassUtils;

/**
 * 4399 自有广告 (platform "4") SDK 初始化
 */
public class Platform4Initializer implements SdkInitializer {

    private static final String M4399_AD_CLASS_NAME = "cn.m4399.ad.api.MobileAds";

    @Override
    public void init(Context applicationContext, PlatformData platform) {
        // Only touched when the SDK is bundled, like the other initializers.
        if (!ClassUtils.isClassNotExists(M4399_AD_CLASS_NAME)) {
            MobileAds.init(applicationContext, platform.appId);
        }
    }
}
