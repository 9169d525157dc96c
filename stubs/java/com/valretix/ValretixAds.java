/*
 * Stand-in for the Valretix ad aggregator core (platform "2" of the ad union). Replaces the outside
 * aggregator SDK. Its block table (which the real core gets from its own server) is read from the
 * asset valretix_blocks.json: each of "our" block ids names an ad type, the platform that serves
 * it, that platform's app key and block id. The core hands each block to the platform adapter in
 * com.valretix.platform (XinYiVideo, XinYiInterstitial, XinYiSplash, OneWayFeedAdapter) and
 * reports the adapter's callbacks back to the app.
 */
package com.valretix;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valretix.ads.api.FeedAdLoadListener;
import com.valretix.ads.api.FeedAdParams;
import com.valretix.common.utils.LogUtil;
import com.valretix.core.bean.AdRequest;
import com.valretix.platform.feed.BaseFeedAdAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ValretixAds {
    static final String TAG = "ValretixAds";
    static final String CONFIG_ASSET = "valretix_blocks.json";

    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_INTERSTITIAL = "interstitial";
    public static final String TYPE_SPLASH = "splash";
    public static final String TYPE_FEED = "feed";

    /**
     * How a splash ad ended: closed after showing, or its show was refused.
     */
    public enum FinishState {
        CLOSED, SHOW_REFUSED;

        static FinishState fromReason(int reason) {
            return reason == 0 ? CLOSED : SHOW_REFUSED;
        }
    }

    private static final Map<String, String> ADAPTERS = new HashMap<String, String>();

    static {
        ADAPTERS.put(TYPE_VIDEO + "/XinYi", "com.valretix.platform.video.XinYiVideo");
        ADAPTERS.put(TYPE_INTERSTITIAL + "/XinYi", "com.valretix.platform.interstitial.XinYiInterstitial");
        ADAPTERS.put(TYPE_SPLASH + "/XinYi", "com.valretix.platform.splash.XinYiSplash");
        ADAPTERS.put(TYPE_FEED + "/OneWay", "com.valretix.platform.feed.OneWayFeedAdapter");
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static List<Block> sBlocks;

    private ValretixAds() {
    }

    /**
     * One entry of the block table.
     */
    static final class Block {
        final String ourBlockId;
        final String adType;
        final String platform;
        final String appKey;
        final String blockId;
        final int level;

        Block(JSONObject json) {
            ourBlockId = json.optString("ourBlockId");
            adType = json.optString("adType");
            platform = json.optString("platform");
            appKey = json.optString("appKey");
            blockId = json.optString("blockId");
            level = json.optInt("level");
        }
    }

    static synchronized List<Block> getBlocks(Context context, String adType) {
        if (sBlocks == null) {
            sBlocks = readBlocks(context);
        }
        List<Block> result = new ArrayList<Block>();
        for (Block block : sBlocks) {
            if (block.adType.equals(adType)) {
                result.add(block);
            }
        }
        return result;
    }

    static Block findBlock(Context context, String adType, String ourBlockId) {
        for (Block block : getBlocks(context, adType)) {
            if (block.ourBlockId.equals(ourBlockId)) {
                return block;
            }
        }
        return null;
    }

    private static List<Block> readBlocks(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(CONFIG_ASSET);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            JSONArray array = new JSONObject(out.toString("UTF-8")).getJSONArray("blocks");
            List<Block> blocks = new ArrayList<Block>();
            for (int i = 0; i < array.length(); i++) {
                blocks.add(new Block(array.getJSONObject(i)));
            }
            LogUtil.i(TAG, "block table: " + blocks.size() + " blocks");
            return blocks;
        } catch (IOException | JSONException e) {
            LogUtil.e(TAG, "no block table (" + CONFIG_ASSET + "): " + e);
            return Collections.emptyList();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * A new instance of the platform adapter that serves the block, or null when this core has
     * none for its platform.
     */
    static Object createAdapter(Block block) {
        String className = ADAPTERS.get(block.adType + "/" + block.platform);
        if (className == null) {
            LogUtil.e(TAG, "no adapter for " + block.adType + " platform " + block.platform);
            return null;
        }
        try {
            return Class.forName(className).newInstance();
        } catch (ReflectiveOperationException e) {
            LogUtil.e(TAG, "adapter " + className + " not available: " + e);
            return null;
        }
    }

    static void post(Runnable task) {
        MAIN.post(task);
    }

    /**
     * Requests feed ads for one of our feed blocks from the platform that serves it.
     */
    public static void loadFeedAd(Context context, final String ourBlockId, final FeedAdLoadListener listener) {
        Block block = findBlock(context, TYPE_FEED, ourBlockId);
        Object adapter = block == null ? null : createAdapter(block);
        if (!(adapter instanceof BaseFeedAdAdapter)) {
            final ValretixAdsError error = ValretixAdsError.CONFIG_ERROR;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdError(error.getErrorCode(), "no feed platform for block " + ourBlockId);
                }
            });
            return;
        }
        BaseFeedAdAdapter feedAdapter = (BaseFeedAdAdapter) adapter;
        feedAdapter.setPlatformInfo(block.platform, block.appKey);
        LogUtil.i(TAG, "feed " + ourBlockId + " -> " + adapter.getClass().getSimpleName());
        feedAdapter.preload(context, new AdRequest(ourBlockId, new FeedAdParams()), listener);
    }
}
