package com.zeus.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welsatec.host.ExitTrap;
import com.welsatec.host.HostedGame;
import com.zeus.analytics.aliyun.AliyunAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** Exit, back key, store rating reward, share and open URL, played through the game. */
@RunWith(RobolectricTestRunner.class)
public class PlatformRequestsTest extends HostedGame {

    @Before
    public void launch() throws Exception {
        launchGame();
        // retried when a test started the analytics before the plugins were loaded
        AliyunAnalytics.getInstance().init(RuntimeEnvironment.getApplication());
        agreeToPrivacy();
    }



    @Test
    public void exitDialogKeepsTheGameOnNoCloseAndCountDown() throws Exception {
        play("request 0");
        assertNotNull(host.find("zeus_dialog_exit_yes"));
        play("click zeus_dialog_exit_no");
        assertNull(host.find("zeus_dialog_exit_yes"));

        play("back");
        assertNotNull(host.find("zeus_dialog_exit_yes"));
        play("click zeus_dialog_exit_close");
        assertNull(host.find("zeus_dialog_exit_yes"));

        play("request 0", "wait 11");
        assertNull(host.find("zeus_dialog_exit_yes"));
        assertTrue(!host.game().isFinishing());
    }

    @Test
    public void backThenYesReportsTheExitAndEndsTheGame() throws Exception {
        play("back");
        assertEquals(Integer.valueOf(0), ExitTrap.run(() -> play("click zeus_dialog_exit_yes", "wait 2")));
        assertTrue(seen.toString().contains("aliyun <- yunbu_user_event exit {"));
        assertTrue(host.game().isFinishing());
    }

    @Test
    public void storeRatingRewardsOnlyAPlayerWhoReallyLeft() throws Exception {
        String out = play("request 5", "pause", "wait 7", "resume", "wait 2");
        assertTrue(out.contains("act=android.intent.action.VIEW dat=market://details"));
        assertEquals(1, out.split("engine <- OnConsole\\(Market, \\)", -1).length - 1);

        out = play("request 5", "resume", "wait 7");
        assertTrue(!out.contains("OnConsole(Market"));
    }

    @Test
    public void shareStartsTheChooserAndOpenUrlTheViewer() throws Exception {
        String out = play("request 1");
        assertTrue(out.contains("act=android.intent.action.CHOOSER"));
        assertTrue(out.contains("act=android.intent.action.SEND typ=image/*"));
        assertTrue(out.contains("share.jpg"));

        out = play("url http://www.publisher.example/games/download.html");
        assertTrue(out.contains("intent Intent { act=android.intent.action.VIEW dat=http://www.publisher.example/"));
    }
}
