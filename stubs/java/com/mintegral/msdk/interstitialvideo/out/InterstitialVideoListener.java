/*
 * Stand-in for the M ad network SDK (com.mintegral.msdk): interstitial video callbacks.
 */
package com.mintegral.msdk.interstitialvideo.out;

import com.mintegral.msdk.out.PlaceholderVideoHandler;

public interface InterstitialVideoListener extends PlaceholderVideoHandler.VideoListener {
    void onAdClose(boolean isCompleteView);
}
