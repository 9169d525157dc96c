/*
 * Handles the server's reply to a captcha check. stat "success" lets the controller dismiss the
 * dialog and resend the pay request. Any other stat shows the dialog's error message, and a null
 * body or a failed request only shows a toast. In all these error cases the dialog stays open and
 * the pay callback is not told, so the user can refresh or retry.
 */
package cn.m4399.recharge.core;

import cn.m4399.recharge.toolkit.Logger;
import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.thirdparty.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 验证码验证请求结果处理。
 */
class IdCheckHandler extends JsonHttpResponseHandler {
    final PayRequestController controller;

    IdCheckHandler(PayRequestController h) {
        super();
        controller = h;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        Logger.debugObject("checkIdCode, onSuccess: [ statusCode=" + statusCode + ", response="
                + response + "]");
        if (response != null) {
            // optString returns an empty string when stat is absent, so a reply without stat
            // counts as a wrong code.
            if (response.optString("stat").equals("success")) {
                controller.onIdCodeVerified();
            } else {
                controller.showCaptchaError();
            }
        } else {
            controller.showToast(ResourceHelper.getString("m4399_rec_id_fail_no_network"));
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
            JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        // Both failure overloads show the same toast whatever the status code.
        controller.showToast(ResourceHelper.getString("m4399_rec_id_fail_no_network"));
        Logger.debugObject("checkIdCode, onFailure: [ statusCode=" + statusCode
                + ", errorResponse=" + errorResponse + "]");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        controller.showToast(ResourceHelper.getString("m4399_rec_id_fail_no_network"));
        Logger.debugObject("checkIdCode, onFailure: [ statusCode=" + statusCode
                + ", responseString=" + responseString + "]");
    }
}
