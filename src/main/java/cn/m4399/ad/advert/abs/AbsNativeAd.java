package cn.m4399.ad.advert.abs;

/**
 * Native ads hand their material to the app as Content, for the app to draw.
 */
public abstract class AbsNativeAd {
    /**
     * What a material gives to the app, e.g. MobileAds.Native.Image.
     */
    public interface Content {
    }
}
