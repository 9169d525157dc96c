package cn.m4399.ad.model.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.m4399.ad.api.MobileAds;
import cn.m4399.support.request.RequestQueueHolder;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.robolectric.Shadows.shadowOf;

/**
 * Which tracker URLs each ad event sends, and how the video-end callback is signed.
 */
@RunWith(RobolectricTestRunner.class)
public class AdEventTrackerTest {
    private static final String CALLBACK = "http://game.example/reward?x=1";

    @Before
    public void setUp() {
        MobileAds.init(RuntimeEnvironment.getApplication(), "app-1",
                new MobileAds.Options().setPreloadEnabled(false).setCallbackUrl(CALLBACK));
    }

    /** URLs of the requests waiting in the SDK's queue that start with the prefix. */
    private static List<String> queued(final String prefix) {
        final List<String> urls = new ArrayList<>();
        RequestQueueHolder.get().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                if (request.getUrl().startsWith(prefix)) {
                    urls.add(request.getUrl());
                }
                return false;
            }
        });
        return urls;
    }

    @Test
    public void videoEndSignsTheFirstUrlAndPingsTheRest() throws Exception {
        String first = "http://t1.example/end?versionv=1&planid=2&datatraceid=3&udid=4&vid=5&gid=6";
        AdEventTracker tracker = new AdEventTracker(new JSONObject()
                .put("videoEnd", new org.json.JSONArray().put(first).put("http://t1.example/ping 2"))
                .put("show", new org.json.JSONArray().put("http://t1.example/show")));
        Bundle play = new Bundle();
        play.putString("playTime", "10");
        play.putString("duration", "15");
        play.putString("startTime", "100");
        play.putString("endTime", "110");
        tracker.onAdEvent(21, play);

        String sign = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(("123456" + "10" + "15" + CALLBACK + "SIGN_SALT_PLACEHOLDER").getBytes("UTF-8"))));
        String expected = first + "&playTime=10&duration=15&callbackUrl=" + URLEncoder.encode(CALLBACK, "utf-8")
                + "&sign=" + sign + "&startTime=100&endTime=110";
        List<String> urls = queued("http://t1.example/");
        assertTrue(urls.toString(), urls.contains(expected));
        assertTrue(urls.toString(), urls.contains("http://t1.example/ping%202"));
        assertEquals(2, urls.size());
    }

    @Test
    public void installTrackersAreKeptAtDownloadAndSentWhenThePackageArrives() throws Exception {
        AdEventTracker tracker = new AdEventTracker(new JSONObject()
                .put("downloadStart", new org.json.JSONArray().put("http://t2.example/dl"))
                .put("install", new org.json.JSONArray().put("http://t2.example/installed")));
        Bundle app = new Bundle();
        app.putString("KEY_BUNDLE_PACKAGE_NAME", "com.offered.example");
        tracker.onAdEvent(3, app);
        assertEquals("[http://t2.example/dl]", queued("http://t2.example/").toString());

        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.offered.example"));
        boolean registered = false;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            registered |= w.broadcastReceiver instanceof InstallTracker && w.intentFilter.hasAction(added.getAction());
        }
        assertTrue(registered);
        InstallTracker receiver = new InstallTracker();
        receiver.onReceive(RuntimeEnvironment.getApplication(), added);
        assertTrue(queued("http://t2.example/").contains("http://t2.example/installed"));

        // sent once only
        receiver.onReceive(RuntimeEnvironment.getApplication(), added);
        assertEquals(1, queued("http://t2.example/installed").size());
    }
}
