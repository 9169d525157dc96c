/*
 * Handles the JSON reply to the order request that GlassWebPay.createOrder starts. On success it
 * stores the reply's "order" as payOrderId, saves the order and opens the pay dialog on the
 * reply's "url". Status 4002 is reported as a repeated order, and any other failure goes to
 * showOrderError.
 */
package cn.m4399.recharge.control.payimpl.webpay;

import cn.m4399.recharge.core.PayRequestController;
import cn.m4399.recharge.model.PayResult;

import org.json.JSONObject;

class GlassOrderCallback implements PayRequestController.PayCallback<JSONObject> {
    final GlassWebPay outer;

    GlassOrderCallback(GlassWebPay outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(boolean ok, int statusCode, String message, JSONObject data) {
        if (ok) {
            outer.payOrderId = data.optString("order");
            outer.saveOrder();
            outer.showPayDialog(outer.mId, data.optString("url"));
        } else if (statusCode == 4002)
            outer.onPayResult(PayResult.CONSOLE_MARK_REPEAT);
        else
            outer.showOrderError(message);
    }
}
