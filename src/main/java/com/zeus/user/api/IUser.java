package com.zeus.user.api;

import com.zeus.user.api.activities.OnGiveGoldListener;
import com.zeus.user.api.activities.OnQueryGoldListener;
import com.zeus.user.api.entity.ExtraPlayerInfo;
import com.zeus.user.api.entity.RecommendParams;

/**
 * 渠道用户插件（插件类型 1）
 */
public interface IUser {

    void login(OnChannelLoginListener listener);

    void exit();

    boolean isSupportMethod(String methodName);

    void realNameCertification(OnRealNameCertificationListener listener);

    void submitPlayerInfo(ExtraPlayerInfo extraPlayerInfo);

    void gameRecommend(RecommendParams recommendParams, OnGameRecommendCallback callback);

    void giveGold(String roleId, int gold, OnGiveGoldListener callback);

    void queryGold(String roleId, String orderId, OnQueryGoldListener callback);

    void leisureGameSubject();

    void sendGameInfo(int infoType, String roleInfo);

    void gameForum();
}
