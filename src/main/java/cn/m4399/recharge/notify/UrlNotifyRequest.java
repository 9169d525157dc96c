/*
 * Request to the default notify endpoint that reduces the reply to its url field; onFinish does
 * nothing.
 */
package cn.m4399.recharge.notify;

import cn.m4399.recharge.thirdparty.http.RequestParams;

import org.json.JSONObject;

public class UrlNotifyRequest extends NotifyRequest<String> {
    public UrlNotifyRequest(RequestParams params) {
        super(defaultNotifyUrl(), params);
    }

    @Override
    public String parse(JSONObject data) {
        // Null data yields null, and a reply without url yields an empty string, as optString
        // does.
        return data != null ? data.optString("url") : null;
    }

    @Override
    public void onFinish(boolean success, int code) {
    }
}
