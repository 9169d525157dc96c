/*
 * Public final class offering a static show taking an Activity and root ViewGroup.
 */
package com.zeus.ads.api.splash;

import android.app.Activity;
import android.view.ViewGroup;

public final class SplashAd {


    public static void show(Activity activity, ViewGroup rootView) {

    }

}
