/*
 * Runs on the handler's thread and turns messages into listener calls: what 1 carries a confirmed
 * Order for onOrderReady, what 2 carries the confirmed count in arg1 for onBatchDone, and other
 * codes are ignored.
 */
package cn.m4399.recharge.core.order;

import android.os.Handler;
import android.os.Message;

import cn.m4399.recharge.model.order.Order;

class OrderMessageCallback implements Handler.Callback {
    final OrderManager manager;

    OrderMessageCallback(OrderManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                manager.mListener.onOrderReady((Order) msg.obj);
                break;
            case 2:
                manager.mListener.onBatchDone(msg.arg1);
                break;
        }
        return false;
    }
}
