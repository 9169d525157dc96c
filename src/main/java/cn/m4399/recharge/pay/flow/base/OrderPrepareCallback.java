/*
 * Handles the reply to the signed pre-pay request sent by PayFactory.prepareOrder. Success goes on
 * to createOrder, code 5007 shows the message on the result page, and any other failure shows a
 * no-network toast for 2000 ms.
 */
package cn.m4399.recharge.pay.flow.base;

import cn.m4399.recharge.core.SingleMarkRequest;
import cn.m4399.recharge.ui.widget.ToastHelper;
import cn.m4399.recharge.toolkit.ResourceHelper;

import org.json.JSONObject;

/**
 * Pre-pay request.
 *
 */
class OrderPrepareCallback implements SingleMarkRequest.Callback2<JSONObject> {
    final PayFactory factory;

    OrderPrepareCallback(PayFactory outer) {
        factory = outer;
    }

    @Override
    public void onResult(boolean success, int code, String message,
            JSONObject extra) {
        if (success) {
            factory.createOrder();
        } else if (code == 5007) {
            // Show the server's message on the result page.
            factory.showErrorPage(message, new FragmentCallback(this));
        } else {
            // This branch only shows a toast: the flow stops here and no result is reported.
            ToastHelper.show(factory.activity,
                    ResourceHelper.getStringId("m4399_rec_result_no_network"),
                    2000);
        }
    }
}
