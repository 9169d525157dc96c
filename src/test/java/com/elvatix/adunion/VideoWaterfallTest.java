package com.elvatix.adunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.elvatix.adunion.core.AppContext;
import com.elvatix.adunion.core.config.AdConfigManager;
import com.elvatix.adunion.listener.OnAuVideoAdListener;
import com.elvatix.adunion.video.VideoAdManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A video position tries its platforms in the configured order: a failing platform hands over to
 * the next one, and the caller hears of a failure only once all of them failed.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoWaterfallTest {

    private final List<String> events = new ArrayList<>();
    private Activity activity;

    private final OnAuVideoAdListener listener = new OnAuVideoAdListener() {
        public void onVideoAdLoaded() { events.add("loaded"); }
        public void onVideoAdShow() { events.add("show"); }
        public void onVideoAdFailed(String errorMsg) { events.add("failed: " + errorMsg); }
        public void onVideoAdClicked() { events.add("clicked"); }
        public void onVideoAdClosed() { events.add("closed"); }
        public void onVideoAdComplete() { events.add("complete"); }
    };

    @Before
    public void setUp() throws Exception {
        AppContext.initApplicationContext(RuntimeEnvironment.getApplication());
        // the B network refuses a slot without code id; Q serves
        AdConfigManager.loadConfig(new JSONObject("{\"channels\":{"
                + "\"1\":{\"channelAppId\":\"q_karting\",\"channelSecret\":\"s\"},"
                + "\"5\":{\"channelAppId\":\"b_karting\",\"channelSecret\":\"s\"}},"
                + "\"adInfo\":{\"5\":{"
                + "\"video_w\":[{\"channel\":\"5\",\"channelPosId\":\"\"},{\"channel\":\"1\",\"channelPosId\":\"q_video_w\"}],"
                + "\"video_x\":[{\"channel\":\"6\",\"channelPosId\":\"x_video\"},{\"channel\":\"1\",\"channelPosId\":\"q_video_x\"}],"
                + "\"video_none\":[{\"channel\":\"5\",\"channelPosId\":\"\"},{\"channel\":\"5\",\"channelPosId\":\"\"}]}}}"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void aFailingPlatformHandsOverToTheNextOne() {
        VideoAdManager.getInstance().preload(activity, "video_w", listener);
        idle();
        assertEquals(1, events.size());
        assertEquals("loaded", events.get(0));

        VideoAdManager.getInstance().show(activity, "video_w");
        idle();
        assertEquals("show", events.get(1));
    }

    @Test
    public void aPlatformWithoutAdapterHandsOverToTheNextOne() {
        VideoAdManager.getInstance().preload(activity, "video_x", listener);
        idle();
        assertEquals("[loaded]", events.toString());
    }

    @Test
    public void theCallerHearsOneFailureWhenEveryPlatformFails() {
        VideoAdManager.getInstance().preload(activity, "video_none", listener);
        idle();
        assertEquals(events.toString(), 1, events.size());
        assertTrue(events.get(0), events.get(0).contains("code id is empty"));

        // the next preload gets a full round again
        VideoAdManager.getInstance().preload(activity, "video_none", listener);
        idle();
        assertEquals(events.toString(), 2, events.size());
    }
}
