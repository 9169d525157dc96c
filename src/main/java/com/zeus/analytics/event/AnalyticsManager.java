/*
 * Lazily created singleton that collects analytics events from the game, turns each into a flat
 * string map and hands it to AliyunAnalytics or AdjustAnalytics. Every category builder starts
 * from buildCommonParams, which merges device, channel, player-record and attribution fields, and
 * then adds its own category, event_name and extras. Most public track methods validate their
 * input and post a task object to ZeusSDK rather than sending directly, and those tasks call back
 * into the package-visible builders. init must run first, because it creates the cache and record
 * stores the builders read; release tears down the record store and the reporting back ends.
 */
package com.zeus.analytics.event;

import android.content.Context;
import android.text.TextUtils;

import com.zeus.analytics.adjust.api.entity.AttributionInfo;
import com.zeus.analytics.adjust.AdjustAnalytics;
import com.zeus.analytics.aliyun.AliyunAnalytics;
import com.zeus.analytics.api.LaunchType;
import com.zeus.analytics.entity.AdEvent;
import com.zeus.analytics.entity.GameRecommendInfo;
import com.zeus.analytics.entity.LoginEventInfo;
import com.zeus.analytics.entity.PayEvent;
import com.zeus.analytics.event.cache.store.CacheStore;
import com.zeus.analytics.event.cache.store.MemoryCacheStore;
import com.zeus.analytics.event.record.RecordStore;
import com.zeus.analytics.event.record.entity.PlayRecord;
import com.zeus.analytics.event.record.entity.StageInfo;
import com.zeus.analytics.lifecycle.core.LifecycleManager;
import com.zeus.core.ZeusSDK;
import com.zeus.core.cache.ZeusCache;
import com.zeus.core.user.source.UserSourceManager;
import com.zeus.core.utils.DateUtils;
import com.zeus.core.utils.DeviceUtils;
import com.zeus.core.utils.LogUtils;
import com.zeus.core.utils.NetworkUtils;
import com.zeus.core.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * @desc 分析事件管理类
 */
public class AnalyticsManager {

    /**
     * Package-visible log tag; AdEventRawTask logs under it too.
     */
    static final String tag = "com.zeus.analytics.c.i";

    /**
     * Set once by getInstance; lock guards only that creation.
     */
    private static AnalyticsManager instance = null;
    private static final Object lock = new Object();

    /**
     * Set by init so that a second call skips setup; cleared by release.
     */
    private boolean initialized;
    /**
     * Supplies trace_id for every event; it is assigned only in init, so building any event map
     * needs init to have run.
     */
    private CacheStore cacheStore;
    Context context;
    /**
     * Source of the play record and stage info; null before init and after release, and every
     * reader checks for that and falls back to defaults.
     */
    RecordStore recordStore;
    LaunchType launchType;
    boolean sessionActive;
    boolean paused = false;

    private AnalyticsManager() {

    }

