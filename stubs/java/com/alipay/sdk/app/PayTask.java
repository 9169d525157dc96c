/*
 * Stand-in for the Alipay payment app's SDK (com.alipay.sdk.app.PayTask), which this build cannot
 * have. It replaces the Alipay client for cn.m4399.recharge.channel.AlipayPayment: no payment app
 * is reached, so every payment answers unpaid, as a cancel by the user (resultStatus 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Blocks like the real call and answers in its format: resultStatus={..};memo={..};result={..}.
     */
    public String pay(String orderInfo, boolean showLoading) {
        android.util.Log.i("PayTask", "no payment app for " + activity.getPackageName()
                + ", order " + (orderInfo == null ? 0 : orderInfo.length()) + " chars: cancelled");
        return "resultStatus={6001};memo={};result={}";
    }
}
