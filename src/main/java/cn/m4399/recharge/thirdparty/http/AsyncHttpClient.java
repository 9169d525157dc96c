/*
 * Sends requests on a shared thread pool through the Apache HTTP client and hands the replies to
 * the given ResponseHandler, which delivers them on its looper: post(url, params, handler) POSTs a
 * form, get(url, handler) GETs, get(context, url, handler) GETs a download for that context,
 * cancelRequests(context, mayInterrupt) cancels that context's requests, enableRedirects() lets
 * the next requests follow redirects (also to other hosts).
 */
package cn.m4399.recharge.thirdparty.http;

import android.content.Context;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.config.CookieSpecs;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;

public class AsyncHttpClient {
    private static final int TIMEOUT_MS = 10 * 1000;
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Map<Context, List<RequestHandle>> REQUESTS = new WeakHashMap<Context, List<RequestHandle>>();

    private CookieStore cookieStore;
    private boolean followRedirects;

    public void setCookieStore(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    /** POSTs the params as a form. */
    public RequestHandle post(String url, RequestParams params, ResponseHandler handler) {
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
    public RequestHandle get(String url, ResponseHandler handler) {
        return send(new HttpGet(url), handler);
    }

    /** GET on behalf of a context, cancelled with cancelRequests(context, ...). */
    public RequestHandle get(Context context, String url, ResponseHandler handler) {
        HttpGet get = new HttpGet(url);
        if (handler instanceof RangeFileAsyncHttpResponseHandler) {
            ((RangeFileAsyncHttpResponseHandler) handler).prepare(get);
        }
        RequestHandle handle = send(get, handler);
        synchronized (REQUESTS) {
            List<RequestHandle> list = REQUESTS.get(context);
            if (list == null) {
                list = new ArrayList<RequestHandle>();
                REQUESTS.put(context, list);
            }
            list.add(handle);
        }
        return handle;
    }

    /** Cancels the requests sent for the context. */
    public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
        List<RequestHandle> list;
        synchronized (REQUESTS) {
            list = REQUESTS.remove(context);
        }
        if (list != null) {
            for (RequestHandle handle : list) {
                handle.cancel(mayInterruptIfRunning);
            }
        }
    }

    /** Lets the following requests follow redirects, also circular and to other hosts. */
    public void enableRedirects() {
        followRedirects = true;
    }

    private RequestHandle send(final HttpUriRequest request, final ResponseHandler handler) {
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
                        .setConnectionManager(new PoolingHttpClientConnectionManager(socketFactories()))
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
        return new RequestHandle(future, async);
    }

    /**
     * http plain, https over the platform's default TLS socket factory (the client's own TLS
     * factory needs classes that the platform holds in older versions).
     */
    private static Registry<ConnectionSocketFactory> socketFactories() {
        return RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory())
                .register("https", new TlsSocketFactory())
                .build();
    }

    private static final class TlsSocketFactory implements LayeredConnectionSocketFactory {
        @Override
        public Socket createSocket(HttpContext context) throws IOException {
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
                InetSocketAddress localAddress, HttpContext context) throws IOException {
            Socket sock = socket != null ? socket : createSocket(context);
            if (localAddress != null) {
                sock.bind(localAddress);
            }
            try {
                sock.connect(remoteAddress, connectTimeout);
            } catch (IOException e) {
                sock.close();
                throw e;
            }
            return createLayeredSocket(sock, host.getHostName(), remoteAddress.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
                throws IOException {
            SSLSocket ssl = (SSLSocket) HttpsURLConnection.getDefaultSSLSocketFactory()
                    .createSocket(socket, target, port, true);
            return verify(ssl, target);
        }

        /** Handshakes, checking the certificate against the host name (the TLS standard check). */
        private static Socket verify(SSLSocket ssl, String host) throws IOException {
            SSLParameters params = ssl.getSSLParameters();
            params.setEndpointIdentificationAlgorithm("HTTPS");
            ssl.setSSLParameters(params);
            ssl.startHandshake();
            return ssl;
        }
    }
}
