/*
 * Adapts the Valretix interstitial ad to the common interstitial callbacks. loadInterstitial only
 * checks for the SDK class, keeps the activity and position, creates the ad object once and
 * reports loaded at once, without contacting the SDK. Whether an ad is really available is checked
 * in show through isReady for the position id, and the request event is recorded there too.
 */
package com.elvatix.adunion.interstitial.platform;

import android.app.Activity;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.core.stat.AdStatTracker;
import com.elvatix.adunion.exception.AdErrorMessages;
import com.elvatix.adunion.listener.OnAuInterstitialAdListener;
import com.elvatix.library.util.ClassUtils;
import com.elvatix.library.util.ObjectUtils;
import com.valretix.ValretixInterstitialAd;

public class ValretixInterstitialAdapter extends BaseInterstitialAd{

    private static final String VALRETIX_CLASS_NAME = "com.valretix.ValretixInterstitialAd";
    private AdPosition adPosition;
    private ValretixInterstitialAd valretixAd;
    private Activity activity;

    @Override
    public void loadInterstitial(Activity activity, AdPosition adPosition, OnAuInterstitialAdListener listener) {
        listenerProxy.setListener(listener);
        listenerProxy.setAdPosition(adPosition);
        if (ClassUtils.isClassNotExists(VALRETIX_CLASS_NAME)) {

            listenerProxy.onInterstitialLoadFailed(AdErrorMessages
                    .getAdLoadFailedMessage("Interstitial",
                            AdErrorMessages.getPlatformNoAd(VALRETIX_CLASS_NAME)));
        }else{
            this.adPosition = adPosition;
            this.activity = activity;

            // The ad object is created once per adapter and reused by later loads; later
            // activities are stored in the field but are not passed to this constructor again.
            if(valretixAd == null){
                valretixAd = new ValretixInterstitialAd(activity);
            }
            // Loaded is reported immediately, so the strategy stops trying further platforms even
            // if no ad turns out to be ready at show time.
            listenerProxy.onInterstitialLoaded();
        }
    }

    @Override
    public void show() {
        if (ClassUtils.isClassNotExists(VALRETIX_CLASS_NAME)) {
            listenerProxy.onInterstitialLoadFailed(AdErrorMessages.getAdLoadFailedMessage("Interstitial",
                    AdErrorMessages.getPlatformNoAd(VALRETIX_CLASS_NAME)));
        } else if(ObjectUtils.checkObjectNotNull(valretixAd) && valretixAd.isReady(adPosition.positionId)){
            AdStatTracker.statAdRequestEvent(adPosition, "3");
            valretixAd.show(activity, adPosition.positionId, new ValretixInterstitialAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    listenerProxy.onInterstitialClicked();
                }

                @Override
                public void onAdDisplayed() {
                    // The loaded callback fires a second time when the ad is displayed, alongside
                    // the show event.
                    listenerProxy.onInterstitialLoaded();
                    AdStatTracker.statAdShowEvent(adPosition, "3");
                }

                @Override
                public void onAdDismissed() {
                    listenerProxy.onInterstitialClosed();
                }

                @Override
                public void onAdError(int code, String msg) {
                    listenerProxy.onInterstitialLoadFailed(AdErrorMessages
                            .getAdLoadFailedMessage("Interstitial", code, msg));

                }
            });
        }else{
            // This branch is reached when the ad object is missing or isReady is false for this
            // position id.
            listenerProxy.onInterstitialLoadFailed(AdErrorMessages
                    .getAdLoadFailedMessage("Interstitial","AD not ready now!"));
        }
    }

    @Override
    public void onDestroy() {

    }
}
