/*
 * Handles the server reply to the order request that PayProcessor.createOrder posts. Success
 * records the order id, saves the order and lets the subclass continue. Code 5006 ends the flow
 * with CONSOLE_MARK_REPEAT, and any other failure shows a toast.
 */
package cn.m4399.recharge.pay.flow.base;

import cn.m4399.recharge.core.PayRequestController;
import cn.m4399.recharge.model.PayResult;

import org.json.JSONObject;

/**
 * Post pay order to create an order, store the order id which used to inquiry
 * payment result.
 *
 */
class OrderCallback implements PayRequestController.PayCallback<JSONObject> {
    final PayProcessor processor;

    OrderCallback(PayProcessor outer) {
        processor = outer;
    }

    @Override
    public void onResult(boolean success, int code, String message,
            JSONObject extra) {
        if (success) {
            // Must be set before saveOrder, which reads payOrderId.
            processor.payOrderId = extra.optString("order");
            processor.saveOrder();
            processor.onOrderCreated(extra);
        } else if (code == 5006) {
            processor.handleResult(PayResult.CONSOLE_MARK_REPEAT, false, false);
        } else {
            processor.showOrderError(message);
        }
    }
}
