package com.xy.sdk;

/**
 * Delivers an HTTP result to the wrapped callback on the main thread.
 */
final class CallbackWrapper implements HttpCallback {
    private final HttpClient2 client;
    private final HttpCallback callback;

    CallbackWrapper(HttpClient2 client, HttpCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onResult(final HttpResponse2 response, final Exception ex) {
        HttpClient2.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(response, ex);
            }
        });
    }
}
