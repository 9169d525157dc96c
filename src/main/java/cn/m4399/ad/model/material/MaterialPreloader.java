/*
 * Keeps a static map from ad unit id to a slot holding at most one ready material, so a later
 * request for that id can be served at once. A slot moves from EMPTY to LOADING when a fetch
 * starts, and to OFFERING once the fetched material's content is filled. It returns to EMPTY on
 * failure or when consumed, and consuming starts the next fetch right away. Slots are created by
 * preload after a live request, up to five ids, or by preloadByProvider, which fetches the
 * registered unit ids and then all their materials in one batch. findPreloaded is the read side.
 */
package cn.m4399.ad.model.material;

import android.text.TextUtils;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.Advert;
import cn.m4399.ad.model.provider.MaterialProvider;
import cn.m4399.ad.model.provider.MaterialProvider2;
import cn.m4399.ad.model.provider.UnitIdProvider;
import cn.m4399.support.Logger;
import cn.m4399.support.Result;
import cn.m4399.support.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The manager of preloading.
 */
public class MaterialPreloader {
    /**
     * Keyed by ad unit id, while fillPreloaded looks a slot up by the material's adp key, so the
     * two values must match for a filled material to reach its slot.
     */
    private static final Map<String, PreloadSlot> preloadSlots = new HashMap<>();

    static void preload(AdArchetype archetype) {
        String adUnitId = archetype.getAdUnitId();

        // An existing slot is only asked to restart; startPreload does nothing unless the slot is
        // EMPTY, so a slot that is loading or offering is left as it is.
        if (preloadSlots.containsKey(adUnitId)) {
            PreloadSlot preloadSlot = preloadSlots.get(adUnitId);
            if (preloadSlot != null) {
                preloadSlot.startPreload();
            }
        } else if (preloadSlots.size() < 5) {
            Logger.debug("-----> Add new preload ad: %s, %s",
                    archetype.getAdUnitId(),
                    archetype.getClass().getSimpleName());

            PreloadSlot slot = new PreloadSlot(archetype);
            preloadSlots.put(adUnitId, slot);
            slot.startPreload();
        }
    }

    /**
     * The ckey selects which registered prototypes the provider returns; on failure nothing is
     * preloaded and only an error is logged.
     */
    public static void preloadByProvider(final String ckey, final AdRequest request) {
        new UnitIdProvider().fetchUnitIds(ckey, new ResultCallback<UnitIdProvider.UnitIdResponse>() {
            @Override
            public void onResult(Result<UnitIdProvider.UnitIdResponse> result) {
                if (result.isSuccess()) {
                    List<UnitIdProvider.PreloadPrototype> prototypes = result.getData().getPrototypes();
                    preloadAll(request, prototypes);
                } else {
                    Logger.error("Failed to get registered adp keys");
                }
            }
        });
    }

    /**
     * Find a pre-loaded ad for current entity.
     *
     * @param archetype Ad entity, that must be a Archetype.
     * @return A pre-loaded ad, or null if not found.
     */
    public static Advert findPreloaded(AdArchetype archetype) {
        Advert advert = null;
        for (String adpKey : preloadSlots.keySet()) {
            // Only the slot whose key equals the requested id can serve it.
            if (!adpKey.equals(archetype.getAdUnitId())) {
                continue;
            }

            PreloadSlot slot = preloadSlots.get(adpKey);
            // An ad is served only when the slot is OFFERING and its material reports prepared;
            // otherwise null is returned and the caller must request a live ad.
            if (slot != null &&
                    slot.isOffering() &&
                    slot.material.isPrepared()) {
                // consume empties the slot and starts the next fetch before the material is handed
                // to the archetype.
                advert = archetype.incubate(slot.consume());
                break;
            }
        }

        return advert;
    }


    enum PreloadState {
        EMPTY,
        LOADING,
        OFFERING
    }

