/*
 * The player's stored record for analytics: launch count, first launch time, version, paid flag,
 * the bound user id, event count and the player's level and stage.
 */
package com.zeus.analytics.event.record.entity;

/**
 * 玩家记录
 */
public class PlayRecord {
    private int playTimes;
    private int eventTimes;
    private long firstLaunchTime;
    private int versionCode;
    private int paid;
    private String userId = "";
    private int level;
    private int vip;
    private String stageSegment = "0";
    private int stageId;

    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public int getEventTimes() {
        return eventTimes;
    }

    public void setEventTimes(int eventTimes) {
        this.eventTimes = eventTimes;
    }

    public long getFirstLaunchTime() {
        return firstLaunchTime;
    }

    public void setFirstLaunchTime(long firstLaunchTime) {
        this.firstLaunchTime = firstLaunchTime;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getPaid() {
        return paid;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId == null ? "" : userId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public String getStageSegment() {
        return stageSegment;
    }

    public void setStageSegment(String stageSegment) {
        this.stageSegment = stageSegment;
    }

    public int getStageId() {
        return stageId;
    }

    public void setStageId(int stageId) {
        this.stageId = stageId;
    }
}
