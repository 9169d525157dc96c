package com.zeus.core.api.lifecycle;

/**
 * 游戏 Activity 生命周期监听；子类只覆盖关心的回调，其余不做处理。
 */
public abstract class ActivityLifecycleAdapter {

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
