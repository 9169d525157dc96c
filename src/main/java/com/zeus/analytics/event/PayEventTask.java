/*
 * Runnable that turns one PayEvent into a payment record and sends it to the Aliyun plugin under
 * the yunbu_pay_event table. The event's type selects the name passed to
 * AnalyticsManager.buildPayParams. Types with no case leave the data null, so nothing is sent or
 * logged.
 */
package com.zeus.analytics.event;

import com.zeus.analytics.aliyun.AliyunAnalytics;
import com.zeus.analytics.entity.PayEvent;
import com.zeus.core.utils.LogUtils;

import java.util.Map;

class PayEventTask implements Runnable {

    final AnalyticsManager tracker;
    final PayEvent event;

    PayEventTask(AnalyticsManager tracker, PayEvent payEvent) {
        this.tracker = tracker;
        this.event = payEvent;
    }

    @Override
    public void run() {
        Map<String, String> data = null;

        // Each case maps one enum constant to its reported event name; for example
        // ORDER_ZEUS_FAILED becomes "order_zeus_failed".
        switch (event.getPayEvent()) {
            case CHECKOUT_ZEUS:
                data = tracker.buildPayParams("checkout_zeus", event);
                break;

            case CHECKOUT_ZEUS_FAILED:
                data = tracker.buildPayParams("checkout_zeus_failed", event);
                break;

            case ORDER_ZEUS:
                data = tracker.buildPayParams("order_zeus", event);
                break;

            case ORDER_ZEUS_FAILED:
                data = tracker.buildPayParams("order_zeus_failed", event);
                break;

            case ORDER_ZEUS_SUCCESS:
                data = tracker.buildPayParams("order_zeus_success", event);
                break;

            case CHECKOUT_CHANNEL:
                data = tracker.buildPayParams("checkout_channel", event);
                break;

            case PAY_CANCEL:
                data = tracker.buildPayParams("pay_cancel", event);
                break;

            case PAY_FAILED:
                data = tracker.buildPayParams("pay_failed", event);
                break;

            case CHANNEL_SUCCESS:
                // Only CHANNEL_SUCCESS bumps the tracker's event counter, and it does so before
                // its record is built.
                tracker.incrementEventTimes();
                data = tracker.buildPayParams("channel_success", event);
                break;

            case ZEUS_SUCCESS:
                data = tracker.buildPayParams("zeus_success", event);
                break;

            case CP_SUCCESS:
                data = tracker.buildPayParams("cp_success", event);
                break;

            default:
                break;
        }

        // 发送计费数据
        if (data != null) {
            AliyunAnalytics.getInstance().trackEvent(data, "yunbu_pay_event");
            LogUtils.d(AnalyticsManager.tag, "[Pay Event] " + event.getPayEvent());
        }
    }
}
