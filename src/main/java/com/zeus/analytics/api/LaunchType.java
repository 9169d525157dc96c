package com.zeus.analytics.api;

/**
 * 启动方式（上报为 start_from）
 */
public enum LaunchType {
    DESKTOP("desktop");

    private final String type;

    LaunchType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