    /**
     * Builds the pay event map; recharge_category falls back to "unknown" when empty or rejected
     * by StringUtils.isNormalStr, and recharge_amount is unit price times buy count.
     */
    Map<String, String> buildPayParams(String eventName, PayEvent info) {
        Map<String, String> map = buildCommonParams();
        map.put("category", "pay");
        map.put("event_name", eventName);
        map.put("order_id", info.getZeusOrderId());
        String category = info.getProductCategory();
        if (TextUtils.isEmpty(category) || !StringUtils.isNormalStr(category)) {
            category = "unknown";
        }
        map.put("recharge_category", category);
        map.put("recharge_point", info.getProductId());
        map.put("recharge_amount", String.valueOf(info.getPrice() * info.getBuyNum()));
        int eventTimes = 0;
        // Defaults to now, so without a play record the install day is today unless ZeusSDK
        // reports an earlier launch.
        long firstPlayTime = System.currentTimeMillis();
        if (recordStore != null) {
            PlayRecord playRecord = recordStore.getPlayRecord();
            if (playRecord != null) {
                eventTimes = playRecord.getEventTimes();
                firstPlayTime = playRecord.getFirstLaunchTime();
            }
        }
        map.put("event_times", String.valueOf(eventTimes));
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        long installTime = ZeusSDK.getInstance().getFirstLaunchedTime();
        // Keeps the earlier of the two launch times and ignores a non-positive SDK value: SDK 1000
        // with record 2000 keeps 1000, while SDK 3000 or SDK 0 with record 2000 gives 2000.
        if (installTime <= 0 || installTime >= firstPlayTime) {
            installTime = firstPlayTime;
        }
        String installDay = format.format(installTime);
        String currentDay = format.format(new Date());
        // "1" when the install time and now format to the same yyyyMMdd string in the device's
        // default time zone.
        map.put("recharge_first_day", currentDay.equals(installDay) ? "1" : "0");

        // stage info
        if (recordStore != null) {
            StageInfo stageInfo = recordStore.getStageInfo();
            if (stageInfo != null) {
                String stageName = stageInfo.getStageName();
                int stageId = stageInfo.getStageId();

                // stage name is not null and stage id >= 0
                if (!TextUtils.isEmpty(stageName) && stageId >= 0) {
                    map.put("recharge_stage", stageName + "_" + stageId);
                }
            }
        }

        // Failure detail is attached only to pay_failed events; other pay events never carry it.
        if ("pay_failed".equals(eventName) && !TextUtils.isEmpty(info.getDetail())) {
            map.put("detail", info.getDetail());
        }
        return map;
    }

    /**
     * Package-visible builder for play events; the launch-only fields are added just when
     * eventName is "launch", with is_upgrade written as "1" or "0" from sessionFlag.
     */
    final Map<String, String> buildPlayParams(String eventName, String eventTarget, boolean sessionFlag, int eventTimes) {

        Map<String, String> map = buildCommonParams();
        map.put("category", "play");
        map.put("event_name", eventName);

        if ("launch".equals(eventName)) {
            map.put("event_times", String.valueOf(eventTimes));
            map.put("start_from", eventTarget);
            map.put("is_upgrade", String.valueOf(sessionFlag ? 1 : 0));
        }

        return map;
    }

    /**
     * Login events are not built here; the name and info are wrapped with this manager in a
     * LoginEventTask and handed to ZeusSDK.post.
     */
    private void postLoginEvent(String eventName, LoginEventInfo loginEventInfo) {
        ZeusSDK.getInstance().post(new LoginEventTask(this, eventName, loginEventInfo));
    }

    Map<String, String> buildAdParams(AdEvent adEventInfo) {
        Map<String, String> map = buildCommonParams();
        map.put("category", "ad");
        String eventName;
        // getAdEvent is non-null here because trackAdEvent checks it before posting; any kind not
        // listed becomes "unknown".
        switch (adEventInfo.getAdEvent()) {
            case CHANNEL_REQUEST:
                eventName = "ad_get";
                break;
            case CHANNEL_RETURN:
                eventName = "ad_get_success";
                break;
            case SHOW:
                eventName = "ad_show";
                break;
            case SUCCESS:
                eventName = "ad_success";
                break;
            case CLICK:
                eventName = "ad_click";
                break;
            case CHANNEL_RETURN_FAILED:
                eventName = "ad_get_failed";
                break;
            default:
                eventName = "unknown";
        }
        map.put("event_name", eventName);
        map.put("ad_plat", adEventInfo.getAdPlatform());
        map.put("ad_type", adEventInfo.getAdType());
        // Null position id and scene are sent as empty strings so these keys are always present,
        // while target and detail below are omitted when empty.
        map.put("ad_pos_id", adEventInfo.getPosId() == null ? "" : adEventInfo.getPosId());
        map.put("ad_scene", adEventInfo.getScene() != null ? adEventInfo.getScene() : "");

        // ad event target
        String eventTarget = adEventInfo.getTarget();
        if (!TextUtils.isEmpty(eventTarget)) {
            map.put("event_target", eventTarget);
        }

        // detail
        String detail = adEventInfo.getDetail();
        if (!TextUtils.isEmpty(detail)) {
            map.put("detail", detail);
        }

        AdEvent.AdCloseBtnPos adCloseBtn = adEventInfo.getCloseBtnPos();
        // The five close-button fields are written together only when a close position is set,
        // with booleans encoded as "1" or "0".
        if (adCloseBtn != null) {
            map.put("ad_close_pos", adCloseBtn.getValue());
            map.put("ad_close_delayed", String.valueOf(adEventInfo.getCloseBtnDelayed()));
            map.put("ad_close_click", adEventInfo.isCloseBtnClick() ? "1" : "0");
            map.put("ad_special_close", adEventInfo.isSpecialCloseBtn() ? "1" : "0");
            map.put("ad_screen_click", adEventInfo.isFullScreenClick() ? "1" : "0");
        }
        return map;
    }

