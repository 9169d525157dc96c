package cn.m4399.support.request;

import cn.m4399.support.AppContext;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley queue of the SDK, made on first use.
 */
public class RequestQueueHolder {
    private static RequestQueue queue;

    public static synchronized RequestQueue get() {
        if (queue == null) {
            queue = Volley.newRequestQueue(AppContext.getContext());
        }
        return queue;
    }
}
