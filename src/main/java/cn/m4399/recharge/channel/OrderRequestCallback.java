/*
 * Receives the Alipay order request's reply. On success it records the order id, saves the order
 * and launches payment. On failure, code 5006 is reported as CONSOLE_MARK_REPEAT and any other
 * code becomes an order error showing the server message.
 */
package cn.m4399.recharge.channel;

import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.core.PayRequestController;

import org.json.JSONObject;

class OrderRequestCallback implements PayRequestController.PayCallback<JSONObject> {
    final AlipayPayment payment;

    OrderRequestCallback(AlipayPayment payment) {
        this.payment = payment;
    }

    @Override
    public void onResult(boolean success, int code, String msg, JSONObject data) {
        if (success) {
            payment.payOrderId = data.optString("order");
            payment.saveOrder();
            payment.launchPay(data);
        } else {
            if (code == 5006) {
                payment.handleResult(PayResult.CONSOLE_MARK_REPEAT, false, false);
            } else {
                payment.showOrderError(msg);
            }
        }
    }
}
