/*
 * Default listener for the pay web dialog. onPayStart reports CANCELED and then removes the saved
 * order. onPayError passes on the code and message with an empty hint. onPayProcessing sends an
 * offline notify when the url contains "error_togame_return_null" and otherwise queries that url
 * online.
 */
package cn.m4399.recharge.control.payimpl.webpay;

import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.callback.PayStatusListener;
import cn.m4399.recharge.toolkit.StringUtils2;

class WebPayDialogCallback implements PayStatusListener {
    final WebPayBase outer;

    WebPayDialogCallback(WebPayBase outer) {
        this.outer = outer;
    }

    @Override
    public void onPayStart() {
        outer.onPayResult(PayResult.CANCELED);
        outer.removeOrder();
    }

    @Override
    public void onPayError(int code, String errorMsg) {
        PayResult ret = new PayResult(outer.mId, code, errorMsg, outer.payOrderId, "");
        outer.onPayResult(ret);
    }

    @Override
    public void onPayProcessing(String para) {
        if (StringUtils2.contains(para, "error_togame_return_null"))
            outer.notifyOffline(para);
        else
            outer.fetchOnlineUrl(para);
    }
}
