/*
 * Reports ad lifecycle events to a statistics server by building a GET URL and passing it to
 * StatSender. Each public stat method fixes a source tag and funnels into statAdEvent, which reads
 * the app id from AppContext and the platform name, union position id and channel position id from
 * the AdPosition.
 */
package com.elvatix.adunion.core.stat;

import com.elvatix.adunion.core.AppContext;
import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.library.util.UrlUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/*****
 * <p/>
 * <p/>
 * 该类功能：广告事件上报到统计服务器
 * <p/>
 */
public class AdStatTracker
{
    private static final String QUERY_SEPARATOR    = "?";

    private static final String KEY_APP_ID         = "appId";
    private static final String KEY_AD_TYPE        = "adType";
    private static final String KEY_CHANNEL        = "channel";
    private static final String KEY_POS_ID         = "posId";
    private static final String KEY_C_POS_ID       = "cPosId";
    private static final String KEY_VERSION        = "version";
    private static final String KEY_SOURCE         = "source";

    private static final String STAT_URL = "https://stat.mediaunion.example/mobile_union/media.log";


    private static String buildStatUrl(String appId, String adType, String platform, String auPosId, String cPosId, String source)
    {
        // LinkedHashMap iterates in insertion order, so the parameters run from appId first to
        // source last.
        Map<String, String> params = new LinkedHashMap<>();
        params.put(KEY_APP_ID, appId);
        params.put(KEY_AD_TYPE, adType);
        params.put(KEY_CHANNEL, platform);
        params.put(KEY_POS_ID, auPosId);
        params.put(KEY_C_POS_ID, cPosId);
        // With the fixed SDK version this yields "V1.2.4".
        params.put(KEY_VERSION, "V" + AppContext.getSDKVersion());
        params.put(KEY_SOURCE, source);
        return STAT_URL + QUERY_SEPARATOR + UrlUtils.buildUrlParams(params);
    }

    public static void statAdRequestEvent(AdPosition adPosition, String adType)
    {
        statAdEvent(adPosition, adType, "req");
    }

    public static void statAdShowEvent(AdPosition adPosition, String adType)
    {
        statAdEvent(adPosition, adType, "show");
    }

    public static void statAdVideoNotCompleteEvent(AdPosition adPosition, String adType)
    {
        statAdEvent(adPosition, adType, "video_not_complete");
    }

    public static void statAdVideoErrorEvent(AdPosition adPosition, String adType)
    {
        statAdEvent(adPosition, adType, "video_error");
    }

    public static void statAdClickEvent(AdPosition adPosition, String adType)
    {
        statAdEvent(adPosition, adType, "click");
    }

    public static void statAdEvent(AdPosition adPosition, String adType, String source)
    {
        // A null position sends nothing; the app id is not checked and stays null if setAppId was
        // never called.
        if (adPosition == null)
            return;

        // Mind the mapping: the channel parameter takes platformName, posId takes the union
        // position id, and cPosId the channel's own position id.
        String statUrl = buildStatUrl(AppContext.getAppId(), adType, adPosition.platformName, adPosition.auPositionId, adPosition.positionId, source);
        StatSender.statAdEventToServer(statUrl);
    }
}
