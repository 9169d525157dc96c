/*
 * Stand-in for the OneWay ad SDK (mobi.oneway.export), the feed network behind the Valretix
 * aggregator's OneWayFeedAdapter. Replaces the outside SDK: one network of the SDK, as the routers a.b to a.f and OWFeedAd drive it.
 */
package mobi.oneway.export.e;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import mobi.oneway.export.AdListener.OWInteractiveAdListener;
import mobi.oneway.export.AdListener.OWInterstitialAdListener;
import mobi.oneway.export.AdListener.OWInterstitialImageAdListener;
import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.AdListener.feed.OWFeedAdListener;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.plugin.AdPlugin;

public abstract class c extends AdPlugin {

    protected c(int slotId) {
        super(slotId);
    }

    /** Whether this network serves the type. */
    public abstract boolean b(AdType type);

    /** Ready: rewarded, interstitial, interstitial image, interactive. */
    public abstract boolean e();

    public abstract boolean f();

    public abstract boolean g();

    public abstract boolean h();

    /** Show: rewarded, interstitial, interstitial image, interactive. */
    public abstract void a(Activity activity, String placement);

    public abstract void b(Activity activity, String placement);

    public abstract void c(Activity activity, String placement);

    public abstract void d(Activity activity, String placement);

    /** Load. */
    public abstract void a(Activity activity, OWRewardedAdListener listener);

    public abstract void a(Activity activity, OWInteractiveAdListener listener);

    public abstract void b(Activity activity, OWInterstitialAdListener listener);

    public abstract void c(Activity activity, OWInterstitialImageAdListener listener);

    /** Set the listener. */
    public abstract void a(OWRewardedAdListener listener);

    public abstract void a(OWInteractiveAdListener listener);

    public abstract void b(OWInterstitialAdListener listener);

    public abstract void c(OWInterstitialImageAdListener listener);

    /** Splash into container; timeout in ms, 0 for the network's own. */
    public abstract void a(Activity activity, ViewGroup container, OWSplashAdListener listener, long timeout);

    /** Feed ads. */
    public abstract void a(Context context, OWFeedAdListener listener);

    @Override
    public boolean isReady(AdType type) {
        switch (type) {
            case rewarded:
                return e();
            case interstitial:
                return f();
            case interstitialimage:
                return g();
            case interactive:
                return h();
            default:
                return super.isReady(type);
        }
    }
}
