/*
 * A single-method check that decides, from a pay-type entry and its channel name, whether that
 * payment channel is offered as available.
 */
package cn.m4399.recharge.model.callback;

import cn.m4399.recharge.model.PayTypeEntry;

public interface ChannelFilter {

    /**
     * Check a channel is available or not.
     *
     * @param channel     the channel to check
     * @param channelName the channel name
     * @return {@code true} if the item is available
     */
    boolean check(PayTypeEntry channel, String channelName);
}
