package com.elvatix.adunion.splash;

import com.elvatix.adunion.listener.OnAuSplashAdListener;

/**
 * Hands the loader's final splash results to the caller's listener, which may be null.
 */
class SplashCallback implements OnAuSplashAdListener {

  private final OnAuSplashAdListener listener;

  SplashCallback(OnAuSplashAdListener listener) {
    this.listener = listener;
  }

  @Override
  public void onSplashExposure() {
    if (listener != null) {
      listener.onSplashExposure();
    }
  }

  @Override
  public void onSplashDismissed() {
    if (listener != null) {
      listener.onSplashDismissed();
    }
  }

  @Override
  public void onSplashLoadFailed(String errorMsg) {
    if (listener != null) {
      listener.onSplashLoadFailed(errorMsg);
    }
  }

  @Override
  public void onSplashClicked() {
    if (listener != null) {
      listener.onSplashClicked();
    }
  }
}
