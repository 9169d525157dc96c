/*
 * HTTP handler for the status query that WebPayBase.fetchOnlineUrl sends. It keeps the queried url
 * so that handleQueryResult receives it together with the JSON reply; FtnnWebPay, for example,
 * looks for "msg=" in it. Either failure overload reports 3003 through onRequestFailed.
 */
package cn.m4399.recharge.control.payimpl.webpay;

import cn.m4399.recharge.thirdparty.http.JsonHttpResponseHandler;
import cn.m4399.recharge.toolkit.Logger;

import org.apache.http.Header;
import org.json.JSONObject;

class OnlineCaptureCallback extends JsonHttpResponseHandler {

    final WebPayBase outer;
    final String url;

    OnlineCaptureCallback(WebPayBase outer, String url) {
        this.outer = outer;
        this.url = url;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);

        Logger.debugObject("onOnlineCaptureAcDisplayUrl, onSuccess: [ statusCode=" + statusCode
                + ", response=" + response + "]");

        // In GlassWebPay this call does nothing.
        outer.handleQueryResult(url, response);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
            JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);

        Logger.debugObject("onOnlineCaptureAcDisplayUrl, onFailure: [ statusCode=" + statusCode
                + ", errorResponse=" + errorResponse + "]");

        outer.onRequestFailed();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
            Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);

        Logger.debugObject("onOnlineCaptureAcDisplayUrl, onFailure: [ statusCode=" + statusCode
                + ", responseString=" + responseString + "]");

        // Same result as the JSON-body failure above.
        outer.onRequestFailed();
    }
}
