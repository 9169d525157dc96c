package com.zeus.core.indulgence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welsatec.host.ExitTrap;
import com.welsatec.host.HostedGame;
import com.zeus.core.ZeusSDK;
import com.zeus.core.cache.ZeusCache;
import com.zeus.core.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Real-name certification and the anti-addiction limits: play time, pay limits by age, and the
 * exits. The host's device reads a local noon, outside the curfew (22-8).
 */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest extends HostedGame {
    private static final String ADULT = "110105199001010053";
    private static final String CHILD = "110105202201010036";

    @Before
    public void start() {
        launchGame();
        // the platform starts once per JVM: load the rules as its start does, with no dialog up
        new ConfigLoadTask().run();
        IndulgenceManager.realNameDialogShown = false;
    }



    private List<String> flags() throws Exception {
        List<String> flags = new ArrayList<>();
        for (String l : engine("request 10")) {
            if (l.startsWith("OnConsole(")) {
                flags.add(l.substring("OnConsole(".length(), l.length() - 1));
            }
        }
        return flags;
    }

    /** Today's play time as PlayTimeTask stores it; the check reads it 2 s after the game resumes. */
    private String playedFor(int minutes) throws Exception {
        String day = DateUtils.getDateStringOfYearMonthDay(System.currentTimeMillis());
        ZeusCache.getInstance().saveLong("Indulgence_Play_Time_" + day, TimeUnit.MINUTES.toMillis(minutes));
        play("pause");
        play("resume");
        return play("wait 3") + play("screen");
    }

    private void certify(String id) throws Exception {
        play("click zeus_dialog_indulgence_next");
        play("type zeus_dialog_certification_name 张三");
        play("type zeus_dialog_certification_id " + id);
        play("click zeus_dialog_certification_enter");
        play("wait 2");
    }

    @Test
    public void anHourUncertifiedAsksForTheRealNameThenAnAdultPlaysOn() throws Exception {
        List<String> flags = flags();
        assertTrue(flags.containsAll(java.util.Arrays.asList("IsRealName, off", "IsAdult, off", "Age, -1",
                "MaxPayAmountOfMonth, 0", "MaxPayEveryTime, 0")));
        assertFalse(playedFor(59).contains("IndulgenceDialog"));

        String screen = playedFor(61);
        assertTrue(screen.contains("未实名认证的用户游戏体验时长不得超过1小时"));
        assertTrue(screen.contains("#zeus_dialog_indulgence_next \"前往实名认证\""));
        play("click zeus_dialog_indulgence_content 《关于防止未成年人沉迷网络游戏的通知》");
        assertTrue(play("screen").contains("page " + IndulgenceManager.policyUrl));
        play("click zeus_privacy_policy_details_close");

        play("click zeus_dialog_indulgence_next");
        assertTrue(play("click zeus_dialog_certification_enter").contains("toast: 请输入真实姓名"));
        play("type zeus_dialog_certification_name 张三");
        play("type zeus_dialog_certification_id 110105199001010054");
        assertTrue(play("click zeus_dialog_certification_enter").contains("toast: 您的身份信息校验不通过，请重新填写"));
        play("type zeus_dialog_certification_id " + ADULT);
        play("click zeus_dialog_certification_enter");
        play("wait 2");
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1990;
        assertTrue(flags().containsAll(java.util.Arrays.asList("IsRealName, on", "IsAdult, on", "Age, " + age,
                "MaxPayEveryTime, -1", "MaxPlayTime, -1")));
        assertFalse(playedFor(200).contains("IndulgenceDialog"));
    }

    @Test
    public void paymentsFollowTheAge() throws Exception {
        play("iap 3");
        String screen = play("wait 2") + play("screen");
        assertTrue(screen.contains("未实名认证的用户不能充值"));
        certify(CHILD);
        List<String> flags = flags();
        assertTrue(flags.containsAll(java.util.Arrays.asList("IsRealName, on", "IsAdult, off", "MaxPayEveryTime, 0")));
        assertTrue(play("iap 3").contains("engine <- f(3, 8)"));
        screen = play("wait 2") + play("screen");
        assertTrue(screen.contains("不得为未满8周岁的用户提供游戏付费服务"));
        // certified: the button only closes the notice
        assertTrue(screen.contains("#zeus_dialog_indulgence_next \"我知道了\""));
        play("click zeus_dialog_indulgence_next");

        // 8-15: 50 yuan a payment, 200 a month
        ZeusSDK.getInstance().setPlayerAge(12);
        assertFalse(IndulgenceManager.canPay(60f));
        assertTrue((play("wait 2") + play("screen")).contains("未满16周岁的用户单次充值金额不得超过50元"));
        play("click zeus_dialog_indulgence_close");
        String month = DateUtils.getDateStringOfYearMonth(System.currentTimeMillis());
        ZeusCache.getInstance().saveFloat("Indulgence_Pay_Amount_" + month + CHILD, 180f);
        assertTrue(flags().contains("PayBalanceOfMonth, 20"));
        assertTrue(IndulgenceManager.canPay(20f));
        assertFalse(IndulgenceManager.canPay(30f));
        assertTrue((play("wait 2") + play("screen")).contains("未满16周岁的用户每月充值金额不得超过200元"));
    }

    @Test
    public void closingTheLimitEndsTheGame() throws Exception {
        playedFor(61);
        play("click zeus_dialog_indulgence_close");
        assertExits();
    }

    @Test
    public void closingTheCertificationAtTheLimitEndsTheGame() throws Exception {
        playedFor(61);
        play("click zeus_dialog_indulgence_next");
        play("click zeus_dialog_certification_close");
        assertExits();
    }

    private void assertExits() throws Exception {
        assertEquals(Integer.valueOf(0), ExitTrap.run(() -> play("wait 2")));
    }
}
