/*
 * Routes the HTTP reply to a pay-result query made by the SMS timer fragment. A non-null JSON body
 * goes to the fragment's response check. A null body, or either failure callback, calls
 * reportFailure. That method only reports once the countdown has run out, so a failed query in
 * mid-countdown is simply sent again on the next tick.
 */
package cn.m4399.recharge.ui.fragment.concrete.other;

import cn.m4399.recharge.thirdparty.http.JsonHttpResponseHandler;
import cn.m4399.recharge.toolkit.Logger;

import org.apache.http.Header;
import org.json.JSONObject;

class PayResultHandler extends JsonHttpResponseHandler {

    final SmsTimerFragment fragment;

    PayResultHandler(SmsTimerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
        super.onSuccess(statusCode, headers, json);
        Logger.debug("inquiryPayResult, onSuccess: [ statusCode=" + statusCode + ", response=" + json + "]");

        // A success that carries no JSON body counts as a failed query.
        if (null == json) {
            fragment.reportFailure();
        } else {
            fragment.handleInquiryResponse(json);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResp) {
        super.onFailure(statusCode, headers, throwable, errorResp);
        Logger.debug("inquiryPayResult, onFailure: [ statusCode=" + statusCode + ", errorResponse=" + errorResp + "]");

        // 查询失败（比如弱网），下次继续
        fragment.reportFailure();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
        super.onFailure(statusCode, headers, response, throwable);
        Logger.debug("inquiryPayResult, onFailure: [ statusCode=" + statusCode + ", responseString=" + response + "]");

        // 查询失败（比如弱网），下次继续
        fragment.reportFailure();
    }
}
