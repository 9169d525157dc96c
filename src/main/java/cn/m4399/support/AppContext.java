package cn.m4399.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import cn.m4399.support.request.RequestQueueHolder;

import com.android.volley.toolbox.ImageLoader;

/**
 * The application context the SDK works in, set once by the SDK's init, and the image loader
 * shared by its ads.
 */
public class AppContext {
    private static Context context;
    private static ImageLoader imageLoader;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context get() {
        return getContext();
    }

    /**
     * Before init (e.g. a load refused because the SDK is not initialized) this is the running
     * application, so the refusal can still be told in words.
     */
    public static Context getContext() {
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    context = (Context) app;
                }
            } catch (Exception e) {
                Logger.warn("No application context: %s", e);
            }
        }
        return context;
    }

    public static synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            // Keeps up to an eighth of the heap in decoded bitmaps.
            final int cacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
            imageLoader = new ImageLoader(RequestQueueHolder.get(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }
}
