package com.xy.sdk;

/**
 * Result of an ad request: the response, or the exception that stopped it.
 */
interface AdRequestCallback {
    void onResult(AdResponse response, Exception ex);
}
