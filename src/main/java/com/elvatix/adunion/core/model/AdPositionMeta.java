package com.elvatix.adunion.core.model;

import java.util.List;

/**
 * 一个聚合广告位 (auPosId) 下按顺序排列的各渠道广告位
 */
public class AdPositionMeta
{
    public String auPosId;
    public List<AdPosition> adPositionList;

    public AdPositionMeta(String auPosId, List<AdPosition> adPositionList)
    {
        this.auPosId = auPosId;
        this.adPositionList = adPositionList;
    }
}
