/*
 * Keeps the one play record (and the current stage) as JSON in the app's preferences.
 */
package com.zeus.analytics.event.record;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.zeus.analytics.event.record.entity.PlayRecord;
import com.zeus.analytics.event.record.entity.StageInfo;

/**
 * 玩家记录存储
 */
public class RecordStore {
    private static final String PREFS = "zeus_analytics_record";
    private static final String KEY_RECORD = "play_record";
    private static final String KEY_STAGE = "stage_info";
    private SharedPreferences prefs;

    public void init(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void release() {
        prefs = null;
    }

    public synchronized PlayRecord getPlayRecord() {
        String json = prefs == null ? null : prefs.getString(KEY_RECORD, null);
        return json == null ? null : JSON.parseObject(json, PlayRecord.class);
    }

    public synchronized void insert(PlayRecord record) {
        save(record);
    }

    public synchronized void update(PlayRecord record) {
        save(record);
    }

    private void save(PlayRecord record) {
        if (prefs != null && record != null) {
            prefs.edit().putString(KEY_RECORD, JSON.toJSONString(record)).apply();
        }
    }

    public StageInfo getStageInfo() {
        String json = prefs == null ? null : prefs.getString(KEY_STAGE, null);
        return json == null ? null : JSON.parseObject(json, StageInfo.class);
    }
}
