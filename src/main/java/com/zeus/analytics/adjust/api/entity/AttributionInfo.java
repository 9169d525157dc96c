package com.zeus.analytics.adjust.api.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 归因信息（campaign、creative 的形式可为 "名称(id)"）
 */
public class AttributionInfo {
    public String network;
    public String campaign;
    public String creative;

    public static AttributionInfo fromJsonString(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            JSONObject object = JSON.parseObject(json);
            if (object == null) {
                return null;
            }
            AttributionInfo info = new AttributionInfo();
            info.network = object.getString("network");
            info.campaign = object.getString("campaign");
            info.creative = object.getString("creative");
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    public String toJsonString() {
        JSONObject object = new JSONObject();
        object.put("network", network);
        object.put("campaign", campaign);
        object.put("creative", creative);
        return object.toJSONString();
    }

    @Override
    public String toString() {
        return "AttributionInfo{network='" + network + "', campaign='" + campaign + "', creative='" + creative + "'}";
    }
}
