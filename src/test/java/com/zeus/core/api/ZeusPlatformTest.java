package com.zeus.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zeus.core.ZeusSDK;
import com.zeus.core.api.base.OnRewardCallback;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZeusPlatformTest {

    @Test
    public void storeRatingRewardsAfterTheStoreVisit() {
        ZeusSDK.getInstance().init(RuntimeEnvironment.getApplication());
        final String[] reward = new String[1];
        ZeusPlatform.getInstance().gotoMarket(new OnRewardCallback() {
            @Override
            public void onReward(String msg) {
                reward[0] = "reward";
            }
        });
        ZeusPlatform.Lifecycle.onPause();
        shadowOf(Looper.getMainLooper()).idleFor(7, TimeUnit.SECONDS);
        ZeusPlatform.Lifecycle.onResume();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals("reward", reward[0]);
    }

    @Test
    public void quickReturnFromTheStoreGivesNoReward() {
        ZeusSDK.getInstance().init(RuntimeEnvironment.getApplication());
        final boolean[] rewarded = new boolean[1];
        ZeusPlatform.getInstance().gotoMarket(new OnRewardCallback() {
            @Override
            public void onReward(String msg) {
                rewarded[0] = true;
            }
        });
        ZeusPlatform.Lifecycle.onPause();
        ZeusPlatform.Lifecycle.onResume();
        shadowOf(Looper.getMainLooper()).idleFor(8, TimeUnit.SECONDS);
        assertFalse(rewarded[0]);
    }
}
