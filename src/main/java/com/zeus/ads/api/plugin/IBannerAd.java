/*
 * Declares banner ad lifecycle calls, all taking no arguments and returning nothing.
 */
package com.zeus.ads.api.plugin;

public interface IBannerAd {

    void load();

    void show();

    void hide();

    void destroy();
}
