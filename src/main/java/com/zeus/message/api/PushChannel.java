package com.zeus.message.api;

/**
 * 推送渠道
 */
public enum PushChannel {
    UMENG("umeng"),
    JPUSH("jpush");

    private final String channel;

    PushChannel(String channel) {
        this.channel = channel;
    }

    /**
     * @return 推送配置中的 pushChannel 值
     */
    public String getChannel() {
        return channel;
    }
}
