/*
 * Turns the result shown by the inquiry page into PayFactory calls, with a cancel path that also
 * drops the saved order.
 */
package cn.m4399.recharge.pay.flow.base;

import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.callback.PayListener;

/**
 * Listens for the result shown by the inquiry page.
 */
class InquiryPayResultListener implements PayListener {
    final PayFactory factory;

    InquiryPayResultListener(PayFactory outer) {
        factory = outer;
    }

    /**
     * Trigger the callback when finish pay.
     *
     * @param result
     *            Payment result, includes code and message attr.
     */
    @Override
    public void onPayResult(PayResult result) {
        int code = result.getCode();

        // Code 6001 removes the order saved under payOrderId and reports CANCELED without queueing
        // anything. Paid codes 5003 and 9000 are queued for notify, and the rest for inquiry.
        if (code == 6001) {
            factory.removeOrder();
            factory.handleResult(PayResult.CANCELED, false, false);
        } else {
            boolean paid = code == 5003 || code == 9000;
            if (paid) {
                factory.handleResult(result, false, true);
            } else {
                factory.handleResult(result, true, false);
            }
        }
    }
}
