/*
 * Stand-in for the Valretix ad aggregator core: one loaded feed ad as the app sees it.
 * Replaces the outside aggregator SDK's type.
 */
package com.valretix.ads.api;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface ValretixFeedAd {
    void registerView(ViewGroup rootView, ViewGroup promoteView, List<View> clickableViews,
                      List<View> creativeViews, FeedAdInteractionListener listener);

    String getImageUrl();

    double getRating();

    String getTitle();

    String getDescription();

    String getActionText();

    String getIconUrl();

    void release();
}
