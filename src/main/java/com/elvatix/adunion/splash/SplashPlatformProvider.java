package com.elvatix.adunion.splash;

import com.elvatix.adunion.core.constant.Platform;
import com.elvatix.adunion.mediation.splash.api.SplashPlatform;
import com.elvatix.adunion.strategy.AdApiFactory;

/**
 * 开屏平台工厂
 */
public class SplashPlatformProvider extends AdApiFactory<SplashPlatform> {

  private static class InstanceHolder {
    private static final SplashPlatformProvider INSTANCE = new SplashPlatformProvider();
  }

  private SplashPlatformProvider() {
    super(SplashPlatform.class);
    classNames.put(Platform.GDT, "com.elvatix.adunion.splash.platform.QqSplashPlatform");
    classNames.put(Platform.LE_DOU, "com.elvatix.adunion.splash.platform.ValretixSplashPlatform");
    classNames.put(Platform.TOUTIAO, "com.elvatix.adunion.splash.platform.TtSplashPlatform");
  }

  public static SplashPlatformProvider getInstance() {
    return InstanceHolder.INSTANCE;
  }
}
