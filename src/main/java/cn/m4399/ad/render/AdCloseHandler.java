package cn.m4399.ad.render;

import android.content.res.Resources;

import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.support.StringResources;

/**
 * Works out the frame of an ad: the outer size from the subclass, and the content inside it,
 * scaled to keep the material's aspect ratio when the material names its size.
 */
public abstract class AdCloseHandler {
    public abstract float getHeight();

    public abstract float getWidth();

    protected Resources getResources() {
        return StringResources.getResources();
    }

    protected int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public Frame getFrame(AdMaterial material) {
        Frame frame = new Frame();
        frame.width = (int) getWidth();
        frame.height = (int) getHeight();
        int mw = material.getWidth();
        int mh = material.getHeight();
        if (mw > 0 && mh > 0 && frame.width > 0 && frame.height > 0) {
            double scale = Math.min((double) frame.width / mw, (double) frame.height / mh);
            frame.contentWidth = (int) (mw * scale);
            frame.contentHeight = (int) (mh * scale);
        } else {
            frame.contentWidth = frame.width;
            frame.contentHeight = frame.height;
        }
        return frame;
    }

    public static class Frame {
        public int contentWidth;
        public int contentHeight;
        public int width;
        public int height;

        @Override
        public String toString() {
            return "Frame{content=" + contentWidth + "x" + contentHeight + ", outer=" + width + "x" + height + '}';
        }
    }
}
