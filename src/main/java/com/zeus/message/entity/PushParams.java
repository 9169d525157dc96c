package com.zeus.message.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送渠道参数
 */
public class PushParams {
    private final Map<String, String> params = new HashMap<>();

    public PushParams(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public String getString(String key) {
        return params.get(key);
    }
}
