/*
 * Sends HTTP requests over HttpURLConnection, passing every request through an interceptor chain
 * whose last link is performRequest. That method opens the connection, follows redirects and reads
 * the whole body into an HttpResponse2. Synchronous calls return the response or throw
 * IOException. The async variants run the same path on a shared cached thread pool and hand either
 * the response or the exception to an HttpCallback (for one overload, through a CallbackWrapper).
 * Loading the class installs TlsSocketFactory as the default for every HttpsURLConnection in the
 * process.
 */
package com.xy.sdk;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

final class HttpClient2 {
    private static final Charset CHARSET = Charset.forName("UTF-8");
    /**
     * Static and not final, so one pool serves every client. A cached pool starts a thread for
     * each concurrent request and reuses idle ones.
     */
    static ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Created during class initialization, so it binds to the Looper of whichever thread first
     * touches HttpClient2, and that thread must have one.
     */
    static final Handler MAIN_HANDLER = new Handler();
    private static final byte[] EMPTY_BYTES = new byte[0];
    /**
     * Sent on every request before the per-request headers, which replace any header with the same
     * name.
     */
    private Map<String, String> headers = new HashMap<>();
    /**
     * Applied to connect and read separately, and again on each redirect hop, so one call can take
     * well over 30 seconds.
     */
    private int timeoutMillis = 30000;
    /**
     * Tail of the chain: whatever interceptors are added, the request ends here in performRequest.
     */
    private final InterceptorChain interceptorChain = new InterceptorChain(new Interceptor() {
        @Override
        public HttpResponse2 intercept(HttpRequest request) throws IOException {
            return HttpClient2.this.performRequest(request);
        }
    });
    /**
     * Left null unless set. In that case HTTPS connections keep the process defaults, including
     * the factory installed in the static block.
     */
    private HostnameVerifier hostnameVerifier = null;
    private SSLSocketFactory socketFactory = null;

    static {
        // Process-wide side effect: it changes the default for all HttpsURLConnections, including
        // those opened by other code.
        HttpsURLConnection.setDefaultSSLSocketFactory(new TlsSocketFactory());
    }

    static Handler getMainHandler() {
        return MAIN_HANDLER;
    }

    HttpClient2() {
    }

    void setHeader(String key, String value) {
        this.headers.put(key, value);
    }

    /**
     * Pre-sizes the buffer when the server declared a length and otherwise lets it grow. It reads
     * 8192-byte chunks until end of stream and keeps the whole body in memory.
     */
    private byte[] readStream(HttpURLConnection conn, InputStream inputStream) throws IOException {
        ByteArrayOutputStream os;
        if (conn.getContentLength() > -1) {
            os = new ByteArrayOutputStream(conn.getContentLength());
        } else {
            os = new ByteArrayOutputStream();
        }
        byte[] buffer = new byte[8192];
        while (true) {
            int len = inputStream.read(buffer);
            if (len != -1) {
                os.write(buffer, 0, len);
            } else {
                return os.toByteArray();
            }
        }
    }

