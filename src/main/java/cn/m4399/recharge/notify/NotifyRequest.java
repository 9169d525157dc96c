/*
 * Base for a request sent to a URL with parameters, both fixed by the constructor. Subclasses
 * convert the JSON reply to T in parse and receive the outcome in onFinish, and defaultNotifyUrl
 * supplies the shared endpoint.
 */
package cn.m4399.recharge.notify;

import cn.m4399.recharge.thirdparty.http.RequestParams;

import org.json.JSONObject;

public abstract class NotifyRequest<T> {
    private String url;
    private RequestParams params;

    NotifyRequest(String url, RequestParams params) {
        this.url = url;
        this.params = params;
    }

    public RequestParams getParams() {
        return params;
    }

    public String getUrl() {
        return this.url;
    }

    static String defaultNotifyUrl() {
        return "https://m.payment.example/pay/sdk_pay_notify.php?ac=offapi";
    }

    public abstract void onFinish(boolean success, int code);

    public abstract T parse(JSONObject data);
}
