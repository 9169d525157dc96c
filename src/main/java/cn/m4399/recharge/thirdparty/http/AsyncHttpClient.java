/*
 * Sends requests on a shared thread pool through the Apache HTTP client and hands the replies to
 * the given ResponseHandler, which delivers them on its looper. Short names as the callers use
 * them: a(url, params, handler) POSTs a form, a(url, handler) and b(url, handler) GET,
 * a(context, url, handler) GETs a download for that context, b(context, mayInterrupt) cancels that
 * context's requests, Ob() lets the next requests follow redirects (also to other hosts).
 */
package cn.m4399.recharge.thirdparty.http;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.config.CookieSpecs;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

public class AsyncHttpClient {
    private static final int TIMEOUT_MS = 10 * 1000;
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Map<Context, List<z>> REQUESTS = new WeakHashMap<Context, List<z>>();

    private CookieStore cookieStore;
    private boolean followRedirects;

    public void setCookieStore(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    /** POSTs the params as a form. */
    public z a(String url, RequestParams params, ResponseHandler handler) {
        HttpPost post = new HttpPost(url);
        try {
            if (params != null) {
                post.setEntity(params.toEntity(handler));
            }
        } catch (IOException e) {
            handler.onFailure(0, null, null, e);
            return null;
        }
        return send(post, handler);
    }

    /** GET. */
    public z a(String url, ResponseHandler handler) {
        return send(new HttpGet(url), handler);
    }

    /** GET of a binary body. */
    public z b(String url, ResponseHandler handler) {
        return send(new HttpGet(url), handler);
    }

    /** GET on behalf of a context, cancelled with b(context, ...). */
    public z a(Context context, String url, ResponseHandler handler) {
        HttpGet get = new HttpGet(url);
        if (handler instanceof y) {
            ((y) handler).prepare(get);
        }
        z handle = send(get, handler);
        synchronized (REQUESTS) {
            List<z> list = REQUESTS.get(context);
            if (list == null) {
                list = new ArrayList<z>();
                REQUESTS.put(context, list);
            }
            list.add(handle);
        }
        return handle;
    }

    /** Cancels the requests sent for the context. */
    public void b(Context context, boolean mayInterruptIfRunning) {
        List<z> list;
        synchronized (REQUESTS) {
            list = REQUESTS.remove(context);
        }
        if (list != null) {
            for (z handle : list) {
                handle.cancel(mayInterruptIfRunning);
            }
        }
    }

    /** Lets the following requests follow redirects, also circular and to other hosts. */
    public void Ob() {
        followRedirects = true;
    }

    private z send(final HttpUriRequest request, final ResponseHandler handler) {
        final AsyncHttpResponseHandler async = handler instanceof AsyncHttpResponseHandler
                ? (AsyncHttpResponseHandler) handler : null;
        if (async != null) {
            async.sendStart();
        } else {
            handler.onStart();
        }
        final RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(TIMEOUT_MS)
                .setSocketTimeout(TIMEOUT_MS)
                .setRedirectsEnabled(true)
                .setCircularRedirectsAllowed(followRedirects)
                .setCookieSpec(CookieSpecs.STANDARD)
                .build();
        final CookieStore cookies = cookieStore;
        Future<?> future = POOL.submit(new Runnable() {
            @Override
            public void run() {
                HttpClientBuilder builder = HttpClientBuilder.create()
                        .setDefaultRequestConfig(config)
                        .setRetryHandler(new RetryHandler(2, 1000));
                if (cookies != null) {
                    builder.setDefaultCookieStore(cookies);
                }
                CloseableHttpClient client = builder.build();
                try {
                    HttpResponse response = client.execute(request);
                    if (!handler.isCancelled()) {
                        handler.onResponse(response);
                    }
                } catch (IOException e) {
                    if (!handler.isCancelled()) {
                        if (async != null) {
                            async.sendFailure(0, null, null, e);
                        } else {
                            handler.onFailure(0, null, null, e);
                        }
                    }
                } finally {
                    try {
                        client.close();
                    } catch (IOException ignored) {
                        // closing only
                    }
                    if (async != null) {
                        async.sendFinish();
                    } else {
                        handler.onFinish();
                    }
                }
            }
        });
        return new z(future, async);
    }
}
