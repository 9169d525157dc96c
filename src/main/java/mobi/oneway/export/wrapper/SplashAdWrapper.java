/*
 * Passes splash ad callbacks straight to the app listener, reporting each one through
 * eventReporter first. No lock, readiness state or slot selection is used here.
 */
package mobi.oneway.export.wrapper;

import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.EventType;
import mobi.oneway.export.enums.OnewaySdkError;

public class SplashAdWrapper extends BaseAdWrapper implements OWSplashAdListener {
    private OWSplashAdListener delegate;

    public SplashAdWrapper(OWSplashAdListener delegate, AdType at, int slotId) {
        super(at, slotId);
        this.delegate = delegate;
    }

    @Override
    public void onAdClick() {
        eventReporter.report(EventType.click, null);
        delegate.onAdClick();
    }

    @Override
    public void onAdError(OnewaySdkError error, String errorMsg) {
        eventReporter.report(EventType.adFail, error, errorMsg);
        // Errors reach the app every time, with no check of other slots.
        delegate.onAdError(error, errorMsg);
    }

    @Override
    public void onAdFinish() {
        eventReporter.report(EventType.end, null);
        delegate.onAdFinish();
    }

    @Override
    public void onAdShow() {
        eventReporter.report(EventType.show, null);
        delegate.onAdShow();
    }
}
