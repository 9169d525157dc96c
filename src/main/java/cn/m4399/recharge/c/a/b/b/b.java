/*
 * Shows a loaded image fading in over the given milliseconds (Universal Image Loader's
 * FadeInBitmapDisplayer).
 */
package cn.m4399.recharge.c.a.b.b;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class b extends FadeInBitmapDisplayer {
    public b(int durationMillis) {
        super(durationMillis);
    }
}
