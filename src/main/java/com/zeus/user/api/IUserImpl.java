package com.zeus.user.api;

import com.zeus.core.utils.AppUtils;
import com.zeus.core.utils.LogUtils;
import com.zeus.user.api.activities.OnGiveGoldListener;
import com.zeus.user.api.activities.OnQueryGoldListener;
import com.zeus.user.api.entity.ExtraPlayerInfo;
import com.zeus.user.api.entity.RecommendParams;

/**
 * Base for channel user plugins: a plugin overrides what its channel offers. What it does not
 * override fails its callback with code -1 (or is only logged), and exit ends the app.
 */
public abstract class IUserImpl implements IUser {
    private static final String TAG = "com.zeus.user.api.IUserImpl";

    @Override
    public void login(OnChannelLoginListener listener) {
        if (listener != null) {
            listener.onLoginFailed(-1, "[login] not supported by this channel.");
        }
    }

    @Override
    public void exit() {
        AppUtils.exitApp();
    }

    @Override
    public void realNameCertification(OnRealNameCertificationListener listener) {
        if (listener != null) {
            listener.onCertificationFailed();
        }
    }

    @Override
    public void submitPlayerInfo(ExtraPlayerInfo extraPlayerInfo) {
        LogUtils.d(TAG, "[submitPlayerInfo] not supported by this channel.");
    }

    @Override
    public void gameRecommend(RecommendParams recommendParams, OnGameRecommendCallback callback) {
        if (callback != null) {
            callback.onResult(false);
        }
    }

    @Override
    public void giveGold(String roleId, int gold, OnGiveGoldListener callback) {
        if (callback != null) {
            callback.onFailed(-1, "[give gold] not supported by this channel.");
        }
    }

    @Override
    public void queryGold(String roleId, String orderId, OnQueryGoldListener callback) {
        if (callback != null) {
            callback.onFailed(-1, "[query gold] not supported by this channel.");
        }
    }

    @Override
    public void leisureGameSubject() {
        LogUtils.d(TAG, "[leisureGameSubject] not supported by this channel.");
    }

    @Override
    public void sendGameInfo(int infoType, String roleInfo) {
        LogUtils.d(TAG, "[sendGameInfo] not supported by this channel: " + infoType);
    }

    @Override
    public void gameForum() {
        LogUtils.d(TAG, "[gameForum] not supported by this channel.");
    }
}
