package com.elvatix.adunion.model;

import com.qq.e.ads.nativ.ADSize;

/**
 * 原生广告尺寸，-1 为充满，-2 为自适应（与 Q 网络的 ADSize 相同）
 */
public class NativeAdSize extends ADSize {

    public NativeAdSize(int width, int height) {
        super(width, height);
    }
}
