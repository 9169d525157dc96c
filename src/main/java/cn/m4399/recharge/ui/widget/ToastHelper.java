/*
 * Shows messages through one shared Toast that ends after a delay the caller chooses. Each show
 * replaces the text and drops the previous pending cancel. It then schedules a new cancel for
 * duration milliseconds later.
 */
package cn.m4399.recharge.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * Toast: control the toast duration.
 */
public class ToastHelper {
    /**
     * Created when the class loads, so it binds to that thread's looper; the first use must happen
     * on a looper thread.
     */
    private static Handler mHandler = new Handler();
    private static Runnable dismissRunnable = new ToastCancelTask();
    static Toast currentToast;

    public static void show(Context context, String msg, int duration) {
        mHandler.removeCallbacks(dismissRunnable);

        if (currentToast != null) {
            currentToast.setText(msg);
        } else {
            ToastHelper.currentToast = Toast.makeText(context, msg,
                    Toast.LENGTH_SHORT);
        }

        mHandler.postDelayed(dismissRunnable, duration);
        currentToast.show();
    }

    public static void show(Context context, int msgId, int duration) {
        show(context, context.getResources().getString(msgId), duration);
    }
}
