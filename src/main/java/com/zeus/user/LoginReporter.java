package com.zeus.user;

import com.zeus.analytics.entity.LoginEventInfo;
import com.zeus.analytics.event.AnalyticsManager;
import com.zeus.core.utils.LogUtils;
import com.zeus.user.api.OnChannelLoginListener;
import com.zeus.user.api.entity.ChannelUserInfo;

/**
 * 登录结果上报统计：渠道登录的结果，以及平台登录成功（带用户ID）或失败
 */
class LoginReporter implements OnChannelLoginListener {
    private static final String TAG = "com.zeus.user.LoginReporter";

    /**
     * 由渠道插件登录时为 true
     */
    final boolean channelLogin;

    LoginReporter(boolean channelLogin) {
        this.channelLogin = channelLogin;
    }

    @Override
    public void onLoginSuccess(ChannelUserInfo userInfo) {
        LogUtils.d(TAG, "[login success] " + userInfo);
        String userId = userInfo == null ? null : userInfo.getChannelUserId();
        if (channelLogin) {
            report(LoginEventInfo.LoginEvent.LOGIN_CHANNEL_SUCCESS, userId, null);
        }
        report(LoginEventInfo.LoginEvent.LOGIN_SUCCESS, userId, null);
    }

    @Override
    public void onLoginFailed(int code, String msg) {
        LogUtils.w(TAG, "[login failed] code=" + code + ",msg=" + msg);
        String detail = "code=" + code + ",msg=" + msg;
        if (channelLogin) {
            report(LoginEventInfo.LoginEvent.LOGIN_CHANNEL_FAILED, null, detail);
        }
        report(LoginEventInfo.LoginEvent.LOGIN_FAILED, null, detail);
    }

    static void report(LoginEventInfo.LoginEvent event, String userId, String detail) {
        LoginEventInfo info = new LoginEventInfo();
        info.setLoginEvent(event);
        info.setUserId(userId);
        info.setDetail(detail);
        AnalyticsManager.getInstance().trackLogin(info);
    }
}
