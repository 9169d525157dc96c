package com.elvatix.adunion.interstitial.platform;

import com.elvatix.adunion.ads.interstitial.api.InterstitialApi;
import com.elvatix.adunion.ads.interstitial.platform.InterstitialListenerProxy;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base of the interstitial platforms: the proxy that carries their callbacks (also named
 * delegate) and the flag that silences a reload made after a close.
 */
public abstract class BaseInterstitialAd implements InterstitialApi {

    protected final InterstitialListenerProxy listenerProxy = new InterstitialListenerProxy();

    protected final InterstitialListenerProxy delegate = listenerProxy;

    protected final AtomicBoolean reloadingAfterClose = new AtomicBoolean(false);
}
