/*
 * Stand-in for the platform's legacy android.net.http.AndroidHttpClient, which the Android
 * versions this build runs on no longer hold. It replaces that class for
 * cn.m4399.recharge.e.a.http.ApacheHttpStack (used only below Android 2.3): newInstance gives an
 * Apache HTTP client that sends the given user agent.
 */
package android.net.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

public final class AndroidHttpClient {
    private AndroidHttpClient() {
    }

    public static HttpClient newInstance(String userAgent) {
        return HttpClientBuilder.create().setUserAgent(userAgent).build();
    }
}
