/*
 * Acts as the ValretixVideoAd listener and maps its callbacks to the dispatcher. preloadVideoAd
 * fails when the SDK class is absent and otherwise creates the SDK object once, with this instance
 * as its listener. show needs both the object and its readiness for the position id. Dismissal
 * reports complete only when a reward was given, then closed.
 */
package com.elvatix.adunion.video.platform;

import android.app.Activity;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.exception.AdErrorMessages;
import com.elvatix.adunion.listener.OnAuVideoAdListener;
import com.elvatix.library.util.ClassUtils;
import com.valretix.ValretixVideoAd;

/**
 * Valretix video; preload only creates the SDK object, and readiness is checked per position id when
 * showing.
 */
public class ValretixVideoPlatform extends AbstractVideoPlatform implements ValretixVideoAd.AdListener {
    private static final String CLASS_NAME = "com.valretix.ValretixVideoAd";
    private ValretixVideoAd valretixVideoAd;



    @Override
    public void preloadVideoAd(Activity activity, AdPosition adPosition, OnAuVideoAdListener videoAdListener) {
        dispatcher.setListener(videoAdListener);
        dispatcher.setAdPosition(adPosition);
        if (ClassUtils.isClassNotExists(CLASS_NAME)) {
            dispatcher.onVideoAdFailed(AdErrorMessages.getAdLoadFailedMessage("Video",AdErrorMessages.getPlatformNoAd(CLASS_NAME)));
        } else {
            if (valretixVideoAd == null) {
                // Built once; later preloads with a different Activity keep the first one.
                valretixVideoAd = new ValretixVideoAd(activity, this);
            }

        }

    }

    @Override
    public void show(Activity activity, AdPosition adPosition) {
        // Checked again because show can be called without any preload having passed the check.
        if (ClassUtils.isClassNotExists(CLASS_NAME)) {
            dispatcher.onVideoAdFailed(AdErrorMessages.getAdLoadFailedMessage("Video",AdErrorMessages.getPlatformNoAd(CLASS_NAME)));
        } else {
            if (valretixVideoAd != null && valretixVideoAd.isReady(adPosition.positionId)) {
                valretixVideoAd.show(activity, adPosition.positionId);
            } else {
                dispatcher.onVideoAdFailed(AdErrorMessages.getAdLoadFailedMessage("Video","AD not ready now!"));
            }
        }
    }


    @Override
    public void onAdLoaded() {
        // Load results come only through this callback and onAdLoadFailed, not from
        // preloadVideoAd.
        dispatcher.onVideoAdLoaded();
    }

    @Override
    public void onAdLoadFailed(int i, String s) {
        dispatcher.onVideoAdFailed(AdErrorMessages.getAdLoadFailedMessage("Video",i, s));
    }

    @Override
    public void onAdDisplayed(String s) {
        dispatcher.onVideoAdShow();
    }

    @Override
    public void onAdClicked(String s) {
        dispatcher.onVideoAdClicked();
    }

    @Override
    public void onAdDismissed(String s, boolean reward) {
        // Example: a dismissal with reward true gives complete then closed; with false only
        // closed.
        if(reward)dispatcher.onVideoAdComplete();
        dispatcher.onVideoAdClosed();
    }

    @Override
    public void onAdError(String s, int i, String s1) {
        // The first string argument is not used; only the code and message are reported.
        dispatcher.onVideoAdFailed(AdErrorMessages.getAdLoadFailedMessage("Video",i, s1));
    }

}
