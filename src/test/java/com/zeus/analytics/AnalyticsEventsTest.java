package com.zeus.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welsatec.host.HostedGame;
import com.zeus.analytics.adjust.AdjustAnalytics;
import com.zeus.analytics.aliyun.AliyunAnalytics;
import com.zeus.analytics.aliyun.plugin.AliyunAnalyticsPlugin;
import com.zeus.analytics.api.LaunchType;
import com.zeus.analytics.event.AnalyticsManager;
import com.zeus.user.ZeusUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/** The game's events (UMeng) and the platform's events through the analytics plugins. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventsTest extends HostedGame {

    @Before
    public void launch() {
        launchGame();
        // the analytics start once per JVM; a test that started them before the plugins were
        // loaded leaves them without plugins, and these calls retry then
        AliyunAnalytics.getInstance().init(RuntimeEnvironment.getApplication());
        AdjustAnalytics.getInstance().init(RuntimeEnvironment.getApplication());
    }



    @Test
    public void engineEventsAreRecordedAsTheGameMapsThem() throws Exception {
        assertTrue(play("event startLevel level 3").contains("umeng <- level_start {level=level_3}"));
        assertTrue(play("event finishLevel level 3").contains("umeng <- level_finish {level=level_3}"));
        assertTrue(play("event buy item gem").contains("umeng <- buy {item=gem}"));
        assertTrue(play("event coin key 5 10").contains("umeng <- coin {key=5} value=10"));
        assertTrue(play("event hello").contains("umeng <- hello\n"));
        assertFalse(play("event adjust a b").contains("umeng <-"));
    }

    /** The first log with this event name that the log store got from index on, waiting for the background. */
    private static Map<String, String> next(String table, String eventName, int from) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            List<Map<String, String>> logs = AliyunAnalyticsPlugin.logs(table);
            for (int j = from; j < logs.size(); j++) {
                if (eventName.equals(logs.get(j).get("event_name"))) {
                    return logs.get(j);
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void theLaunchIsReportedForTheLoggedInPlayer() throws Exception {
        int from = AliyunAnalyticsPlugin.logs("yunbu_user_event").size();
        // what the platform's start does (once per JVM)
        AnalyticsManager.getInstance().trackLaunch(LaunchType.DESKTOP);
        ZeusUser.getInstance().login();
        Map<String, String> login = next("yunbu_user_event", "login_success", from);
        Map<String, String> launch = next("yunbu_user_event", "launch", from);
        assertNotNull(login);
        assertNotNull(launch);
        assertFalse(launch.get("user_id").isEmpty());
        assertEquals(login.get("user_id"), launch.get("user_id"));
        assertEquals("desktop", launch.get("start_from"));
        // the first launch time is read back: a player who started today is new
        assertEquals("1", launch.get("new_user"));
        assertEquals("m4399", launch.get("channel"));
    }

    @Test
    public void purchasesAndAdsReachTheLogStore() throws Exception {
        int pays = AliyunAnalyticsPlugin.logs("yunbu_pay_event").size();
        int ads = AliyunAnalyticsPlugin.logs("yunbu_ad_event").size();
        certifiedAdult();
        play("iap 1");
        play("video main");
        Map<String, String> checkout = next("yunbu_pay_event", "checkout_zeus", pays);
        assertNotNull(checkout);
        assertEquals("1", checkout.get("recharge_point"));
        assertEquals("600", checkout.get("recharge_amount"));
        Map<String, String> request = next("yunbu_ad_event", "ad_get", ads);
        assertNotNull(request);
        assertEquals("video", request.get("ad_type"));
        assertEquals("m4399", request.get("ad_plat"));
    }
}
