/*
 * Drives RefreshOrderArea's countdown. Each message 0 shows the seconds left and resends itself
 * one second later until five ticks have passed. Then it re-enables and resets the area.
 */
package cn.m4399.recharge.ui.widget;

import android.os.Handler;
import android.os.Message;

class RefreshCallback implements Handler.Callback {
    final RefreshOrderArea owner;

    RefreshCallback(RefreshOrderArea area) {
        owner = area;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            // Starting from 0, the text reads 5, 4, 3, 2, 1; the sixth message ends the countdown.
            if (owner.elapsedSeconds < 5) {
                owner.showCountdown(5 - owner.elapsedSeconds);

                ++owner.elapsedSeconds;
                owner.mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                owner.elapsedSeconds = 5;

                // Re-enable after the countdown
                owner.setEnabled(true);

                // Reset count down string
                owner.resetRefreshState();
            }
        }

        return false;
    }
}
