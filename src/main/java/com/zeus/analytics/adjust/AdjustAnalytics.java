/*
 * Lazily created singleton that connects the Adjust analytics plugin to the SDK and forwards event
 * tracking to it. init loads the stored Adjust parameters and skips setup when the backend
 * PublishChannelList excludes the current channel. Otherwise it creates plugin 7, registers itself
 * as the attribution listener and initializes the plugin. Attribution arrives through
 * onAttribution, which caches it as JSON, and getAttributionInfo falls back from memory to the
 * plugin to that cache.
 */
package com.zeus.analytics.adjust;

import android.content.Context;
import android.text.TextUtils;

import com.zeus.analytics.adjust.params.AdjustParams;
import com.zeus.analytics.adjust.api.entity.AttributionInfo;
import com.zeus.analytics.adjust.api.plugin.IAdjustAnalytics;
import com.zeus.analytics.adjust.api.plugin.OnAttributionListener;
import com.zeus.analytics.api.entity.AnalyticsParams;
import com.zeus.core.ZeusSDK;
import com.zeus.core.cache.ZeusCache;
import com.zeus.core.plugin.PluginManager;
import com.zeus.core.utils.LogUtils;

import java.util.Map;

public class AdjustAnalytics implements OnAttributionListener {

    private static final String TAG = "com.zeus.analytics.a.a.a";

    private IAdjustAnalytics adjustPlugin; //adjust 插件实例

    /**
     * Set only after the plugin was created and initialized. It stops repeated setup in init and
     * is read by AdEventTask before any ad event is sent.
     */
    private boolean initialized;

    /**
     * Memoized attribution, filled by onAttribution or lazily by getAttributionInfo; once non-null
     * it is returned without asking the plugin or cache.
     */
    private AttributionInfo attributionInfo; //归因信息

    // 单例类实例
    private static AdjustAnalytics instance;
    // 外部调用这个方法获取
    public static AdjustAnalytics getInstance() {
        // Double-checked creation: the outer test skips locking once the instance exists, and the
        // inner test stops two racing first callers from both constructing.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new AdjustAnalytics();
                }
            }
        }
        return instance;
    }

    /**
     * Static initialization runs when the class loads, so LOCK is set before any getInstance call
     * even though it is declared after it.
     */
    private static final Object LOCK = new Object();

    // 标记构造方法为“私有”，这样外部就无法调用构造方法了
    private AdjustAnalytics() {

    }

    /**
     * Clears the initialized flag, so a later init call sets the plugin up again.
     */
    public void destroy() {
        if (adjustPlugin != null) {
            adjustPlugin.destroy();
        }
        initialized = false;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        LogUtils.d(TAG, "[zeus adjust analytics init] ");

        // After a successful init this is a no-op; after a failed one, the next call reloads the
        // parameters and retries.
        if (!initialized) {
            //加载Adjust3方后台参数
            AdjustParams.load(context);
            AnalyticsParams params = AdjustParams.getParams();
            if (params != null) {
                //从后台参数中获取PublishChannelList的值
                String current_channel = ZeusSDK.getInstance().getChannelName();
                String publish_channel = params.getString("PublishChannelList");
                // An empty PublishChannelList enables every channel; otherwise the channel must equal
                // one comma-separated entry, so with list "cn,gp" the channel "gp" passes but "c" does not.
                if (!TextUtils.isEmpty(publish_channel) && !containsChannel(publish_channel, current_channel)) { //后台控制上报渠道
                    LogUtils.w(TAG, "[zeus adjust analytics init failed] current channel close adjust.");
                } else {
                    // A null result from plugin id 7 means no plugin is available, and initialized
                    // stays false.
                    adjustPlugin = (IAdjustAnalytics) PluginManager.getInstance().createPlugin(7);
                    if (adjustPlugin != null) {
                        // Registered before plugin init, so any attribution the plugin reports
                        // from init onward reaches onAttribution.
                        adjustPlugin.setOnAttributionListener(this);
                        adjustPlugin.init(context, params);
                        LogUtils.d(TAG, "[zeus adjust analytics init success] " + adjustPlugin.getAnalyticsChannel());
                        initialized = true;
                    } else {
                        LogUtils.w(TAG, "[zeus adjust analytics init failed] adjust plugin init failed.");
                    }
                }
            } else {
                LogUtils.w(TAG, "[zeus adjust analytics init failed] params is null.");
            }
        }

    }

    public void trackEvent(String eventToken) {

        // Events sent before a successful init are dropped with a warning, not queued.
        if (adjustPlugin != null) {
            adjustPlugin.event(eventToken);
        } else {
            LogUtils.w(TAG, "[zeus adjust analytics failed] adjust plugin is null.");
        }
    }

    public void trackEventWithParams(String eventToken, Map<String, String> params) {

        if (adjustPlugin != null) {
            adjustPlugin.event(eventToken, params);
        } else {
            LogUtils.w(TAG, "[zeus adjust analytics failed] adjust plugin is null.");
        }
    }
    /**
     * adjust归因信息
     */
    public AttributionInfo getAttributionInfo() {
        // Lookup order is memory, then the plugin's current attribution, then the cached JSON
        // string; the first non-null result is kept, and null is returned if all three are empty.
        if (attributionInfo == null) {
            if (adjustPlugin != null) {
                attributionInfo = adjustPlugin.getAttribution();
            }
            if (attributionInfo == null) {
                String cacheString = ZeusCache.getInstance().getString("ANALYTICS_ADJUST_ATTRIBUTION_INFO");
                LogUtils.d(TAG, "[zeus adjust analytics getAttributionInfo from cache] " + cacheString);
                if (!TextUtils.isEmpty(cacheString)) {
                    attributionInfo = AttributionInfo.fromJsonString(cacheString);
                }
            }
        }
        LogUtils.d(TAG, "[zeus adjust analytics getAttributionInfo] " + attributionInfo);
        return attributionInfo;
    }

    public boolean isInitialized() {
        return initialized;
    }

    private static boolean containsChannel(String channelList, String channel) {
        for (String item : channelList.split(",")) {
            if (item.trim().equals(channel)) {
                return true;
            }
        }
        return false;
    }

    /**
     * adjust归因回调
     */
    @Override
    public void onAttribution(AttributionInfo info) {
        LogUtils.d(TAG, "[zeus adjust analytics onAttribution] " + info);
        // Null callbacks are ignored, so any earlier attribution stays in memory and in the cache.
        if (info != null) {
            attributionInfo = info;
            String attributionInfoString = info.toJsonString();
            //缓存归因信息
            if (!TextUtils.isEmpty(attributionInfoString)) {
                ZeusCache.getInstance().saveString("ANALYTICS_ADJUST_ATTRIBUTION_INFO", attributionInfoString);
                LogUtils.d(TAG, "[zeus adjust analytics attribution info cache success] " + attributionInfoString);
            }
        }
    }
}