    /**
     * Prototypes with an empty ad unit id are skipped with a warning. Each remaining one gets a
     * fresh EMPTY slot, and then a single batch request fetches materials for all of them. The new
     * slots stay EMPTY during that batch fetch, and offer accepts a material in any state other
     * than OFFERING.
     */
    private static void preloadAll(AdRequest request, List<? extends AdArchetype> prototypes) {
        List<AdArchetype> validPrototypes = new ArrayList<>();
        for (int i = 0; i < prototypes.size(); i++) {
            AdArchetype prototype = prototypes.get(i);
            String id = prototype.getAdUnitId();
            if (TextUtils.isEmpty(id)) {
                Logger.warn("WARNING: You registered an prototype with empty ad unit id");
            } else {
                validPrototypes.add(prototype);
                // put replaces any existing slot for the same id, dropping a material it may have
                // held.
                preloadSlots.put(id, new PreloadSlot(prototype));
            }
        }

        // With no valid prototypes, no request is made.
        if(validPrototypes.size() != 0) {
            new MaterialProvider().fetchMaterials(request.transform(), validPrototypes, new ResultCallback<MaterialProvider2>() {
                @Override
                public void onResult(Result<MaterialProvider2> result) {
                    if (result.isSuccess()) {
                        for (AdMaterial material : result.getData().getMaterials()) {
                            fillPreloaded(material);
                        }
                    } else {
                        Logger.warn("Failed to preload ad material: %s", result.getMessage());
                    }
                }
            });
        } else {
            Logger.info("No ad prototype to be registered");
        }
    }

    private static void fillPreloaded(final AdMaterial material) {
        material.fillContent(new ResultCallback<AdMaterial>() {
            @Override
            public void onResult(Result<AdMaterial> result) {
                if (result.isSuccess()) {
                    AdMaterial adMaterial = result.getData();
                    // A material whose adp key has no slot is dropped silently.
                    PreloadSlot slot = preloadSlots.get(adMaterial.getAdpKey());
                    if (slot != null) {
                        slot.offer(adMaterial);
                    }
                } else {
                    Logger.warn("Failed to fill material content: %s", result.getMessage());
                    PreloadSlot slot = preloadSlots.get(material.getAdpKey());
                    // Only a LOADING slot is reset, so an OFFERING slot keeps its material; the
                    // slot becomes EMPTY so a later preload or consume can start a new fetch.
                    if (slot != null && slot.state == PreloadState.LOADING) {
                        slot.state = PreloadState.EMPTY;
                    }
                }
            }
        });
    }

    public static void clear() {
        preloadSlots.clear();
    }

    /*
     * PreloadSlot, save pre-loaded ad material.
     * Each slot holds at most one material.
     */
    private static final class PreloadSlot {
        private PreloadState state = PreloadState.EMPTY;
        private final AdArchetype archetype;
        private AdMaterial material;

        PreloadSlot(AdArchetype archetype) {
            this.archetype = archetype;
        }

        /**
         * For example, with state OFFERING and material M, this returns M, leaves the slot EMPTY
         * with no material, and has already moved it to LOADING through startPreload.
         */
        AdMaterial consume() {
            Logger.debug("An preloaded ad consumed: %s", archetype.getAdUnitId());

            AdMaterial hit = material;
            state = PreloadState.EMPTY;
            material = null;

            startPreload();
            return hit;
        }

        void startPreload() {
            // This guard keeps at most one fetch in flight per slot and never overwrites a waiting
            // material.
            if (state == PreloadState.EMPTY) {
                state = PreloadState.LOADING;
                new MaterialProvider().fetchMaterial(archetype.transform(), archetype, new ResultCallback<AdMaterial>() {
                    @Override
                    public void onResult(Result<AdMaterial> result) {
                        if (result.isSuccess()) {
                            // If filling the content fails later, the slot is set back to EMPTY
                            // so it can be retried.
                            fillPreloaded(result.getData());
                        } else {
                            Logger.warn("Failed to preload ad material: %s", result.getMessage());
                            // Resetting to EMPTY lets the next preload call for this id retry.
                            state = PreloadState.EMPTY;
                        }
                    }
                });
            }
        }

        void offer(AdMaterial material) {
            // The first filled material is kept; any later one arriving while OFFERING is ignored.
            if (!isOffering()) {
                Logger.debug("New ad preloaded: %s", archetype.getAdUnitId());

                state = PreloadState.OFFERING;
                this.material = material;
            }
        }

        boolean isOffering() {
            return state == PreloadState.OFFERING;
        }
    }
}
