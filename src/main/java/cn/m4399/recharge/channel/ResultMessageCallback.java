/*
 * Turns the Alipay result message into a payment outcome. Status 6001 removes the saved order and
 * reports CANCELED; 9000 calls handleResult(result, true, false); any other status calls
 * handleResult(result, false, true).
 */
package cn.m4399.recharge.channel;

import android.os.Handler;
import android.os.Message;

import cn.m4399.recharge.model.PayResult;

class ResultMessageCallback implements Handler.Callback {
    final AlipayPayment payment;

    ResultMessageCallback(AlipayPayment payment) {
        this.payment = payment;
    }

    private void handleResult(String rawResult) {
        PayResult result = payment.parseResult(rawResult);
        int stat = result.getCode();
        if (stat == 6001) {
            payment.removeOrder();
            payment.handleResult(PayResult.CANCELED, false, false);
        } else if (stat == 9000) {
            payment.handleResult(result, true, false);
        } else {
            payment.handleResult(result, false, true);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        //支付宝返回的支付结果
        if (msg.what == 1) {
            String result = (String) msg.obj;
            handleResult(result);
        }
        // Returning false lets the Handler's own handleMessage run as well; messages other than
        // what 1 are ignored here.
        return false;
    }
}
