package com.xy.sdk;

/**
 * Ad life-cycle callbacks, delivered on the main thread by EventDispatcher.
 */
public interface Listener {
    void onLoaded();

    void onRendered();

    void onClicked();

    void onClosed();

    void onOpened();

    void onFailedToLoad(Exception e);

    void onImpressionFailed();

    void onImpressionReceivedError(int errorCode, String errorMessage);

    void onImpressionFinished();

    void onLeftApplication();
}
