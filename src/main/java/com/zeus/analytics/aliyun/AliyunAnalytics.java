/*
 * Lazily created singleton that initializes the Aliyun log plugin and routes events to it by log
 * store name. init loads the stored parameters and creates plugin 6, setting initialized only when
 * both steps succeed; unlike the Adjust path, it has no channel gate. trackEvent sends only when
 * the plugin exists and the configured aliyun_log_store filter is empty or contains the table
 * name.
 */
package com.zeus.analytics.aliyun;

import android.content.Context;
import android.text.TextUtils;

import com.zeus.analytics.aliyun.api.plugin.IAliyunAnalytics;
import com.zeus.analytics.api.entity.AnalyticsParams;
import com.zeus.analytics.aliyun.params.AliyunParams;
import com.zeus.core.api.ZeusConfig;
import com.zeus.core.plugin.PluginManager;
import com.zeus.core.utils.LogUtils;

import java.util.Map;

public class AliyunAnalytics {

    private static final String TAG = "com.zeus.analytics.b.a.a";

    private IAliyunAnalytics aliyunPlugin; //阿里云插件实例

    private boolean initialized;

    // 单例类实例
    private static AliyunAnalytics instance;

    // 外部调用这个方法获取
    public static AliyunAnalytics getInstance() {
        // Double-checked creation under LOCK, so concurrent first callers share one instance; LOCK
        // is set at class load.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new AliyunAnalytics();
                }
            }
        }
        return instance;
    }

    private static final Object LOCK = new Object();

    // 标记构造方法为“私有”，这样外部就无法调用构造方法了
    private AliyunAnalytics() {

    }

    public void destroy() {
        if (aliyunPlugin != null) {
            aliyunPlugin.destroy();
        }
        initialized = false;
    }


    /**
     * 初始化
     */
    public void init(Context context) {
        LogUtils.d(TAG, "[zeus aliyun analytics init] ");

        // After a success this does nothing; a failure leaves initialized false, so the next call
        // reloads the parameters and retries.
        if (!initialized) {
            AliyunParams.load(context);
            AnalyticsParams params = AliyunParams.getParams();
            if (params != null) {
                aliyunPlugin = (IAliyunAnalytics) PluginManager.getInstance().createPlugin(6);
                if (aliyunPlugin != null) {
                    aliyunPlugin.init(context, params);
                    LogUtils.d(TAG, "[zeus aliyun analytics init success] " + aliyunPlugin.getAnalyticsChannel());
                    initialized = true;
                } else {
                    LogUtils.w(TAG, "[zeus aliyun analytics init failed] aliyun plugin init failed.");
                }
            } else {
                LogUtils.w(TAG, "[zeus aliyun analytics init failed] params is null.");
            }
        }

    }

    public void trackEvent(Map<String, String> params, String table) {

        if (aliyunPlugin != null) {
            String type_filter = ZeusConfig.getInstance().getString("aliyun_log_store");
            // Substring filter: with aliyun_log_store "yunbu_pay_event,yunbu_user_event", the
            // table "yunbu_user_event" is sent and "yunbu_ad_event" is dropped with a warning; an
            // unset filter passes every table.
            if (TextUtils.isEmpty(type_filter) || type_filter.contains(table)){
                aliyunPlugin.event(params, table);
            }
            else {
                LogUtils.w(TAG, "[zeus aliyun analytics failed,not found logStore] " + table);
            }
        } else {

            LogUtils.w(TAG, "[zeus aliyun analytics failed] aliyun plugin is null.");
        }
    }


}
