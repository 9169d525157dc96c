/*
 * Stand-in for the Valretix ad aggregator core (platform "2" of the ad union): the error kinds the
 * core and its platform adapters report. Replaces the outside aggregator SDK's error type.
 */
package com.valretix;

public enum ValretixAdsError {
    INVALID_ARGUMENT(4001),
    CONFIG_ERROR(10002),
    INTERNAL_ERROR(1001),
    SHOW_ERROR(3001);

    private final int errorCode;

    ValretixAdsError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * The kind for a numeric code an adapter reports; unknown codes count as internal errors.
     */
    public static ValretixAdsError fromCode(int code) {
        for (ValretixAdsError error : values()) {
            if (error.errorCode == code) {
                return error;
            }
        }
        return INTERNAL_ERROR;
    }
}
