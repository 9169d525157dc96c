package com.zeus.user.api;

/**
 * 防沉迷计时回调
 */
public interface OnIndulgenceTimeListener {

    /**
     * @param time 当日剩余可玩时长（毫秒），-1 表示不限制
     */
    void onTick(long time);
}
