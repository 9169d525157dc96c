/*
 * Stand-in for the Valretix ad aggregator core: the log texts shared by the platform adapters.
 * Replaces the outside aggregator SDK's constants class.
 */
package com.valretix.platform.core;

public final class LogMsgConstants {
    private LogMsgConstants() {
    }

    public static String getParameterEmptyLogger(String paramName) {
        return "The param " + paramName + " is empty.";
    }
}
