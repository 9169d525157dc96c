package com.zeus.user.api;

import com.zeus.user.api.entity.ChannelUserInfo;

/**
 * 渠道登录回调
 */
public interface OnChannelLoginListener {

    void onLoginSuccess(ChannelUserInfo userInfo);

    void onLoginFailed(int code, String msg);
}
