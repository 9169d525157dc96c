/*
 * How the image loader caches and shows images; its Builder hands each option on to Universal
 * Image Loader's DisplayImageOptions.Builder under the short names the callers use.
 */
package cn.m4399.recharge.thirdparty.imageloader.core;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

public final class DisplayImageOptions {
    final com.nostra13.universalimageloader.core.DisplayImageOptions target;

    DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions target) {
        this.target = target;
    }

    public static class Builder {
        private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder =
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

        /** Caches loaded images in memory. */
        public Builder i(boolean cacheInMemory) {
            builder.cacheInMemory(cacheInMemory);
            return this;
        }

        /** Caches loaded images on disk. */
        public Builder j(boolean cacheOnDisk) {
            builder.cacheOnDisk(cacheOnDisk);
            return this;
        }

        /** Honours the EXIF orientation of JPEG images. */
        public Builder k(boolean considerExifParams) {
            builder.considerExifParams(considerExifParams);
            return this;
        }

        /** How a loaded image is put on screen. */
        public Builder a(BitmapDisplayer displayer) {
            builder.displayer(displayer);
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(builder.build());
        }
    }
}
