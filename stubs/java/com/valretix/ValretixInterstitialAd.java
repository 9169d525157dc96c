/*
 * Stand-in for the Valretix ad aggregator core (platform "2"): interstitial. Replaces the outside
 * aggregator SDK's interstitial ad. On construction it loads every interstitial block of its block
 * table through the platform adapter that serves it (XinYiInterstitial); show hands the block to
 * its adapter and reports display, click, close and errors to the listener given to show. A block
 * is loaded again after its ad has been closed.
 */
package com.valretix;

import android.app.Activity;

import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.platform.interstitial.BaseInsertPlatform;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ValretixInterstitialAd {
    private static final String TAG = "ValretixAds_Interstitial";

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdDisplayed();

        void onAdDismissed();

        void onAdError(int code, String message);
    }

    private final Activity activity;
    private final Map<String, BaseInsertPlatform> platforms = new LinkedHashMap<String, BaseInsertPlatform>();
    private final Map<String, ValretixAds.Block> blocks = new HashMap<String, ValretixAds.Block>();
    private final Map<String, AdInteractionListener> listeners = new HashMap<String, AdInteractionListener>();

    public ValretixInterstitialAd(Activity activity) {
        this.activity = activity;
        for (ValretixAds.Block block : ValretixAds.getBlocks(activity, ValretixAds.TYPE_INTERSTITIAL)) {
            Object adapter = ValretixAds.createAdapter(block);
            if (adapter instanceof BaseInsertPlatform) {
                blocks.put(block.ourBlockId, block);
                platforms.put(block.ourBlockId, (BaseInsertPlatform) adapter);
                load(block.ourBlockId);
            }
        }
    }

    private void load(String ourBlockId) {
        ValretixAds.Block block = blocks.get(ourBlockId);
        LogUtil.i(TAG, "load " + ourBlockId + " -> " + block.platform + " block " + block.blockId);
        platforms.get(ourBlockId).preload(activity, block.appKey, block.blockId, "", ourBlockId,
                new BlockListener(ourBlockId));
    }

    public boolean isReady(String ourBlockId) {
        BaseInsertPlatform platform = platforms.get(ourBlockId);
        return platform != null && platform.getStatusCode(ourBlockId) == 2;
    }

    public void show(Activity activity, String ourBlockId, AdInteractionListener listener) {
        if (!isReady(ourBlockId)) {
            listener.onAdError(ValretixAdsError.SHOW_ERROR.getErrorCode(), "AD not ready");
            return;
        }
        listeners.put(ourBlockId, listener);
        platforms.get(ourBlockId).show(activity, "", ourBlockId);
    }

    private class BlockListener implements InterstitialAdEventListener {
        private final String ourBlockId;

        BlockListener(String ourBlockId) {
            this.ourBlockId = ourBlockId;
        }

        @Override
        public void onCacheReady(String id) {
            LogUtil.i(TAG, "loaded " + ourBlockId);
        }

        @Override
        public void onAdShow(String id, String platformName) {
            AdInteractionListener listener = listeners.get(ourBlockId);
            if (listener != null) {
                listener.onAdDisplayed();
            }
        }

        @Override
        public void onAdClick(String id) {
            AdInteractionListener listener = listeners.get(ourBlockId);
            if (listener != null) {
                listener.onAdClicked();
            }
        }

        @Override
        public void onAdClose(String id) {
            AdInteractionListener listener = listeners.remove(ourBlockId);
            if (listener != null) {
                listener.onAdDismissed();
            }
            load(ourBlockId);
        }

        @Override
        public void onAdFailed(String id, ValretixAdsError error, String message) {
            LogUtil.w(TAG, "failed " + ourBlockId + ": " + error + " " + message);
            // Before a show there is no one to tell: the block is simply not ready.
            AdInteractionListener listener = listeners.remove(ourBlockId);
            if (listener != null) {
                listener.onAdError(error.getErrorCode(), message);
            }
        }
    }
}
