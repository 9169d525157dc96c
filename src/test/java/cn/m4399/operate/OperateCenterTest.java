package cn.m4399.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.TextView;

import com.welsatec.host.ExitTrap;
import com.welsatec.host.HostedGame;
import com.zeus.sdk.M4399SDK;

import cn.m4399.operate.config.SdkEnvironment;
import cn.m4399.operate.control.collect.HeartbeatReporter;
import cn.m4399.operate.model.callback.Callbacks;
import cn.m4399.operate.util.FileMd5;
import cn.m4399.recharge.toolkit.StringUtils2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.server.Upgrades;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The operator SDK at the start: init against the stand-in, self-update, gift codes. */
@RunWith(RobolectricTestRunner.class)
public class OperateCenterTest extends HostedGame {
    private static final File NEW_APK = new File(new File(System.getProperty("jdk.net.hosts.file"))
            .getParentFile().getParentFile(), "releases/karting-1.0.1-101.apk");
    private static final String INSTALL = "intent Intent { act=android.intent.action.VIEW dat=content://"
            + "com.welsatec.karting.single.FileProvider/";


    @Before
    public void launch() throws Exception {
        Upgrades.withdraw();
        Upgrades.setAutoUpdate(true);
        launchGame();
        // the first start in this JVM inits the SDK through the user plugin: let it finish
        host.run("wait 2");
        // destroy() needs an inited center (a test before may have left a fresh one)
        if (ReflectionHelpers.getField(SingleOperateCenter.getInstance(), "dataCollector") != null) {
            SingleOperateCenter.getInstance().destroy();
        }
        seen.reset();
    }

    @After
    public void restore() {
        Upgrades.withdraw();
        Upgrades.setAutoUpdate(true);
    }

    /** What M4399SDK.initSDK does when the user plugin is made. */
    private void init() {
        SingleOperateCenter.getInstance().init(host.game(), M4399SDK.getInstance().getRechargeListener());
    }

