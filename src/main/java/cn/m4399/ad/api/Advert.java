package cn.m4399.ad.api;

import android.app.Activity;

/**
 * A loaded ad, ready to be shown once.
 */
public interface Advert {
    void show(Activity activity, AdListener listener);

    void dismiss();
}
