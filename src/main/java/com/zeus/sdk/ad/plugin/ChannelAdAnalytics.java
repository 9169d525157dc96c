package com.zeus.sdk.ad.plugin;

import com.zeus.analytics.entity.AdEvent;
import com.zeus.analytics.api.ZeusAnalytics;

/**
 * 把渠道广告事件交给平台统计：请求、返回、展示、点击、播放完成
 */
public class ChannelAdAnalytics {

    public static void analytics(AdAnalyticsInfo info) {
        if (info == null || info.adChannel == null || info.adType == null || info.callbackType == null) {
            return;
        }
        AdEvent.AdEventType eventType;
        switch (info.callbackType) {
            case REQUEST_AD:
                eventType = AdEvent.AdEventType.CHANNEL_REQUEST;
                break;
            case READY_AD:
                eventType = AdEvent.AdEventType.CHANNEL_RETURN;
                break;
            case ERROR_AD:
                eventType = AdEvent.AdEventType.CHANNEL_RETURN_FAILED;
                break;
            case SHOW_AD:
                eventType = AdEvent.AdEventType.SHOW;
                break;
            case CLICK_AD:
                eventType = AdEvent.AdEventType.CLICK;
                break;
            case PLAY_FINISH:
                eventType = AdEvent.AdEventType.SUCCESS;
                break;
            default:
                // close and reward events have no ad event kind
                return;
        }
        AdEvent event = new AdEvent();
        event.setAdEvent(eventType);
        event.setAdPlatform(info.adChannel.getPlatform());
        event.setAdType(info.adType.name().toLowerCase());
        event.setPosId(info.posId);
        event.setScene(info.eventType);
        ZeusAnalytics.getInstance().adEvent(event);
    }
}
