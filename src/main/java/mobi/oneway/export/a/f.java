/*
 * Loads AdType.splash through only the first network in the list from e.d.a(adType). The
 * three-argument form calls e.d.a with a new AtomicBoolean(false) and then uses a timeout of 0L.
 * The four-argument form skips that call and passes its own timeout through unchanged.
 */
package mobi.oneway.export.a;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.enums.AdType;

public class f {

    private static AdType adType = AdType.splash;

    public static void a(Activity activity, ViewGroup view, OWSplashAdListener listener) {
        mobi.oneway.export.e.d.a(adType, new AtomicBoolean(false));

        // 0L is passed as-is to the network's a(...).
        a(activity,view,listener,0L);
    }

    public static void a(Activity activity, ViewGroup view, OWSplashAdListener listener, long timeout) {
        List<mobi.oneway.export.e.c> adNetworkList = mobi.oneway.export.e.d.a(adType);
        if (adNetworkList != null) {
            // Networks after the first are never used. A null or empty list means no call and no
            // callback.
            if (adNetworkList.size() >= 1) {
                mobi.oneway.export.e.c network = adNetworkList.get(0);
                network.a(activity, view, listener, timeout);
            }
        }
    }
}
