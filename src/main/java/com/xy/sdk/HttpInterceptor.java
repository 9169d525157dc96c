package com.xy.sdk;

import java.io.IOException;

/**
 * An interceptor added to an HttpClient2: it sees each request and hands it on to next.
 */
interface HttpInterceptor {
    HttpResponse2 intercept(HttpRequest request, Interceptor next) throws IOException;
}
