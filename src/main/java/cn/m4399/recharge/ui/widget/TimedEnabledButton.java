package cn.m4399.recharge.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that re-enables itself 5 seconds after being disabled.
 */
public class TimedEnabledButton extends Button {

    private Handler mHandler = new Handler(new TimedEnableCallback(this));

    public TimedEnabledButton(Context context) {
        super(context);
    }

    @Override
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);

        if (!enable) {
            // Each disable replaces any pending re-enable with its own delayed re-enable,
            // so every disable lasts the full five seconds.
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 5 * 1000);
        }
    }

    /**
     * Changes enabled state without scheduling the 5-second re-enable.
     */
    public void setSuperEnabled(boolean enable){
        super.setEnabled(enable);
    }

    public TimedEnabledButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
