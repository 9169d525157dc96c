package com.elvatix.adunion.core.constant;

/******
 * <p/>
 * <p/>
 * 广告类型
 */
public final class AdType
{

    public static final String BANNER       = "1";
    public static final String SPLASH       = "2";
    public static final String INTERSTITIAL = "3";
    public static final String NATIVE       = "4";
    public static final String VIDEO        = "5";

    public static final String[] getAdTypes()
    {
        return new String[]{BANNER, SPLASH, INTERSTITIAL, NATIVE, VIDEO};
    }

}
