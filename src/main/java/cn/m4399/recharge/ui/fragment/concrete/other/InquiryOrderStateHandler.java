/*
 * Routes the HTTP reply to an order-state query for the inquiry fragment. A non-null JSON body
 * goes to the fragment's response handling. A null body, or either failure callback, counts as a
 * timeout. Each callback first runs the base class's handling and then logs the status code and
 * the body for debugging.
 */
package cn.m4399.recharge.ui.fragment.concrete.other;

import cn.m4399.recharge.thirdparty.http.JsonHttpResponseHandler;
import cn.m4399.recharge.toolkit.Logger;

import org.apache.http.Header;
import org.json.JSONObject;

class InquiryOrderStateHandler extends JsonHttpResponseHandler {

    final InquiryFragment fragment;

    InquiryOrderStateHandler(InquiryFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
        super.onSuccess(statusCode, headers, json);
        Logger.debug("inquiryOrderState, onSuccess: "
                + "[ statusCode=" + statusCode + ", response=" + json + "]");

        // A success whose body could not be read as JSON is handled the same way as a failed
        // query.
        if (null == json) {
            fragment.notifyTimeout();
        } else {
            fragment.handleInquiryResponse(json);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResp) {
        super.onFailure(statusCode, headers, throwable, errorResp);
        Logger.debug("inquiryOrderState, onFailure: "
                + "[ statusCode=" + statusCode + ", errorResponse=" + errorResp + "]");

        // 查询失败
        fragment.notifyTimeout();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String response,
                          Throwable throwable) {
        super.onFailure(statusCode, headers, response, throwable);
        Logger.debug("inquiryOrderState, onFailure: "
                + "[ statusCode=" + statusCode + ", responseString=" + response + "]");

        // 查询失败
        fragment.notifyTimeout();
    }
}
