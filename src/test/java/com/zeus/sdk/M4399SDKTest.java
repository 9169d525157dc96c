package com.zeus.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zeus.core.ZeusSDK;
import com.zeus.core.api.ZeusPlatform;

import cn.m4399.recharge.RechargeSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class M4399SDKTest {

    @Test
    public void userPluginStartsTheOperatorAndRechargeSdks() {
        ZeusSDK.getInstance().init(RuntimeEnvironment.getApplication());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ZeusPlatform.getInstance().init(game);
        new M4399User();

        assertTrue(M4399SDK.getInstance().isInited());
        assertEquals(ZeusSDK.getInstance().getAppKey(), RechargeSettings.getSettings().getGameKey());
    }
}
