/*
 * The platform's persistent key-value store (one SharedPreferences file). Missing keys read as
 * null, 0 or false.
 */
package com.zeus.core.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.zeus.core.ZeusSDK;

/**
 * 平台本地缓存
 */
public final class ZeusCache {
    private static final String NAME = "zeus_cache";
    private static ZeusCache instance;

    private ZeusCache() {
    }

    public static synchronized ZeusCache getInstance() {
        if (instance == null) {
            instance = new ZeusCache();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return ZeusSDK.getInstance().getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs().getString(key, null);
    }

    public void saveString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public float getFloat(String key) {
        return prefs().getFloat(key, 0f);
    }

    public void saveFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    public long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public void saveLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public void saveBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public void saveInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
