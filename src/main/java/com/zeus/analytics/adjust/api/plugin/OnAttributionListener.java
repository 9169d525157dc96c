package com.zeus.analytics.adjust.api.plugin;

import com.zeus.analytics.adjust.api.entity.AttributionInfo;

/**
 * 归因结果回调
 */
public interface OnAttributionListener {

    void onAttribution(AttributionInfo info);
}
