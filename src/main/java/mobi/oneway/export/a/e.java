/*
 * Same pattern for AdType.rewarded, with e() as the check and the network's a(...) overloads doing
 * the work. Showing uses only the first network whose e() is true. Loading calls e.d.a with a new
 * AtomicBoolean(false), needs one network passing b(adType), and then loads every network. The
 * listener-only method gives the listener to all networks.
 */
package mobi.oneway.export.a;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.OnewaySdkError;

public class e {

    /**
     * Every lookup in this class uses this one type.
     */
    private static AdType adType = AdType.rewarded;

    public static void a(Activity activity, String placement) {
        // A null placement becomes an empty string before it reaches a.
        if (placement == null)
            placement = "";
        List<mobi.oneway.export.e.c> adNetworkList = mobi.oneway.export.e.d.a(adType);
        if (adNetworkList != null) {
            // If the list is empty or no network passes e(), nothing is shown and no callback
            // runs.
            for (mobi.oneway.export.e.c network : adNetworkList) {
                if (network.e()) {
                    network.a(activity,placement);
                    break;
                }
            }
        }
    }

    public static void a(Activity activity, final OWRewardedAdListener listener) {
        // Runs on each load, before the list is fetched.
        mobi.oneway.export.e.d.a(adType, new AtomicBoolean(false));
        List<mobi.oneway.export.e.c> adNetworkList = mobi.oneway.export.e.d.a(adType);
        if (adNetworkList != null) {
            boolean sdkInited = false;
            for (mobi.oneway.export.e.c network : adNetworkList) {
                // With no network passing b(adType), CAMPAIGN_NO_FILL is reported and loading stops; a
                // null listener would throw.
                if (network.b(adType)) {
                    sdkInited = true;
                    break;
                }
            }
            if (!sdkInited) {
                listener.onSdkError(OnewaySdkError.CAMPAIGN_NO_FILL, "no RewardedAd");
                return;
            }
            // Every network loads, including any whose b(adType) was false.
            for (mobi.oneway.export.e.c network : adNetworkList) {
                network.a(activity,listener);
            }
        }
    }

    /**
     * No b(adType) check and no reset call here.
     */
    public static void a(final OWRewardedAdListener listener) {
        List<mobi.oneway.export.e.c> adNetworkList = mobi.oneway.export.e.d.a(adType);
        if (adNetworkList != null) {
            for (mobi.oneway.export.e.c network : adNetworkList) {
                network.a(listener);
            }
        }
    }

    /**
     * True when any network's e() is true. A null or empty list gives false.
     */
    public static boolean a() {
        List<mobi.oneway.export.e.c> adNetworkList = mobi.oneway.export.e.d.a(adType);
        if (adNetworkList != null) {
            for (mobi.oneway.export.e.c network : adNetworkList) {
                if (network.e()) {
                    return true;
                }
            }
        }
        return false;
    }
}
