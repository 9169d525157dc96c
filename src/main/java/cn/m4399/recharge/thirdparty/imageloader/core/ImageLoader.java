/*
 * The SDK's image loader, handing the work on to Universal Image Loader's singleton.
 */
package cn.m4399.recharge.thirdparty.imageloader.core;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public final class ImageLoader {
    private static volatile ImageLoader instance;

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /** A second init keeps the first configuration. */
    public void init(ImageLoaderConfiguration configuration) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(configuration.target);
    }

    /** Loads the image into the caches; the listener (may be null) gets the bitmap. */
    public void loadImage(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .loadImage(uri, options == null ? null : options.target, listener);
    }

    /** Loads the image for display; the listener puts the bitmap on its view. */
    public void display(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
        loadImage(uri, options, listener);
    }
}
