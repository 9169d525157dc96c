package com.zeus.user.api.entity;

/**
 * 游戏推荐参数
 */
public class RecommendParams {
    private String recommendType;

    public void setRecommendType(String recommendType) {
        this.recommendType = recommendType;
    }
}
