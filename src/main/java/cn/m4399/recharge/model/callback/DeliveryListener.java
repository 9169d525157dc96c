/*
 * Two callbacks about goods delivery for a recharge order: one passes the server's verdict and
 * returns whether it is accepted, the other reports a delivery state and message.
 */
package cn.m4399.recharge.model.callback;

import cn.m4399.recharge.RechargeOrder;

public interface DeliveryListener {

    /**
     * @param ok    服务端是否成功发货
     * @param order 充值订单
     * @return 是否接受服务端发货判决
     */
    boolean notifyDeliverGoods(boolean ok, RechargeOrder order);

    /**
     * @param state   发货状态
     * @param message 附加信息
     * @param order   充值订单
     */
    void onDeliverResult(boolean app, int state, String message, RechargeOrder order);
}
