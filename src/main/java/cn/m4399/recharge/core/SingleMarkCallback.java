/*
 * Turns the reply to a single-mark request into one call on the request's Callback2. Reply code
 * 100 reports open with the HTTP status, codes 32 or 33 report closed with 5007, and either
 * failure form reports closed with 5004 and a no-network message. The data argument is always
 * null, and onStart and onFinish add nothing to the base handler.
 */
package cn.m4399.recharge.core;

import cn.m4399.recharge.thirdparty.http.JsonHttpResponseHandler;
import cn.m4399.recharge.toolkit.Logger;
import cn.m4399.recharge.toolkit.ResourceHelper;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 回调：单笔标记查询
 */
class SingleMarkCallback extends JsonHttpResponseHandler {
    final SingleMarkRequest request;

    SingleMarkCallback(SingleMarkRequest request) {
        this.request = request;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        Logger.debugObject("requestImp, onSuccess: [ statusCode=" + statusCode
                + ", response=" + response + "]");
        // A null body, or any code other than 100, 32 or 33, produces no callback, so the caller
        // hears nothing for that reply.
        if (response != null) {
            int code = response.optInt("code");
            String message = response.optString("message");
            if (code == 100) {
                // The HTTP status code is passed as the result code here, not the code from the
                // body.
                request.callback.onResult(true, statusCode, message, null);
            }
            else if (code == 32 || code == 33) {
                request.callback.onResult(false, 5007, message,
                        null);
            }
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                          JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        Logger.debugObject("requestImp, onFailure: [ statusCode=" + statusCode
                + ", errorResponse=" + errorResponse + "]");
        // Both failure overloads report the same result, whether or not the error body parsed as
        // JSON.
        request.callback.onResult(false, 5004,
                ResourceHelper.getString("m4399_rec_result_no_network"), null);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
                          Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        Logger.debugObject("requestImp, onFailure: [ statusCode=" + statusCode
                + ", responseString=" + responseString + "]");
        request.callback.onResult(false, 5004,
                ResourceHelper.getString("m4399_rec_result_no_network"), null);
    }
}
