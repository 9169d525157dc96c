/*
 * Loads OneWay feed ads for a Valretix block and relays their display events. preload validates the
 * request, initialises the SDK through OnewayController and, on success, starts OWFeedAd.load with
 * this adapter as listener. onAdLoad wraps each IFeedAd in a OneWayFeedAd, records the pair in
 * mDataTable and delivers the list through postTask. registerViewForInteraction later finds the
 * wrapper by its IFeedAd and hooks an OWInteractionListener that reports exposure and clicks.
 * mStatusCode is 1 while loading, 2 when data arrives, 3 once delivered and 4 on any failure.
 */
package com.valretix.platform.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.valretix.ads.api.FeedAdInteractionListener;
import com.valretix.ads.api.FeedAdLoadListener;
import com.valretix.ads.api.FeedAdParams;
import com.valretix.ads.api.ValretixFeedAd;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.core.bean.AdRequest;
import com.valretix.platform.core.InitCallback;
import com.valretix.platform.thirdparty.OnewayController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.oneway.export.Ad.OWFeedAd;
import mobi.oneway.export.AdListener.feed.OWFeedAdEventListener;
import mobi.oneway.export.AdListener.feed.OWFeedAdListener;
import mobi.oneway.export.enums.OnewaySdkError;
import mobi.oneway.export.feed.IFeedAd;

/**
 * @Title: OneWayFeedAdapter
 * @Description: OneWay 信息流适配器
 */
public class OneWayFeedAdapter extends BaseFeedAdAdapter implements OWFeedAdListener {

    private static final String TAG = "ValretixAds_OneWayFeedAdapter";

    /**
     * Keyed by the SDK's IFeedAd so registerViewForInteraction can map the material back to the
     * wrapper the caller holds; entries are added on every load and removed by release.
     */
    private Map<Object, ValretixFeedAd> mDataTable = new HashMap<Object, ValretixFeedAd>();

    private Context mContext;

    private FeedAdLoadListener mLoadListener;

    private FeedAdParams mFeedAdParams;

    /**
     * Stays 0 until the first preload call.
     */
    private int mStatusCode = 0;

    private String mBlockId;

    private FeedAdInteractionListener mInteractionListener;

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public boolean isSDKIncluded() {
        return true;
    }

    @Override
    public boolean isTimeout() {
        return false;
    }

    @Override
    public void preload(final Context context, final AdRequest adRequest, final FeedAdLoadListener listener) {

        // A missing context, request, block id or params ends the call with status 4 and error
        // 4001 before any field is stored, so a listener and params from an earlier preload stay
        // in place.
        if (context == null || adRequest == null || TextUtils.isEmpty(adRequest.getOurBlockId()) || adRequest.getAdRequestParams() == null) {
            mStatusCode = 4;
            if (listener != null) {
                listener.onAdError(4001, "Invalid arguments.");
            }
            return;
        }

        Object rawParams = adRequest.getAdRequestParams();
        // The params arrive as a plain Object; anything other than FeedAdParams is rejected the
        // same way as missing arguments.
        if (!(rawParams instanceof FeedAdParams)) {
            mStatusCode = 4;
            if (listener != null) {
                listener.onAdError(4001, "Invalid arguments.");
            }
            return;
        }

        mBlockId=adRequest.getOurBlockId();
        mFeedAdParams = (FeedAdParams) rawParams;
        LogUtil.d(TAG, "preload");
        mContext = context;
        mLoadListener = listener;
        mStatusCode = 1;
        // Status 1 is set before init, so it stays 1 until the SDK answers; mThirdPartyAppKey
        // comes from the base class and is not checked here.
        OnewayController.getInstance().init(context, mThirdPartyAppKey, new InitCallback() {
            @Override
            public void success() {
                // Event "03" is sent only after init succeeds, just before the load request.
                reportEvent("03");
                OWFeedAd.load(context, OneWayFeedAdapter.this);
            }

            @Override
            public void fail(Throwable throwable) {
                LogUtil.d(TAG, "init SDK failed, error message is " + throwable.getMessage());
                mStatusCode = 4;
                if (mLoadListener != null) {
                    // An init failure reaches the caller as 1001, the same code used for load
                    // errors, not 4001.
                    mLoadListener.onAdError(1001, "No AD ready.");
                }
            }
        });
    }

