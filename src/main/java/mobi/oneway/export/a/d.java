/*
 * Same pattern for AdType.interstitialimage, with g() as the check and the network's c(...)
 * overloads doing the work. Showing uses only the first network whose g() is true. Loading calls
 * e.d.a with a new AtomicBoolean(false), needs one network passing b(adType), and then loads every
 * network. The listener-only method gives the listener to all networks.
 */
package mobi.oneway.export.a;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import mobi.oneway.export.AdListener.OWInterstitialImageAdListener;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.OnewaySdkError;

public class d {

    /**
     * Every lookup in this class uses this one type.
     */
    private static AdType adType = AdType.interstitialimage;

    public static void a(Activity activity, String placement) {
        // A null placement becomes an empty string before it reaches c.
        if (placement == null)
            placement = "";
        List<mobi.oneway.export.e.c> adNetworkList = mobi.oneway.export.e.d.a(adType);
        if (adNetworkList != null) {
            // If the list is empty or no network passes g(), nothing is shown and no callback
            // runs.
            for (mobi.oneway.export.e.c network : adNetworkList) {
                if (network.g()) {
                    network.c(activity,placement);
                    break;
                }
            }
        }
    }

    public static void a(Activity activity, final OWInterstitialImageAdListener listener) {
        // Runs on each load, before the list is fetched.
        mobi.oneway.export.e.d.a(adType, new AtomicBoolean(false));
        List<mobi.oneway.export.e.c> adNetworkList = mobi.oneway.export.e.d.a(adType);
        if (adNetworkList != null) {
            boolean sdkInited = false;
            for (mobi.oneway.export.e.c network : adNetworkList) {
                // With no network passing b(adType), CAMPAIGN_NO_FILL is sent to the listener, which
                // must not be null.
                if (network.b(adType)) {
                    sdkInited = true;
                    break;
                }
            }
            if (!sdkInited) {
                listener.onSdkError(OnewaySdkError.CAMPAIGN_NO_FILL, "no InterstitialImageAd");
                return;
            }
            // Loads on every network, not just those that passed b(adType).
            for (mobi.oneway.export.e.c network : adNetworkList) {
                network.c(activity,listener);
            }
        }
    }

    /**
     * Gives the listener to every network, with no b(adType) check and no reset call.
     */
    public static void a(final OWInterstitialImageAdListener listener) {
        List<mobi.oneway.export.e.c> adNetworkList = mobi.oneway.export.e.d.a(adType);
        if (adNetworkList != null) {
            for (mobi.oneway.export.e.c network : adNetworkList) {
                network.c(listener);
            }
        }
    }

    /**
     * True when any network's g() is true. A null or empty list gives false.
     */
    public static boolean a() {
        List<mobi.oneway.export.e.c> adNetworkList = mobi.oneway.export.e.d.a(adType);
        if (adNetworkList != null) {
            for (mobi.oneway.export.e.c network : adNetworkList) {
                if (network.g()) {
                    return true;
                }
            }
        }
        return false;
    }
}
