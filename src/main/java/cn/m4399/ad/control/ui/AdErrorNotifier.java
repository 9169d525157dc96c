package cn.m4399.ad.control.ui;

import android.app.Activity;

import cn.m4399.ad.api.AdListener;
import cn.m4399.support.Logger;
import cn.m4399.support.StringResources;

/**
 * Tells an ad listener (if any) of an error, by its message resource.
 */
public class AdErrorNotifier {
    public static void notifyError(Activity activity, final AdListener listener, final int msgRes) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyError(listener, msgRes);
                }
            });
        } else {
            notifyError(listener, msgRes);
        }
    }

    public static void notifyError(AdListener listener, int msgRes) {
        String message = StringResources.getString(msgRes);
        Logger.warn("Ad error: %s", message);
        if (listener != null) {
            listener.onAdError(message);
        }
    }
}
