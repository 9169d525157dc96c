/*
 * Stand-in for the M ad network SDK (com.mintegral.msdk): what its rewarded and interstitial video
 * handlers share. load() answers after a short delay (refused for a unit or an SDK that the network
 * does not know); play() opens a full-screen placeholder for one loaded ad, and tells whether the
 * video was watched to its end when it closes. One load serves one show.
 */
package com.mintegral.msdk.out;

import android.app.Activity;

import com.qq.e.comm.AdPlaceholder;

public abstract class PlaceholderVideoHandler {

    protected final Activity activity;
    protected final String unitId;
    private boolean loaded;

    protected PlaceholderVideoHandler(Activity activity, String unitId) {
        this.activity = activity;
        this.unitId = unitId;
    }

    /** The listener's calls, one per event the placeholder reports. */
    protected interface Calls {
        void loadFailed(String reason);

        void loaded();

        void showFailed(String reason);

        void shown();

        void clicked();

        void completed();

        void closed(boolean complete);
    }

    /** The listener that the game set, or null. */
    protected abstract Calls calls();

    public void load() {
        loaded = false;
        AdPlaceholder.MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                String refusal = MIntegralSDKFactory.getMIntegralSDK().refusal(unitId);
                Calls calls = calls();
                if (calls == null) {
                    return;
                }
                if (refusal != null) {
                    calls.loadFailed(refusal);
                    return;
                }
                loaded = true;
                calls.loaded();
            }
        }, AdPlaceholder.LOAD_DELAY_MS);
    }

    protected void play(String title, int playSeconds) {
        final Calls calls = calls();
        if (calls == null) {
            return;
        }
        if (!loaded || activity.isFinishing()) {
            calls.showFailed("no ad ready to show");
            return;
        }
        loaded = false;
        final boolean[] complete = {false};
        AdPlaceholder.showFullScreen(activity, title, playSeconds, new AdPlaceholder.Events() {
            @Override
            public void onShow() {
                calls.shown();
            }

            @Override
            public void onClick() {
                calls.clicked();
            }

            @Override
            public void onComplete() {
                complete[0] = true;
                calls.completed();
            }

            @Override
            public void onClose() {
                calls.closed(complete[0]);
            }
        });
    }
}
