/*
 * Handler callback for TimedEnabledButton. Message 0, sent five seconds after a disable, turns the
 * button back on; other messages are ignored.
 */
package cn.m4399.recharge.ui.widget;

import android.os.Handler;
import android.os.Message;

class TimedEnableCallback implements Handler.Callback {
    final TimedEnabledButton owner;

    TimedEnableCallback(TimedEnabledButton button) {
        owner = button;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            owner.setEnabled(true);
        }

        return false;
    }
}
