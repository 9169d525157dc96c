package cn.m4399.ad.model.provider;

import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.support.Logger;
import cn.m4399.support.request.ResponseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ad server's answer with materials: {"code":100,"message":"..","result":{"materials":[..]}};
 * any other code is a failure (103: no material).
 */
public class MaterialProvider2 implements ResponseParser {
    private final List<AdMaterial> materials = new ArrayList<>();

    public MaterialProvider2() {
    }

    @Override
    public boolean isSuccess(int statusCode, JSONObject body) {
        return statusCode == 200 && body != null && body.optInt("code") == 100;
    }

    @Override
    public void parse(JSONObject result) {
        materials.clear();
        JSONArray array = result.optJSONArray("materials");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            AdMaterial material = json == null ? null : AdMaterial.fromJson(json);
            if (material != null) {
                materials.add(material);
            } else {
                Logger.warn("Unsupported ad material: %s", json);
            }
        }
    }

    public Iterable<AdMaterial> getMaterials() {
        return materials;
    }

    AdMaterial first() {
        return materials.isEmpty() ? null : materials.get(0);
    }
}
