package com.elvatix.adunion.model;

/**
 * 原生广告尺寸，-1 为充满，-2 为自适应
 */
public class NativeAdSize {

    private final int width;
    private final int height;

    public NativeAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
