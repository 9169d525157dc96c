/*
 * Stand-in for the Valretix ad aggregator core: the base the core drives each feed platform
 * adapter through (OneWayFeedAdapter). Replaces the outside aggregator SDK's base class.
 */
package com.valretix.platform.feed;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.ads.api.FeedAdInteractionListener;
import com.valretix.ads.api.FeedAdLoadListener;
import com.valretix.core.bean.AdRequest;

import java.util.List;

public abstract class BaseFeedAdAdapter {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * The platform's app key and the platform name, both from the core's block table.
     */
    protected String mThirdPartyAppKey;
    protected String mSolicitedPlatformName;

    /**
     * Called by the core before the first preload.
     */
    public void setPlatformInfo(String platformName, String appKey) {
        mSolicitedPlatformName = platformName;
        mThirdPartyAppKey = appKey;
    }

    public abstract int getStatusCode();

    public abstract boolean isSDKIncluded();

    public abstract boolean isTimeout();

    public abstract void preload(Context context, AdRequest adRequest, FeedAdLoadListener listener);

    public abstract void registerViewForInteraction(ViewGroup parent, ViewGroup popupContainer,
                                                    List<View> clickableViews, List<View> customViews,
                                                    Object adMaterial, FeedAdInteractionListener listener);

    public abstract void release(Object adMaterial);

    protected boolean isVisibleToUser(ViewGroup view) {
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    protected void postTask(Runnable task) {
        MAIN.post(task);
    }
}
