/*
 * Stand-in for the M ad network SDK (com.mintegral.msdk): the older interstitial class. The union's
 * interstitial adapter tests for this name before using MTGInterstitialVideoHandler; nothing
 * calls it.
 */
package com.mintegral.msdk.out;

public class MTGInterstitialHandler {
}
