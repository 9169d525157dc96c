package com.zeus.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.zeus.core.ZeusSDK;
import com.zeus.sdk.M4399AdProxyApplication;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.ISplashAdListener;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.IAdCallbackListener;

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
 * The splash and native ads, which the engine does not call, through the 4399 wrappers and the ad
 * union, served by the network stand-ins as the asset adunion_config.json orders them.
 */
@RunWith(RobolectricTestRunner.class)
public class AresAdSdkTest {

    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ZeusSDK.getInstance().init(app);
        new M4399AdProxyApplication().onProxyCreate(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AresAdSdk.getInstance().setAdCallbackListener(new IAdCallbackListener() {
            @Override
            public void onAdCallback(AdType adType, AdCallbackType callbackType, String eventType) {
                events.add(adType + "/" + callbackType + "/" + eventType);
            }
        });
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void splashAndNativeAdsComeThroughTheUnionWhenCalled() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        final List<String> splash = new ArrayList<>();
        new M4399SplashAd(activity, container, "m4399_karting_app", "splash_main", "launch", new ISplashAdListener() {
            public void onAdShow(AdChannel adChannel) { splash.add("show"); }
            public void onAdClose() { splash.add("close"); }
            public void onAdFailed(String msg) { splash.add("failed " + msg); }
            public void onAdClick() { splash.add("click"); }
        });
        idle(300);
        assertEquals("[show]", splash.toString());
        assertEquals(1, container.getChildCount());
        idle(6000);
        assertEquals("[show, close]", splash.toString());

        FrameLayout slot = new FrameLayout(activity);
        activity.setContentView(slot);
        M4399NativeAd nativeAd = new M4399NativeAd(activity, "m4399_karting_app", "native_main", 300, 0);
        nativeAd.setParams("menu", false);
        nativeAd.show(slot);
        idle(300);
        assertTrue(events.toString(), events.contains("NATIVE/SHOW_AD/menu"));
        assertEquals(1, slot.getChildCount());
        nativeAd.hideNativeAd();
        assertTrue(events.contains("NATIVE/CLOSE_AD/menu"));
        assertEquals(View.GONE, slot.getVisibility());
    }
}
