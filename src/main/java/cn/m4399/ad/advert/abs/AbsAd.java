package cn.m4399.ad.advert.abs;

import android.app.Activity;
import android.content.Intent;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.api.AdLoader;
import cn.m4399.ad.api.Advert;
import cn.m4399.ad.control.ui.AdErrorNotifier;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.ad.model.material.MaterialAdLoader;
import cn.m4399.support.Logger;

/**
 * An advert shown in an activity of its own: show starts that activity (after loading the
 * material when loadInstantly), which takes the advert through {@link #takePending()}.
 */
public abstract class AbsAd implements Advert {
    private static AbsAd pending;

    AdArchetype archetype;
    AdMaterial material;
    boolean loadInstantly;
    private AdListener listener;

    public AbsAd() {
    }

    /**
     * @return the advert whose activity is starting, once; null after that.
     */
    public static synchronized AbsAd takePending() {
        AbsAd ad = pending;
        pending = null;
        return ad;
    }

    public AdArchetype getArchetype() {
        return archetype;
    }

    public AdListener getListener() {
        return listener;
    }

    @Override
    public void dismiss() {
        listener = null;
        synchronized (AbsAd.class) {
            if (pending == this) {
                pending = null;
            }
        }
    }

    @Override
    public void show(final Activity activity, final AdListener listener) {
        if (loadInstantly) {
            new MaterialAdLoader().loadAd(archetype, new AdLoader.Listener() {
                @Override
                public void onAdLoaded(Advert advert) {
                    material = ((AbsAd) advert).material;
                    loadInstantly = false;
                    startActivity(activity, listener);
                }

                @Override
                public void onAdLoadFailed(String message) {
                    if (listener != null) {
                        listener.onAdError(message);
                    }
                }
            });
        } else {
            startActivity(activity, listener);
        }
    }

    private void startActivity(Activity activity, AdListener listener) {
        if (material == null) {
            AdErrorNotifier.notifyError(activity, listener, R.string.m4399ad_error_no_ad_material);
            return;
        }
        Class<? extends Activity> activityClass = getActivityClass(activity);
        Logger.debug("Show ad %s in %s", archetype.getAdUnitId(), activityClass.getSimpleName());
        this.listener = listener;
        synchronized (AbsAd.class) {
            pending = this;
        }
        activity.startActivity(new Intent(activity, activityClass));
    }

    abstract Class<? extends Activity> getActivityClass(Activity context);
}
