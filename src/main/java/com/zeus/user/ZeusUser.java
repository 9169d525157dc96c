package com.zeus.user;

import com.zeus.analytics.entity.LoginEventInfo;
import com.zeus.core.ZeusSDK;
import com.zeus.user.api.OnRealNameCertificationListener;
import com.zeus.user.channel.DefaultUser;
import com.zeus.user.channel.UserManager;

/**
 * 用户模块对外接口，转给渠道用户插件（UserManager）。
 */
public final class ZeusUser {
    private static ZeusUser instance;

    private ZeusUser() {
    }

    public static synchronized ZeusUser getInstance() {
        if (instance == null) {
            instance = new ZeusUser();
        }
        return instance;
    }

    /**
     * 加载用户插件，平台初始化时调用。
     */
    public void init() {
        UserManager.getInstance().initPlugin();
    }

    /**
     * 平台登录（初始化时调用）：渠道插件支持登录时由渠道登录，否则以默认用户登录；登录过程报给统计。
     */
    public void login() {
        LoginReporter.report(LoginEventInfo.LoginEvent.LOGIN, null, null);
        if (UserManager.getInstance().isSupportMethod("login")) {
            UserManager.getInstance().login(new LoginReporter(true));
        } else {
            new DefaultUser().login(new LoginReporter(false));
        }
    }

    /**
     * 渠道不支持实名认证时由平台自己的实名认证完成，因此总是支持。
     */
    public boolean isSupportRealNameCertification() {
        return true;
    }

    /**
     * 渠道支持时由渠道实名认证，否则由平台实名认证（RealNameCertification）。
     */
    public void realNameCertification(OnRealNameCertificationListener listener) {
        if (UserManager.getInstance().isSupportMethod("realNameCertification")) {
            UserManager.getInstance().realNameCertification(listener);
        } else {
            ZeusSDK.getInstance().realNameCertification(listener);
        }
    }
}
