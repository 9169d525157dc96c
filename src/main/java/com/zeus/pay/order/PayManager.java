/*
 * Entry point for a game's payment request. It builds a PayInfo, settles the SDK order id and
 * developer payload, and checks the network. It then either creates an order on the server first
 * or pays directly through the query-side PayManager. Server ordering goes through ServerOrder
 * with an OrderCallback, which resumes payment on the main thread. trackPayEvent is shared by both
 * paths and by OrderCallback, so each stage reports the same product fields.
 */
package com.zeus.pay.order;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.zeus.analytics.entity.PayEvent;
import com.zeus.core.ZeusSDK;
import com.zeus.core.utils.LogUtils;
import com.zeus.core.utils.NetworkUtils;
import com.zeus.pay.api.ChannelPayAnalytics;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayInfo;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.pay.order.server.OrderIdGenerator;
import com.zeus.pay.order.server.ServerOrder;

public class PayManager {

    static final String TAG = "com.zeus.pay.a.d";

    /**
     * 查询支付订单信息
     */
    public static void queryPayOrder(OnQueryPayOrderListener listener) {
        // Delegates unchanged to the query-side singleton; the listener is passed through as
        // given.
        com.zeus.pay.query.PayManager.getInstance().queryPayOrderInfo(listener);
    }

    /**
     * 先从服务器生成订单，成功后再发起支付请求
     *
     * @param payInfo  支付信息
     * @param listener 支付回调
     */
    private static void startOrderFromServer(PayInfo payInfo, OnPayListener listener) {
        LogUtils.d(TAG, "[start order from server] ");
        trackPayEvent(payInfo, PayEvent.PayEventType.ORDER_ZEUS);
        ServerOrder.createOrder(payInfo, new OrderCallback(payInfo, listener));
    }

    /**
     * 执行支付操作
     *
     * @param params   支付参数
     * @param listener 支付回调
     */
    public static void pay(PayParams params, OnPayListener listener) {
        PayInfo payInfo = new PayInfo();
        payInfo.setPayParams(params);
        // 需要服务器下单或游戏未传订单号时，生成自有订单号
        String orderId = params.getOrderId();
        // When server ordering is on, the game's own orderId is never used as the SDK order id; a
        // fresh one is always generated. Otherwise the game's id is reused unless it is null or
        // empty.
        if (ZeusSDK.getInstance().isNeedOrderToServer() || TextUtils.isEmpty(orderId)) {
            orderId = OrderIdGenerator.generate(ZeusSDK.getInstance().getAppId(), ZeusSDK.getInstance().getChannelId());
        }
        payInfo.setZeusOrderId(orderId);
        // 透传参数不能为 null，只能是 ""
        if (ZeusSDK.getInstance().isOfflineGame() && "vivo".equals(ZeusSDK.getInstance().getChannelName())) {
            // For an offline game on one particular channel name, the payload is overwritten with
            // "v2" whatever the game passed.
            params.setDeveloperPayload("v2");
        } else if (TextUtils.isEmpty(params.getDeveloperPayload())) {
            params.setDeveloperPayload("");
        }
        LogUtils.d(TAG, "[PayParams] " + JSON.toJSONString(params));
        // Checkout is tracked before the network check, so a failed checkout records both the
        // checkout event and its failure event.
        trackPayEvent(payInfo, PayEvent.PayEventType.CHECKOUT_ZEUS);
        if (!NetworkUtils.isNetworkAvailable(ZeusSDK.getInstance().getContext())) {
            if (listener != null) {
                // Failure is reported synchronously on the caller's thread with code 12006, and no
                // order is created.
                listener.onPayFailed(12006, "network is unavailable.");
            }
            trackPayEvent(payInfo, PayEvent.PayEventType.CHECKOUT_ZEUS_FAILED);
            return;
        }
        if (ZeusSDK.getInstance().isNeedOrderToServer()) {
            startOrderFromServer(payInfo, listener);
        } else {
            com.zeus.pay.query.PayManager.getInstance().pay(payInfo, listener);
        }
    }

    /**
     * 上报支付统计事件
     */
    static void trackPayEvent(PayInfo info, PayEvent.PayEventType payEventType) {
        PayEvent payEvent = new PayEvent();
        payEvent.setPayEvent(payEventType);
        payEvent.setProductCategory(info.getPayParams().getProductCategory());
        payEvent.setZeusOrderId(info.getZeusOrderId());
        payEvent.setGameOrderId(info.getPayParams().getOrderId());
        payEvent.setProductName(info.getPayParams().getProductName());
        payEvent.setProductId(info.getPayParams().getProductId());
        payEvent.setProductDesc(info.getPayParams().getProductDesc());
        payEvent.setPrice(info.getPayParams().getPrice());
        // buyNum is always 1; no quantity is taken from the params.
        payEvent.setBuyNum(1);
        payEvent.setExtraMessage(info.getPayParams().getDeveloperPayload());
        ChannelPayAnalytics.analytics(payEvent);
    }
}
