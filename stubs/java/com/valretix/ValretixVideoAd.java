/*
 * Stand-in for the Valretix ad aggregator core (platform "2"): rewarded video. Replaces the outside
 * aggregator SDK's video ad. On construction it loads every video block of its block table through
 * the platform adapter that serves it (XinYiVideo); it reports loaded when a block is ready and a
 * load failure once every block has failed, and turns the adapter's playback callbacks into the
 * app's AdListener calls. A block is loaded again after its ad has been shown.
 */
package com.valretix;

import android.app.Activity;

import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;
import com.valretix.platform.video.BaseVideoPlatform;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ValretixVideoAd {
    private static final String TAG = "ValretixAds_Video";

    public interface AdListener {
        void onAdLoaded();

        void onAdLoadFailed(int code, String message);

        void onAdDisplayed(String ourBlockId);

        void onAdClicked(String ourBlockId);

        void onAdDismissed(String ourBlockId, boolean reward);

        void onAdError(String ourBlockId, int code, String message);
    }

    private final Activity activity;
    private final AdListener listener;
    private final Map<String, BaseVideoPlatform> platforms = new LinkedHashMap<String, BaseVideoPlatform>();
    private final Map<String, ValretixAds.Block> blocks = new LinkedHashMap<String, ValretixAds.Block>();

    public ValretixVideoAd(Activity activity, AdListener listener) {
        this.activity = activity;
        this.listener = listener;
        List<ValretixAds.Block> videoBlocks = ValretixAds.getBlocks(activity, ValretixAds.TYPE_VIDEO);
        for (ValretixAds.Block block : videoBlocks) {
            Object adapter = ValretixAds.createAdapter(block);
            if (adapter instanceof BaseVideoPlatform) {
                blocks.put(block.ourBlockId, block);
                platforms.put(block.ourBlockId, (BaseVideoPlatform) adapter);
            }
        }
        if (platforms.isEmpty()) {
            ValretixAds.post(new Runnable() {
                @Override
                public void run() {
                    ValretixVideoAd.this.listener.onAdLoadFailed(ValretixAdsError.CONFIG_ERROR.getErrorCode(),
                            "no video platform configured");
                }
            });
            return;
        }
        for (String ourBlockId : platforms.keySet()) {
            load(ourBlockId);
        }
    }

    private void load(String ourBlockId) {
        ValretixAds.Block block = blocks.get(ourBlockId);
        BaseVideoPlatform platform = platforms.get(ourBlockId);
        platform.platformPriceLevel = block.level;
        LogUtil.i(TAG, "load " + ourBlockId + " -> " + platform.getPlatformName() + " block " + block.blockId);
        platform.preload(activity, block.appKey, block.blockId, ourBlockId, new BlockListener(ourBlockId));
    }

    public boolean isReady(String ourBlockId) {
        BaseVideoPlatform platform = platforms.get(ourBlockId);
        return platform != null && platform.getStatusCode() == 2;
    }

    public void show(Activity activity, String ourBlockId) {
        if (!isReady(ourBlockId)) {
            listener.onAdError(ourBlockId, ValretixAdsError.SHOW_ERROR.getErrorCode(), "AD not ready");
            return;
        }
        platforms.get(ourBlockId).show(activity, "", ourBlockId);
    }

    private boolean allFailed() {
        for (BaseVideoPlatform platform : platforms.values()) {
            if (platform.getStatusCode() != 4) {
                return false;
            }
        }
        return true;
    }

    /**
     * Callbacks of one block's adapter; each listener serves one block, so the block id argument
     * is not needed.
     */
    private class BlockListener implements VideoEventListener {
        private final String ourBlockId;

        BlockListener(String ourBlockId) {
            this.ourBlockId = ourBlockId;
        }

        @Override
        public void onAdLoaded(String id) {
            LogUtil.i(TAG, "loaded " + ourBlockId);
            listener.onAdLoaded();
        }

        @Override
        public void onAdLoadFailed(String id, ValretixAdsError error, String message) {
            LogUtil.w(TAG, "load failed " + ourBlockId + ": " + error + " " + message);
            if (allFailed()) {
                listener.onAdLoadFailed(error.getErrorCode(), message);
            }
        }

        @Override
        public void onVideoStarted(String id, String platformName) {
            listener.onAdDisplayed(ourBlockId);
        }

        @Override
        public void onVideoClicked(String id) {
            listener.onAdClicked(ourBlockId);
        }

        @Override
        public void onVideoFinished(String id, boolean reward) {
            listener.onAdDismissed(ourBlockId, reward);
            load(ourBlockId);
        }

        @Override
        public void onPlayFailed(String id) {
            listener.onAdError(ourBlockId, ValretixAdsError.SHOW_ERROR.getErrorCode(), "play failed");
        }

        @Override
        public void onUnlockPlatform(int code) {
            LogUtil.d(TAG, "unlock platform " + code + " for " + ourBlockId);
        }
    }
}
