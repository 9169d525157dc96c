package com.welsatec.host;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zeus.core.appstore.AppStoreLauncher;
import com.zeus.core.utils.ParamsUtils;
import com.zeus.sdk.ad.M4399NativeAd;
import com.zeus.sdk.ad.M4399SplashAd;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.ISplashAdListener;
import com.zeus.user.api.OnChannelLoginListener;
import com.zeus.user.api.OnGameRecommendCallback;
import com.zeus.user.api.activities.OnGiveGoldListener;
import com.zeus.user.api.activities.OnQueryGoldListener;
import com.zeus.user.api.entity.ChannelUserInfo;
import com.zeus.user.api.entity.ExtraPlayerInfo;
import com.zeus.user.api.entity.RecommendParams;
import com.zeus.user.channel.UserManager;

import cn.m4399.operate.SingleOperateCenter;
import cn.m4399.operate.UpgradeInfo;
import cn.m4399.operate.model.callback.Callbacks;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.PrintStream;

/**
 * The example: the SDK calls that the game itself never makes, each once on a line of its own, run
 * with the game up as in the start. Other lines go to the start's host. Run by {@link Start} with the
 * argument "example", not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleSession extends StartSession {
    private final PrintStream out = System.out;

    @Override
    protected boolean call(String[] w) {
        final Activity game = host.game();
        final SingleOperateCenter center = SingleOperateCenter.getInstance();
        UserManager user = UserManager.getInstance();
        switch (w[0]) {
            case "giftcode":
                center.validateGiftCode(game, (result, msg) -> out.println("gift code: " + result + ", " + msg));
                return true;
            case "checkupdate":
                center.doCheck(game, new Callbacks.OnCheckFinishedListener() {
                    @Override
                    public void onCheckResponse(UpgradeInfo ui) {
                        out.println("update check: " + ui.getResultCode() + " " + ui.getResultMsg()
                                + ", version " + ui.getVersionName() + " (" + ui.getVersionCode() + ")");
                    }
                });
                return true;
            case "download":
                center.doDownload(game, new Callbacks.OnDownloadListener() {
                    @Override
                    public void onDownloadProgress(long recvd, long total) {
                        out.println("download: " + recvd + "/" + total);
                    }

                    @Override
                    public void onDownloadStart() {
                        out.println("download started");
                    }

                    @Override
                    public void onDownloadSuccess() {
                        out.println("download done");
                    }

                    @Override
                    public void onDownloadFail(int statusCode, String reason) {
                        out.println("download failed: " + statusCode + " " + reason);
                    }
                });
                return true;
            case "install":
                center.doInstall(game);
                return true;
            case "excess":
                center.setSupportExcess(Boolean.parseBoolean(w[1]));
                return true;
            case "version":
                out.println("operator SDK version " + SingleOperateCenter.getVersion());
                return true;
            case "splash":
                new M4399SplashAd(game, container(game), ParamsUtils.getString("ad.m4399.app_id"),
                        ParamsUtils.getString("ad.m4399.splash_pos_id.main"), "main", new ISplashAdListener() {
                            @Override
                            public void onAdShow(AdChannel adChannel) {
                                out.println("splash shown by " + adChannel);
                            }

                            @Override
                            public void onAdClose() {
                                out.println("splash closed");
                            }

                            @Override
                            public void onAdFailed(String msg) {
                                out.println("splash failed: " + msg);
                            }

                            @Override
                            public void onAdClick() {
                                out.println("splash clicked");
                            }
                        });
                return true;
            case "native":
                M4399NativeAd nativeAd = new M4399NativeAd(game, ParamsUtils.getString("ad.m4399.app_id"),
                        ParamsUtils.getString("ad.m4399.native_pos_id.main"), 600, 0);
                nativeAd.setParams("main", false);
                nativeAd.show(container(game));
                return true;
            case "store":
                AppStoreLauncher.launchStoreForChannel(game.getString(game.getApplicationInfo().labelRes),
                        game.getPackageName(), w[1]);
                return true;
            case "login":
                user.login(new OnChannelLoginListener() {
                    @Override
                    public void onLoginSuccess(ChannelUserInfo userInfo) {
                        out.println("login: " + userInfo);
                    }

                    @Override
                    public void onLoginFailed(int code, String msg) {
                        out.println("login failed: " + code + " " + msg);
                    }
                });
                return true;
            case "forum":
                user.gameForum();
                return true;
            case "recommend":
                RecommendParams params = new RecommendParams();
                params.setRecommendType(w.length > 1 ? w[1] : "");
                user.gameRecommend(params, new OnGameRecommendCallback() {
                    @Override
                    public void onResult(boolean success) {
                        out.println("recommend: " + success);
                    }
                });
                return true;
            case "gameinfo":
                user.sendGameInfo(Integer.parseInt(w[1]), w.length > 2 ? w[2] : "");
                return true;
            case "playerinfo":
                ExtraPlayerInfo info = new ExtraPlayerInfo();
                info.setType(Integer.parseInt(w[1]));
                info.setRoleId(w.length > 2 ? w[2] : "");
                user.submitPlayerInfo(info);
                return true;
            case "givegold":
                user.giveGold(w[1], Integer.parseInt(w[2]), new OnGiveGoldListener() {
                    @Override
                    public void onSuccess() {
                        out.println("gold given");
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        out.println("give gold failed: " + code + " " + msg);
                    }
                });
                return true;
            case "querygold":
                user.queryGold(w[1], w[2], new OnQueryGoldListener() {
                    @Override
                    public void onFailed(int code, String msg) {
                        out.println("query gold failed: " + code + " " + msg);
                    }
                });
                return true;
            default:
                return false;
        }
    }

    /** A full-screen frame over the game for the splash and native ads. */
    private static ViewGroup container(Activity game) {
        FrameLayout frame = new FrameLayout(game);
        game.addContentView(frame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        return frame;
    }
}
