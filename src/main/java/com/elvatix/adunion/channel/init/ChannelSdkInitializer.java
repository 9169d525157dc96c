package com.elvatix.adunion.channel.init;

import com.elvatix.adunion.ads.init.api.SdkInitializer;
import com.elvatix.adunion.core.AppContext;
import com.elvatix.adunion.core.model.PlatformData;
import com.elvatix.adunion.init.SdkInitFactory;
import com.elvatix.library.util.LogUtils;

import java.util.Map;

/**
 * 初始化配置中出现的各渠道 SDK
 */
public class ChannelSdkInitializer {

    private static final String TAG = "ChannelSdkInitializer";

    public static void initSDK(Map<String, PlatformData> platformDataMap) {
        if (platformDataMap == null) {
            return;
        }
        for (PlatformData platformData : platformDataMap.values()) {
            SdkInitializer initializer = SdkInitFactory.getInstance().createApi(platformData);
            if (initializer == null) {
                continue;
            }
            try {
                initializer.init(AppContext.getApplicationContext(), platformData);
            } catch (Exception e) {
                // One network failing to start must not keep the others from starting.
                LogUtils.e(TAG, "init failed, platform=" + platformData + ", " + e.getMessage());
            }
        }
    }
}
