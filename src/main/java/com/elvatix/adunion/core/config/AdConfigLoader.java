/*
 * Parses the ad configuration JSON into two in-memory maps, platform credentials keyed by platform
 * code and ad position lists keyed by ad type plus union position id, then hands the credentials
 * to the channel SDK initializer. A call to load replaces all earlier state: it clears both maps
 * and the persisted position cache, reads the channels section, then the adInfo section, and only
 * then initializes the SDKs. The static getters return whatever the last load stored, or null for
 * unknown keys.
 */
package com.elvatix.adunion.core.config;

import android.util.Log;

import com.elvatix.adunion.channel.init.ChannelSdkInitializer;
import com.elvatix.adunion.core.constant.AdType;
import com.elvatix.adunion.core.constant.Platform;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.model.AdPositionMeta;
import com.elvatix.adunion.core.model.PlatformData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/*****
 * <p/>
 * <p/>
 *
 * <br/>
 * 广告配置JSON解析类
 * <p/>
 * <p/>
 */
class AdConfigLoader
{
    private static final String KEY_CHANNELS        = "channels";
    private static final String KEY_CHANNEL         = "channel";
    private static final String KEY_CHANNEL_APP_ID  = "channelAppId";
    private static final String KEY_CHANNEL_SECRET  = "channelSecret";
    private static final String KEY_CHANNEL_POS_ID  = "channelPosId";

    private static final String KEY_AD_INFO = "adInfo";

    /**
     * Keyed by buildMetaKey; as a ConcurrentHashMap it tolerates reads from other threads during
     * load, though such reads may see a partly loaded config.
     */
    private static Map<String, AdPositionMeta> adPositionMetas = new ConcurrentHashMap<>();
    private static Map<String, PlatformData> platformDataMap = new ConcurrentHashMap<>();

    protected static void load(JSONObject data)
    {
        // Clearing first means platforms or positions missing from the new JSON do not survive
        // from an earlier load.
        reset();

        // 加载渠道appId,secrect配置
        loadPlatforms(data.optJSONObject(KEY_CHANNELS));

        loadAdTypes(data.optJSONObject(KEY_AD_INFO));

        // 初始化各SDK
        ChannelSdkInitializer.initSDK(platformDataMap);
    }

    private static void reset()
    {
        AdPositionCache.clearAdPosition();
        adPositionMetas.clear();
        platformDataMap.clear();
    }

    private static void loadPlatforms(JSONObject channels)
    {
        if (channels == null)
            return;
        // Only the known platform codes are looked up; other keys under channels are ignored, and
        // optString yields an empty string for a missing appId or secret.
        for (String platform : Platform.getPlatforms())
        {
            JSONObject channelJson = channels.optJSONObject(platform);
            if (channelJson == null)
                continue;
            String appId = channelJson.optString(KEY_CHANNEL_APP_ID);
            String secrect = channelJson.optString(KEY_CHANNEL_SECRET);

            PlatformData platformData = new PlatformData(platform, appId, secrect);
            platformDataMap.put(platform, platformData);

            Log.i("apiservice", "platformData=" + platformData.toString());
        }
    }

    private static final void loadAdTypes(JSONObject adInfo)
    {
        if (adInfo == null) return;

        for (String adType : AdType.getAdTypes())
        {
            loadAdPositions(adType, adInfo);
        }
    }

    private static void loadAdPositions(String adType, JSONObject adInfo)
    {
        JSONObject positionsJson = adInfo.optJSONObject(adType);
        if (positionsJson == null) return;

        Iterator<String> iter = positionsJson.keys();
        for (; iter.hasNext(); )
        {
            // Each key under an ad type is a union position id whose value must be an array of
            // channel entries; non-array values are skipped.
            String auPosId = String.valueOf(iter.next());
            JSONArray channelArrayJson = positionsJson.optJSONArray(auPosId);
            if (channelArrayJson != null)
            {
                int size = channelArrayJson.length();
                List<AdPosition> adPositions = new ArrayList<>();
                for (int i = 0; i < size; i++)
                {
                    JSONObject channelJson = channelArrayJson.optJSONObject(i);
                    Log.i("apiservice", String.format("channelJson = auPosId =%s, platform = %s, position= %s", auPosId, channelJson.opt(KEY_CHANNEL), channelJson.opt(KEY_CHANNEL_POS_ID)));
                    String platform = channelJson.optString(KEY_CHANNEL);
                    String pos = channelJson.optString(KEY_CHANNEL_POS_ID);
                    adPositions.add(new AdPosition(platform, pos, auPosId));
                    // The meta is put again after every entry with the same growing list, so the
                    // last put, made after the final entry, holds all channels of this position in
                    // array order.
                    String key = buildMetaKey(adType, auPosId);
                    // AdPositionMeta对象对应AdType和对应的AdUnionID下的所有渠道位置对象
                    adPositionMetas.put(key, new AdPositionMeta(auPosId, adPositions));
                }
            }
        }
    }

    /**
     * 用adType加auPosId作为key
     */
    private static String buildMetaKey(String adType, String auPosId)
    {
        // For example, ad type T and union position 100 give the key "T_100".
        return adType + "_" + auPosId;
    }

    public static PlatformData getPlatformData(String platform)
    {
        return platformDataMap.get(platform);
    }

    public static AdPositionMeta getAdPositionMeta(String adType, String auPosId)
    {
        String key = buildMetaKey(adType, auPosId);
        return adPositionMetas.get(key);
    }
}
