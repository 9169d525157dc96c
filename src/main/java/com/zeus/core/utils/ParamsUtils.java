/*
 * Static typed getters over the shared CoreParams held by CoreConfig. Each getter fetches the
 * current params on every call, so it sees whatever CoreConfig holds at that moment. When no
 * params are available yet, every getter returns a neutral value instead of throwing.
 */
package com.zeus.core.utils;

import com.zeus.core.internal.params.CoreConfig;
import com.zeus.core.internal.params.CoreParams;

/**
 * 读取参数工具
 */
@SuppressWarnings("unused")
public final class ParamsUtils {

    /**
     * Returns false when CoreConfig has no params, so callers cannot tell an absent key from
     * configuration that is not loaded yet.
     */
    public static boolean contains(String key) {
        CoreParams params = CoreConfig.getParams();
        if (params != null) {
            return params.contains(key);
        }
        return false;
    }

    /**
     * This getter and the numeric ones below follow the same pattern. Without params they return
     * false or zero, so a stored zero and missing params look the same to callers.
     */
    public static boolean getBoolean(String key) {
        CoreParams params = CoreConfig.getParams();
        if (params != null) {
            return params.getBoolean(key);
        }
        return false;
    }

    public static byte getByte(String key) {
        CoreParams params = CoreConfig.getParams();
        if (params != null) {
            return params.getByte(key);
        }
        return 0;
    }

    public static double getDouble(String key) {
        CoreParams params = CoreConfig.getParams();
        if (params != null) {
            return params.getDouble(key);
        }
        return 0;
    }

    public static float getFloat(String key) {
        CoreParams params = CoreConfig.getParams();
        if (params != null) {
            return params.getFloat(key);
        }
        return 0;
    }

    public static int getInt(String key) {
        CoreParams params = CoreConfig.getParams();
        if (params != null) {
            return params.getInt(key);
        }
        return 0;
    }

    public static long getLong(String key) {
        CoreParams params = CoreConfig.getParams();
        if (params != null) {
            return params.getLong(key);
        }
        return 0L;
    }

    public static short getShort(String key) {
        CoreParams params = CoreConfig.getParams();
        if (params != null) {
            return params.getShort(key);
        }
        return 0;
    }

    /**
     * Unlike the primitive getters, this one falls back to null when no params are loaded.
     */
    public static String getString(String key) {
        CoreParams params = CoreConfig.getParams();
        if (params != null) {
            return params.getString(key);
        }
        return null;
    }

}
