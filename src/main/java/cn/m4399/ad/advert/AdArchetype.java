package cn.m4399.ad.advert;

import android.text.TextUtils;

import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdPrototype;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.Advert;
import cn.m4399.ad.model.material.AdMaterial;

import java.util.Map;

/**
 * The SDK's prototypes: which ad unit, with which request and close mode, and how an advert is
 * made of a fetched material.
 */
public abstract class AdArchetype implements AdPrototype {
    protected AdCloseMode mAdCloseMode = AdCloseMode.Manual;
    private String mAdUnitId;
    private AdRequest mRequest;

    public abstract Advert incubate(AdMaterial material);

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public AdCloseMode getAdCloseMode() {
        return mAdCloseMode;
    }

    public AdArchetype withCloseMode(AdCloseMode mode) {
        this.mAdCloseMode = mode;
        return this;
    }

    public AdArchetype withRequest(AdRequest request) {
        this.mRequest = request;
        return this;
    }

    public AdArchetype withUnitId(String unitId) {
        this.mAdUnitId = unitId;
        return this;
    }

    /**
     * @return the query parameters of this ad unit's request; MaterialProvider adds the unit.
     */
    public Map<String, String> transform() {
        return (mRequest != null ? mRequest : new AdRequest()).transform();
    }

    /**
     * Only an ad unit with an id can have a slot of its own.
     */
    public boolean preloadable() {
        return !TextUtils.isEmpty(mAdUnitId);
    }
}
