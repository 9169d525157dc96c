/*
 * Stand-in for the Valretix ad aggregator core: result of a third-party SDK initialisation.
 * Replaces the outside aggregator SDK's callback type.
 */
package com.valretix.platform.core;

public interface InitCallback {
    void success();

    void fail(Throwable throwable);
}
