/*
 * Starts the Mintegral SDK for one platform entry: it builds the SDK configuration map from the
 * entry's appId and appSecret and passes that map with the application context to the SDK's init.
 */
package com.elvatix.adunion.init.platform;

import android.content.Context;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.elvatix.adunion.ads.init.api.SdkInitializer;
import com.elvatix.adunion.core.model.PlatformData;
import com.elvatix.library.util.ClassUtils;

import java.util.Map;

public class MIntegralInitializer implements SdkInitializer {

    private static final String MINTEGRAL_CLASS_NAME = "com.mintegral.msdk.MIntegralSDK";

    @Override
    public void init(Context applicationContext, PlatformData platform) {
        // When the SDK class is absent at runtime, initialization is skipped silently.
        if (!ClassUtils.isClassNotExists(MINTEGRAL_CLASS_NAME)) {
            MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
            Map<String, String> map = sdk.getMTGConfigurationMap(platform.appId, platform.appSecret);
            //初始化SDK
            sdk.init(map, applicationContext);

        }
    }
}
