package cn.m4399.ad.render.size;

import cn.m4399.ad.render.AdCloseHandler;

/**
 * Gets screen {width, height}, without checking content size and the location of the close button.
 */
public class ScreenSize extends AdCloseHandler {
    private final boolean portrait;

    public ScreenSize(boolean portrait) {
        this.portrait = portrait;
    }

    @Override
    public float getHeight() {
        // The names h and w are swapped relative to their values. Only min and max are used, so
        // the result does not depend on the current rotation.
        int h = getResources().getDisplayMetrics().widthPixels;
        int w = getResources().getDisplayMetrics().heightPixels;

        // The portrait flag picks the longer side for height in portrait and the shorter side in
        // landscape.
        return portrait ? Math.max(h, w) : Math.min(h, w);
    }

    @Override
    public float getWidth() {
        int h = getResources().getDisplayMetrics().widthPixels;
        int w = getResources().getDisplayMetrics().heightPixels;

        // The width is the opposite pick, so width and height always cover both screen sides.
        return portrait ? Math.min(h, w) : Math.max(h, w);
    }
}
