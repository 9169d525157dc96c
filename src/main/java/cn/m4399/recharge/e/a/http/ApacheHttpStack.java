package cn.m4399.recharge.e.a.http;

import android.net.http.AndroidHttpClient;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * A {@link HttpStack} based on Apache HttpClient.
 */
public class ApacheHttpStack extends HttpStack {
    /**
     * An HttpClient used for network requests.
     */
    private final HttpClient mClient;

    /**
     * AndroidHttpClient.newInstance takes the user agent string sent with every request made by
     * this client.
     */
    ApacheHttpStack() {
        // Create an {@link HttpClient} with the "volley/0" user agent.
        mClient = AndroidHttpClient.newInstance("volley/0");
    }

    /**
     * Create the POST request object for the given url, carrying the current parameters as body.
     */
    private HttpUriRequest buildPost(String url) {
        // Every request goes out as a POST, whatever the caller wants; parameters always travel in
        // the body, never in the query string.
        HttpPost req = new HttpPost(url);
        req.addHeader("Content-Type", contentType());

        // A HttpEntity is another abstraction layer encompassing a request body.
        attachBody(req);
        // When getBody() returns null, the request is sent with no entity.
        return req;
    }

    /**
     * setHeader replaces any header of the same name, so a caller's Content-Type overrides the one
     * set in buildPost.
     */
    private static void setHeaders(HttpUriRequest request, Map<String, String> headers) {
        for (String key : headers.keySet()) {
            request.setHeader(key, headers.get(key));
        }
    }

    @Override
    public HttpResponse performRequest(String url, Map<String, String> headers,
                                       Map<String, String> params) throws IOException {
        // The parameters must be stored before buildPost, because attachBody reads them through
        // getBody().
        mParams = params;
        HttpUriRequest req = buildPost(url);
        setHeaders(req, headers);
        // Set the timeout in milliseconds until a connection is established.
        // The default value is zero, that means the timeout is not used.
        int timeoutConnection = 5000;
        // Timeouts are set on this request's own params, so each call carries a 5 s connect
        // timeout and an 8 s read timeout.
        HttpParams httpParameters = req.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 8000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        return mClient.execute(req);
    }


    /**
     * Attaches the form-encoded parameters as the request body.
     */
    private void attachBody(HttpEntityEnclosingRequestBase httpRequest) {
        byte[] body = getBody();
        if (body != null) {
            httpRequest.setEntity(new ByteArrayEntity(body));
        }
    }
}
