package com.zeus.analytics.entity;

/**
 * 广告统计事件
 */
public class AdEvent {

    public enum AdEventType {
        CHANNEL_REQUEST,
        CHANNEL_RETURN,
        CHANNEL_RETURN_FAILED,
        SHOW,
        SUCCESS,
        CLICK
    }

    /**
     * 关闭按钮位置
     */
    public enum AdCloseBtnPos {
        LEFT_TOP("left_top"),
        RIGHT_TOP("right_top"),
        LEFT_BOTTOM("left_bottom"),
        RIGHT_BOTTOM("right_bottom");

        private final String value;

        AdCloseBtnPos(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private AdEventType adEvent;
    private String adPlatform;
    private String adType;
    private String posId;
    private String scene;
    private String target;
    private String detail;
    private AdCloseBtnPos closeBtnPos;
    private long closeBtnDelayed;
    private boolean closeBtnClick;
    private boolean specialCloseBtn;
    private boolean fullScreenClick;

    public AdEventType getAdEvent() {
        return adEvent;
    }

    public void setAdEvent(AdEventType adEvent) {
        this.adEvent = adEvent;
    }

    public String getAdPlatform() {
        return adPlatform;
    }

    public void setAdPlatform(String adPlatform) {
        this.adPlatform = adPlatform;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getTarget() {
        return target;
    }

    public String getDetail() {
        return detail;
    }

    public AdCloseBtnPos getCloseBtnPos() {
        return closeBtnPos;
    }

    public long getCloseBtnDelayed() {
        return closeBtnDelayed;
    }

    public boolean isCloseBtnClick() {
        return closeBtnClick;
    }

    public boolean isSpecialCloseBtn() {
        return specialCloseBtn;
    }

    public boolean isFullScreenClick() {
        return fullScreenClick;
    }

    @Override
    public String toString() {
        return "AdEvent{adEvent=" + adEvent + ", adPlatform='" + adPlatform + "', adType='" + adType + "', posId='"
                + posId + "', scene='" + scene + "', target='" + target + "', detail='" + detail + "'}";
    }
}
