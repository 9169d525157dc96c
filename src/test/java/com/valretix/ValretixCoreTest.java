package com.valretix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.valretix.ads.api.FeedAdInteractionListener;
import com.valretix.ads.api.FeedAdLoadListener;
import com.valretix.ads.api.ValretixFeedAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
