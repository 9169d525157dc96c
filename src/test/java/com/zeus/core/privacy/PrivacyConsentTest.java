package com.zeus.core.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welsatec.host.ExitTrap;
import com.welsatec.host.HostedGame;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The privacy consent at a fresh start and the policy pages the engine asks for (requests 7, 8, 9).
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest extends HostedGame {
    private static final String PAGES = "page http://www.publisher.example/privacy/";

    @Before
    public void freshStart() {
        launchGame();
        // the platform starts once per JVM: ask as its init does when consent is not yet stored
        PrivacyPolicy.dialogShowing = false;
        PrivacyPolicy.showPrivacyPolicyDialogWithEnd(host.game(), false, null);
        host.settle();
    }



    @Test
    public void consentShowsTheTermsAndAcceptingIsKept() throws Exception {
        String screen = play("screen");
        assertTrue(screen.contains("欢迎使用卡丁车！Welsatec非常重视"));
        for (String term : new String[] {"《用户协议》", "《隐私政策》", "《儿童用户协议》", "《儿童隐私政策》"}) {
            assertTrue(term, screen.contains(term));
        }
        play("click zeus_dialog_privacy_policy_item_2 《儿童隐私政策》");
        assertTrue(play("screen").contains(PAGES + "child_privacy_policy.html"));
        play("click zeus_privacy_policy_details_close");

        play("back");
        play("click zeus_dialog_privacy_policy_close");
        assertTrue(play("screen").contains("window dialog com.zeus.core.common.dialog.RefuseConfirmDialog"));
        play("click zeus_refuse_confirm_back");
        assertTrue(play("click zeus_dialog_privacy_policy_start").contains("finished com.zeus.core.api.activity.ZeusDialogActivity"));
        assertTrue(PrivacyPolicy.isPrivacyPolicyAgreed());

        // the next start goes straight on
        final boolean[] ended = new boolean[1];
        PrivacyPolicy.showPrivacyPolicyDialogWithEnd(host.game(), false, () -> ended[0] = true);
        assertTrue(ended[0]);
        assertFalse(play("wait 1").contains("started"));
    }

    @Test
    public void refusingTwiceEndsTheGame() throws Exception {
        play("click zeus_dialog_privacy_policy_close");
        assertEquals(Integer.valueOf(0), ExitTrap.run(() -> host.run("click zeus_refuse_confirm_refuse")));
        assertFalse(PrivacyPolicy.isPrivacyPolicyAgreed());
    }

    @Test
    public void requestsOpenThePolicyPagesAndTheConsent() throws Exception {
        play("click zeus_dialog_privacy_policy_start");
        play("request 7");
        assertTrue(play("screen").contains(PAGES + "privacy_policy.html"));
        play("click zeus_privacy_policy_details_close");
        play("request 8");
        assertTrue(play("screen").contains(PAGES + "user_protocol.html"));
        play("click zeus_privacy_policy_details_close");
        play("request 9");
        String screen = play("screen");
        assertTrue(screen.contains("window dialog com.zeus.core.privacy.PrivacyPolicyDialog"));
        assertFalse(screen.contains("#zeus_dialog_privacy_policy_close"));
    }
}
