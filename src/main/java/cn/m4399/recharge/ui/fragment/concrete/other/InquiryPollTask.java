/*
 * Polls the order state about once a second until the fragment has sent its result. Each run sends
 * a query and reposts itself on the timer view, then either refreshes the countdown text or, once
 * no seconds are left, shows the abandon button.
 */
package cn.m4399.recharge.ui.fragment.concrete.other;

import android.view.View;

import cn.m4399.recharge.toolkit.ResourceHelper;

class InquiryPollTask implements Runnable {
    final InquiryFragment fragment;

    InquiryPollTask(InquiryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.resultSent) {
            fragment.queryOrderState();

            View target = fragment.findViewById(ResourceHelper.getId("m4399_id_inquiry_timer"));
            target.postDelayed(this, 1000);

            if (fragment.remainingSeconds > 0) {
                fragment.updateTimerText();
            } else {
                fragment.showAbandonButton();
            }
        }
    }
}
