package com.zeus.core.user.source;

import android.text.TextUtils;

import com.zeus.analytics.adjust.api.entity.AttributionInfo;
import com.zeus.core.cache.ZeusCache;

/**
 * 用户来源：归因得到的渠道网络，没有归因时为 "organic"。
 */
public final class UserSourceManager {

    public static String getUserSource() {
        AttributionInfo info = AttributionInfo.fromJsonString(ZeusCache.getInstance().getString("ANALYTICS_ADJUST_ATTRIBUTION_INFO"));
        if (info != null && !TextUtils.isEmpty(info.network)) {
            return info.network;
        }
        return "organic";
    }
}
