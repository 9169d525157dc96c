package com.elvatix.library.network;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elvatix.adunion.core.AppContext;
import com.elvatix.library.network.volley.VolleyError;

/**
 * Sends the ad union's requests through one Volley queue; answers arrive on the main thread.
 */
public class RequestManager {

    private RequestQueue requestQueue;

    private static class InstanceHolder {
        private static final RequestManager INSTANCE = new RequestManager();
    }

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            Context context = AppContext.getApplicationContext();
            if (context != null) {
                requestQueue = Volley.newRequestQueue(context);
            }
        }
        return requestQueue;
    }

    public void stringGet(String url, final ResponseListener<String> listener) {
        RequestQueue queue = getRequestQueue();
        if (queue == null) {
            if (listener != null) {
                listener.onError(new VolleyError("application context not set"));
            }
            return;
        }
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                if (listener != null) {
                    listener.onError(new VolleyError(error));
                }
            }
        });
        // Each GET is a report of its own: no answer from the cache, no merging of equal requests.
        request.setShouldCache(false);
        queue.add(request);
    }
}