    private HttpResponse2 performRequest(HttpRequest request) throws IOException {
        // Sets a JVM-wide system property on every call, not just for this connection.
        System.getProperties().put("http.keepAlive", "true");
        URL url = request.getUrl();
        int redirects = 0;
        String cookie = null;
        boolean switchToGet = false;
        while (true) {
            // Each pass opens a fresh connection to the current URL; a redirect replaces url and
            // starts the next pass.
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            if (url.getProtocol().equalsIgnoreCase("https")) {
                HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
                if (this.hostnameVerifier != null) {
                    httpsConn.setHostnameVerifier(this.hostnameVerifier);
                }
                if (this.socketFactory != null) {
                    httpsConn.setSSLSocketFactory(this.socketFactory);
                }
            }
            conn.setConnectTimeout(this.timeoutMillis);
            conn.setReadTimeout(this.timeoutMillis);
            // Only the Set-Cookie value from the most recent redirect is sent, and only on the hop
            // right after it.
            if (cookie != null) {
                conn.setRequestProperty("Cookie", cookie);
            }
            conn.setRequestProperty("Connection", "keep-alive");
            if (this.headers != null) {
                for (Map.Entry<String, String> entry : this.headers.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // Per-request headers are set after the client headers, so for a shared name the
            // request's value wins.
            Map<String, String> requestHeaders = request.getHeaders();
            if (requestHeaders != null) {
                for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // Once a redirect has turned a POST into a GET, later hops stay GET and send no body.
            String method = switchToGet ? "GET" : request.getMethod();
            conn.setRequestMethod(method);
            if (method.equalsIgnoreCase("POST")) {
                conn.setUseCaches(false);
                conn.setDoOutput(true);
                byte[] body = request.getBody();
                // A POST without a body still sends Content-Length 0.
                conn.setRequestProperty("Content-Length", Integer.toString(body != null ? body.length : 0));
                if (body != null) {
                    OutputStream outputStream = null;
                    try {
                        outputStream = conn.getOutputStream();
                        outputStream.write(body);
                        outputStream.flush();
                    } finally {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    }
                }
            }
            int responseCode = conn.getResponseCode();
            // Follow redirects manually, carrying the returned cookie along
            if (responseCode != 200 && (responseCode == 302 || responseCode == 301 || responseCode == 303)) {
                // Location is resolved against the current URL, so relative redirect targets work.
                url = new URL(url, conn.getHeaderField("Location"));
                // A 301 keeps the POST; a 302 or 303 after a POST continues as GET.
                if (responseCode != 301 && method.equalsIgnoreCase("POST")) {
                    switchToGet = true;
                }
                cookie = conn.getHeaderField("Set-Cookie");
                // The check runs before the increment. Over the first five redirects the counter
                // goes from 0 to 5, so five redirects are followed and the sixth throws.
                if (redirects >= 5) {
                    throw new IOException("Circular redirection");
                }
                redirects++;
                continue;
            }
            HttpResponse2 response = new HttpResponse2();
            response.setStatusCode(conn.getResponseCode());
            response.setText(conn.getResponseMessage());
            response.setContentEncoding(conn.getContentEncoding());
            response.setContentType(conn.getContentType());
            response.setHeaders(conn.getHeaderFields());
            response.setExpiration(conn.getExpiration());
            response.setLastModified(conn.getLastModified());
            response.setDate(conn.getDate());
            // getContentLength is -1 when the length is unknown, which still reads the body; only
            // a declared length of 0 skips reading.
            if (conn.getContentLength() != 0) {
                InputStream inputStream = null;
                try {
                    inputStream = conn.getInputStream();
                    response.setRawBody(readStream(conn, inputStream));
                } catch (IOException e) {
                    // Error responses carry their body on the error stream
                    InputStream errorStream = conn.getErrorStream();
                    try {
                        // Without an error stream, the original IOException propagates to the
                        // caller.
                        if (errorStream == null) {
                            throw e;
                        }
                        response.setRawBody(readStream(conn, errorStream));
                    } finally {
                        if (errorStream != null) {
                            errorStream.close();
                        }
                    }
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }
                return response;
            }
            // A zero-length response gets an empty array rather than null.
            response.setRawBody(EMPTY_BYTES);
            return response;
        }
    }

    void addInterceptor(HttpInterceptor interceptor) {
        this.interceptorChain.add(interceptor);
    }

    HttpResponse2 execute(com.xy.sdk.HttpRequest request) throws IOException {
        // Enters the chain at its head; the built-in tail interceptor is what finally calls
        // performRequest.
        return this.interceptorChain.getHead().intercept(request);
    }

    HttpResponse2 request(String method, URL url, byte[] data, Map<String, String> headers) throws IOException {
        return execute(new com.xy.sdk.HttpRequest(method, url, data, headers));
    }

    HttpResponse2 request(String method, URL url, String data, Map<String, String> headers) throws IOException {
        // A null String body throws NullPointerException at getBytes, before any connection is
        // made.
        return request(method, url, data.getBytes(CHARSET), headers);
    }

    HttpResponse2 request(String method, String url, byte[] data, Map<String, String> headers) throws IOException {
        return request(method, new URL(url), data, headers);
    }

    HttpResponse2 request(String method, String url, String data, Map<String, String> headers) throws IOException {
        return request(method, new URL(url), data, headers);
    }

    /**
     * Any Exception, including a bad URL, is printed and passed to the callback as (null, e); with
     * a null callback the result and any error are dropped. The callback runs on the executor
     * thread, not the main thread.
     */
    void requestAsync(final String method, final URL url, final byte[] data, final Map<String, String> headers, final HttpCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse2 r = HttpClient2.this.request(method, url, data, headers);
                    if (callback != null) {
                        callback.onResult(r, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResult(null, e);
                    }
                }
            }
        });
    }

    /**
     * Same as the URL variant, except the body is encoded as UTF-8, so a null body reaches the
     * callback as a NullPointerException.
     */
    void requestAsync(final String method, final String url, final String data, final Map<String, String> headers, final HttpCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse2 r = HttpClient2.this.request(method, url, data, headers);
                    if (callback != null) {
                        callback.onResult(r, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResult(null, e);
                    }
                }
            }
        });
    }

    /**
     * Unlike the other async overloads, this one wraps a non-null callback in CallbackWrapper
     * before executeAsync runs the request.
     */
    void requestAsync(String method, String url, byte[] data, Map<String, String> headers, HttpCallback callback) {
        executeAsync(method, url, data, headers, callback == null ? null : new CallbackWrapper(this, callback));
    }

    void getAsync(String url, Map<String, String> headers, HttpCallback callback) {
        // The cast picks the byte[] overload; a bare null would match both the String and byte[]
        // versions and not compile.
        requestAsync("GET", url, (byte[]) null, headers, callback);
    }

    void getAsync(String url, HttpCallback callback) {
        getAsync(url, null, callback);
    }

    void getAsync(URL url, Map<String, String> headers, HttpCallback callback) {
        requestAsync("GET", url, null, headers, callback);
    }

    void getAsync(URL url, HttpCallback callback) {
        getAsync(url, null, callback);
    }

    HttpResponse2 postSync(String url, String data, Map<String, String> headers) throws IOException {
        return request("POST", url, data, headers);
    }

    HttpResponse2 postSync(String url, String data) throws IOException {
        return postSync(url, data, null);
    }

    void postAsync(String url, String data, Map<String, String> headers, HttpCallback callback) {
        requestAsync("POST", url, data, headers, callback);
    }

    void postAsync(String url, String data, HttpCallback callback) {
        postAsync(url, data, null, callback);
    }

    /**
     * Runs the request on EXECUTOR and calls the callback directly from that thread, with no
     * wrapping.
     */
    void executeAsync(final String method, final String url, final byte[] data, final Map<String, String> headers, final HttpCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse2 r = HttpClient2.this.request(method, url, data, headers);
                    if (callback != null) {
                        callback.onResult(r, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResult(null, e);
                    }
                }
            }
        });
    }

    void getAsync2(String url, Map<String, String> headers, HttpCallback callback) {
        // Unlike getAsync with a String URL, this passes the callback to executeAsync without
        // wrapping it.
        executeAsync("GET", url, null, headers, callback);
    }

    void getAsync2(String url, HttpCallback callback) {
        getAsync2(url, null, callback);
    }
}
