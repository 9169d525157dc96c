/*
 * Handle of one request sent by AsyncHttpClient: cancel(boolean) stops it (interrupting the
 * request thread when asked) and no further callbacks but onCancel arrive.
 */
package cn.m4399.recharge.thirdparty.http;

import java.util.concurrent.Future;

public class RequestHandle {
    private final Future<?> future;
    private final AsyncHttpResponseHandler handler;

    RequestHandle(Future<?> future, AsyncHttpResponseHandler handler) {
        this.future = future;
        this.handler = handler;
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        if (handler != null && !handler.isCancelled()) {
            handler.cancel();
        }
        return future.cancel(mayInterruptIfRunning);
    }
}