    @Deprecated
    private Map<String, String> buildRecommendParams(GameRecommendInfo info) {
        Map<String, String> map = buildCommonParams();
        // map from RecommendInfo
        map.put("category", "gamecenter");
        map.put("event_name", info.getEvent().getValue());
        map.put("recommend_appkey", info.getAppKey());
        map.put("recommend_type", info.getRecommendType().getValue());
        map.put("recommend_source", info.getRecommendSource().getValue());
        return map;
    }

    Map<String, String> buildUserParams(String eventName) {
        Map<String, String> map = buildCommonParams();
        map.put("category", "user");
        map.put("event_name", eventName);
        return map;
    }

    /**
     * Caller entries are put after the common fields, so a caller key such as category or
     * event_name replaces them; entries with an empty key or value are dropped, and null or empty
     * params add nothing.
     */
    final Map<String, String> buildCustomParams(String category, String eventName, Map<String, String> params) {
        Map<String, String> map = buildCommonParams();
        map.put("category", category);
        map.put("event_name", eventName);
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    map.put(key, value);
                }
            }
        }
        return map;
    }

    /**
     * Same merge rules as buildCustomParams: category is fixed to gamecenter first, but a caller
     * entry can still replace it.
     */
    private Map<String, String> buildGameCenterParams(String eventName, Map<String, String> params) {
        Map<String, String> map = buildCommonParams();
        map.put("category", "gamecenter");
        map.put("event_name", eventName);
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    map.put(key, value);
                }
            }
        }
        return map;
    }

    /**
     * Only a non-empty user id is recorded, through a LaunchRecordTask posted to ZeusSDK.
     */
    private void postUserId(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            ZeusSDK.getInstance().post(new LaunchRecordTask(this, userId));
        }
    }

    /**
     * Double-checked creation: the outer test skips locking once the instance exists, and the
     * inner one stops two threads that both saw null from each creating a manager.
     */
    public static AnalyticsManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AnalyticsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Common fields shared by every category; player fields default to an empty user id, zeros and
     * "0" when there is no record store or play record.
     */
    private Map<String, String> buildCommonParams() {
        String userId = "";
        int level = 0;
        int vip = 0;
        String newPlayer = "0"; // default: 0
        String stageSegment = "0"; // default: 0
        int stageId = 0;

        if (recordStore != null) {
            PlayRecord playRecord = recordStore.getPlayRecord();
            if (playRecord != null) {
                userId = playRecord.getUserId();
                level = playRecord.getLevel();
                vip = playRecord.getVip();
                stageSegment = playRecord.getStageSegment();
                stageId = playRecord.getStageId();
                long firstPlayTime = playRecord.getFirstLaunchTime();
                // new_user is "1" only when the first play and now fall on the same
                // DateUtils.getDateOfYearMonthDay value; a zero first-play time leaves "0".
                if (firstPlayTime > 0) {
                    long currentDay = DateUtils.getDateOfYearMonthDay(System.currentTimeMillis());
                    long playDay = DateUtils.getDateOfYearMonthDay(firstPlayTime);
                    newPlayer = (currentDay == playDay) ? "1" : "0";
                }
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("trace_id", cacheStore.getTraceId());
        // Seconds, not milliseconds: 12345678 ms becomes "12345".
        map.put("occur_time", String.valueOf(System.currentTimeMillis() / 1000));
        map.put("app_key", ZeusSDK.getInstance().getAppKey());
        String channel = ZeusSDK.getInstance().getChannelName();
        String channelTag = ZeusSDK.getInstance().getChannelNameTag();
        // An empty channel becomes "unknown", but channel_tag is passed as it is.
        map.put("channel", TextUtils.isEmpty(channel) ? "unknown" : channel);
        map.put("channel_tag", channelTag);
        map.put("version", ZeusSDK.getInstance().getAppVersionName());
        map.put("network_type", NetworkUtils.getNetworkType(context));
        map.put("operator", NetworkUtils.getOperatorType(context));
        // device_id and android_id carry the same Android ID value.
        map.put("device_id", DeviceUtils.getAndroidId(context));
        map.put("android_id", DeviceUtils.getAndroidId(context));
        map.put("oaid", DeviceUtils.getOaid());
        map.put("imei", DeviceUtils.getIMEI(context));
        String manufacture = DeviceUtils.getManufacture();
        map.put("manufacture", TextUtils.isEmpty(manufacture) ? "unknown" : manufacture);
        String model = DeviceUtils.getModel();
        map.put("model", TextUtils.isEmpty(model) ? "unknown" : model);
        map.put("os", DeviceUtils.getOSVersion());
        map.put("user_id", userId);
        map.put("new_user", newPlayer);
        map.put("level", String.valueOf(level));
        map.put("vip", String.valueOf(vip));
        map.put("stage_segment", stageSegment);
        map.put("stage_id", String.valueOf(stageId));
        map.put("pay_amount", String.valueOf(ZeusSDK.getInstance().getPayAmount()));
        map.put("user_source", String.valueOf(UserSourceManager.getUserSource()));
        String userAdId = ZeusCache.getInstance().getString("analytics_user_adid");
        // user_adId is added only when a non-empty value is cached under analytics_user_adid.
        if (!TextUtils.isEmpty(userAdId)) {
            map.put("user_adId", userAdId);
        }
        AttributionInfo adjustOne = AdjustAnalytics.getInstance().getAttributionInfo();

        String adjustNetwork = "";
        String adjustCampaignName = "";
        String adjustCampaignId = "";
        String adjustCreativeName = "";
        String adjustCreativeId = "";
        // Without attribution info all five adjust_ fields are sent as empty strings.
        if (adjustOne != null) {
            adjustNetwork = adjustOne.network;
            adjustCampaignName = adjustOne.campaign;
            adjustCreativeName = adjustOne.creative;
            if (TextUtils.isEmpty(adjustNetwork)) {
                adjustNetwork = "";
            }
            // "name(id)" is split into name and id
            if (!TextUtils.isEmpty(adjustCampaignName)) {
                if (adjustCampaignName.contains("(") && adjustCampaignName.contains(")")) {
                    // Text before the first "(" becomes the name and text between it and the first
                    // ")" the id, so "Summer(42)" gives "Summer" and "42"; without both brackets
                    // the whole string stays the name and the id is empty.
                    String campaign = adjustCampaignName.substring(0, adjustCampaignName.indexOf("("));
                    String campaignId = adjustCampaignName.substring(adjustCampaignName.indexOf("(") + 1, adjustCampaignName.indexOf(")"));
                    adjustCampaignName = campaign;
                    adjustCampaignId = campaignId;
                } else {
                    adjustCampaignId = "";
                }
            } else {
                adjustCampaignName = "";
                adjustCampaignId = "";
            }

            // Creative text gets the same split, and a null or empty creative sends both creative
            // fields empty.
            if (!TextUtils.isEmpty(adjustCreativeName)) {
                if (adjustCreativeName.contains("(") && adjustCreativeName.contains(")")) {
                    String creative = adjustCreativeName.substring(0, adjustCreativeName.indexOf("("));
                    String creativeId = adjustCreativeName.substring(adjustCreativeName.indexOf("(") + 1, adjustCreativeName.indexOf(")"));

                    adjustCreativeName = creative;
                    adjustCreativeId = creativeId;
                } else {
                    adjustCreativeId = "";
                }
            } else {
                adjustCreativeName = "";
                adjustCreativeId = "";
            }
        }

        map.put("adjust_network", adjustNetwork);
        map.put("adjust_campaign_name", adjustCampaignName);
        map.put("adjust_campaign_id", adjustCampaignId);
        map.put("adjust_creative_name", adjustCreativeName);
        map.put("adjust_creative_id", adjustCreativeId);
        return map;
    }

    /**
     * Counts events in the play record: with no record yet, a new one is inserted with count 1;
     * otherwise the count is raised and the record updated. Nothing happens while recordStore is
     * null.
     */
    final void incrementEventTimes() {
        if (recordStore != null) {
            PlayRecord playRecord = recordStore.getPlayRecord();
            if (playRecord == null) {
                playRecord = new PlayRecord();
                playRecord.setEventTimes(1);
                recordStore.insert(playRecord);
            } else {
                playRecord.setEventTimes(playRecord.getEventTimes() + 1);
                recordStore.update(playRecord);
            }
        }
    }

    public void init(Context context) {
        LogUtils.d(tag, "[zeus analytics sdk init] ");
        // Context is replaced on every call, but the stores and back ends are set up only when not
        // already initialized.
        this.context = context;
        if (initialized == false) {
            // cacheStore and recordStore are created before anything else because
            // buildCommonParams reads both.
            cacheStore = new MemoryCacheStore();
            recordStore = new RecordStore();
            recordStore.init(context);
            AliyunAnalytics.getInstance().init(context);
            AdjustAnalytics.getInstance().init(context);
            LifecycleManager.getInstance().init(context);
            initialized = true;

            // The first init always reports a DESKTOP launch once setup is complete.
            trackLaunch(LaunchType.DESKTOP);
        } else {
            LogUtils.w(tag, "[zeus analytics sdk init failed] already init.");
        }
    }

    /**
     * 埋点游戏事件
     *
     * @param type 启动类型
     */
    public void trackLaunch(LaunchType type) {
        LogUtils.d(tag, "[launch event] " + type);
        // A null type is logged above but not tracked.
        if (type != null) {
            ZeusSDK.getInstance().post(new LaunchEventTask(this, type));
        }
    }

    /**
     * 埋点广告事件
     *
     * @param info 广告信息
     */
    public void trackAdEvent(AdEvent info) {
        LogUtils.d(tag, "[ad event] " + info);
        // Platform, type and event kind are all required; an invalid event is logged above and
        // then dropped without an error log.
        if (info != null && !TextUtils.isEmpty(info.getAdPlatform()) && !TextUtils.isEmpty(info.getAdType()) && info.getAdEvent() != null) {
            ZeusSDK.getInstance().post(new AdEventTask(this, info));
        }
    }

    /**
     * 埋点游戏推荐事件
     *
     * @param info 推荐信息
     */
    @Deprecated
    public void trackRecommend(GameRecommendInfo info) {
        // Unlike most track methods, this one builds and sends the event directly instead of
        // posting a task through ZeusSDK.
        if (info != null && info.getEvent() != null && info.getRecommendType() != null && info.getRecommendSource() != null && !TextUtils.isEmpty(info.getAppKey())) {
            Map<String, String> map = buildRecommendParams(info);
            if (map != null) {
                AliyunAnalytics.getInstance().trackEvent(map, "yunbu_recommend");
                LogUtils.d(tag, "[GameRecommend Event] " + info);
            }

        } else {
            LogUtils.e(tag, "[invalid game recommend event] " + info);
        }
    }

    /**
     * 埋点登录事件
     *
     * @param info 事件参数
     */
    public void trackLogin(LoginEventInfo info) {
        LogUtils.d(tag, "[login event] " + info);
        if (info != null) {
            String eventName;
            // Each login kind maps to its wire name; any other kind returns without posting
            // anything.
            switch (info.getLoginEvent()) {
                case LOGIN_CHANNEL_SUCCESS:
                    eventName = "login_channel_success";
                    break;
                case LOGIN_CHANNEL_FAILED:
                    eventName = "login_channel_failed";
                    break;
                case LOGIN:
                    eventName = "login";
                    break;
                case LOGIN_SUCCESS:
                    // A successful login also records the user id, and that task is posted before
                    // the login event itself.
                    postUserId(info.getUserId());
                    eventName = "login_success";
                    break;
                case LOGIN_FAILED:
                    eventName = "login_failed";
                    break;
                case LOGOUT:
                    eventName = "logout";
                    break;
                default:
                    return;
            }
            postLoginEvent(eventName, info);
        }
    }

    /**
     * 埋点支付事件
     *
     * @param info 支付产品信息
     */
    public void trackPay(PayEvent info) {
        LogUtils.d(tag, "[Pay Event Info] " + info);
        // Null pay info is dropped; all further handling is left to the posted PayEventTask.
        if (info != null) {
            ZeusSDK.getInstance().post(new PayEventTask(this, info));
        }
    }

    /**
     * 自定义埋点
     *
     * @param eventId 事件ID
     */
    public void trackCustomEvent(String eventId) {
        // Custom events go only to AdjustAnalytics, by id and without the common fields; ids
        // failing StringUtils.isNormalStr are rejected.
        if (!TextUtils.isEmpty(eventId) && StringUtils.isNormalStr(eventId)) {
            AdjustAnalytics.getInstance().trackEvent(eventId);
            LogUtils.d(tag, "[Custom Event] " + eventId);
        } else {
            LogUtils.e(tag, "[invalid eventId] " + eventId);
        }
    }

    /**
     * 自定义原始埋点
     *
     * @param category  事件大类别
     * @param eventId   事件ID
     * @param eventData 事件参数
     */
    public void trackAdEventRaw(String category, String eventId, Map<String, String> eventData) {
        LogUtils.d(tag, "[ad event] " + eventId);
        // Only category and id are required; eventData may be null or empty, which
        // buildCustomParams tolerates.
        if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(eventId)) {
            ZeusSDK.getInstance().post(new AdEventRawTask(this, category, eventId, eventData));
        } else {
            LogUtils.e(tag, "[invalid adEvent] " + eventId);
        }
    }

    /**
     * 自定义埋点
     *
     * @param eventId         事件ID
     * @param eventParameters 事件参数
     */
    public void trackCustomEventWithParams(String eventId, Map<String, String> eventParameters) {
        if (!TextUtils.isEmpty(eventId) && StringUtils.isNormalStr(eventId)) {
            // Parameters are forwarded unchanged, without the empty-entry filtering that
            // buildCustomParams applies.
            AdjustAnalytics.getInstance().trackEventWithParams(eventId, eventParameters);
            LogUtils.d(tag, "[Custom Event] " + eventId);
        } else {
            LogUtils.e(tag, "[invalid eventId] " + eventId);
        }
    }

    /**
     * 释放埋点SDK
     */
    public void release() {
        // Clearing recordStore makes later builders fall back to default player fields and turns
        // incrementEventTimes into a no-op; cacheStore is left in place.
        if (recordStore != null) {
            recordStore.release();
            recordStore = null;
        }

        // destroy aliyun analytics
        AliyunAnalytics.getInstance().destroy();

        // destroy adjust analytics
        AdjustAnalytics.getInstance().destroy();

        // destroy lifecycle manager
        LifecycleManager.getInstance().destroy();
        initialized = false;
    }

    public void trackGameCenterEvent(String key, Map<String, String> map) {
        // Only an empty key is rejected and the map may be null; these events share the
        // yunbu_recommend stream with the deprecated recommend events.
        if (!TextUtils.isEmpty(key)) {
            Map<String, String> params = buildGameCenterParams(key, map);
            if (params != null) {
                AliyunAnalytics.getInstance().trackEvent(params, "yunbu_recommend");
                LogUtils.d(tag, "[gameCenter Event] " + key);
            }

        } else {
            LogUtils.e(tag, "[invalid game center event] " + key);
        }
    }

    /**
     * Always posts an ExitEventTask, since there is no input to check.
     */
    public void trackExit() {
        LogUtils.d(tag, "[exit event] ");
        ZeusSDK.getInstance().post(new ExitEventTask(this));
    }
}
