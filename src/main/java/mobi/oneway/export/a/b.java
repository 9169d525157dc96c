/*
 * Static helpers for AdType.interactive that act on the network list returned by
 * mobi.oneway.export.e.d.a(adType). Loading first calls e.d.a with the type and a new
 * AtomicBoolean(false). It needs at least one network whose b(adType) is true, then passes the
 * listener to the networks. The listener-only method gives the listener to every network with no
 * checks. Showing calls d on one network, and the boolean method reports on h().
 */
package mobi.oneway.export.a;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import mobi.oneway.export.AdListener.OWInteractiveAdListener;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.OnewaySdkError;

public class b {
    /**
     * Every lookup in this class uses this one type.
     */
    private static AdType adType = AdType.interactive;

    public static void a(Activity activity, String placement) {
        // A null placement reaches d as an empty string.
        if (placement == null)
            placement = "";

        List<mobi.oneway.export.e.c> adNetworkList = mobi.oneway.export.e.d.a(adType);
        if (adNetworkList != null) {
            // With exactly one network, d is called without checking h(). With several, only the
            // first network whose h() is true gets d. If none passes, or the list is empty,
            // nothing is shown and nothing is reported.
            if (adNetworkList.size() == 1) {
                mobi.oneway.export.e.c network = adNetworkList.get(0);
                network.d(activity,placement);
            }else{
                for (mobi.oneway.export.e.c network : adNetworkList) {
                    if (network.h()) {
                        network.d(activity,placement);
                        break;
                    }
                }
            }
        }
    }

    public static void a(Activity activity, final OWInteractiveAdListener listener) {
        // Runs on each load, before the list is fetched again.
        mobi.oneway.export.e.d.a(adType, new AtomicBoolean(false));
        List<mobi.oneway.export.e.c> adNetworkList = mobi.oneway.export.e.d.a(adType);
        if (adNetworkList != null) {
            // Becomes true as soon as any network's b(adType) returns true.
            boolean sdkInited = false;
            for (mobi.oneway.export.e.c network : adNetworkList) {
                // If no network passes b(adType), the listener gets CAMPAIGN_NO_FILL and no network is
                // loaded; a null listener would throw here.
                if (network.b(adType)) {
                    sdkInited = true;
                    break;
                }
            }
            if (!sdkInited) {
                listener.onSdkError(OnewaySdkError.CAMPAIGN_NO_FILL, "no InteractiveAd");
                return;
            }
            for (mobi.oneway.export.e.c network : adNetworkList) {
                // Every network gets the listener, not only those that passed b(adType).
                network.a(activity,listener);
            }
        }
    }

    /**
     * Unlike loading, there is no b(adType) check and no reset call with AtomicBoolean.
     */
    public static void a(final OWInteractiveAdListener listener) {
        List<mobi.oneway.export.e.c> adNetworkList = mobi.oneway.export.e.d.a(adType);
        if (adNetworkList != null) {
            for (mobi.oneway.export.e.c network : adNetworkList) {
                network.a(listener);
            }
        }
    }

    /**
     * Both branches return true exactly when some network's h() is true. A null or empty list
     * returns false.
     */
    public static boolean a() {
        List<mobi.oneway.export.e.c> adNetworkList = mobi.oneway.export.e.d.a(adType);
        if (adNetworkList == null) {
            return false;
        }
        if (adNetworkList.size() == 1) {
            mobi.oneway.export.e.c network = adNetworkList.get(0);
            return network.h();
        }else{
            for (mobi.oneway.export.e.c network : adNetworkList) {
                if (network.h()) {
                    return true;
                }
            }
        }
        return false;
    }
}
