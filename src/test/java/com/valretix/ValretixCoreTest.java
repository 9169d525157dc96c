package com.valretix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.valretix.ads.api.FeedAdInteractionListener;
import com.valretix.ads.api.FeedAdLoadListener;
import com.valretix.ads.api.ValretixFeedAd;
import com.valretix.core.bean.AdRequest;
import com.valretix.platform.feed.OneWayFeedAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ValretixCoreTest {
    private final List<String> events = new ArrayList<>();
    private List<ValretixFeedAd> feedAds;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private final ValretixVideoAd.AdListener videoListener = new ValretixVideoAd.AdListener() {
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdLoadFailed(int code, String message) { events.add("failed " + code + " " + message); }
        public void onAdDisplayed(String id) { events.add("displayed " + id); }
        public void onAdClicked(String id) { events.add("clicked " + id); }
        public void onAdDismissed(String id, boolean reward) { events.add("dismissed " + id + " " + reward); }
        public void onAdError(String id, int code, String message) { events.add("error " + id + " " + code); }
    };

    @Test
    public void videoGoesToXinYiAndStopsAtTheHiddenBaseUrl() {
        Activity activity = activity();
        ValretixVideoAd ad = new ValretixVideoAd(activity, videoListener);
        idle();
        boolean reachedXinYi = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ValretixAds_XinYiVideo")) {
            reachedXinYi |= item.msg.contains("blockId=xy_video_1");
        }
        assertTrue(reachedXinYi);
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("failed 1001 ")
                && events.get(0).contains("server base URL unavailable"));
        assertFalse(ad.isReady("vr_video"));
        ad.show(activity, "vr_video");
        assertEquals("error vr_video 3001", events.get(1));
    }

    @Test
    public void splashFailureAndUnknownBlocksAreReported() {
        final List<String> splash = new ArrayList<>();
        IValretixAdsListener listener = new IValretixAdsListener() {
            public void onAdsReady(String id) { splash.add("ready"); }
            public void onAdsPresent(String id) { splash.add("present"); }
            public void onAdsClick(String id) { splash.add("click"); }
            public void onAdsDismissed(String id, ValretixAds.FinishState state) { splash.add("dismissed " + state); }
            public void onAdsFailure(String id, ValretixAdsError error, String message) { splash.add(id + " " + error); }
        };
        Activity activity = activity();
        new ValretixSplashAd(activity, new FrameLayout(activity), "vr_splash", listener);
        new ValretixSplashAd(activity, new FrameLayout(activity), "no_such_block", listener);
        idle();
        assertTrue(splash.contains("vr_splash INTERNAL_ERROR"));
        assertTrue(splash.contains("no_such_block CONFIG_ERROR"));
        assertEquals(2, splash.size());
    }

    @Test
    public void feedRequestReachesOneWayAndReportsShowAndClick() {
        Activity activity = activity();
        ValretixAds.loadFeedAd(activity, "vr_feed", new FeedAdLoadListener() {
            public void onAdLoaded(List<ValretixFeedAd> ads) { feedAds = ads; }
            public void onAdError(int code, String message) { events.add("error " + code); }
        });
        idle();
        assertEquals(1, feedAds.size());
        ValretixFeedAd ad = feedAds.get(0);
        assertTrue(ad.getTitle().startsWith("OneWay"));
        assertEquals("", ad.getImageUrl());

        FrameLayout root = new FrameLayout(activity);
        FrameLayout popup = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(popup);
        ad.registerView(root, popup, null, null, new FeedAdInteractionListener() {
            public void onAdShow(ValretixFeedAd a) { events.add("show " + a.getTitle()); }
            public void onAdClicked(ValretixFeedAd a) { events.add("click " + a.getTitle()); }
        });
        idle();
        View placeholder = popup.getChildAt(0);
        placeholder.performClick();
        assertEquals("show " + ad.getTitle(), events.get(0));
        assertEquals("click " + ad.getTitle(), events.get(1));
    }

    @Test
    public void feedErrorsCarryTheirCodes() {
        Activity activity = activity();
        FeedAdLoadListener listener = new FeedAdLoadListener() {
            public void onAdLoaded(List<ValretixFeedAd> ads) { events.add("loaded"); }
            public void onAdError(int code, String message) { events.add("error " + code); }
        };
        new OneWayFeedAdapter().preload(activity, new AdRequest("vr_feed", "not params"), listener);
        OneWayFeedAdapter noKey = new OneWayFeedAdapter();
        noKey.preload(activity, new AdRequest("vr_feed", new com.valretix.ads.api.FeedAdParams()), listener);
        ValretixAds.loadFeedAd(activity, "no_such_block", listener);
        idle();
        assertEquals("error 4001", events.get(0));
        assertEquals("error 1001", events.get(1));
        assertEquals("error 10002", events.get(2));
    }
}
