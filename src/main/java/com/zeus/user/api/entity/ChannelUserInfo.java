package com.zeus.user.api.entity;

/**
 * 渠道用户信息
 */
public class ChannelUserInfo {
    private String channelName;
    private String channelUserId;
    private String channelUserName;

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public void setChannelUserId(String channelUserId) {
        this.channelUserId = channelUserId;
    }

    public void setChannelUserName(String channelUserName) {
        this.channelUserName = channelUserName;
    }

    @Override
    public String toString() {
        return "ChannelUserInfo{channelName='" + channelName + "', channelUserId='" + channelUserId
                + "', channelUserName='" + channelUserName + "'}";
    }
}
