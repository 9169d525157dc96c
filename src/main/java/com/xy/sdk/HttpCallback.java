package com.xy.sdk;

interface HttpCallback {
    void onResult(HttpResponse2 response, Exception ex);
}
