/*
 * Declares the public BannerAd class, which has no fields or methods.
 */
package com.zeus.ads.api.banner;

public class BannerAd {
}
