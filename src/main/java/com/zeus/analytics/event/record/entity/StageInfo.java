package com.zeus.analytics.event.record.entity;

/**
 * 当前关卡
 */
public class StageInfo {
    private String stageName;
    private int stageId;

    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public int getStageId() {
        return stageId;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }
}
