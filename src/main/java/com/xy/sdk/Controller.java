package com.xy.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A full-screen ad of one unit (type 1 splash, 0 interstitial or video). load requests the ad;
 * show opens it in ControllerActivity, which finds this controller's EventDispatcher and video
 * listener under the unit id. Create and use it on the main thread.
 */
public final class Controller {
    static final Map<String, EventDispatcher> eventDispatchers = new ConcurrentHashMap<>();
    static final Map<String, VideoListener> videoListeners = new ConcurrentHashMap<>();

    private final String unitId;
    private final int type;
    private final EventDispatcher dispatcher = new EventDispatcher();
    private AdResponse ad;
    private boolean loading = false;

    public Controller(String unitId, int type) {
        this.unitId = unitId;
        this.type = type;
    }

    public void setListener(Listener listener) {
        dispatcher.setListener(listener);
    }

    public void setVideoListener(VideoListener listener) {
        if (listener == null) {
            videoListeners.remove(unitId);
        } else {
            videoListeners.put(unitId, listener);
        }
    }

    /**
     * Requests a new ad; ignored while a request is running.
     */
    public void load() {
        if (loading) {
            return;
        }
        loading = true;
        ad = null;
        AdRequest2.requestAd(unitId, DisplayInfo.getScreenWidth(), DisplayInfo.getScreenHeight(), new AdRequestCallback() {
            @Override
            public void onResult(AdResponse response, Exception ex) {
                loading = false;
                if (ex != null) {
                    dispatcher.notifyFailedToLoad(ex);
                    return;
                }
                ad = response;
                dispatcher.notifyLoaded();
            }
        });
    }

    /**
     * Opens the loaded ad once; without a loaded ad (or before SDK.init) the impression fails.
     */
    public void show() {
        Context context = SDK.getAppContext();
        if (ad == null || context == null) {
            RemoteLogger.fatal("Controller.show", ad == null ? "no ad loaded for " + unitId : "SDK not initialised");
            dispatcher.notifyImpressionFailed();
            return;
        }
        eventDispatchers.put(unitId, dispatcher);
        Intent intent = new Intent(context, ControllerActivity.class);
        intent.putExtra("unit_id", unitId);
        intent.putExtra("data", ad.getRawJson().toString());
        intent.putExtra("type", type);
        intent.putExtra("immersive", true);
        ad = null;
        WebViewHelper.startActivitySafely(context, intent);
    }
}
