/*
 * Maps the web payment query reply to a PayResult for the base web flow; BankPayment extends it to
 * add the bank code.
 */
package cn.m4399.recharge.channel;

import android.support.v4.app.FragmentActivity;

import cn.m4399.recharge.toolkit.StringUtils2;
import cn.m4399.recharge.control.payimpl.webpay.WebPayBase;
import cn.m4399.recharge.model.PayResult;
import cn.m4399.recharge.pay.flow.base.PayFactory;

import org.json.JSONObject;

public class WebPayment extends WebPayBase {
    WebPayment(FragmentActivity activity, int payment) {
        super(activity, payment);
    }

    @Override
    protected void handleQueryResult(String url, JSONObject result) {
        // Cases: no reply keeps 7001 with its default text; success stat with order_stat 1 and no
        // msg= in the URL gives 9000; an error URL keeps 7001 with the server msg or the default
        // text. Any other reply gives code 0 and an empty message.
        int code = 7001;
        //有错误标志，有错误信息
        String message = "";
        boolean isErr = StringUtils2.contains(url, "msg=");
        if (result == null) {
            message = getResultText(7001);
        } else if (result.optString("stat").equals("success") &&
                result.optString("order_stat").equals("1") &&
                !isErr) {
            //支付成功
            message = getResultText(9000);
            code = 9000;
        } else if (isErr) {
            if (result.has("msg") && !result.isNull("msg")) {
                message = result.optString("msg");
            } else {
                message = getResultText(7001);
            }
        } else {
            code = 0;
        }

        // The third argument is true only for 9000, and the second is always false here.
        handleResult(new PayResult(mId, code, message, payOrderId,null),
                false,
                code == 9000);
    }

    public static class Factory implements PayFactory.PayFlowFactory {
        @Override
        public PayFactory create(FragmentActivity activity, int payment) {
            return new WebPayment(activity, payment);
        }
    }
}
