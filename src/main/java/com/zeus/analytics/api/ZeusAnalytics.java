package com.zeus.analytics.api;

import com.zeus.analytics.entity.AdEvent;
import com.zeus.analytics.entity.PayEvent;
import com.zeus.analytics.event.AnalyticsManager;

/**
 * 统计模块对外接口
 */
public final class ZeusAnalytics {
    private static ZeusAnalytics instance;

    private ZeusAnalytics() {
    }

    public static synchronized ZeusAnalytics getInstance() {
        if (instance == null) {
            instance = new ZeusAnalytics();
        }
        return instance;
    }

    /**
     * 支付事件
     */
    public void payEvent(PayEvent payEvent) {
        AnalyticsManager.getInstance().trackPay(payEvent);
    }

    /**
     * 广告事件
     */
    public void adEvent(AdEvent adEvent) {
        AnalyticsManager.getInstance().trackAdEvent(adEvent);
    }
}
