/*
 * Turns events from GlassWebPay's pay dialog into results on the owning flow. onPayStart removes
 * the saved order and then reports 9002 with a resource text and the hint. An error is passed on
 * with its own code and message. A processing event only opens the inquiry.
 */
package cn.m4399.recharge.control.payimpl.webpay;

import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.model.callback.PayStatusListener;
import cn.m4399.recharge.toolkit.ResourceHelper;

class GlassPayDialogCallback implements PayStatusListener {
    final GlassWebPay outer;

    GlassPayDialogCallback(GlassWebPay outer) {
        this.outer = outer;
    }

    @Override
    public void onPayStart() {
        PayResult ret = new PayResult(outer.mId, 9002, ResourceHelper.getString("m4399_rec_result_leave_wap"),
                outer.payOrderId, outer.getHintText());
        outer.removeOrder();
        outer.handleResult(ret, false, false);
    }

    @Override
    public void onPayError(int code, String errorMsg) {
        PayResult ret = new PayResult(outer.mId, code, errorMsg, outer.payOrderId, outer.getHintText());
        outer.handleResult(ret, false, true);
    }

    @Override
    public void onPayProcessing(String para) {
        outer.showInquiry();
    }
}
