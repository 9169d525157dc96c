package com.elvatix.adunion.ads.init.platform;

import android.content.Context;

import com.elvatix.adunion.ads.init.api.SdkInitializer;
import com.elvatix.adunion.core.model.PlatformData;
import com.elvatix.library.util.ClassUtils;
import com.qq.e.comm.QqAdSdk;

/**
 * 腾讯优量汇 (platform "1") SDK 初始化
 */
public class TencentInitializer implements SdkInitializer {

    private static final String QQ_SDK_CLASS_NAME = "com.qq.e.comm.QqAdSdk";

    @Override
    public void init(Context applicationContext, PlatformData platform) {
        // Only touched when the SDK is bundled, like the other initializers.
        if (!ClassUtils.isClassNotExists(QQ_SDK_CLASS_NAME)) {
            QqAdSdk.init(applicationContext, platform.appId);
        }
    }
}
