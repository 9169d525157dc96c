/*
 * Image loading listener whose a(uri, view, bitmap) is called when an image has loaded (Universal
 * Image Loader's SimpleImageLoadingListener.onLoadingComplete).
 */
package cn.m4399.recharge.c.a.b.d;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class c extends SimpleImageLoadingListener {

    public void a(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        a(imageUri, view, loadedImage);
    }
}
