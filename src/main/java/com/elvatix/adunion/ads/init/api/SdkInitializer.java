package com.elvatix.adunion.ads.init.api;

import android.content.Context;

import com.elvatix.adunion.core.model.PlatformData;

public interface SdkInitializer {

    void init(Context applicationContext, PlatformData platform);
}
