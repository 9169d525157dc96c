/*
 * HTTP handler for the offline notify that WebPayBase.notifyOffline sends. A JSON reply goes to
 * handleOrderResponse, which maps it to a status code and reports it. Both failure overloads, one
 * with a JSON error body and one with plain text, end in onRequestFailed and report 3003. Each
 * path calls the parent handler and logs first.
 */
package cn.m4399.recharge.control.payimpl.webpay;

import cn.m4399.recharge.thirdparty.http.JsonHttpResponseHandler;
import cn.m4399.recharge.toolkit.Logger;

import org.apache.http.Header;
import org.json.JSONObject;

class OfflineNotifyCallback extends JsonHttpResponseHandler {
    final WebPayBase outer;

    OfflineNotifyCallback(WebPayBase outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);

        Logger.debugObject("onConsoleCaptureAcDisplayUrl, onSuccess: [ statusCode=" + statusCode
                + ", response=" + response + "]");

        // handleOrderResponse maps a null response to 7001, so a success without a JSON body still
        // yields a result.
        outer.handleOrderResponse(response);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
            JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);

        Logger.debugObject("onConsoleCaptureAcDisplayUrl, onFailure: [ statusCode=" + statusCode
                + ", errorResponse=" + errorResponse + "]");

        // Both failure overloads end the same way, so a failed notify reports 3003 whatever form
        // the error body takes.
        outer.onRequestFailed();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
            Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);

        Logger.debugObject("onConsoleCaptureAcDisplayUrl, onFailure: [ statusCode=" + statusCode
                + ", responseString=" + responseString + "]");

        outer.onRequestFailed();
    }
}
