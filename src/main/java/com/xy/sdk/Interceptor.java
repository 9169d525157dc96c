package com.xy.sdk;

import java.io.IOException;

/**
 * One link of the HTTP chain: answers a request, usually by asking the next link.
 */
interface Interceptor {
    HttpResponse2 intercept(HttpRequest request) throws IOException;
}
