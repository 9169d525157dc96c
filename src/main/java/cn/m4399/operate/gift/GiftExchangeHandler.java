/*
 * Receives the JSON reply to a gift-code exchange request and turns it into what the result view
 * shows. GiftManager.exchangeGiftCode shows the loading state and hands an instance of this class
 * to the request. Each callback here first hides that loading state, then shows exactly one
 * success or failure result for the same code. Only a reply whose "code" field equals the string
 * "200" counts as success. Any other reply, an empty body or a transport failure ends in a failure
 * message.
 */
package cn.m4399.operate.gift;

import android.text.TextUtils;

import cn.m4399.recharge.toolkit.Logger;
import cn.m4399.recharge.toolkit.ResourceHelper;
import cn.m4399.recharge.thirdparty.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 礼包兑换请求回调
 */
class GiftExchangeHandler extends JsonHttpResponseHandler {
    final GiftManager giftManager;
    /**
     * Passed back to every result call so the view can show which code was tried.
     */
    final String giftCode;

    GiftExchangeHandler(GiftManager giftManager, String giftCode) {
        this.giftManager = giftManager;
        this.giftCode = giftCode;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        Logger.debugObject(
                "onSuccess: [" + " statusCode=" + statusCode + ", response=" + response + "]");

        giftManager.giftView.hideProgress();

        // Used as the detail text of both failure calls in onSuccess; it comes from the gift-code
        // error resource, not the network one.
        final String noNetworkTip = ResourceHelper.getString("m4399single_tip_gift_code_error");
        final String failedAndTryTip = ResourceHelper.getString(
                "m4399single_tip_exchange_fail");
        if (response != null) {
            String code = response.optString("code");
            JSONObject result = response.optJSONObject("result");

            // optString turns a numeric 200 into "200", so it still matches, while a missing field
            // gives an empty string and fails. On success the tip and gift mark fall back to an
            // empty string when result is absent or the field is empty.
            if (TextUtils.isEmpty(code) || !code.equals("200")) {
                // 未返回成功
                giftManager.giftView.onExchangeFail(ResourceHelper.getString("m4399single_tip_exchange_fail"),
                        noNetworkTip, giftCode);
            } else {
                // 成功
                giftManager.giftView.onExchangeSuccess(
                        ResourceHelper.getString("m4399single_tip_exchange_success"),
                        result != null && !TextUtils.isEmpty(result.optString("success_tip"))
                                ? result.optString("success_tip") : "",
                        giftCode,
                        result != null && !TextUtils.isEmpty(result.optString("gift_mark"))
                                ? result.optString("gift_mark") : "");
            }
        } else {
            // 返回为空
            giftManager.giftView.onExchangeFail(failedAndTryTip, noNetworkTip, giftCode);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, e, errorResponse);
        Logger.debugObject(
                "onFailure: [ statusCode=" + statusCode + ", errorResponse=" + errorResponse
                        + "]");
        giftManager.giftView.hideProgress();

        // A failure carrying a JSON body always shows the no-network text, whatever the body says.
        giftManager.giftView.onExchangeFail(ResourceHelper.getString("m4399single_tip_exchange_fail"),
                ResourceHelper.getString("m4399_rec_result_no_network"), giftCode);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
        super.onFailure(statusCode, headers, responseString, e);
        Logger.debugObject("onFailure: [ statusCode=" + statusCode + ", responseString="
                + responseString + "]");
        giftManager.giftView.hideProgress();

        // For a plain-text failure the body itself becomes the detail message; only a null or
        // empty body falls back to the no-network text.
        giftManager.giftView.onExchangeFail(ResourceHelper.getString("m4399single_tip_exchange_fail"),
                TextUtils.isEmpty(responseString) ? ResourceHelper.getString(
                        "m4399_rec_result_no_network") : responseString, giftCode);
    }
}
