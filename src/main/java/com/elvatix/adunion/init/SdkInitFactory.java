/*
 * Maps a platform name from PlatformData to an SdkInitializer implementation and returns one
 * cached instance per class name, creating it by reflection the first time it is asked for. The
 * static table holds four entries, keyed "1", "3", "4" and "5". createApi looks up the class name,
 * getOrCreateApi checks the cache, and instantiateApi calls that class's no-argument constructor.
 * Any failure along that path is logged and becomes a null result, so callers must handle null.
 * The factory itself is a lazily created singleton reached through getInstance.
 */
package com.elvatix.adunion.init;

import com.elvatix.adunion.ads.init.api.SdkInitializer;
import com.elvatix.adunion.init.platform.MIntegralInitializer;
import com.elvatix.adunion.ads.init.platform.Platform4Initializer;
import com.elvatix.adunion.ads.init.platform.Platform5Initializer;
import com.elvatix.adunion.ads.init.platform.TencentInitializer;
import com.elvatix.adunion.core.model.PlatformData;
import com.elvatix.library.util.LogUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * SDK 初始化工厂类
 */

public class SdkInitFactory {
    private static final String TAG = "InitializeFactory";

    private static Map<String, SdkInitializer> sdkCache = new WeakHashMap<>();

    private static Map<String, String> classNames;

    static {
        classNames = new HashMap<>();
        classNames.put("1", TencentInitializer.class.getName());
        classNames.put("3", MIntegralInitializer.class.getName());
        classNames.put("4", Platform4Initializer.class.getName());
        classNames.put("5", Platform5Initializer.class.getName());
    }

    private static class InstanceHolder {
        public static final SdkInitFactory INSTANCE = new SdkInitFactory();
    }

    private SdkInitFactory() {
    }

    public static SdkInitFactory getInstance() {
        return SdkInitFactory.InstanceHolder.INSTANCE;
    }

    public SdkInitializer createApi(PlatformData platform) {
        SdkInitializer initializer = null;

        if (platform != null) {
            try {
                // A platform name missing from classNames gives a null class name;
                // Class.forName(null) then throws NullPointerException, which the catch below
                // logs, so the method returns null.
                initializer = getOrCreateApi(classNames.get(platform.name));
                LogUtils.i(TAG, "InitializeSDK instantiate success");
            } catch (Exception e) {
                LogUtils.e(TAG, "InitializeSDK instantiate failed," + e.getMessage());
            }
        }
        return initializer;
    }

    private SdkInitializer getOrCreateApi(String className) throws Exception {
        SdkInitializer initializer;
        if (sdkCache.get(className) == null) {
            initializer = instantiateApi(className, SdkInitializer.class);
            sdkCache.put(className, initializer);
        } else {
            initializer = sdkCache.get(className);
        }
        return initializer;
    }


    protected SdkInitializer instantiateApi(String className, Class<SdkInitializer> superClass) throws Exception {
        Class<? extends SdkInitializer> instanceClass = Class.forName(className).asSubclass(superClass);
        // Passing a null parameter-type array selects the no-argument constructor, and
        // setAccessible lets a private constructor be used as well.
        Constructor<? extends SdkInitializer> constructor = ((Constructor<? extends SdkInitializer>) instanceClass.getDeclaredConstructor((Class[]) null));
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

}
