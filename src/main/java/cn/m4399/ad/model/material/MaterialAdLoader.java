package cn.m4399.ad.model.material;

import android.text.TextUtils;

import cn.m4399.ad.R;
import cn.m4399.ad.render.AdConfig;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdLoader;
import cn.m4399.ad.api.AdPrototype;
import cn.m4399.ad.api.Advert;
import cn.m4399.ad.model.provider.MaterialProvider;
import cn.m4399.support.AppChecks;
import cn.m4399.support.Logger;
import cn.m4399.support.Result;
import cn.m4399.support.ResultCallback;
import cn.m4399.support.StringResources;

/**
 * Ad loader, which make every ad request.
 */
public class MaterialAdLoader {
    /**
     * Static, so the cool-down is shared by every loader instance and only the most recent ad unit
     * is remembered.
     */
    private static LatestRequest latestRequest;

    private AdLoader.Listener listener;
    private AdArchetype archetype;

    private static final class LatestRequest {
        private final String adUnitId;
        private final long requestedAt;

        LatestRequest(String id) {
            adUnitId = id;
            requestedAt = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            return "LatestAd{" +
                    "mLatestAdUnitId='" + adUnitId + '\'' +
                    ", mLatestRequestAt=" + (System.currentTimeMillis() - requestedAt) +
                    '}';
        }
    }

    /**
     * Load an ad after checking the request cool-down.
     *
     * @param prototype     Ad prototype entity, that must be an {@link AdArchetype}.
     * @param listener      Ad request callback.
     * @param onlyPreloaded Whether only a preloaded ad may be delivered.
     */
    public void loadOrRequest(AdPrototype prototype, AdLoader.Listener listener, boolean onlyPreloaded) {
        // Any other AdPrototype implementation fails here with a ClassCastException.
        AdArchetype archetype = (AdArchetype) prototype;
        // The cool-down is checked before validation, so a rejected repeat never reaches the
        // network check.
        if (!isOutOfCoolDown(archetype.getAdUnitId())) {
            listener.onAdLoadFailed(StringResources.getString(
                    R.string.m4399ad_error_request_not_cool_down));
            return;
        }

        Result<Void> checkResult = validateRequest(archetype.getAdUnitId());
        if (!checkResult.isSuccess()) {
            listener.onAdLoadFailed(checkResult.getMessage());
            return;
        }

        Advert preloaded = MaterialPreloader.findPreloaded(archetype);
        // The timestamp is recorded only after validation passes, so failed requests do not start
        // a cool-down.
        latestRequest = new LatestRequest(archetype.getAdUnitId());
        Logger.debug("=========> Having valid Preloaded ad %s? %s",
                archetype.getAdUnitId(), preloaded != null
        );

        if (preloaded != null) {
            listener.onAdLoaded(preloaded);
        } else if (!onlyPreloaded) {
            // The listener and archetype are kept in fields so that reset() can drop them while
            // the request is in flight; each callback keeps its own request's pair.
            this.listener = listener;
            this.archetype = archetype;
            requestMaterial();
        } else {
            listener.onAdLoadFailed(StringResources.getString(
                    R.string.m4399ad_error_no_preloaded_ad));
        }
    }

    private Result<Void> validateRequest(String adUnitId) {
        Result<Void> result;
        if (!AdConfig.getInstance().isInitialized()) {
            result = new Result<>(16, false,
                    R.string.m4399ad_error_not_initialed);
        } else if (TextUtils.isEmpty(adUnitId)) {
            result = new Result<>(15, false,
                    R.string.m4399ad_error_ad_unit_null);
        } else if (!AppChecks.isNetworkAvailable()) {
            result = new Result<>(199, false,
                    R.string.m4399ad_error_no_network);
        } else {
            result = Result.OK;
        }
        return result;
    }

    /**
     * Load an ad when its ad unit id is valid.
     *
     * @param prototype Ad prototype entity, that must be an {@link AdArchetype}.
     * @param listener  Ad request callback.
     */
    public void loadAd(AdPrototype prototype, AdLoader.Listener listener) {
        // Unlike loadOrRequest, this path applies no cool-down and does not update latestRequest.
        AdArchetype archetype = (AdArchetype) prototype;

        Result<Void> checkResult = validateRequest(archetype.getAdUnitId());
        if (!checkResult.isSuccess()) {
            listener.onAdLoadFailed(checkResult.getMessage());
            return;
        }

        Advert preloaded = MaterialPreloader.findPreloaded(archetype);
        Logger.debug("=========> Having valid Preloaded ad %s? %s",
                archetype.getAdUnitId(), preloaded != null);
        if (preloaded != null) {
            listener.onAdLoaded(preloaded);
        } else {
            this.listener = listener;
            this.archetype = archetype;

            requestMaterial();
        }
    }

    // Check if the request is ready to request ad:
    // the same ad unit may be requested again only after 2 seconds.
    private boolean isOutOfCoolDown(String id) {
        // Example: unit "a" requested at t=1000 blocks "a" until t=3000, but a request for "b" is
        // allowed at once and replaces the record.
        return latestRequest == null
                || !latestRequest.adUnitId.equals(id)
                || System.currentTimeMillis() - latestRequest.requestedAt >= 2000;
    }

    private void requestMaterial() {
        final AdArchetype requestArchetype = archetype;
        final AdLoader.Listener requestListener = listener;
        new MaterialProvider().fetchMaterial(requestArchetype.transform(), requestArchetype, new ResultCallback<AdMaterial>() {
            @Override
            public void onResult(Result<AdMaterial> result) {
                if (result.isSuccess()) {
                    // archetype and listener are null if reset() ran while the fetch was in
                    // flight.
                    if (archetype != null) {
                        Advert advert = requestArchetype.incubate(result.getData());
                        if (listener != null) {
                            requestListener.onAdLoaded(advert);
                        } else {
                            // The ad was built with no one left to receive it, so it is dismissed
                            // instead of leaking.
                            advert.dismiss();
                        }

                        // Do preload after current is done.
                        if (requestArchetype.preloadable() && AdConfig.getInstance().isPreloadEnabled()) {
                            MaterialPreloader.preload(requestArchetype);
                        }
                    }
                } else if (listener != null) {
                    // Code 103 is given its own no-material message in place of the provider's
                    // text.
                    if (result.getCode() == 103) {
                        requestListener.onAdLoadFailed(StringResources.getString(
                                R.string.m4399ad_error_no_ad_material));
                    } else {
                        requestListener.onAdLoadFailed(result.getMessage());
                    }
                }

                // Runs on every outcome unless a newer request on this instance now owns the
                // fields, so this instance holds no references after its latest request completes.
                if (archetype == requestArchetype && listener == requestListener) {
                    reset();
                }
            }
        });
    }

    public void reset() {
        archetype = null;
        listener = null;
    }
}
