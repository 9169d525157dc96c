package cn.m4399.ad.model.material;

import android.view.View;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.abs.AbsNativeAd;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.model.action.AdAction;
import cn.m4399.ad.model.track.AdEventTracker;
import cn.m4399.ad.render.AdCloseHandler;
import cn.m4399.ad.render.AdRenderer;
import cn.m4399.support.ResultCallback;

import org.json.JSONObject;

/**
 * One ad as the ad server sends it: its ad unit, size, click action and event trackers, and the
 * content (image or video) that must be filled before it can show.
 */
public abstract class AdMaterial {
    private final String mAdpKey;
    private final int mWidth;
    private final int mHeight;
    private final AdAction mAdAction;
    private final AdEventTracker mTracker;

    AdMaterial(JSONObject json) {
        mAdpKey = json.optString("adpKey", "");
        mWidth = json.optInt("width");
        mHeight = json.optInt("height");
        mAdAction = AdAction.fromJson(json);
        mTracker = new AdEventTracker(json.optJSONObject("trackers"));
    }

    /**
     * @return the material of the JSON's "type" ("video" or "image"), or null for another type or
     * without a known action (the renderers draw the action of every ad).
     */
    public static AdMaterial fromJson(JSONObject json) {
        String type = json.optString("type");
        if (AdAction.fromJson(json) == null) {
            return null;
        } else if ("video".equals(type)) {
            return new VideoMaterial(json);
        } else if ("image".equals(type)) {
            return new ImageMaterial(json);
        }
        return null;
    }

    public abstract void fillContent(ResultCallback<AdMaterial> callback);

    public abstract MobileAds.Native.MaterialType getDescriptor();

    public abstract View inflate(View.OnClickListener listener, AdRenderer renderer, AdCloseHandler handler,
                                 AdArchetype archetype);

    public abstract AbsNativeAd.Content transform();

    public abstract boolean isPrepared();

    public String getAdpKey() {
        return mAdpKey;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public AdAction getAdAction() {
        return mAdAction;
    }

    public AdEventTracker getTracker() {
        return mTracker;
    }
}
