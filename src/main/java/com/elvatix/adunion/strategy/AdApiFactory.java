package com.elvatix.adunion.strategy;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.library.util.LogUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base of the per-type platform factories, in the pattern of SdkInitFactory: a platform code maps
 * to an adapter class name; the adapter is built by reflection through its no-argument
 * constructor and cached per class name, so later loads of the same platform reuse it. An unknown
 * code or an adapter class that is not there gives null.
 */
public abstract class AdApiFactory<T> {

    private final Map<String, T> apiCache = new WeakHashMap<>();

    protected final Map<String, String> classNames = new HashMap<>();

    private final Class<T> apiClass;

    protected AdApiFactory(Class<T> apiClass) {
        this.apiClass = apiClass;
    }

    public synchronized T createApi(AdPosition position) {
        T api = null;
        if (position != null) {
            String className = classNames.get(position.platformName);
            try {
                api = apiCache.get(className);
                if (api == null) {
                    api = instantiateApi(className);
                    apiCache.put(className, api);
                }
            } catch (Throwable e) {
                LogUtils.e(getClass().getSimpleName(), "instantiate failed, platform=" + position.platformName + ", " + e);
                api = null;
            }
        }
        return api;
    }

    private T instantiateApi(String className) throws Exception {
        Class<? extends T> instanceClass = Class.forName(className).asSubclass(apiClass);
        Constructor<? extends T> constructor = instanceClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
