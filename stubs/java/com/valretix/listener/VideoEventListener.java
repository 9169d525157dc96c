/*
 * Stand-in for the Valretix ad aggregator core: the callbacks a video platform adapter
 * (com.valretix.platform.video) gives back to the core. Replaces the outside aggregator SDK's type.
 */
package com.valretix.listener;

import com.valretix.ValretixAdsError;

public interface VideoEventListener {
    void onAdLoaded(String ourBlockId);

    void onAdLoadFailed(String ourBlockId, ValretixAdsError error, String message);

    void onVideoStarted(String ourBlockId, String platformName);

    void onVideoClicked(String ourBlockId);

    void onVideoFinished(String ourBlockId, boolean reward);

    void onPlayFailed(String ourBlockId);

    void onUnlockPlatform(int code);
}
