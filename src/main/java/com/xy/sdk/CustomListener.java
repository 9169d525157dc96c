package com.xy.sdk;

/**
 * Listener for one named custom event sent by the ad page; receives the event's argument.
 */
public interface CustomListener {
    void on(String extra);
}
