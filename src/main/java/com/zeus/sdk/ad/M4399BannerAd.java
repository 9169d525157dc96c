/*
 * Wraps an AdUnionBanner so that each request, ready, show, click, close and error event goes to
 * ChannelCallbackHelper, and request, first ready, show and click also go to ChannelAdAnalytics.
 * loadAd stores the position id and container, clears the container, reports the request and
 * creates a banner. The banner's listener passes the loaded view to addContainerView, which places
 * it and reports the show. setParams should run before loadAd because its event type and reward
 * flag are attached to every report. After destroyAd, late load results are ignored.
 */
package com.zeus.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elvatix.adunion.AdUnionBanner;
import com.elvatix.adunion.listener.OnAuBannerAdListener;
import com.zeus.core.utils.LogUtils;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.plugin.AdAnalyticsInfo;
import com.zeus.sdk.ad.plugin.ChannelAdAnalytics;
import com.zeus.sdk.ad.plugin.ChannelCallbackHelper;
import com.zeus.sdk.ad.tool.PluginTools;

public class M4399BannerAd {

    private static final String TAG = M4399BannerAd.class.getName();

    private String mPosId;

    private String mEventType;
    private boolean mIsReward;

    private ViewGroup mContainer;

    /**
     * Limits the READY analytics record to once per loadAd call; loadAd resets it, while the READY
     * callback still fires on every load.
     */
    private boolean mOnLoaded = false;

    /**
     * Set by destroyAd so that onBannerLoaded drops views that arrive afterwards. Only the
     * constructor path clears it, so loaded views stay dropped for the rest of this instance's
     * life.
     */
    private boolean mDestroy = false;

    public M4399BannerAd(Activity activity, ViewGroup container, String appId, String bannerPosId) {
        init(activity, container, bannerPosId);
    }

    private void init(Activity activity, ViewGroup container, String bannerPosId) {
        mDestroy = false;
    }

    /**
     * 添加view
     *
     * @param bannerView bannerView
     */
    private void addContainerView(View bannerView) {
        // Skips both placement and the SHOW report when loadAd has not set a container or the view
        // is null. Old children are removed first, so at most one banner view remains.
        if (mContainer != null && bannerView != null) {
            mContainer.removeAllViews();
            boolean isHorizontal = PluginTools.isLandscape();
            //横屏时宽度为屏幕一半，固定高度 54dp
            int width = isHorizontal ? bannerView.getResources().getDisplayMetrics().widthPixels / 2 : -2;
            int height = dip2px(bannerView.getContext(), 54);
            FrameLayout.LayoutParams middle = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
            mContainer.addView(bannerView, middle);
            // SHOW is reported as soon as the view is attached, with no separate exposure event.
            ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.M4399_AD, AdCallbackType.SHOW_AD, 0, "banner ad show.", AdType.BANNER, mEventType, mIsReward);
            analytics(AdChannel.M4399_AD, AdCallbackType.SHOW_AD, AdType.BANNER, mEventType, mIsReward, mPosId);
        }
    }

    public void setParams(String eventType, boolean isReward) {
        mEventType = eventType;
        mIsReward = isReward;
    }

    /**
     * 加载横幅广告
     *
     * @param activity activity
     * @param adUnitId 广告key
     */
    public void loadAd(final Activity activity, ViewGroup container, String appId, String adUnitId) {
        mPosId = adUnitId;
        mContainer = container;
        // The container is used without a null check, so callers must pass a non-null ViewGroup.
        // The previous banner is cleared before the new request.
        mContainer.removeAllViews();

        ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.M4399_AD, AdCallbackType.REQUEST_AD, 0, "banner ad request.", AdType.BANNER, mEventType, mIsReward);

        LogUtils.d(TAG, "[m4399 current banner id] " + mPosId);
        analytics(AdChannel.M4399_AD, AdCallbackType.REQUEST_AD, AdType.BANNER, mEventType, mIsReward, mPosId);

        mOnLoaded = false;

        // A new AdUnionBanner is created on each call and not kept in a field. Its listener reads
        // the current fields when it runs, so later setParams calls affect its reports.
        AdUnionBanner adUnionBanner = new AdUnionBanner(activity, adUnitId, new OnAuBannerAdListener() {
            @Override
            public void onBannerLoaded(View view) {
                if (mDestroy) {
                    return;
                }

                ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.M4399_AD, AdCallbackType.READY_AD, 0, "banner ad ready.", AdType.BANNER, mEventType, mIsReward);

                if (!mOnLoaded) {
                    mOnLoaded = true;
                    analytics(AdChannel.M4399_AD, AdCallbackType.READY_AD, AdType.BANNER, mEventType, mIsReward, mPosId);
                }

                addContainerView(view);
            }

            @Override
            public void onBannerFailed(String errMsg) {
                // Errors are reported with code 1302 and the SDK message, but are not sent to
                // analytics.
                ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.M4399_AD, AdCallbackType.ERROR_AD, 1302, "banner ad error,msg=" + errMsg, AdType.BANNER, mEventType, mIsReward);
            }

            @Override
            public void onBannerClicked() {
                ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.M4399_AD, AdCallbackType.CLICK_AD, 0, "banner ad click.", AdType.BANNER, mEventType, mIsReward);
                analytics(AdChannel.M4399_AD, AdCallbackType.CLICK_AD, AdType.BANNER, mEventType, mIsReward, mPosId);
            }

            @Override
            public void onBannerClosed() {
                ChannelCallbackHelper.getInstance().onAdCallback(AdChannel.M4399_AD, AdCallbackType.CLOSE_AD, 0, "banner ad close.", AdType.BANNER, mEventType, mIsReward);

                // mContainer can still be null here if destroyAd-free callers never reached
                // loadAd's assignment, so the check guards the clear.
                if (null != mContainer) {
                    mContainer.removeAllViews();
                }
            }
        });
        adUnionBanner.loadAd();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; at density 2.75, 54 dp gives
     * 148.5 + 0.5 = 149 px.
     */
    private static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * The banner object is not kept, so only the shown view and the destroy flag are touched here.
     */
    public void destroyAd() {
        if (mContainer != null) {
            mContainer.removeAllViews();
        }

        mDestroy = true;
    }

    /**
     * Packs the arguments into a fresh AdAnalyticsInfo and hands it to ChannelAdAnalytics in one
     * call.
     */
    private void analytics(AdChannel adChannel, AdCallbackType callbackType, AdType adType, String eventType, boolean isReward, String posId) {
        AdAnalyticsInfo adAnalyticsInfo = new AdAnalyticsInfo();
        adAnalyticsInfo.adChannel = adChannel;
        adAnalyticsInfo.callbackType = callbackType;
        adAnalyticsInfo.adType = adType;
        adAnalyticsInfo.eventType = eventType;
        adAnalyticsInfo.isReward = isReward;
        adAnalyticsInfo.posId = posId;
        ChannelAdAnalytics.analytics(adAnalyticsInfo);
    }
}
