package com.elvatix.adunion.banner.platform;

import android.app.Activity;

import com.elvatix.adunion.ads.banner.api.AdPlatformApi;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.listener.OnAuBannerAdListener;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity (weakly) and the position of the current load, then lets the platform load.
 */
public abstract class BannerPlatformAdapter implements AdPlatformApi {

    private WeakReference<Activity> activityRef;

    protected AdPosition adPosition;

    @Override
    public void loadBanner(Activity activity, AdPosition adPosition, OnAuBannerAdListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.adPosition = adPosition;
        loadAd(listener);
    }

    protected abstract void loadAd(OnAuBannerAdListener listener);

    /**
     * The activity of the current load, or null when it is gone or finishing.
     */
    protected Activity getValidActivity() {
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }
}
