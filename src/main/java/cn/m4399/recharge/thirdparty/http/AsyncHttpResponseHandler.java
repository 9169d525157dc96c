/*
 * Base of the response handlers: reads the response body on the request thread and hands start,
 * progress, success, failure and finish to the looper of the thread that created the handler (the
 * main looper when that thread has none). A status of 300 or more is a failure.
 */
package cn.m4399.recharge.thirdparty.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;

public abstract class AsyncHttpResponseHandler implements ResponseHandler {
    private final Handler handler;
    private volatile boolean cancelled;

    public AsyncHttpResponseHandler() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    @Override
    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onProgress(int current, int total) {
    }

    @Override
    public void onRetry(int retryNo) {
    }

    @Override
    public void onHeaders(Header[] headers) {
    }

    @Override
    public void onRedirect(URI to) {
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    void cancel() {
        cancelled = true;
        post(new Runnable() {
            @Override
            public void run() {
                onCancel();
            }
        });
    }

    final void post(Runnable r) {
        handler.post(r);
    }

    void sendStart() {
        post(new Runnable() {
            @Override
            public void run() {
                onStart();
            }
        });
    }

    void sendFinish() {
        post(new Runnable() {
            @Override
            public void run() {
                onFinish();
            }
        });
    }

    void sendProgress(final int current, final int total) {
        post(new Runnable() {
            @Override
            public void run() {
                onProgress(current, total);
            }
        });
    }

    void sendSuccess(final int statusCode, final Header[] headers, final byte[] body) {
        post(new Runnable() {
            @Override
            public void run() {
                onSuccess(statusCode, headers, body);
            }
        });
    }

    void sendFailure(final int statusCode, final Header[] headers, final byte[] body, final Throwable error) {
        post(new Runnable() {
            @Override
            public void run() {
                onFailure(statusCode, headers, body, error);
            }
        });
    }

    @Override
    public void onResponse(HttpResponse response) throws IOException {
        if (isCancelled()) {
            return;
        }
        StatusLine status = response.getStatusLine();
        Header[] headers = response.getAllHeaders();
        byte[] body = readBody(response.getEntity());
        if (isCancelled()) {
            return;
        }
        if (status.getStatusCode() >= 300) {
            sendFailure(status.getStatusCode(), headers, body,
                    new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()));
        } else {
            sendSuccess(status.getStatusCode(), headers, body);
        }
    }

    byte[] readBody(HttpEntity entity) throws IOException {
        if (entity == null) {
            return null;
        }
        InputStream in = entity.getContent();
        if (in == null) {
            return null;
        }
        int total = (int) entity.getContentLength();
        ByteArrayOutputStream out = new ByteArrayOutputStream(total > 0 ? total : 4096);
        try {
            byte[] buf = new byte[4096];
            int n;
            int count = 0;
            while ((n = in.read(buf)) != -1 && !isCancelled()) {
                out.write(buf, 0, n);
                count += n;
                sendProgress(count, total);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
