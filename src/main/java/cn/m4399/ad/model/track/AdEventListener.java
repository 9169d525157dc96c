package cn.m4399.ad.model.track;

import android.os.Bundle;

/**
 * Ad events: 1 shown, 2 clicked, 3 download started, 4 download ended, 5 download failed,
 * 8 installed, 20 video started, 21 video ended.
 */
public interface AdEventListener {
    void onAdEvent(int event, Bundle data);
}
