package com.zeus.analytics.entity;

/**
 * 游戏推荐统计事件（已废弃的上报方式）
 */
@Deprecated
public class GameRecommendInfo {

    public enum RecommendEvent {
        SHOW("show"),
        CLICK("click");

        private final String value;

        RecommendEvent(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum RecommendType {
        BANNER("banner"),
        INTERSTITIAL("interstitial"),
        ICON("icon");

        private final String value;

        RecommendType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum RecommendSource {
        GAME("game"),
        EXIT("exit");

        private final String value;

        RecommendSource(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private RecommendEvent event;
    private RecommendType recommendType;
    private RecommendSource recommendSource;
    private String appKey;

    public RecommendEvent getEvent() {
        return event;
    }

    public RecommendType getRecommendType() {
        return recommendType;
    }

    public RecommendSource getRecommendSource() {
        return recommendSource;
    }

    public String getAppKey() {
        return appKey;
    }

    @Override
    public String toString() {
        return "GameRecommendInfo{event=" + event + ", recommendType=" + recommendType + ", recommendSource="
                + recommendSource + ", appKey='" + appKey + "'}";
    }
}
