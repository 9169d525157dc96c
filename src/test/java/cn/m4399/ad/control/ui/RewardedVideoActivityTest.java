package cn.m4399.ad.control.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.abs.AbsRewardedVideoAd;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.Advert;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.api.VideoAdListener;
import cn.m4399.ad.model.action.ApkDownloader;
import cn.m4399.ad.model.material.AdMaterial;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The rewarded video as a player meets it: shown from a loaded advert, played in its activity,
 * rewarded only when it plays to the end.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoActivityTest {
    private static final String VIDEO = "http://cdn.ad.example/v/1.mp4";
    private final List<String> events = new ArrayList<>();

    private final VideoAdListener listener = new VideoAdListener() {
        @Override public void onVideoPlayerCreated() { events.add("created"); }
        @Override public void onVideoPlayStart() { events.add("start"); }
        @Override public void onVideoPlayCompleted() { events.add("completed"); }
        @Override public void onAdImpressed() { events.add("impressed"); }
        @Override public void onAdClicked() { events.add("clicked"); }
        @Override public void onAdDismissed() { events.add("dismissed"); }
        @Override public void onAdError(String message) { events.add("error:" + message); }
    };

    @Before
    public void setUp() {
        MobileAds.init(RuntimeEnvironment.getApplication(), "app-1", new MobileAds.Options().setPreloadEnabled(false));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    private AdMaterial material(boolean closable) throws Exception {
        return AdMaterial.fromJson(new JSONObject()
                .put("type", "video").put("adpKey", "unit-1").put("width", 1280).put("height", 720)
                .put("video", new JSONObject().put("url", VIDEO).put("reward", 5).put("closable", closable))
                .put("actionType", 2).put("targetInfo", new JSONObject().put("url", "http://www.ad.example/")));
    }

    /** Shows the advert from a host activity and starts the video activity that show asked for. */
    private RewardedVideoActivity play(AdCloseMode mode, boolean closable) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Advert advert = new AbsRewardedVideoAd.Prototype().withUnitId("unit-1").withCloseMode(mode)
                .incubate(material(closable));
        advert.show(host, listener);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoPortActivityAlias.class.getName(), intent.getComponent().getClassName());
        RewardedVideoActivity activity = Robolectric.buildActivity(VideoPortActivityAlias.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return activity;
    }

    @Test
    public void videoPlayedToItsEndGivesTheRewardThenCloses() throws Exception {
        RewardedVideoActivity activity = play(new AdCloseMode.VideoCloseMode(false), false);
        assertEquals("[created, impressed, start]", events.toString());
        // the portrait activity's frame stands upright, as its screen does
        ViewGroup.LayoutParams frame = ((ViewGroup) activity.findViewById(R.id.m4399ad_id_activity_video_main))
                .getChildAt(0).getLayoutParams();
        assertTrue(frame.width + "x" + frame.height, frame.height > frame.width);
        View close = activity.findViewById(R.id.m4399ad_id_view_close_ad);
        assertEquals(View.GONE, close.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("[created, impressed, start, completed]", events.toString());
        assertEquals(View.VISIBLE, close.getVisibility());

        close.performClick();
        assertEquals("[created, impressed, start, completed, dismissed]", events.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void autoClosableVideoClosesAtItsEnd() throws Exception {
        RewardedVideoActivity activity = play(new AdCloseMode.VideoCloseMode(true), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("[created, impressed, start, completed, dismissed]", events.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingBeforeTheEndAsksAndGivesNoReward() throws Exception {
        RewardedVideoActivity activity = play(new AdCloseMode.VideoCloseMode(false), true);
        activity.findViewById(R.id.m4399ad_id_view_close_ad).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        // "continue watching" keeps the video
        ask.findViewById(R.id.m4399ad_id_alert_sure).performClick();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.m4399ad_id_view_close_ad).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.m4399ad_id_alert_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("[created, impressed, start, dismissed]", events.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backCannotCloseAVideoWithoutCloseButton() throws Exception {
        RewardedVideoActivity activity = play(new AdCloseMode.VideoCloseMode(false), false);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertFalse(events.contains("dismissed"));
    }

    @Test
    public void clickOnTheActionIsReportedAndRunsIt() throws Exception {
        RewardedVideoActivity activity = play(new AdCloseMode.VideoCloseMode(false), true);
        activity.findViewById(R.id.m4399ad_id_btn_ad_action).performClick();
        assertTrue(events.contains("clicked"));
        Intent browse = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://www.ad.example/", browse.getDataString());
    }

    @Test
    public void offWifiTheVideoWaitsForTheUsersConsent() throws Exception {
        // off Wi-Fi: the device's Wi-Fi (NetworkPlugin) drops, its mobile data stays
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network.getNetworkInfo(ConnectivityManager.TYPE_WIFI))
                .setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        shadowOf(network).setActiveNetworkInfo(network.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
        MobileAds.init(RuntimeEnvironment.getApplication(), "app-1",
                new MobileAds.Options().setPreloadEnabled(false).setWifiConfirmRequired(true));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new AbsRewardedVideoAd.Prototype().withUnitId("unit-1").incubate(material(true)).show(host, listener);
        ShadowDialog.getLatestDialog().findViewById(R.id.m4399ad_id_alert_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[error:" + host.getString(R.string.m4399ad_error_denied_for_non_wifi) + "]", events.toString());
        assertNull(shadowOf(host).getNextStartedActivity());

        new AbsRewardedVideoAd.Prototype().withUnitId("unit-1").incubate(material(true)).show(host, listener);
        ShadowDialog.getLatestDialog().findViewById(R.id.m4399ad_id_alert_sure).performClick();
        assertEquals(VideoPortActivityAlias.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVideoThatCannotPlayEndsWithTheErrorOnly() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdMaterial broken = AdMaterial.fromJson(new JSONObject().put("type", "video").put("adpKey", "unit-1")
                .put("video", new JSONObject().put("url", "http://cdn.ad.example/v/missing.mp4"))
                .put("actionType", 2).put("targetInfo", new JSONObject().put("url", "http://www.ad.example/")));
        new AbsRewardedVideoAd.Prototype().withUnitId("unit-1").incubate(broken).show(host, listener);
        RewardedVideoActivity activity = Robolectric.buildActivity(VideoPortActivityAlias.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals("[error:" + host.getString(R.string.m4399ad_error_video_unreachable) + "]", events.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clickOnADownloadAdAsksThenStartsTheDownload() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AdMaterial app = AdMaterial.fromJson(new JSONObject().put("type", "video").put("adpKey", "unit-1")
                .put("video", new JSONObject().put("url", VIDEO)).put("actionType", 6)
                .put("appInfo", new JSONObject().put("pkg", "com.offered.example").put("appName", "Offered")
                        .put("downloadUrl", "http://dl.ad.example/offered.apk")));
        new AbsRewardedVideoAd.Prototype().withUnitId("unit-1").incubate(app).show(host, listener);
        RewardedVideoActivity activity = Robolectric.buildActivity(VideoPortActivityAlias.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        activity.findViewById(R.id.m4399ad_id_btn_ad_action).performClick();
        assertFalse(ApkDownloader.pendingUrls.contains("http://dl.ad.example/offered.apk"));
        ShadowDialog.getLatestDialog().findViewById(R.id.m4399ad_id_alert_sure).performClick();
        assertTrue(ApkDownloader.pendingUrls.contains("http://dl.ad.example/offered.apk"));
    }
}
