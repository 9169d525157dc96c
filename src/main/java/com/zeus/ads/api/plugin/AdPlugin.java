package com.zeus.ads.api.plugin;

//广告插件类型的枚举
public enum AdPlugin {
}
