/*
 * The platform's parameters (channel, app, switches, ad ids) as read from the config asset, with
 * typed getters. A missing or unparsable value reads as false, zero or null.
 */
package com.zeus.core.internal.params;

import java.util.HashMap;
import java.util.Map;

/**
 * 平台参数
 */
public class CoreParams {
    private final Map<String, String> params = new HashMap<>();

    public CoreParams(Map<String, String> values) {
        if (values != null) {
            params.putAll(values);
        }
    }

    public boolean contains(String key) {
        return params.containsKey(key);
    }

    public String getString(String key) {
        return params.get(key);
    }

    public boolean getBoolean(String key) {
        String value = params.get(key);
        return value != null && ("true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim()));
    }

    public byte getByte(String key) {
        return (byte) getLong(key);
    }

    public short getShort(String key) {
        return (short) getLong(key);
    }

    public int getInt(String key) {
        return (int) getLong(key);
    }

    public long getLong(String key) {
        String value = params.get(key);
        try {
            return value == null ? 0L : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public float getFloat(String key) {
        return (float) getDouble(key);
    }

    public double getDouble(String key) {
        String value = params.get(key);
        try {
            return value == null ? 0 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
