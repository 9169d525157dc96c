package cn.m4399.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image with rounded corners.
 */
public class AdRoundedImageView extends ImageView {
    public AdRoundedImageView(Context context) {
        super(context);
    }

    public AdRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(Bitmap bitmap, int cornerRadiusDimenRes) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        drawable.setCornerRadius(getResources().getDimension(cornerRadiusDimenRes));
        setImageDrawable(drawable);
    }
}
