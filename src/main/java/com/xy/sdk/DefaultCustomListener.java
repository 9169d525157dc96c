package com.xy.sdk;

/**
 * Receives custom events that have no listener of their own.
 */
public interface DefaultCustomListener {
    void on(String eventName, String extra);
}
