package com.elvatix.adunion.mediation.splash.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.listener.OnAuSplashAdListener;

public interface SplashPlatform {

  void loadSplash(Activity activity, ViewGroup container, AdPosition position, OnAuSplashAdListener listener);

  void onRestart();

  void onResume();

  void onPause();

  void onStop();

  void onDestroy();
}
