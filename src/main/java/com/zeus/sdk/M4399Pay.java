package com.zeus.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.zeus.core.ZeusSDK;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.utils.LogUtils;
import com.zeus.pay.api.IPayImpl;
import com.zeus.pay.api.OnChannelPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.ChannelPayResult;
import com.zeus.pay.api.entity.PayInfo;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;

import cn.m4399.operate.SingleOperateCenter;
import cn.m4399.recharge.RechargeOrder;
import cn.m4399.recharge.model.PayResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 4399 渠道支付插件（插件类型 2）: pays the order's price (whole yuan) through the 4399 recharge
 * SDK and hands the first definite result of that recharge to the platform: a finished recharge
 * or a delivery notice; a cancel in the recharge screen is a cancel. An order the recharge SDK
 * reports paid after that recharge was already reported unpaid is kept as undelivered, and the
 * next order query hands it to the game once.
 */
public class M4399Pay extends IPayImpl {
    private static final String TAG = "M4399Pay";
    private static final String UNDELIVERED = "zeus_m4399_undelivered_orders";

    @Override
    public void pay(PayInfo payInfo, OnChannelPayListener listener) {
        M4399SDK sdk = M4399SDK.getInstance();
        if (!sdk.isInited()) {
            sdk.initSDK();
        }
        Activity activity = ZeusPlatform.getInstance().getActivity();
        PayParams params = payInfo.getPayParams();
        int fen = params.getPrice();
        if (!sdk.isInited() || activity == null) {
            listener.onPayFailed(12003, "4399 sdk not inited.");
            return;
        }
        if (fen <= 0 || fen % 100 != 0) {
            listener.onPayFailed(12004, "4399 recharge takes whole yuan only: " + fen + " fen.");
            return;
        }
        sdk.setPendingPay(params.getProductName(), new PendingPay(payInfo, listener));
        LogUtils.d(TAG, "recharge " + (fen / 100) + " yuan for " + params.getProductName());
        SingleOperateCenter.getInstance().recharge(activity, String.valueOf(fen / 100), params.getProductName());
    }

    /**
     * 待发货订单：每个只交给游戏一次
     */
    @Override
    public void queryPayOrderInfo(OnQueryPayOrderListener listener) {
        List<PayOrderInfo> orders = new ArrayList<PayOrderInfo>();
        synchronized (M4399Pay.class) {
            SharedPreferences store = store();
            try {
                JSONArray saved = new JSONArray(store.getString("orders", "[]"));
                for (int i = 0; i < saved.length(); i++) {
                    JSONObject json = saved.getJSONObject(i);
                    PayOrderInfo order = new PayOrderInfo();
                    order.setOrderId(json.optString("orderId"));
                    order.setZeusOrderId(json.optString("zeusOrderId"));
                    order.setProductId(json.optString("productId"));
                    order.setProductName(json.optString("productName"));
                    order.setDeveloperPayload(json.optString("developerPayload"));
                    orders.add(order);
                }
            } catch (JSONException e) {
                LogUtils.e(TAG, "undelivered orders unreadable: " + e.getMessage());
            }
            store.edit().remove("orders").apply();
        }
        if (orders.isEmpty()) {
            listener.onQueryFailed(12001, "no undelivered order.");
        } else {
            listener.onQuerySuccess(orders);
        }
    }

    static synchronized void keepUndelivered(ChannelPayResult result) {
        SharedPreferences store = store();
        try {
            JSONArray saved = new JSONArray(store.getString("orders", "[]"));
            saved.put(new JSONObject().put("orderId", result.getOrderId())
                    .put("zeusOrderId", result.getZeusOrderId())
                    .put("productId", result.getProductId())
                    .put("productName", result.getProductName())
                    .put("developerPayload", result.getDeveloperPayload()));
            store.edit().putString("orders", saved.toString()).apply();
            LogUtils.d(TAG, "kept undelivered order " + result.getZeusOrderId());
        } catch (JSONException e) {
            LogUtils.e(TAG, "undelivered orders unreadable: " + e.getMessage());
        }
    }

    private static SharedPreferences store() {
        return ZeusSDK.getInstance().getContext().getSharedPreferences(UNDELIVERED, Context.MODE_PRIVATE);
    }

    static class PendingPay implements SingleOperateCenter.SingleRechargeListener {
        private final PayInfo payInfo;
        private final OnChannelPayListener listener;
        private boolean reported;
        private boolean paid;

        PendingPay(PayInfo payInfo, OnChannelPayListener listener) {
            this.payInfo = payInfo;
            this.listener = listener;
        }

        @Override
        public synchronized void onRechargeFinished(boolean successed, String resultMsg) {
            if (reported) {
                return;
            }
            reported = true;
            paid = successed;
            if (successed) {
                listener.onPaySuccess(result(null));
            } else if (PayResult.messageOf(6001).equals(resultMsg)) {
                listener.onPayCancel();
            } else {
                listener.onPayFailed(12005, resultMsg);
            }
        }

        @Override
        public synchronized boolean notifyDeliverGoods(boolean successed, RechargeOrder order) {
            if (!reported) {
                reported = true;
                paid = successed;
                if (successed) {
                    listener.onPaySuccess(result(order));
                } else {
                    listener.onPayFailed(12005, "4399 order failed: " + order.getOrderId());
                }
                return true;
            }
            if (successed && !paid) {
                // paid after the game was told it was not: deliver it at the next order query
                paid = true;
                keepUndelivered(result(order));
                return true;
            }
            return paid;
        }

        private ChannelPayResult result(RechargeOrder order) {
            PayParams params = payInfo.getPayParams();
            ChannelPayResult result = new ChannelPayResult();
            result.setOrderId(params.getOrderId());
            result.setZeusOrderId(payInfo.getZeusOrderId());
            result.setProductId(params.getProductId());
            result.setProductName(params.getProductName());
            result.setPrice(params.getPrice());
            result.setDeveloperPayload(params.getDeveloperPayload());
            if (order != null) {
                result.setChannelOrderId(order.getOrderId());
            }
            result.setExtraInfo(payInfo.getExtension());
            return result;
        }
    }
}
