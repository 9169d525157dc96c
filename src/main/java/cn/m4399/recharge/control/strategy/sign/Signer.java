package cn.m4399.recharge.control.strategy.sign;

import cn.m4399.recharge.model.order.Order2;

/**
 * Signs orders for the recharge server: the order mark sent with every order and pre-check, and
 * the sdk_sign of an order request.
 */
public interface Signer {
    /**
     * The sdk_sign of the order, bound to the given device id.
     */
    String sign(String deviceId, Order2 order);

    /**
     * A new mark naming one order of the user on the device.
     */
    String mark(String uid, String deviceId);
}
