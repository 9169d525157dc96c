/*
 * Pairs request parameters with a result callback. start posts the parameters to the single-mark
 * endpoint, and SingleMarkCallback reports the outcome to the callback. Type is the type of the
 * data argument, which the shown callback always passes as null.
 */
package cn.m4399.recharge.core;

import cn.m4399.recharge.thirdparty.http.AsyncHttpClient;
import cn.m4399.recharge.thirdparty.http.RequestParams;

/**
 * 请求：单笔渠道支持情况
 */
public class SingleMarkRequest<Type> {
    Callback2<Type> callback;
    private RequestParams params;

    public SingleMarkRequest(RequestParams params, Callback2<Type> callback) {
        this.callback = callback;
        this.params = params;
    }

    private void request() {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.post("https://m.payapi.example/openapi/pay-singleMark.html", params,
                new SingleMarkCallback(this));
    }

    public void start() {
        request();
    }

    public interface Callback2<Type> {
        void onResult(boolean isOpened, int code, String message, Type data);
    }
}
