/*
 * Retry policy for Apache HttpClient. It allows another attempt while the execution count stays
 * within maxRetries and the exception is not in a blocked class, and a current request is present
 * in the context. Before returning true it sleeps for the configured interval. Exception classes
 * are matched with isInstance, so subclasses also match.
 */
package cn.m4399.recharge.thirdparty.http;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

class RetryHandler implements HttpRequestRetryHandler {

    /**
     * These sets are shared and filled once at class load. The retriable set overrides the blocked
     * set when an exception matches both.
     */
    private static final HashSet<Class<?>> retriableExceptions = new HashSet<>();
    private static final HashSet<Class<?>> nonRetriableExceptions = new HashSet<>();
    private final int maxRetries;
    private final int retryIntervalMs;

    static {
        // Retry if the server dropped connection on us for common weak IO
        // exception.
        retriableExceptions.add(NoHttpResponseException.class);
        retriableExceptions.add(UnknownHostException.class);
        retriableExceptions.add(SocketException.class);

        // Do not retry on these, unless also listed above
        nonRetriableExceptions.add(InterruptedIOException.class);
        nonRetriableExceptions.add(SSLException.class);
    }

    public RetryHandler(int maxRetries, int retryIntervalMs) {
        this.maxRetries = maxRetries;
        this.retryIntervalMs = retryIntervalMs;
    }

    /**
     * Helper method to determine if the exception is an instance of some class in set
     *
     * @param set  Set with exception classes
     * @param exc  Exception which we want check
     * @return True if exception is an instance of a class in set
     */
    protected boolean matchesAny(HashSet<Class<?>> set, Throwable exc) {
        for (Class<?> cls : set)
            if (cls.isInstance(exc)) return true;
        return false;
    }

    @Override
    public boolean retryRequest(IOException exception, int executionCount,
                                HttpContext context) {
        // executionCount counts attempts so far. With maxRetries 3, failures on attempts 1-3 may
        // be retried, and a failure on attempt 4 stops.
        boolean retry = false;

        Boolean isSent = (Boolean) context.getAttribute(ExecutionContext.HTTP_REQ_SENT);
        boolean sent = (isSent != null && isSent);

        // But maximum out-limit?
        if (executionCount <= maxRetries) {
            // Not in blacklist?
            if (matchesAny(retriableExceptions, exception)
                    || !matchesAny(nonRetriableExceptions, exception)) {
                // Example: SocketTimeoutException is an InterruptedIOException and is not in the
                // retriable set, so it is not retried. An exception of an unlisted IOException
                // class is retried.
                retry = true;
            }
        }

        if (retry) {
            // Without a current request there is nothing to retry
            HttpUriRequest currentReq = (HttpUriRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
            retry = currentReq != null;

            if (retry) {
                // Sleeps on the thread that runs the request, which delays the next attempt by
                // retryIntervalMs.
                SystemClock.sleep(retryIntervalMs);
            }
        } else {
            // Refused retries print their stack trace before false is returned.
            exception.printStackTrace();
        }

        return retry;
    }

}
