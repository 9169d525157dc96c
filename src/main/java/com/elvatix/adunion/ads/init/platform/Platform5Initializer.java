package com.elvatix.adunion.ads.init.platform;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.elvatix.adunion.ads.init.api.SdkInitializer;
import com.elvatix.adunion.core.model.PlatformData;
import com.elvatix.library.util.ClassUtils;

/**
 * 穿山甲 (platform "5") SDK 初始化
 */
public class Platform5Initializer implements SdkInitializer {

    private static final String TT_SDK_CLASS_NAME = "com.bytedance.sdk.openadsdk.TTAdSdk";

    @Override
    public void init(Context applicationContext, PlatformData platform) {
        // Only touched when the SDK is bundled, like the other initializers.
        if (!ClassUtils.isClassNotExists(TT_SDK_CLASS_NAME)) {
            TTAdSdk.init(applicationContext, platform.appId);
        }
    }
}
