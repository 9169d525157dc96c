/*
 * Stand-in for the Q ad network SDK (com.qq.e): the older interstitial class. The union's
 * interstitial adapter tests for this name before using UnifiedInterstitialAD; nothing calls it.
 */
package com.qq.e.ads.interstitial;

public class InterstitialAD {
}
