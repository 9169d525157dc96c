package cn.m4399.ad.render.size;

import cn.m4399.ad.render.AdCloseHandler;
import cn.m4399.ad.render.AdConfig;

/**
 * Gets {width, height} from dimension resources, and manages the height  to ensure that it is not larger than the
 * screen in portrait mode.
 */
public class ResourceSize extends AdCloseHandler {
    /**
     * Dimension resource ids, resolved on each call so the current configuration applies.
     */
    private final int widthResId;
    private final int heightResId;

    /**
     * closeSize and margin are accepted but ignored.
     */
    public ResourceSize(int widthResId, int heightResId, int closeSize, int margin) {
        // Don't care about the size of close-button
        this.widthResId = widthResId;
        this.heightResId = heightResId;
    }

    @Override
    public float getHeight() {
        float h = getResources().getDimension(heightResId);
        float sh = 0;

        if (AdConfig.instance().isPortrait()) {
            // In portrait mode, the height is capped at the screen height minus the status bar,
            // e.g. a 2000 px dimension on a 1920 px screen with a 60 px bar becomes 1860.
            sh = getResources().getDisplayMetrics().heightPixels - getStatusBarHeight();
            h = h > sh ? sh : h;
        }

        return h;
    }

    @Override
    public float getWidth() {
        return getResources().getDimension(widthResId);
    }
}
