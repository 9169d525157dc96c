/*
 * Declares a public interface with no methods, usable only as a type.
 */
package com.zeus.ads.api.plugin;

public interface ISplashAd {
}
