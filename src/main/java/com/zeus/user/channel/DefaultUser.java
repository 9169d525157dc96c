/*
 * Stands in as the user plugin so callers get local answers without a channel. Login succeeds at
 * once with an identity built from the app's package name. submitPlayerInfo checks its argument
 * and shows the result as a toast. giveGold always reports success and queryGold always reports
 * failure, while exit, gameRecommend and the other display calls do nothing. Real-name
 * certification is handed on to ZeusSDK.
 */
package com.zeus.user.channel;

import android.text.TextUtils;

import com.zeus.core.ZeusSDK;
import com.zeus.core.utils.ToastUtils;
import com.zeus.user.api.IUser;
import com.zeus.user.api.OnChannelLoginListener;
import com.zeus.user.api.OnGameRecommendCallback;
import com.zeus.user.api.OnRealNameCertificationListener;
import com.zeus.user.api.activities.OnGiveGoldListener;
import com.zeus.user.api.activities.OnQueryGoldListener;
import com.zeus.user.api.entity.ChannelUserInfo;
import com.zeus.user.api.entity.ExtraPlayerInfo;
import com.zeus.user.api.entity.RecommendParams;

/**
 * Fallback user plugin used when no channel user plugin is available.
 */
public class DefaultUser implements IUser {
    @Override
    public void exit() {

    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Only "exit" is refused. Any other name returns true, including null and names of no
        // known method, so UserManager.realNameCertification gets past its support check with this
        // class.
        if (TextUtils.equals("exit", methodName)) {
            return false;
        }
        return true;
    }

    @Override
    public void login(OnChannelLoginListener listener) {
        if (listener != null) {
            // The user id is the decimal text of the package name's String.hashCode. It stays the
            // same across runs for one package and may begin with a minus sign.
            ChannelUserInfo userInfo = new ChannelUserInfo();
            userInfo.setChannelName(ZeusSDK.getInstance().getChannelName());
            userInfo.setChannelUserId(String.valueOf(ZeusSDK.getInstance().getContext().getPackageName().hashCode()));
            userInfo.setChannelUserName(ZeusSDK.getInstance().getContext().getPackageName());
            // The listener is called at once on the caller's thread. There is no network step and
            // no failure path.
            listener.onLoginSuccess(userInfo);
        }
    }

    @Override
    public void realNameCertification(OnRealNameCertificationListener listener) {
        ZeusSDK.getInstance().realNameCertification(listener);
    }

    @Override
    public void submitPlayerInfo(ExtraPlayerInfo extraPlayerInfo) {
        String ret;
        // The checks run in this order and only the first failure is reported. For example, a type
        // of 6 with an empty serverId reports only the type error. Type must be 1 to 5, and
        // coinNum and roleCreateTime must be above 0.
        if (extraPlayerInfo == null) {
            ret = "[submitPlayerInfo 接口调用成功] 参数错误，ExtraPlayerInfo不可以为空，请修改！！！";
        } else if (extraPlayerInfo.getType() != 1
                && extraPlayerInfo.getType() != 2
                && extraPlayerInfo.getType() != 3
                && extraPlayerInfo.getType() != 4
                && extraPlayerInfo.getType() != 5) {
            ret = "[submitPlayerInfo 接口调用成功] type参数错误，请修改！！！";
        } else if (TextUtils.isEmpty(extraPlayerInfo.getServerId())) {
            ret = "[submitPlayerInfo 接口调用成功] serverId参数不能为空，请修改！！！";
        } else if (TextUtils.isEmpty(extraPlayerInfo.getServerName())) {
            ret = "[submitPlayerInfo 接口调用成功] serverName参数不能为空，请修改！！！";
        } else if (TextUtils.isEmpty(extraPlayerInfo.getRoleId())) {
            ret = "[submitPlayerInfo 接口调用成功] roleId参数不能为空，请修改！！！";
        } else if (TextUtils.isEmpty(extraPlayerInfo.getRoleName())) {
            ret = "[submitPlayerInfo 接口调用成功] roleName参数不能为空，请修改！！！";
        } else if (TextUtils.isEmpty(extraPlayerInfo.getRoleLevel())) {
            ret = "[submitPlayerInfo 接口调用成功] roleLevel参数不能为空，请修改！！！";
        } else if (extraPlayerInfo.getCoinNum() <= 0) {
            ret = "[submitPlayerInfo 接口调用成功] coinNum必须大于0，请修改！！！";
        } else if (extraPlayerInfo.getRoleCreateTime() <= 0) {
            ret = "[submitPlayerInfo 接口调用成功] roleCreateTime必须大于0，请修改！！！";
        } else {
            ret = "[submitPlayerInfo 接口调用成功] ";
        }
        // Every outcome, success included, only produces a toast. Nothing is returned or passed
        // on.
        ToastUtils.showToast(ret);
    }

    @Override
    public void gameRecommend(RecommendParams recommendParams, OnGameRecommendCallback onGameRecommendCallback) {

    }

    @Override
    public void giveGold(String roleId, int gold, OnGiveGoldListener callback) {
        if (callback != null) {
            // Success is reported without using roleId or gold.
            callback.onSuccess();
        }
    }

    @Override
    public void queryGold(String roleId, String orderId, OnQueryGoldListener callback) {
        if (callback != null) {
            // Uses the same code and text that UserManager sends when no plugin is loaded.
            callback.onFailed(-2, "[query gold failed] channel plugin is null");
        }
    }

    @Override
    public void leisureGameSubject() {

    }

    @Override
    public void sendGameInfo(int infoType, String roleInfo) {

    }

    @Override
    public void gameForum() {

    }

}
