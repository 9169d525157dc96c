/*
 * Receives the QQ wallet order reply. Success stores the order id, saves the order and opens the
 * returned URL. Failure code 4002 goes to onPayResult as CONSOLE_MARK_REPEAT. Every other failure
 * replaces the server message with the local communication-error string before calling
 * showOrderError.
 */
package cn.m4399.recharge.channel;

import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.core.PayRequestController;

import org.json.JSONObject;

class QqOrderCallback implements PayRequestController.PayCallback<JSONObject> {
    final QqWalletPayment payment;

    QqOrderCallback(QqWalletPayment payment) {
        this.payment = payment;
    }

    @Override
    public void onResult(boolean success, int code, String msg, JSONObject data) {
        if (success) {
            payment.payOrderId = data.optString("order");
            payment.saveOrder();
            payment.openQqUrl(data);
        } else {
            if (code == 4002) {
                payment.onPayResult(PayResult.CONSOLE_MARK_REPEAT);
            } else {
                msg = ResourceHelper.getString("m4399_rec_result_server_communication_error");
                payment.showOrderError(msg);
            }
        }
    }
}
