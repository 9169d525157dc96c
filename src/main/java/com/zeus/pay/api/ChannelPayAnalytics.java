/*
 * Turns pay events into analytics reports. Every call to analytics first forwards the event to
 * ZeusAnalytics. Checkout, channel success, cancel and failure events also get a UMeng report, but
 * only when they carry a pay platform and product id and the SDK has a channel name. That report
 * is one underscore-joined label posted under a fixed event id, with the price as the event value.
 * payAnalytics builds the PayEvent from a PayInfo and then hands it to analytics.
 */
package com.zeus.pay.api;

import android.text.TextUtils;

import com.zeus.analytics.api.ZeusAnalytics;
import com.zeus.analytics.entity.PayEvent;
import com.zeus.analytics.umeng.api.UMengAnalytics;
import com.zeus.core.ZeusSDK;
import com.zeus.core.utils.LogUtils;
import com.zeus.pay.api.entity.PayInfo;

import java.util.HashMap;
import java.util.Map;

public final class ChannelPayAnalytics {

    private static final String TAG = ChannelPayAnalytics.class.getName();

    private static final String CHANNEL_PAY_ANALYTICS = "Channel_Pay_Analytics";

    /**
     * Synchronized on the class, so concurrent callers send their reports one at a time. The event
     * goes to ZeusAnalytics before the checks below, so events that this method filters out are
     * still forwarded there.
     */
    public synchronized static void analytics(PayEvent payEvent) {
        ZeusAnalytics.getInstance().payEvent(payEvent);
        String channelName = ZeusSDK.getInstance().getChannelName();
        if (!(payEvent == null || payEvent.getPayEvent() == null)) {
            // Other event types stop here after the ZeusAnalytics forward, such as the
            // CHECKOUT_ZEUS_FAILED event sent by PayManager. An empty platform, product id or
            // channel name also skips the UMeng report.
            if ((payEvent.getPayEvent() == PayEvent.PayEventType.CHECKOUT_CHANNEL || payEvent.getPayEvent() == PayEvent.PayEventType.CHANNEL_SUCCESS || payEvent.getPayEvent() == PayEvent.PayEventType.PAY_CANCEL || payEvent.getPayEvent() == PayEvent.PayEventType.PAY_FAILED) && !TextUtils.isEmpty(payEvent.getPayPlatform()) && !TextUtils.isEmpty(payEvent.getProductId()) && !TextUtils.isEmpty(channelName)) {
                String str;
                if (payEvent.getPayEvent() == PayEvent.PayEventType.CHANNEL_SUCCESS) {
                    str = "channelPaySuccess";
                } else if (payEvent.getPayEvent() == PayEvent.PayEventType.CHECKOUT_CHANNEL) {
                    str = "channelPay";
                } else if (payEvent.getPayEvent() == PayEvent.PayEventType.PAY_CANCEL) {
                    str = "channelPayCancel";
                } else {
                    str = "channelPayFailed";
                }
                String payPlatform = payEvent.getPayPlatform();
                String productId = payEvent.getProductId();
                // The stored price is divided by 100, so 199 becomes 1.99 and 600 becomes 6.0,
                // which is the form appended to the label.
                float price = ((float) payEvent.getPrice()) / 100.0f;
                StringBuilder stringBuilder = new StringBuilder();
                // Underscores are stripped from the channel name so it adds none of its own to the
                // label. For example, channel "a_b" with platform "p" and a checkout of product
                // "gem" at 600 gives "ab_p_channelPay_gem_6.0".
                stringBuilder.append(channelName.replace("_", ""));
                stringBuilder.append("_").append(payPlatform);
                stringBuilder.append("_").append(str);
                stringBuilder.append("_").append(productId);
                stringBuilder.append("_").append(price);
                if (!TextUtils.isEmpty(CHANNEL_PAY_ANALYTICS) && !TextUtils.isEmpty("PayEvent") && !TextUtils.isEmpty(stringBuilder.toString())) {
                    Map<String, String> map = new HashMap<>(1);
                    map.put("PayEvent", stringBuilder.toString());
                    LogUtils.d(TAG, "[pay event analytics] id=" + CHANNEL_PAY_ANALYTICS + "," + "PayEvent" + "," + stringBuilder);
                    // The event value is the price truncated to an int, so 1.99 is reported as 1
                    // and any price below 1.00 as 0.
                    UMengAnalytics.onEventValue(CHANNEL_PAY_ANALYTICS, map, (int) price);
                }
            }
        }
    }

    /**
     * Copies the order and product fields from the request params of payInfo into a new PayEvent,
     * sets extraMsg as its detail, and passes it to analytics. Nothing is reported when payInfo or
     * its params are null.
     */
    public static void payAnalytics(String payPlatform, PayEvent.PayEventType type, PayInfo payInfo, String extraMsg) {
        if (payInfo != null && payInfo.getPayParams() != null) {
            PayEvent payEvent = new PayEvent();
            payEvent.setPayPlatform(payPlatform);
            payEvent.setPayEvent(type);
            payEvent.setProductCategory(payInfo.getPayParams().getProductCategory());
            payEvent.setZeusOrderId(payInfo.getZeusOrderId());
            payEvent.setGameOrderId(payInfo.getPayParams().getOrderId());
            payEvent.setProductId(payInfo.getPayParams().getProductId());
            payEvent.setProductName(payInfo.getPayParams().getProductName());
            payEvent.setProductDesc(payInfo.getPayParams().getProductDesc());
            payEvent.setPrice(payInfo.getPayParams().getPrice());
            payEvent.setExtraMessage(payInfo.getPayParams().getDeveloperPayload());
            payEvent.setDetail(extraMsg);
            analytics(payEvent);
        }
    }
}
