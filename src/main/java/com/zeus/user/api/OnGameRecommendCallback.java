package com.zeus.user.api;

/**
 * 游戏推荐回调
 */
public interface OnGameRecommendCallback {

    /**
     * @param success 推荐页是否成功打开
     */
    void onResult(boolean success);
}
