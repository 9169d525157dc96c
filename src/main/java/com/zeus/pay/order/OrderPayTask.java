/*
 * Main-thread step that starts payment through the query-side PayManager once the server order has
 * succeeded.
 */
package com.zeus.pay.order;

import com.zeus.pay.query.PayManager;

/**
 * 服务器订单成功后，调起支付
 */
class OrderPayTask implements Runnable {

    final OrderCallback owner;

    OrderPayTask(OrderCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        PayManager.getInstance().pay(owner.payInfo, owner.listener);
    }
}
