package com.elvatix.library.network.volley;

/**
 * A failed request of the ad union's network layer (Volley underneath).
 */
public class VolleyError extends com.android.volley.VolleyError {

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
