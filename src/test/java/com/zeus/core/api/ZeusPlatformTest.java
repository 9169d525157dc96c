package com.zeus.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.zeus.core.ZeusSDK;
import com.zeus.core.api.activity.ZeusDialogActivity;
import com.zeus.core.privacy.PrivacyPolicy;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ZeusPlatformTest {

    @Test
    public void initAsksForPrivacyConsentAndStartAccepts() throws Exception {
        // the statics outlive earlier tests that started the game: init as a fresh process does
        reset(ZeusPlatform.class, ZeusPlatform.getInstance(), "initialized");
        reset(PrivacyPolicy.class, null, "dialogShowing");
        reset(PrivacyPolicy.class, null, "shownOnce");
        ZeusSDK.getInstance().init(RuntimeEnvironment.getApplication());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ZeusPlatform.getInstance().init(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(ZeusDialogActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(102, intent.getIntExtra("DIALOG_TYPE", 0));

        ZeusDialogActivity host = Robolectric.buildActivity(ZeusDialogActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        int start = host.getResources().getIdentifier("zeus_dialog_privacy_policy_start", "id", host.getPackageName());
        dialog.findViewById(start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrivacyPolicy.isPrivacyPolicyAgreed());
        assertTrue(host.isFinishing());
    }

    private static void reset(Class<?> type, Object owner, String flag) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(flag);
        field.setAccessible(true);
        field.set(owner, false);
    }
}
