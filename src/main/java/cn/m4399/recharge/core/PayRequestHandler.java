/*
 * Receives the HTTP callbacks of a pay request and turns them into controller calls. A non-null
 * JSON body goes to onRequestSuccess, while a null body or any failure becomes failure code 3002.
 * onStart shows a progress dialog titled with the controller's loadingTitle and onFinish dismisses
 * it; both steps are skipped when the controller's mode has the silent bit (2). The handler reads
 * and writes the controller's package fields directly, so the dialog stored in onStart is the one
 * onFinish closes.
 */
package cn.m4399.recharge.core;

import cn.m4399.common.ProgressDialog;
import cn.m4399.recharge.toolkit.Logger;
import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.thirdparty.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 充值请求响应回调处理。
 */
class PayRequestHandler extends JsonHttpResponseHandler {
    final PayRequestController controller;

    PayRequestHandler(PayRequestController h) {
        super();
        controller = h;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        Logger.debugObject("requestImp, onSuccess: [ statusCode=" + statusCode + ", response="
                + response + "]");
        if (response != null) {
            controller.onRequestSuccess(response);
        } else {
            // Received null response from server.
            controller.notifyFailure(3002, "");
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // mode is read again here, so it must still agree with the check in onStart for the dialog
        // to be closed.
        if (!controller.isSilent(controller.mode) && controller.progressDialog != null) {
            controller.progressDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!controller.isSilent(controller.mode)) {
            // The dialog is stored on the controller so onFinish can find it.
            controller.progressDialog = ProgressDialog.showProgress(controller.mContext, controller.loadingTitle);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
            JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        Logger.debugObject("requestImp, onFailure: [ statusCode=" + statusCode + ", errorResponse="
                + errorResponse + "]");
        // Both failure overloads report the same code and the no-network message, whatever the
        // status code.
        controller.notifyFailure(3002,
                ResourceHelper.getString("m4399_rec_result_no_network"));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        Logger.debugObject("requestImp, onFailure: [ statusCode=" + statusCode + ", responseString="
                + responseString + "]");
        controller.notifyFailure(3002,
                ResourceHelper.getString("m4399_rec_result_no_network"));
    }
}
