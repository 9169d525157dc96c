package com.elvatix.adunion;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elvatix.adunion.core.config.AdConfigManager;
import com.elvatix.adunion.video.VideoAdManager;
import com.welsatec.host.HostedGame;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The game's rewarded video when the config puts the in-house platform "4" or the aggregator
 * platform "2" first for the video position: played as the engine and the player call it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformFirstTest extends HostedGame {
    private static final String VIDEO_ACTIVITY = "cn.m4399.ad.control.ui.VideoPortActivityAlias";

    /** Starts the game, then loads a config whose video position tries this platform first, then Q. */
    private void launchWithFirst(String channel, String channelPosId) throws Exception {
        launchGame();
        host.run("click zeus_dialog_privacy_policy_start");
        AdConfigManager.loadConfig(new JSONObject("{\"channels\":{"
                + "\"1\":{\"channelAppId\":\"q_karting\"},\"2\":{\"channelAppId\":\"vr_karting\"},"
                + "\"4\":{\"channelAppId\":\"m4399_karting_app\"}},"
                + "\"adInfo\":{\"5\":{\"video_main\":[{\"channel\":\"" + channel + "\",\"channelPosId\":\""
                + channelPosId + "\"},{\"channel\":\"1\",\"channelPosId\":\"q_video_1\"}]}}}"));
        // a loader keeps the order it was made with
        VideoAdManager.getInstance().onDestroy("video_main");
    }

    @After
    public void restore() {
        // the next tests get the asset's order again
        AdConfigManager.loadConfig(RuntimeEnvironment.getApplication());
        VideoAdManager.getInstance().onDestroy("video_main");
    }


    @Test
    public void inHouseVideoPlaysInItsActivityAndRewardsAtItsEnd() throws Exception {
        launchWithFirst("4", "m4399_video_1");
        String out = play("video main", "wait 1");
        assertTrue(out, out.contains("started " + VIDEO_ACTIVITY));
        assertTrue(out, out.contains("GET http://ad.mediaunion.example/sdk/material -> 200"));
        assertFalse(out, out.contains("OnConsole(Video"));
        out = play("wait 5");
        assertTrue(out, out.contains("engine <- OnConsole(Video, main)"));
    }

    @Test
    public void closingTheInHouseVideoEarlyGivesNoReward() throws Exception {
        launchWithFirst("4", "m4399_video_1");
        String out = play("video main", "wait 1", "click m4399ad_id_view_close_ad",
                "click m4399ad_id_alert_cancel", "wait 5");
        assertTrue(out, out.contains("finished " + VIDEO_ACTIVITY));
        assertFalse(out, out.contains("OnConsole(Video"));
    }

    @Test
    public void theInHouseActionDownloadsOrBrowsesAsTheAdSays() throws Exception {
        launchWithFirst("4", "m4399_video_1");
        String out = play("video main", "wait 1", "click m4399ad_id_btn_ad_action", "click m4399ad_id_alert_sure",
                "wait 1");
        assertTrue(out, out.contains("HEAD http://ad.mediaunion.example/sdk/apk/com.example.racer.apk -> 200"));
        assertTrue(out, out.contains("GET http://ad.mediaunion.example/sdk/apk/com.example.racer.apk -> 206"));
        // the downloaded app is a real package: it goes to the installer
        assertTrue(out, out.contains("FileProvider/... typ=application/vnd.android.package-archive"));

        launchWithFirst("4", "m4399_video_2");
        out = play("video main", "wait 1", "click m4399ad_id_btn_ad_action");
        assertTrue(out, out.contains("started cn.m4399.ad.control.ui.TargetBrowseActivityAlias"));
    }

    @Test
    public void aggregatorVideoStopsAtTheHiddenBaseUrlAndTheNextPlatformServes() throws Exception {
        launchWithFirst("2", "vr_video");
        String out = play("video main", "wait 1", "log ValretixAds");
        assertTrue(out, out.contains("ValretixAds_XinYiVideo: XinYiVideo preload"));
        assertTrue(out, out.contains("server base URL unavailable"));
        out = play("wait 5");
        assertTrue(out, out.contains("engine <- OnConsole(Video, main)"));
    }
}
