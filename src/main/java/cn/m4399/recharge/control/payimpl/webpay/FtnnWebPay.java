/*
 * Web payment flow that opens its pay page in an FtnnPayWebDialog without the extended-group flag
 * and turns the JSON reply of an order-status query into a result. handleQueryResult is called
 * from OnlineCaptureCallback with the queried url and its reply. The nested factory lets
 * PayFactory build the flow from an activity and an id.
 */
package cn.m4399.recharge.control.payimpl.webpay;

import android.support.v4.app.FragmentActivity;

import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.pay.flow.base.PayFactory;
import cn.m4399.recharge.toolkit.Logger;
import cn.m4399.recharge.toolkit.StringUtils2;
import cn.m4399.recharge.ui.widget.FtnnPayWebDialog;

import org.json.JSONObject;

public class FtnnWebPay extends WebPayBase {

    FtnnWebPay(FragmentActivity activity, int payId) {
        super(activity, payId);
    }

    @Override
    protected void handleQueryResult(String url, JSONObject result) {
        // A "msg=" anywhere in the queried url blocks the success branch and selects the 7001
        // branch below.
        boolean isClosed = StringUtils2.contains(url, "msg=");
        if (result == null) {
            PayResult ret = new PayResult(mId, 7001,
                    getResultText(7001), payOrderId, null);
            handleResult(ret, false, true);
            return;
        }

        // If no branch matches, no result is reported; for example, stat "success" with order_stat
        // "0" and no "msg=" in the url.
        if (result.optString("stat").equals("success")
                && result.optString("order_stat").equals("1") && !isClosed) {
            PayResult ret = new PayResult(mId, 9000,
                    getResultText(9000), payOrderId, null);
            handleResult(ret, true, false);
        } else if (isClosed) {
            // Falls back to the standard 7001 text when "msg" is absent or JSON null.
            String extras = result.has("msg") && !result.isNull("msg") ? result.optString("msg")
                    : getResultText(7001);
            PayResult ret = new PayResult(mId, 7001,
                    extras, payOrderId, null);
            handleResult(ret, false, true);
        }
    }

    @Override
    public void showPayDialog(int pid, String url) {
        Logger.debugObject("Will open url: " + url);
        // Passes false here, where the base showPayDialog passes whether pid is in
        // extendedGroupCodeSet.
        FtnnPayWebDialog dialog = FtnnPayWebDialog.newInstance(false, url);
        dialog.setResultListener(payListener);
        dialog.show(activity.getSupportFragmentManager(), "PayWebDialog");
    }

    public static class FtnnPayFactory implements PayFactory.PayFlowFactory {
        @Override
        public PayFactory create(FragmentActivity activity, int productId) {
            return new FtnnWebPay(activity, productId);
        }
    }
}
