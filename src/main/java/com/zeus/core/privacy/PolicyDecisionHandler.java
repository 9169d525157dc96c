/*
 * Reacts to the user's decision in the privacy dialog by updating PrivacyPolicy's shared static
 * state and notifying listeners. Both paths clear dialogShowing and save the choice, then call the
 * listener passed in before the global policyListener.
 */
package com.zeus.core.privacy;

import android.app.Activity;
import android.os.Build;

import com.zeus.core.utils.AppUtils;

//处理隐私政策弹窗的同意与拒绝
final class PolicyDecisionHandler implements PrivacyPolicyDialog.PrivacyPolicyCallback {
    final PrivacyPolicy.PrivacyPolicyEndListener listener;
    final Activity activity;

    PolicyDecisionHandler(PrivacyPolicy.PrivacyPolicyEndListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onAccept() {
        PrivacyPolicy.dialogShowing = false;
        PrivacyPolicy.saveAgreedState(true);

        if (null != listener) {
            listener.OnPrivacyPolicyEnd();
        }

        if (null != PrivacyPolicy.policyListener) {
            PrivacyPolicy.policyListener.onAccept();
        }

        if (null != PrivacyPolicy.policyEndListener) {
            PrivacyPolicy.policyEndListener.OnPrivacyPolicyEnd();
            // Cleared after it fires, so this end listener runs at most once per registration.
            PrivacyPolicy.policyEndListener = null;
        }
    }

    @Override
    public void onRefuse() {
        PrivacyPolicy.dialogShowing = false;
        PrivacyPolicy.saveAgreedState(false);
        if (null != listener) {
            listener.OnPrivacyPolicyEnd();
        }
        if (null != PrivacyPolicy.policyListener) {
            PrivacyPolicy.policyListener.onRefuse();
        }
        // isDestroyed needs API 17, hence the version check before finishing the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity != null && !activity.isDestroyed()) {
            activity.finish();
        }
        // Runs on every refusal, whether or not the activity could be finished.
        AppUtils.exitApp();
    }
}
