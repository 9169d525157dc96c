/*
 * Drives the gift-code flow for one result view: a quick local check of the code's last character,
 * submission to the server, and an Intent into the game-center app's gift page. The view is shared
 * with GiftExchangeHandler, which reads it to report the server's answer.
 */
package cn.m4399.operate.gift;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.config.SdkEnvironment;
import cn.m4399.operate.gift.view.ExchangeResultView;
import cn.m4399.operate.web.util.GiftCodeHelper;
import cn.m4399.recharge.toolkit.StringUtils2;

/**
 * 礼包资源管理器
 *
 */
public class GiftManager {
    /**
     * Package-private so GiftExchangeHandler can hide the loading state and show results on it.
     */
    ExchangeResultView giftView;

    public GiftManager(ExchangeResultView tip) {
        giftView = tip;
    }

    /**
     * True only when the package manager finds the game-center package; a NameNotFoundException
     * leaves the result false.
     */
    public boolean isGameCenterInstalled() {
        boolean isAvailable = false;
        try {
            ApplicationInfo packageInfo = OperateCenterConfig.getConfig().getAppContext()
                    .getPackageManager()
                    .getApplicationInfo("com.m4399.gamecenter", 0);
            if (packageInfo != null) {
                isAvailable = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return isAvailable;
    }

    /**
     * 通过简单的编码校验兑换码的合法性。
     *
     * @param code 兑换码
     * @return 校验结果
     */
    public boolean verifyGiftCode(String code) {
        if (!TextUtils.isEmpty(code)) {
            // The last character acts as a check digit: the MD5 of everything before it must start
            // with that character. For a code "ABC7", md5("ABC") is computed and its first
            // character compared with "7"; equals is case-sensitive, so letter case must match the
            // md5 output.
            final String md5 = StringUtils2.md5(code.substring(0, code.length() - 1));
            if (!TextUtils.isEmpty(md5)) {
                final String flag = md5.substring(0, 1);
                final String codeVerify = code.substring(code.length() - 1);

                return flag.equals(codeVerify);
            }
        }

        return false;
    }

    /**
     * 提交兑换码到远程服务器。
     *
     * @param code 兑换码
     */
    public void exchangeGiftCode(String code) {
        // Loading is shown here and hidden by whichever GiftExchangeHandler callback runs.
        giftView.showProgress();

        // 向服务器提交兑换码
        GiftCodeHelper.checkGiftCode(code, new GiftExchangeHandler(this, code));
    }

    /**
     * 创建打开游戏中心礼包页面的 Intent。
     */
    public Intent createGiftIntent() {
        final Intent intent = new Intent("com.m4399.gamecenter.action.GAME_GIFT");
        // Setting the package means only that app can receive the Intent; the game id extra is the
        // box id held in SdkEnvironment's game info.
        intent.setPackage("com.m4399.gamecenter");
        intent.putExtra("game_id", SdkEnvironment.getInstance().getGameInfo().getBoxId());
        return intent;
    }
}
