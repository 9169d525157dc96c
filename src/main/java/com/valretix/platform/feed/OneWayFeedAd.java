/*
 * Wraps one OneWay IFeedAd as a ValretixFeedAd. View registration is handed to the adapter that
 * created it. Title, icon and first image come from the SDK object, while rating, description and
 * action text are fixed values and release does nothing.
 */
package com.valretix.platform.feed;

import android.view.View;
import android.view.ViewGroup;

import com.valretix.ads.api.FeedAdInteractionListener;
import com.valretix.ads.api.ValretixFeedAd;

import java.util.List;

import mobi.oneway.export.feed.IFeedAd;

/**
 * @Title: OneWayFeedAd
 * @Description: oneway 信息流广告数据实体类
 */
public class OneWayFeedAd implements ValretixFeedAd {
    private BaseFeedAdAdapter mAdapter;
    private IFeedAd mRealFeed;
    /**
     * Both arguments are stored as given; the getters use mRealFeed without a null check.
     */
    public OneWayFeedAd(BaseFeedAdAdapter adapter, IFeedAd feedAd) {
        mAdapter=adapter;
        mRealFeed=feedAd;
    }

    @Override
    public void registerView(ViewGroup rootView, ViewGroup promoteView, List<View> clickableViews, List<View> creativeViews, FeedAdInteractionListener listener) {
        if (mAdapter != null) {
            // The wrapped IFeedAd is passed as the material so the adapter can find this wrapper
            // in its table and attach exposure and click callbacks.
            mAdapter.registerViewForInteraction(rootView,promoteView,clickableViews,creativeViews,mRealFeed, listener);
        }
    }



    @Override
    public String getImageUrl() {

        // A null or empty image list yields an empty string; only the first image is used.
        if(mRealFeed.getImages() != null && mRealFeed.getImages().size() > 0)
        {
            return mRealFeed.getImages().get(0);
        }

        return "";
    }

    @Override
    public double getRating() {
        return 10.0;
    }

    @Override
    public String getTitle() {
        return mRealFeed.getTitle();
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getActionText() {
        return "立即查看";
    }

    @Override
    public String getIconUrl() {
        return mRealFeed.getIconImage();
    }

    @Override
    public void release() {

    }
}
