/*
 * Wraps an AdMonitor for one slot and reports every callback through eventReporter before
 * forwarding it. Clicks, shows and finishes pass straight through. Ready notices go through the
 * shared per-type lock, so with several slots only the lock holder tells the app. A close releases
 * the slot and the lock. Errors follow the same eligibility and alternative rules as the
 * interactive wrapper.
 */
package mobi.oneway.export.wrapper;

import mobi.oneway.export.AdListener.AdMonitor;
import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.enums.EventType;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public class MonitoredAdListener extends BaseAdWrapper implements AdMonitor {
    private AdMonitor delegate;

    public MonitoredAdListener(AdMonitor delegate, AdType at, int slotId) {
        super(at, slotId);
        this.delegate = delegate;
    }

    @Override
    public void onAdClick(String placementId) {
        eventReporter.report(EventType.click, null);
        delegate.onAdClick(placementId);
    }

    @Override
    public void onAdClose(String placementId, OnewayAdCloseType closeType) {
        eventReporter.report(EventType.close, null);
        delegate.onAdClose(placementId, closeType);
        // The plugin is marked not busy and the lock is released only after the app has been told
        // of the close.
        markClosed();
        releaseLock();
    }

    @Override
    public void onAdFinish(String placementId, OnewayAdCloseType closeType, String sessionId) {
        eventReporter.report(EventType.end, null);
        delegate.onAdFinish(placementId, closeType, sessionId);
    }

    @Override
    public void onAdReady() {
        eventReporter.report(EventType.ready, null);
        // Losing the lock suppresses the app callback, but markReady still runs.
        if (tryAcquire())
            delegate.onAdReady();
        markReady();
    }

    @Override
    public void onAdShow(String placementId) {
        eventReporter.report(EventType.show, null);
        // Only onAdShow checks for a null delegate; every other callback calls it directly.
        if (delegate != null) {
            delegate.onAdShow(placementId);
        }
    }

    @Override
    public void onSdkError(OnewaySdkError error, String errorMsg) {
        markFailed();
        eventReporter.report(EventType.adFail, error, errorMsg);
        // When isEligible is false, the error is reported but not forwarded. Otherwise, for
        // example, a wrapper that is not yet ready but has an alternative slot sends onAdReady
        // instead of the error.
        if (isEligible()) {
            if (isReady()) {
                delegate.onSdkError(error, errorMsg);
                if (hasAlternative()) {
                    delegate.onAdReady();
                    markReady();
                } else {
                    releaseLock();
                }
            } else if (hasAlternative()) {
                delegate.onAdReady();
                markReady();
            } else {
                delegate.onSdkError(error, errorMsg);
                releaseLock();
            }
        }
    }

}