    /**
     * 注册事件区域
     *
     * @param parent         广告容器
     * @param popupContainer 互动容器
     * @param clickableViews 可点击区域
     * @param customViews    核心创意区域
     * @param adMaterial     广告物料
     * @param listener       广告渲染交互回调
     **/
    @Override
    public void registerViewForInteraction(ViewGroup parent, ViewGroup popupContainer, List<View> clickableViews, List<View> customViews, Object adMaterial, FeedAdInteractionListener listener) {
        LogUtil.d(TAG, "OneWayFeedAdapter Register view, current item view is visible? " + isVisibleToUser(parent));
        // The field holds the latest registration; each OWInteractionListener keeps the listener
        // current when it was created.
        mInteractionListener = listener;
        try {

            // The interaction container is emptied before the SDK attaches to it; a null container
            // throws here and is only logged by the catch below.
            popupContainer.removeAllViews();
            if (adMaterial instanceof IFeedAd) {
                reportEvent("14");
                // This is null when the material did not come from this adapter's onAdLoad; the
                // listener then still reports events but forwards nothing.
                ValretixFeedAd item = mDataTable.get(adMaterial);
                ((IFeedAd)adMaterial).handleAdEvent(popupContainer, new OWInteractionListener(item));
            } else {
                LogUtil.w(TAG, "没有添加广告视图2");
            }
        } catch (Throwable e) {
            LogUtil.e(TAG, "An error occurred while registering the interactive view. -->" + e);
        }
    }

    @Override
    public void release(Object adMaterial) {
        mDataTable.remove(adMaterial);
    }

    /**
     * 广告数据加载成功
     *
     * @param feedAds 广告数据集
     */
    @Override
    public void onAdLoad(final List<IFeedAd> feedAds) {
        // A null or empty result ends the load with status 4 and error 1001.
        if (feedAds == null || feedAds.size() <= 0) {
            mStatusCode = 4;
            if (mLoadListener != null) {
                mLoadListener.onAdError(1001, "No AD ready.");
            }
            return;
        }

        mStatusCode = 2;
        reportEvent("04");

        final List<ValretixFeedAd> valretixFeedAds = new ArrayList<ValretixFeedAd>();
        for (IFeedAd feedAd : feedAds) {
            LogUtil.d(TAG, "OneWay Item Type : " + feedAd.getType());
            OneWayFeedAd item = new OneWayFeedAd(this, feedAd);
            mDataTable.put(feedAd, item);
            valretixFeedAds.add(item);
        }

        // Wrapping and table updates run on the calling thread; only status 3 and the onAdLoaded
        // delivery run inside postTask.
        postTask(new Runnable() {
            @Override
            public void run() {
                mStatusCode = 3;
                if (mLoadListener != null) {
                    mLoadListener.onAdLoaded(valretixFeedAds);
                } else {
                    LogUtil.e(TAG, "Load ads error, code=1001, message=返回数据为空");
                    mStatusCode = 4;
                    if (mLoadListener != null) {
                        mLoadListener.onAdError(1001, "No AD ready.");
                    }
                }
            }
        });
    }

    @Override
    public void onError(OnewaySdkError onewaySdkError, String s) {
        // Every SDK error kind is reported to the caller as 1001; the SDK's own code and message
        // appear only in the log.
        LogUtil.e(TAG, "Load ads error, code=" + onewaySdkError.toString() + ", message=" + s);
        mStatusCode = 4;
        if (mLoadListener != null) {
            mLoadListener.onAdError(1001, "No AD ready.");
        }
    }

    /**
     * 上报事件
     *
     * @param eventType 事件类型
     */
    public void reportEvent(String eventType) {
        // Each report carries the event code, the platform name from the base class, a fixed
        // version string and the block id saved by preload, which is still null if no preload
        // passed validation.
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType(eventType)
                .setDspId(mSolicitedPlatformName)
                .setDspVersion("2.4.0")
                .setBlockId(mBlockId);

        ReportHelper.getInstance().reportFeedAd(builder);
    }

    /**
     * OneWay信息流广告事件监听器
     */
    private class OWInteractionListener implements OWFeedAdEventListener {
        private ValretixFeedAd valretixFeedAd;

        private final FeedAdInteractionListener interactionListener = mInteractionListener;

        /**
         * SDK callbacks pass only the IFeedAd, so the wrapper is captured here to forward events
         * with the object the caller holds.
         */
        private OWInteractionListener(ValretixFeedAd valretixFeedAd) {
            this.valretixFeedAd = valretixFeedAd;
        }
        @Override
        public void onExposured(IFeedAd iFeedAd) {
            LogUtil.d(TAG, "onAdShow : title : " + iFeedAd.getTitle());
            // Events "05" and "06" are reported even when no wrapper or listener is present; only
            // the forwarding depends on them.
            reportEvent("05");
            if (interactionListener != null && valretixFeedAd != null) {
                interactionListener.onAdShow(valretixFeedAd);
            }
        }

        @Override
        public void onClicked(IFeedAd iFeedAd) {
            LogUtil.d(TAG, "onClicked : title : " + iFeedAd.getTitle());
            reportEvent("06");
            if (interactionListener != null && valretixFeedAd != null) {
                interactionListener.onAdClicked(valretixFeedAd);
            }
        }
    }
}
