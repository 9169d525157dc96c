package com.xy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.valretix.ValretixAdsError;
import com.valretix.ValretixVideoAd;
import com.valretix.listener.VideoEventListener;
import com.valretix.platform.video.XinYiVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControllerWiringTest {
    private final List<String> events = new ArrayList<>();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Listener recorder() {
        return new Listener() {
            public void onLoaded() { events.add("loaded"); }
            public void onRendered() { events.add("rendered"); }
            public void onClicked() { events.add("clicked"); }
            public void onClosed() { events.add("closed"); }
            public void onOpened() { events.add("opened"); }
            public void onFailedToLoad(Exception e) { events.add("failed " + e.getMessage()); }
            public void onImpressionFailed() { events.add("impressionFailed"); }
            public void onImpressionReceivedError(int code, String message) { events.add("error " + code); }
            public void onImpressionFinished() { events.add("impression"); }
            public void onLeftApplication() { events.add("left"); }
        };
    }

    @Test
    public void xinYiPlaybackEventsReachTheCoreListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ValretixVideoAd(activity, new ValretixVideoAd.AdListener() {
            public void onAdLoaded() { }
            public void onAdLoadFailed(int code, String message) { events.add("loadFailed"); }
            public void onAdDisplayed(String id) { events.add("displayed " + id); }
            public void onAdClicked(String id) { events.add("clicked " + id); }
            public void onAdDismissed(String id, boolean reward) { events.add("dismissed " + id + " " + reward); }
            public void onAdError(String id, int code, String message) { events.add("error " + id); }
        });
        idle();
        // XinYiVideo gave its listener to the XinYi controller of its block
        VideoListener video = Controller.videoListeners.get("xy_video_1");
        Listener life = (Listener) video;
        video.onVideoStart();
        life.onClicked();
        video.onVideoEnd();
        life.onClosed();
        life.onClosed();
        idle();
        assertEquals("loadFailed", events.get(0));
        assertEquals("displayed vr_video", events.get(1));
        assertEquals("clicked vr_video", events.get(2));
        assertEquals("dismissed vr_video true", events.get(3));
        // the reward is spent by the first close; the core loads the block again after each close
        assertEquals("dismissed vr_video false", events.get(4));
        assertTrue(events.size() >= 6 && events.get(5).equals("loadFailed"));
    }

    @Test
    public void xinYiLoadResultsBeforeAnyShowCarryTheCallersBlock() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new XinYiVideo().preload(activity, "key", "xy_video_1", "vr_video", new VideoEventListener() {
            public void onAdLoaded(String id) { events.add("loaded " + id); }
            public void onAdLoadFailed(String id, ValretixAdsError error, String message) { }
            public void onVideoStarted(String id, String platformName) { }
            public void onVideoClicked(String id) { }
            public void onVideoFinished(String id, boolean reward) { }
            public void onPlayFailed(String id) { }
            public void onUnlockPlatform(int code) { }
        });
        idle();
        ((Listener) Controller.videoListeners.get("xy_video_1")).onLoaded();
        assertEquals("[loaded vr_video]", events.toString());
    }

    @Test
    public void controllerActivityReportsOpenAndCloseToItsUnit() {
        EventDispatcher dispatcher = new EventDispatcher();
        dispatcher.setListener(recorder());
        Controller.eventDispatchers.put("unit_a", dispatcher);
        Intent intent = new Intent().putExtra("unit_id", "unit_a")
                .putExtra("data", "{\"action\":1,\"html\":\"<p>ad</p>\"}").putExtra("type", 1);
        ActivityController<ControllerActivity> controller =
                Robolectric.buildActivity(ControllerActivity.class, intent).setup();
        idle();
        dispatcher.dispatchCustomEvent("close", null);
        idle();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        idle();
        assertEquals("opened", events.get(0));
        assertEquals("closed", events.get(events.size() - 1));
    }

    @Test
    public void clickOnLinkAdOpensTheLandingPageWithItsMenu() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventDispatcher dispatcher = new EventDispatcher();
        AdResponse ad = new AdResponse("{\"action\":1,\"target_url\":\"https://shop.example/p\"}");
        assertTrue(WebViewHelper.handleAction(activity, dispatcher, "unit_c", ad, "https://shop.example/p?w={xy_sdk_width}",
                false, new java.util.HashMap<String, String>()));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LandingPageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://shop.example/p", new AdResponse(started.getStringExtra("data")).getTargetUrl());

        LandingPageActivity page = Robolectric.buildActivity(LandingPageActivity.class, started).setup().get();
        android.view.Menu menu = new android.widget.PopupMenu(page, new android.view.View(page)).getMenu();
        assertTrue(page.onCreateOptionsMenu(menu));
        assertEquals(4, menu.size());
        page.onOptionsItemSelected(menu.findItem(com.obsadex.R.id.action_close));
        assertTrue(page.isFinishing());
    }

    @Test
    public void unknownUnitOrBadDataClosesTheScreenQuietly() {
        ActivityController<ControllerActivity> unknown = Robolectric.buildActivity(ControllerActivity.class,
                new Intent().putExtra("unit_id", "nobody")).create();
        assertTrue(unknown.get().isFinishing());
        unknown.destroy();

        EventDispatcher dispatcher = new EventDispatcher();
        dispatcher.setListener(recorder());
        Controller.eventDispatchers.put("unit_b", dispatcher);
        ActivityController<ControllerActivity> bad = Robolectric.buildActivity(ControllerActivity.class,
                new Intent().putExtra("unit_id", "unit_b").putExtra("data", "not json")).create();
        assertTrue(bad.get().isFinishing());
        bad.destroy();
        idle();
        assertTrue(events.toString(), events.isEmpty());
    }

    @Test
    public void loadFailureAfterRetriesCarriesTheLastRequestError() {
        EventDispatcher dispatcher = new EventDispatcher();
        dispatcher.setListener(recorder());
        dispatcher.notifyRequestError(new java.io.IOException("first"));
        dispatcher.notifyRequestError(new java.io.IOException("last"));
        dispatcher.notifyLoadFailed();
        idle();
        assertEquals("[failed last]", events.toString());
    }
}
