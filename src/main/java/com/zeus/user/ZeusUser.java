package com.zeus.user;

import com.zeus.user.api.OnRealNameCertificationListener;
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

    public boolean isSupportRealNameCertification() {
        return UserManager.getInstance().isSupportMethod("realNameCertification");
    }

    public void realNameCertification(OnRealNameCertificationListener listener) {
        UserManager.getInstance().realNameCertification(listener);
    }
}
