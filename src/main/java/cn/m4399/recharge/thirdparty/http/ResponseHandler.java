/*
 * Callbacks for one HTTP request's lifecycle: start and finish, cancellation, transfer progress,
 * retries, headers, redirects, and either the raw response or a failure with its status, headers,
 * body and cause.
 */
package cn.m4399.recharge.thirdparty.http;

import java.io.IOException;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * Callbacks invoked depending on the request execution path.
 */
public interface ResponseHandler {

    void onStart();

    void onFinish();

    void onCancel();

    void onProgress(int current, int total);

    void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    void onRetry(int retryNo);

    void onHeaders(Header[] headers);

    /**
     * May throw IOException, so reading the response inside the handler can fail.
     */
    void onResponse(HttpResponse response) throws IOException;

    void onRedirect(URI to);

    boolean isCancelled();
}
