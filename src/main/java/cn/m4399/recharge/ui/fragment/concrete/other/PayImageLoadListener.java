/*
 * Image-load callback for one payment row. When the icon bitmap arrives, the owning fragment
 * builds a drawable from it, taking into account whether this payment is suspended, and sets it on
 * the row's image view.
 */
package cn.m4399.recharge.ui.fragment.concrete.other;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import cn.m4399.recharge.model.PayIco;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class PayImageLoadListener extends SimpleImageLoadingListener {
    final MainFragment.PaymentAdapter adapter;
    final PayIco payModel;
    final ImageView imageView;

    PayImageLoadListener(MainFragment.PaymentAdapter adapter, PayIco payModel, ImageView imageView) {
        this.adapter = adapter;
        this.payModel = payModel;
        this.imageView = imageView;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // If no bitmap arrives, the view keeps whatever image it already had.
        if (null != loadedImage) {
            Drawable d = adapter.fragment.buildPaymentIcon(payModel.isSuspended(), loadedImage);
            imageView.setImageDrawable(d);
        }
    }
}
