package com.zeus.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.welsatec.host.HostedGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * The engine's ad calls on GameActivity as the asset config serves them.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineAdCallsTest extends HostedGame {



    @Test
    public void videoRewardsInterstitialShowsBannerSitsAtTheBottomUnknownSceneFails() throws Exception {
        launchGame();
        host.run("click zeus_dialog_privacy_policy_start");

        String out = play("hasvideo main", "video main", "wait 5");
        assertTrue(out, out.contains("engine <- OnConsole(Video, main)"));
        out = play("click adunion_stub_close", "wait 4", "hasvideo main");
        assertTrue(out, out.contains("HasVideo(main) = true"));

        out = play("interstitial main", "wait 1", "screen", "click adunion_stub_close");
        assertTrue(out, out.contains("\"Q interstitial q_interstitial_1\""));

        play("banner main", "wait 1");
        View banner = host.find("adunion_stub_ad");
        FrameLayout container = (FrameLayout) banner.getParent().getParent().getParent();
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        // the native activity's touches reach the banner through the ad SDK
        int[] at = new int[2];
        banner.getLocationInWindow(at);
        float x = at[0] + banner.getWidth() / 2f;
        float y = at[1] + banner.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        host.game().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        host.game().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        out = play("wait 0.1", "log com.zeus.sdk.ad.plugin");
        assertTrue(out, out.contains("type=CLICK_AD, code=0, msg=banner ad click., adType=BANNER"));
        play("hidebanner");
        assertNull(host.find("adunion_stub_ad"));

        out = play("hasvideo other", "video other", "wait 5", "screen");
        assertTrue(out, out.contains("HasVideo(other) = false"));
        assertFalse(out, out.contains("OnConsole(Video"));
        assertFalse(out, out.contains("adunion_stub_ad"));
    }

    @Test
    public void aVideoAskedForWhileLoadingShowsThoughTheEnginePollsMeanwhile() throws Exception {
        launchGame();
        host.run("click zeus_dialog_privacy_policy_start");

        String out = play("video main", "hasvideo main", "wait 5");
        assertTrue(out, out.contains("HasVideo(main) = false"));
        assertTrue(out, out.contains("engine <- OnConsole(Video, main)"));
    }
}
