/*
 * Same pattern as b for AdType.interstitial, but f() is the check and the network's b(...)
 * overloads do the work. Unlike b, showing has no single-network shortcut: it always uses the
 * first network whose f() is true. Loading calls e.d.a with a new AtomicBoolean(false) and needs
 * one network passing b(adType) before every network loads.
 */
package mobi.oneway.export.a;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import mobi.oneway.export.AdListener.OWInterstitialAdListener;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.OnewaySdkError;

public class c {
    /**
     * Every lookup in this class uses this one type.
     */
    private static AdType adType = AdType.interstitial;

    public static void a(Activity activity, String placement) {
        // A null placement becomes an empty string before it is passed on.
        if (placement == null)
            placement = "";
        List<mobi.oneway.export.e.c> adNetworkList = mobi.oneway.export.e.d.a(adType);
        if (adNetworkList != null) {
            // If the list is empty or no network passes f(), nothing is shown and no callback
            // runs.
            for (mobi.oneway.export.e.c network : adNetworkList) {
                if (network.f()) {
                    network.b(activity,placement);
                    break;
                }
            }
        }
    }

    public static void a(Activity activity, final OWInterstitialAdListener listener) {
        // Runs on each load, before the list is fetched.
        mobi.oneway.export.e.d.a(adType, new AtomicBoolean(false));
        List<mobi.oneway.export.e.c> adNetworkList = mobi.oneway.export.e.d.a(adType);
        if (adNetworkList != null) {
            boolean sdkInited = false;
            for (mobi.oneway.export.e.c network : adNetworkList) {
                // Needs at least one network passing b(adType); otherwise CAMPAIGN_NO_FILL is reported,
                // and a null listener would throw.
                if (network.b(adType)) {
                    sdkInited = true;
                    break;
                }
            }
            if (!sdkInited) {
                listener.onSdkError(OnewaySdkError.CAMPAIGN_NO_FILL, "no InterstitialAd");
                return;
            }
            // All networks load, including any that failed b(adType).
            for (mobi.oneway.export.e.c network : adNetworkList) {
                network.b(activity,listener);
            }
        }
    }

    /**
     * Gives the listener to every network, with no b(adType) check and no reset call.
     */
    public static void a(final OWInterstitialAdListener listener) {
        List<mobi.oneway.export.e.c> adNetworkList = mobi.oneway.export.e.d.a(adType);
        if (adNetworkList != null) {
            for (mobi.oneway.export.e.c network : adNetworkList) {
                network.b(listener);
            }
        }
    }

    /**
     * True when any network's f() is true. A null or empty list gives false.
     */
    public static boolean a() {
        List<mobi.oneway.export.e.c> adNetworkList = mobi.oneway.export.e.d.a(adType);
        if (adNetworkList != null) {
            for (mobi.oneway.export.e.c network : adNetworkList) {
                if (network.f()) {
                    return true;
                }
            }
        }
        return false;
    }
}
