/*
 * Request to the default notify endpoint; parse returns the JSON reply unchanged and onFinish does
 * nothing.
 */
package cn.m4399.recharge.notify;

import cn.m4399.recharge.thirdparty.http.RequestParams;

import org.json.JSONObject;

public class RawNotifyRequest extends NotifyRequest<JSONObject> {

    public RawNotifyRequest(RequestParams params) {
        super(defaultNotifyUrl(), params);
    }

    @Override
    public void onFinish(boolean success, int code) {
    }

    @Override
    public JSONObject parse(JSONObject data) {
        return data;
    }
}
