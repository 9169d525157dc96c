/*
 * Immutable ad size in dp, with width-to-height aspect ratio. The MATCH_PARENT and WRAP_CONTENT
 * sentinels describe flexible layouts. The pixel getters scale by display density from SDK's app
 * context, so SDK.init must run before them.
 */
package com.xy.sdk;

public final class Size {
    private final int width;
    private final int height;
    private final float aspectRatio;
    public static final int MATCH_PARENT = -1;
    public static final int WRAP_CONTENT = -2;
    public static final Size BANNER = new Size(320, 50);
    public static final Size NATIVE = new Size(-1, -2);
    public static final Size NATIVE_2TO1 = new Size(600, 300);
    public static final Size NATIVE_3TO2 = new Size(300, 200);
    public static final Size NATIVE_16TO9 = new Size(640, 360);
    public static final Size NATIVE_4TO3 = new Size(640, 480);
    public static final Size NATIVE_1TO1 = new Size(300, 300);
    public static final Size NATIVE_11TO4 = new Size(660, 240);

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
        // Only the exact pair (-1, -2), as in NATIVE, is marked NaN. Any other pair is divided
        // as-is, so BANNER gives 320/50 = 6.4, and a zero height gives infinity, or NaN for (0,
        // 0).
        if (this.width == MATCH_PARENT && this.height == WRAP_CONTENT) {
            this.aspectRatio = Float.NaN;
        } else {
            this.aspectRatio = (float)this.width / (float)this.height;
        }
    }

    public float getAspectRatio() {
        return this.aspectRatio;
    }

    public int getHeight() {
        return this.height;
    }

    public int getHeightInPixels() {
        // A NaN ratio stands for the flexible native size: 1 pixel high and as wide as the screen.
        if (Float.isNaN(this.aspectRatio)) {
            return 1;
        }
        // Converts dp to pixels with truncation. For example, 50 dp at density 2.0 gives 100 px,
        // and at density 1.5 with 33 dp gives 49.
        return (int)(this.height * SDK.getAppContext().getResources().getDisplayMetrics().density);
    }

    public int getWidth() {
        return this.width;
    }

    public int getWidthInPixels() {
        if (Float.isNaN(this.aspectRatio)) {
            return DisplayInfo.getScreenWidth();
        }
        return (int)(this.width * SDK.getAppContext().getResources().getDisplayMetrics().density);
    }
}
