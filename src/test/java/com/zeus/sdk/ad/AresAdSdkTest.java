package com.zeus.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The game's ad calls through AresAdSdk, the 4399 wrappers and the ad union, served by the
 * network stand-ins as the asset adunion_config.json orders them.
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

    private static void click(String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        int id = dialog.getContext().getResources().getIdentifier(idName, "id", dialog.getContext().getPackageName());
        dialog.findViewById(id).performClick();
    }

    @Test
    public void rewardReachesTheGameWhenTheVideoPlaysToTheEnd() {
        AresAdSdk.getInstance().showRewardAd(activity, "main");
        idle(300);
        assertTrue(events.toString(), events.contains("VIDEO/SHOW_AD/main"));
        assertTrue("back belongs to the showing ad", AresAdSdk.getInstance().onBackPressed());

        idle(6000);
        assertTrue(events.toString(), events.contains("VIDEO/ON_REWARD/main"));
        click("adunion_stub_close");
        idle(4000);
        assertTrue(events.contains("VIDEO/CLOSE_AD/main"));
        assertFalse(events.contains("VIDEO/ON_REWARD_FAILED/main"));
        // back is no longer the ad's: it goes to the platform's exit flow, which consumes it
        assertTrue(AresAdSdk.getInstance().onBackPressed());
        // the next video was cached after the close
        assertEquals(AdType.VIDEO, AresAdSdk.getInstance().hasRewardAd(activity, "main"));
    }

    @Test
    public void closingTheVideoEarlyReportsRewardFailedOnce() {
        AresAdSdk.getInstance().showRewardAd(activity, "main");
        idle(2300);
        click("adunion_stub_close");
        idle(4000);
        assertFalse(events.toString(), events.contains("VIDEO/ON_REWARD/main"));
        int failed = 0;
        for (String event : events) {
            failed += event.equals("VIDEO/ON_REWARD_FAILED/main") ? 1 : 0;
        }
        assertEquals(events.toString(), 1, failed);
    }

    @Test
    public void interstitialShowsOnceLoadedAndReportsClickAndClose() {
        AresAdSdk.getInstance().showInterstitialAd(activity, "main");
        idle(300);
        assertTrue(events.toString(), events.contains("INTERSTITIAL/SHOW_AD/main"));
        click("adunion_stub_ad");
        click("adunion_stub_close");
        idle(2500);
        assertTrue(events.toString(), events.contains("INTERSTITIAL/CLICK_AD/main"));
        assertTrue(events.contains("INTERSTITIAL/CLOSE_AD/main"));
        assertFalse("not a reward placement", events.contains("INTERSTITIAL/ON_REWARD/main"));
    }

    @Test
    public void bannerIsShownAtTheBottomAndRemovedOnClose() {
        AresAdSdk.getInstance().showBannerAd(activity, Gravity.BOTTOM, "main");
        idle(300);
        assertTrue(events.toString(), events.contains("BANNER/SHOW_AD/main"));
        int id = activity.getResources().getIdentifier("adunion_stub_ad", "id", activity.getPackageName());
        View box = activity.getWindow().getDecorView().findViewById(id);
        box.performClick();
        assertTrue(events.contains("BANNER/CLICK_AD/main"));

        ViewGroup container = (ViewGroup) ((View) box.getParent()).getParent().getParent();
        AresAdSdk.getInstance().closeAd(AdType.BANNER);
        assertEquals(0, container.getChildCount());
        assertEquals(null, container.getParent());
    }

    @Test
    public void aSceneWithoutPositionFailsWithoutRequestOrReward() {
        assertEquals(AdType.NONE, AresAdSdk.getInstance().hasRewardAd(activity, "nosuch"));
        AresAdSdk.getInstance().showRewardAd(activity, "nosuch");
        idle(6000);
        assertEquals("[VIDEO/ERROR_AD/nosuch]", events.toString());
        assertEquals(null, ShadowDialog.getLatestDialog());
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
