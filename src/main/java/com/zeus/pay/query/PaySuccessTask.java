/*
 * Delivers a channel payment success to the game's OnPayListener on the main thread, copying the
 * channel result into a PayOrderInfo. A null result becomes a failure with code 12003.
 */
package com.zeus.pay.query;

import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.entity.ChannelPayResult;
import com.zeus.pay.api.entity.PayOrderInfo;

class PaySuccessTask implements Runnable {

    final ChannelPayListener owner;
    final ChannelPayResult result;

    PaySuccessTask(ChannelPayListener listener, ChannelPayResult result) {
        owner = listener;
        this.result = result;
    }

    @Override
    public void run() {
        // A null listener drops the callback in both branches.
        if (null != result) {
            if (null != owner.listener) {
                // Only the two order ids, product id, product name and payload are copied; the
                // price is not.
                PayOrderInfo payOrderInfo = new PayOrderInfo();
                payOrderInfo.setOrderId(result.getOrderId());
                payOrderInfo.setZeusOrderId(result.getZeusOrderId());
                payOrderInfo.setProductId(result.getProductId());
                payOrderInfo.setProductName(result.getProductName());
                payOrderInfo.setDeveloperPayload(result.getDeveloperPayload());
                owner.listener.onPaySuccess(payOrderInfo);
            }
        } else {
            OnPayListener listener = owner.listener;
            if (null != listener) {
                listener.onPayFailed(12003, "PayOrderInfo is null");
            }
        }
    }
}
