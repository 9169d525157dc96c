/*
 * Defines five platform codes as numeric strings; getPlatforms returns them in a fresh array on
 * every call, and getPlatformName maps each to a short label, giving "other" for null or unknown
 * codes.
 */
package com.elvatix.adunion.core.constant;

/******
 * <p/>
 * <p/>
 * 渠道配置
 */
public final class Platform
{

    public static final String GDT        = "1";
    public static final String LE_DOU     = "2";
    public static final String MOBVISTA   = "3";
    public static final String MEDIA_4399 = "4";
    public static final String TOUTIAO    = "5";

    public static final String[] getPlatforms()
    {
        return new String[]{GDT, LE_DOU, MOBVISTA, MEDIA_4399, TOUTIAO};
    }

    public static final String getPlatformName(String platform)
    {
        return GDT.equals(platform) ? "GDT" : LE_DOU.equals(platform) ? "LE_DOU" : MOBVISTA.equals(platform) ? "MTG" : MEDIA_4399.equals(platform) ? "MEDIA_4399" : TOUTIAO.equals(platform) ? "TOUTIAO" : "other";
    }

}
