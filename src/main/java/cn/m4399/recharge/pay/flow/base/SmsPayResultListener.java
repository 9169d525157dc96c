/*
 * Turns the result reported by the SMS timer page into a call to PayFactory.handleResult.
 */
package cn.m4399.recharge.pay.flow.base;

import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.callback.PayListener;

class SmsPayResultListener implements PayListener {
    final PayFactory factory;

    SmsPayResultListener(PayFactory outer) {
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
        // Codes 5003 and 9000 count as paid and set the sms flag, which queues a notify. Any other
        // code sets the suspect flag, which queues a later inquiry.
        boolean paid = code == 5003 || code == 9000;

        if (paid) {
            factory.handleResult(result, false, true);
        } else {
            factory.handleResult(result, true, false);
        }
    }
}
