package com.zeus.core.api.base;

/**
 * 奖励回调
 */
public interface OnRewardCallback {

    void onReward(String msg);
}
