package com.xy.sdk;

import java.io.IOException;

/**
 * Interceptors in front of a terminal one that performs the request; the last added runs first.
 */
final class InterceptorChain {
    private volatile Interceptor head;

    InterceptorChain(Interceptor terminal) {
        this.head = terminal;
    }

    synchronized void add(final HttpInterceptor interceptor) {
        final Interceptor next = head;
        head = new Interceptor() {
            @Override
            public HttpResponse2 intercept(HttpRequest request) throws IOException {
                return interceptor.intercept(request, next);
            }
        };
    }

    Interceptor getHead() {
        return head;
    }
}
