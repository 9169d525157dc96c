/*
 * Set-up of the image loader; its Builder hands each option on to Universal Image Loader's
 * ImageLoaderConfiguration.Builder under the short names the callers use.
 */
package cn.m4399.recharge.thirdparty.imageloader.core;

import android.content.Context;

import cn.m4399.recharge.thirdparty.imageloader.core.assist.QueueProcessingType;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

public final class ImageLoaderConfiguration {
    final com.nostra13.universalimageloader.core.ImageLoaderConfiguration target;

    ImageLoaderConfiguration(com.nostra13.universalimageloader.core.ImageLoaderConfiguration target) {
        this.target = target;
    }

    public static class Builder {
        private final com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder builder;

        public Builder(Context context) {
            builder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        }

        /** Priority of the loading threads. */
        public Builder C(int threadPriority) {
            builder.threadPriority(threadPriority);
            return this;
        }

        /** Keeps only one size of each image in the memory cache. */
        public Builder vc() {
            builder.denyCacheImageMultipleSizesInMemory();
            return this;
        }

        /** Names of the disk cache files. */
        public Builder a(FileNameGenerator generator) {
            builder.diskCacheFileNameGenerator(generator);
            return this;
        }

        public Builder tasksProcessingOrder(QueueProcessingType type) {
            builder.tasksProcessingOrder(type.unwrap());
            return this;
        }

        /** Memory cache size as a percentage of the app's memory. */
        public Builder B(int percentage) {
            builder.memoryCacheSizePercentage(percentage);
            return this;
        }

        /** Logs the loader's work. */
        public Builder wc() {
            builder.writeDebugLogs();
            return this;
        }

        public ImageLoaderConfiguration build() {
            return new ImageLoaderConfiguration(builder.build());
        }
    }
}
