package com.elvatix.adunion.core.model;

import java.io.Serializable;

/**
 * 渠道配置：平台代码及其 appId、secret
 */
public class PlatformData implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String name;
    public String appId;
    public String appSecret;

    public PlatformData(String name, String appId, String appSecret)
    {
        this.name = name;
        this.appId = appId;
        this.appSecret = appSecret;
    }

    @Override
    public String toString()
    {
        return "PlatformData{name=" + name + ", appId=" + appId + "}";
    }
}
