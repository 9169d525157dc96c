package com.elvatix.adunion.nativead.api;

import android.app.Activity;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.listener.AuNativeAdListener;
import com.elvatix.adunion.model.NativeAdSize;

public interface NativeAdApi {

    void preload(Activity activity, AdPosition adPosition, NativeAdSize adSize, AuNativeAdListener listener);

    void onAdDestroy();
}
