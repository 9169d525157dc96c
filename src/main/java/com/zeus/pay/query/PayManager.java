/*
 * Lazily created singleton that routes payments and order queries to one channel pay plugin.
 * initChannelPay must run first: it loads the plugin from PluginManager and falls back to
 * LocalPayChannel, so the 12002 failure branches are only reached before that call. pay hands the
 * plugin a ChannelPayListener built from this manager, the request and the caller's listener.
 * Query results come back through a QueryListenerWrapper. The static uploadPayOrderInfo lets those
 * same-package helpers trigger the private order upload.
 */
package com.zeus.pay.query;

import com.zeus.analytics.entity.PayEvent;
import com.zeus.core.ZeusEventManager;
import com.zeus.core.ZeusSDK;
import com.zeus.core.plugin.PluginManager;
import com.zeus.core.utils.LogUtils;
import com.zeus.pay.ZeusPay;
import com.zeus.pay.api.ChannelPayAnalytics;
import com.zeus.pay.api.IPay;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.ChannelPayResult;
import com.zeus.pay.api.entity.PayInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {

    /**
     * Package-private so QueryListenerWrapper logs under the same tag.
     */
    static final String TAG = "com.zeus.pay.a.c.j";

    private static final Object LOCK = new Object();

    private static PayManager instance;
    private IPay channelPay;

    private PayManager() {
    }

    // Lets the pay listener wrapper trigger the private upload
    static void uploadPayOrderInfo(PayManager manager, PayInfo orderInfo, ChannelPayResult payResult) {
        manager.uploadPayOrderInfo2(orderInfo, payResult);
    }

    /**
     * Skipped entirely when the pay platform is huaweihms. Order ids, product and payload come
     * from the channel result, while price and payAmount both come from the original request
     * params. A JSONException is only printed, and nothing is uploaded.
     */
    private void uploadPayOrderInfo2(PayInfo orderInfo, ChannelPayResult payResult) {
        if ("huaweihms".equals(ZeusSDK.getInstance().getPayPlatform())) {
            return;
        }
        LogUtils.d(TAG, "[uploadPayOrderInfo] ");
        if (orderInfo != null && payResult != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("channelId", ZeusSDK.getInstance().getChannelId())
                        .put("orderId", payResult.getZeusOrderId())
                        .put("devOrderId", payResult.getOrderId())
                        .put("appKey", ZeusSDK.getInstance().getAppKey())
                        .put("channel", ZeusSDK.getInstance().getChannelName())
                        .put("payPlat", ZeusSDK.getInstance().getPayPlatform())
                        .put("productId", payResult.getProductId())
                        .put("productName", payResult.getProductName())
                        .put("price", orderInfo.getPayParams().getPrice())
                        .put("payAmount", orderInfo.getPayParams().getPrice())
                        .put("notifyUrl", ZeusSDK.getInstance().getNotifyUrl())
                        .put("extra", payResult.getDeveloperPayload())
                        .put("channelOrderId", payResult.getChannelOrderId())
                        .put("ext", payResult.getExtraInfo());
                ZeusPay.getInstance().uploadPayOrderInfo(jsonObject.toString(), new UploadCallback(this));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Double-checked locking on LOCK. The unsynchronized check avoids taking the lock once the
     * instance exists, and the second check stops two threads that both saw null from creating two
     * instances.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    public void queryPayOrderInfo(OnQueryPayOrderListener listener) {
        LogUtils.d(TAG, "[queryPayOrderInfo] ");
        if (channelPay != null) {
            channelPay.queryPayOrderInfo(new QueryListenerWrapper(this, listener));
        } else if (listener != null) {
            listener.onQueryFailed(12002, "channel pay plugin is null.");
        }
    }

    /**
     * On the failure branch the caller's listener hears 12002 first. A CHECKOUT_ZEUS_FAILED event
     * with a buy count of 1 then goes to ChannelPayAnalytics, which forwards it to ZeusAnalytics
     * but sends nothing to UMeng, since that type is outside the four it reports.
     */
    public void pay(PayInfo payInfo, OnPayListener listener) {
        if (channelPay != null) {
            ZeusEventManager.getInstance().onEvent(3, "call pay");
            LogUtils.d(TAG, "[call channel pay] ");
            channelPay.pay(payInfo, new ChannelPayListener(this, payInfo, listener));
        } else {
            LogUtils.e(TAG, "[pay failed] channel pay plugin is null.");
            if (listener != null) {
                listener.onPayFailed(12002, "channel pay plugin is null.");
            }
            PayEvent payEvent = new PayEvent();
            payEvent.setPayEvent(PayEvent.PayEventType.CHECKOUT_ZEUS_FAILED);
            payEvent.setProductCategory(payInfo.getPayParams().getProductCategory());
            payEvent.setZeusOrderId(payInfo.getZeusOrderId());
            payEvent.setGameOrderId(payInfo.getPayParams().getOrderId());
            payEvent.setProductId(payInfo.getPayParams().getProductId());
            payEvent.setProductName(payInfo.getPayParams().getProductName());
            payEvent.setProductDesc(payInfo.getPayParams().getProductDesc());
            payEvent.setPrice(payInfo.getPayParams().getPrice());
            payEvent.setBuyNum(1);
            payEvent.setExtraMessage(payInfo.getPayParams().getDeveloperPayload());
            ChannelPayAnalytics.analytics(payEvent);
        }
    }

    public void initChannelPay() {
        channelPay = (IPay) PluginManager.getInstance().createPlugin(2);
        if (channelPay == null) {
            channelPay = new LocalPayChannel();
        }
    }

}
