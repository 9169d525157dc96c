package com.elvatix.adunion.core.model;

/**
 * 某个渠道（平台）上的一个广告位：platformName 是平台代码 "1".."5"
 */
public class AdPosition
{
    public String platformName;
    public String positionId;
    public String auPositionId;

    public AdPosition(String platformName, String positionId, String auPositionId)
    {
        this.platformName = platformName;
        this.positionId = positionId;
        this.auPositionId = auPositionId;
    }

    @Override
    public String toString()
    {
        return "AdPosition{platform=" + platformName + ", positionId=" + positionId + ", auPositionId=" + auPositionId + "}";
    }
}
