package cn.m4399.recharge.model.callback;

import cn.m4399.recharge.RechargeOrder;

/**
 * The game's callback of the recharge SDK.
 */
public interface RechargeCallback {
    /**
     * A recharge ended (success or not) with a result code and message.
     */
    void onRechargeFinished(boolean success, int code, String msg, RechargeOrder order);

    /**
     * An order's result is known: the game delivers the goods; true when it did.
     */
    boolean notifyDeliverGoods(boolean success, RechargeOrder order);
}
