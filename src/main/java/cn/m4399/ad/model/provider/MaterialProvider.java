package cn.m4399.ad.model.provider;

import android.net.Uri;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.support.Result;
import cn.m4399.support.ResultCallback;
import cn.m4399.support.request.ApiRequest;

import java.util.List;
import java.util.Map;

/**
 * Asks the ad server for materials: GET with the request's parameters, one ad unit (adpKey) or
 * several (adpKeys, comma-separated).
 */
public class MaterialProvider {
    static final String URL_MATERIAL = "http://ad.mediaunion.example/sdk/material";

    public void fetchMaterial(Map<String, String> params, AdArchetype archetype,
                              final ResultCallback<AdMaterial> callback) {
        params.put("adpKey", archetype.getAdUnitId());
        new ApiRequest<>(buildUrl(URL_MATERIAL, params), MaterialProvider2.class,
                new ResultCallback<MaterialProvider2>() {
                    @Override
                    public void onResult(Result<MaterialProvider2> result) {
                        if (!result.isSuccess()) {
                            callback.onResult(new Result<AdMaterial>(result.getCode(), false, result.getMessage()));
                        } else if (result.getData().first() == null) {
                            callback.onResult(new Result<AdMaterial>(103, false, R.string.m4399ad_error_no_ad_material));
                        } else {
                            callback.onResult(new Result<>(0, true, result.getMessage(), result.getData().first()));
                        }
                    }
                }).send();
    }

    public void fetchMaterials(Map<String, String> params, List<AdArchetype> prototypes,
                               ResultCallback<MaterialProvider2> callback) {
        StringBuilder keys = new StringBuilder();
        for (AdArchetype prototype : prototypes) {
            keys.append(keys.length() == 0 ? "" : ",").append(prototype.getAdUnitId());
        }
        params.put("adpKeys", keys.toString());
        new ApiRequest<>(buildUrl(URL_MATERIAL, params), MaterialProvider2.class, callback).send();
    }

    static String buildUrl(String base, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(base).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        return builder.build().toString();
    }
}
