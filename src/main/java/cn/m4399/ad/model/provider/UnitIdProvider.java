package cn.m4399.ad.model.provider;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.abs.AbsRewardedVideoAd;
import cn.m4399.ad.api.Advert;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.ad.model.material.VideoMaterial;
import cn.m4399.ad.view.RollAdView;
import cn.m4399.support.ResultCallback;
import cn.m4399.support.request.ApiRequest;
import cn.m4399.support.request.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the ad server which ad units the app registered, to preload them:
 * GET .../units?appId=..; answer {"code":100,"result":{"units":[{"adpKey":".."},..]}}.
 */
public class UnitIdProvider {
    static final String URL_UNITS = "http://ad.mediaunion.example/sdk/units";

    public void fetchUnitIds(String ckey, ResultCallback<UnitIdResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", ckey);
        new ApiRequest<>(MaterialProvider.buildUrl(URL_UNITS, params), UnitIdResponse.class, callback).send();
    }

    public static class UnitIdResponse implements ResponseParser {
        private final List<PreloadPrototype> prototypes = new ArrayList<>();

        public UnitIdResponse() {
        }

        @Override
        public boolean isSuccess(int statusCode, JSONObject body) {
            return statusCode == 200 && body != null && body.optInt("code") == 100;
        }

        @Override
        public void parse(JSONObject result) {
            prototypes.clear();
            JSONArray units = result.optJSONArray("units");
            for (int i = 0; units != null && i < units.length(); i++) {
                JSONObject unit = units.optJSONObject(i);
                if (unit != null) {
                    prototypes.add((PreloadPrototype) new PreloadPrototype().withUnitId(unit.optString("adpKey")));
                }
            }
        }

        public List<PreloadPrototype> getPrototypes() {
            return prototypes;
        }
    }

    /**
     * A registered ad unit of unknown kind: the advert is made by the kind of its material.
     */
    public static class PreloadPrototype extends AdArchetype {
        @Override
        public Advert incubate(AdMaterial material) {
            AdArchetype real = material instanceof VideoMaterial
                    ? new AbsRewardedVideoAd.Prototype() : new RollAdView.Prototype();
            return real.withUnitId(getAdUnitId()).incubate(material);
        }
    }
}