    private void waitUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            host.run("wait 0.1");
        }
        assertTrue("waited in vain; seen:\n" + seen, done.getAsBoolean());
    }

    private boolean saw(String text) {
        return seen.toString().contains(text);
    }

    private String text(String id) {
        return ((TextView) host.find(id)).getText().toString();
    }

    private static File downloaded(String name) {
        File external = new File(Environment.getExternalStorageDirectory(), "m4399SDK/" + name);
        return external.exists() ? external : new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    @Test
    public void initReachesTheStandInAndAnOfferedPatchIsDownloadedAppliedAndInstalled() throws Exception {
        Upgrades.offerLatest(false, true);
        init();
        waitUntil(() -> host.find("tv_dialog_title") != null);
        assertTrue(saw("standin <- POST https://m.gameapi.example/openapi/game-config.html -> 200"));
        assertTrue(saw("standin <- POST http://api.gamesdk.example/openapi/collect-single.html -> 200"));
        assertEquals("1001", SdkEnvironment.getInstance().getGameInfo().getBoxId());
        assertEquals("发现新版本 1.0.1", text("tv_dialog_title"));
        assertNotNull(host.find("btn_dialog_left"));

        host.run("click btn_dialog_right");
        waitUntil(() -> saw(INSTALL));
        assertTrue(saw(".patch -> 200"));
        assertEquals(FileMd5.computeMd5(NEW_APK), FileMd5.computeMd5(downloaded("com.welsatec.karting.apk")));
    }

    @Test
    public void aForcedUpdateHasNoLaterAndTwoBackPressesEndTheGame() throws Exception {
        Upgrades.offerLatest(true, false);
        init();
        waitUntil(() -> host.find("tv_dialog_title") != null);
        assertNull(host.find("btn_dialog_left"));

        Integer status = ExitTrap.run(() -> {
            host.run("back");
            assertTrue(saw("toast: 本次为强制更新，再按一次返回键退出游戏"));
            assertNotNull(host.find("tv_dialog_title"));
            host.run("back");
            host.run("wait 3");
        });
        assertEquals(Integer.valueOf(0), status);
    }

    @Test
    public void anUpToDateGameShowsNoDialogAndItsStateIsReported() throws Exception {
        init();
        waitUntil(() -> saw("check-upgrade.html -> 200"));
        host.run("wait 1");
        // "87" (latest) is no check error
        assertNull(host.find("tv_dialog_title"));

        host.run("pause");
        waitUntil(() -> "APP_WILL_RESIGN_ACTIVE".equals(HeartbeatReporter.sharedState));
        host.run("resume");
        waitUntil(() -> "APP_DID_BECOME_ACTIVE".equals(HeartbeatReporter.sharedState));
    }

    @Test
    public void manualCheckDownloadAndInstallWorkWhenAutoUpdateIsOff() throws Exception {
        Upgrades.setAutoUpdate(false);
        Upgrades.offerLatest(false, false);
        init();
        waitUntil(() -> saw("game-config.html -> 200"));
        host.run("wait 1");
        assertFalse(saw("check-upgrade"));

        SingleOperateCenter center = SingleOperateCenter.getInstance();
        final List<String> events = new ArrayList<>();
        Callbacks.OnDownloadListener downloads = new Callbacks.OnDownloadListener() {
            @Override
            public void onDownloadProgress(long recvd, long total) {
            }

            @Override
            public void onDownloadStart() {
                events.add("start");
            }

            @Override
            public void onDownloadSuccess() {
                events.add("success");
            }

            @Override
            public void onDownloadFail(int statusCode, String reason) {
                events.add("fail " + statusCode);
            }
        };
        final UpgradeInfo[] info = new UpgradeInfo[1];
        // the download is asked for from the check's own answer
        center.doCheck(host.game(), ui -> {
            info[0] = ui;
            center.doDownload(host.game(), downloads);
        });
        waitUntil(() -> info[0] != null);
        assertEquals(UpgradeInfo.APK_CHECK_NEED_UPDATE, info[0].getResultCode());
        assertEquals("1.0.1", info[0].getVersionName());
        assertEquals(UpgradeInfo.UPGRADE_TYPE_APK, info[0].getUpgradeType());

        waitUntil(() -> events.contains("success"));
        assertEquals("start", events.get(0));
        assertEquals(FileMd5.computeMd5(NEW_APK), FileMd5.computeMd5(downloaded("com.welsatec.karting.apk")));
        assertFalse(saw(INSTALL));
        center.doInstall(host.game());
        host.run("wait 0.1");
        assertTrue(saw(INSTALL));
    }

    @Test
    public void aGiftCodeIsCheckedLocallyAndExchangedOnceAtTheServer() throws Exception {
        final List<String> validated = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        String code = "KARTNEWBIE01" + StringUtils2.md5("KARTNEWBIE01").charAt(0);
        for (int round = 0; round < 2; round++) {
            SingleOperateCenter.getInstance().validateGiftCode(host.game(), (c, mark) -> validated.add(c + " " + mark));
            host.run("type m4399single_id_edt_input_code " + code);
            host.run("click m4399single_id_teb_exchange");
            waitUntil(() -> host.find("m4399single_id_tv_title_exchange") != null);
            titles.add(text("m4399single_id_tv_title_exchange"));
            host.run("wait 2.5");
        }
        // the first exchange succeeds, the second is refused: each code is used once
        assertEquals(Arrays.asList("兑换成功", "兑换失败"), titles);
        assertEquals(1, validated.size());
        assertTrue(validated.get(0).matches(code + " [0-9a-f]{32}"));

        // a wrong check character is refused without asking the server
        seen.reset();
        host.run("type m4399single_id_edt_input_code KARTNEWBIE01z");
        host.run("click m4399single_id_teb_exchange");
        assertEquals("兑换码有误，请核对后重试", text("m4399single_id_tv_message_instructions"));
        assertFalse(saw("gift-exchange"));
    }
}
