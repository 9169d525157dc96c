/*
 * Creates an SDK order on the server. It checks for a login token, collects the order and product
 * fields into a map, signs it, adds the lowercased signature and posts the map as JSON through
 * HttpClient2. The response goes to OrderRequestCallback, which gets the SDK order id and the
 * caller's callback. Both early failures use code -2 and return before any request is made.
 */
package com.zeus.pay.order.server;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.ZeusSDK;
import com.zeus.core.security.guard.PackageGuard;
import com.zeus.core.internal.http.HttpClient2;
import com.zeus.core.impl.sign.SignUtils;
import com.zeus.core.callback.Callback;
import com.zeus.core.utils.LogUtils;
import com.zeus.pay.api.entity.PayInfo;

import java.util.HashMap;
import java.util.Map;

public class ServerOrder {

    static final String TAG = "com.zeus.pay.a.b.d";

    /**
     * 从服务器生成订单
     *
     * @param payInfo  支付信息
     * @param callback 回调
     */
    public static void createOrder(PayInfo payInfo, Callback<OrderResponse> callback) {
        String token = PackageGuard.getToken(ZeusSDK.getInstance().getContext());
        // No request is made without a token, yet the token itself is not added to the params.
        if (TextUtils.isEmpty(token)) {
            LogUtils.e(TAG, "[order to server failed] token is null");
            if (callback != null) {
                callback.onFailed(-2, "[order to server failed] token is null");
            }
            return;
        }
        String zeusOrderId = payInfo.getZeusOrderId();
        Map<String, String> params = new HashMap<>();
        params.put("channelID", ZeusSDK.getInstance().getChannelId() + "");
        params.put("orderID", zeusOrderId);
        params.put("devOrderID", payInfo.getPayParams().getOrderId());
        params.put("productID", payInfo.getPayParams().getProductId());
        params.put("productName", payInfo.getPayParams().getProductName());
        params.put("productDesc", payInfo.getPayParams().getProductDesc());
        // Numbers are concatenated into strings because the map is typed Map<String, String>.
        params.put("money", payInfo.getPayParams().getPrice() + "");

        params.put("extension", payInfo.getPayParams().getDeveloperPayload());
        params.put("notifyUrl", ZeusSDK.getInstance().getNotifyUrl());
        params.put("signType", "md5");
        // The signature is computed before sign itself is added, so it never covers its own value.
        String sign = SignUtils.sign(params);
        if (TextUtils.isEmpty(sign)) {
            LogUtils.e(TAG, "[order to server failed] sign is null");
            if (callback != null) {
                callback.onFailed(-2, "[order to server failed] sign is null");
            }
            return;
        }
        // The logged and sent value is the lowercased one.
        sign = sign.toLowerCase();
        LogUtils.d(TAG, "[order to server sign params] " + sign);
        params.put("sign", sign);
        String requestParams = ((JSONObject) JSON.toJSON(params)).toString();
        LogUtils.d(TAG, "[order to server params] " + requestParams);
        HttpClient2.createPayOrder(requestParams, new OrderRequestCallback(zeusOrderId, callback));
    }
}
