/*
 * Stand-in for the Q ad network SDK (com.qq.e): splash callbacks.
 */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADPresent();

    void onADClicked();

    void onADDismissed();

    void onNoAD(AdError adError);

    void onADExposure();

    void onADTick(long millisUntilFinished);
}
