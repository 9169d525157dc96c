package com.zeus.pay.order.server;

import com.alibaba.fastjson.JSON;
import com.zeus.core.callback.Callback;
import com.zeus.core.utils.LogUtils;

/**
 * 解析服务器下单应答；应答的订单号与本次的 SDK 订单号不一致时按失败处理。
 */
final class OrderRequestCallback implements Callback<String> {
    final String zeusOrderId;
    final Callback<OrderResponse> callback;

    OrderRequestCallback(String zeusOrderId, Callback<OrderResponse> callback) {
        this.zeusOrderId = zeusOrderId;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String result) {
        OrderResponse response;
        try {
            response = JSON.parseObject(result, OrderResponse.class);
        } catch (Exception e) {
            response = null;
        }
        if (response == null || !zeusOrderId.equals(response.getOrderId())) {
            LogUtils.e(ServerOrder.TAG, "[order to server failed] bad response: " + result);
            onFailed(-3, "[order to server failed] bad response");
            return;
        }
        if (callback != null) {
            callback.onSuccess(response);
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        if (callback != null) {
            callback.onFailed(code, msg);
        }
    }
}
