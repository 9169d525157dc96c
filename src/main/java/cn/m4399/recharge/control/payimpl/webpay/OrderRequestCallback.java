/*
 * Handles the reply to WebPayBase.createOrder's request, whose data is the pay page url itself;
 * status 5006 is reported as a repeated order.
 */
package cn.m4399.recharge.control.payimpl.webpay;

import cn.m4399.recharge.core.PayRequestController;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.toolkit.StringUtils2;

class OrderRequestCallback implements PayRequestController.PayCallback<String> {
    final WebPayBase outer;

    OrderRequestCallback(WebPayBase outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(boolean ok, int statusCode, String message, String data) {
        if (ok) {
            // The order id is the text between "order=" and the next "&": "...?order=A12&x=1"
            // gives "A12". It is saved before the dialog opens.
            outer.payOrderId = StringUtils2.substringBetween(data, "order=", "&");
            outer.saveOrder();
            outer.showPayDialog(outer.mId, data);
        } else if (statusCode == 5006)
            outer.handleResult(PayResult.CONSOLE_MARK_REPEAT, false, false);
        else
            outer.showOrderError(message);
    }
}
