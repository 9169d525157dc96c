/*
 * Renders an image roll ad whose content and close button are scaled by a fixed factor given at
 * construction. createView sizes a rounded image from the close handler's frame times the scale
 * and loads the material's image into it. It then lays out and inflates a close-view stub whose
 * layout depends on the close mode, and sizes the root to the unscaled outer frame, centered. Both
 * the image and the close view report to the same click listener.
 */
package cn.m4399.ad.render.template;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.m4399.ad.R;
import cn.m4399.ad.render.AdCloseHandler;
import cn.m4399.ad.render.AdRenderer;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.model.material.ImageMaterial;
import cn.m4399.ad.model.material.VideoMaterial;
import cn.m4399.ad.view.AdRoundedImageView;
import cn.m4399.support.Logger;
import cn.m4399.support.PackageUtils;
import cn.m4399.support.StringResources;

public class RollAdRenderer implements AdRenderer {
    /**
     * Multiplies the content size and the close margins; the manual close button uses it only
     * after clamping.
     */
    private final double scale;

    public RollAdRenderer(double scale) {this.scale = scale;}

    @Override
    public View createView(View.OnClickListener clickListener, ImageMaterial material, AdCloseHandler closeHandler,
        AdCloseMode closeMode) {

        AdCloseHandler.Frame frameInfo = closeHandler.getFrame(material);

        View v = inflateLayout();
        // Content area
        Logger.e("Roll ad measure: %s, %s", frameInfo, this.scale);
        AdRoundedImageView iv = (AdRoundedImageView) v.findViewById(R.id.m4399ad_id_view_ad_content);
        ViewGroup.LayoutParams lp = iv.getLayoutParams();
        // Truncated to int after scaling: for example, contentWidth 600 with scale 0.5 gives 300
        // px.
        lp.width = (int) (frameInfo.contentWidth * this.scale);
        lp.height = (int) (frameInfo.contentHeight * this.scale);
        iv.loadImage(material.getImage(), R.dimen.m4399ad_roll_image_corner_radius);
        iv.setOnClickListener(clickListener);

        // Close Button
        ViewStub stub = (ViewStub) v.findViewById(R.id.m4399ad_id_close_view_stub);
        // The stub's params and layout resource must be set before inflate, because a ViewStub
        // passes them to the view it inflates.
        layoutCloseStub(stub, frameInfo, closeMode);
        stub.inflate();
        // Both close layouts the stub may inflate have to define this id, or the lookup returns
        // null.
        v.findViewById(R.id.m4399ad_id_view_close_ad).setOnClickListener(clickListener);

        FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(frameInfo.width, frameInfo.height);
        lps.gravity = Gravity.CENTER;
        v.setLayoutParams(lps);
        return v;
    }

    @Override
    public View createView(View.OnClickListener clickListener, VideoMaterial material, AdCloseHandler closeHandler,
        AdCloseMode closeMode) {
        return null;
    }

    private void layoutCloseStub(ViewStub stub, AdCloseHandler.Frame frame, AdCloseMode closeMode) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) stub.getLayoutParams();
        // Both margins derive from the scaled content height: for example, 360 × 0.5 / 18 gives 10
        // px.
        lp.topMargin = (int) (frame.contentHeight * this.scale / 18d);
        lp.rightMargin = (int) (frame.contentHeight * this.scale / 18d);
        if (closeMode.isAutoClosable()) {
            // The auto-close layout keeps the stub's own size; only the manual button is resized
            // below.
            stub.setLayoutResource(R.layout.m4399ad_tv_delay_auto_close);

        } else {
            stub.setLayoutResource(R.layout.m4399ad_img_btn_manual_close);
            // Clamps to between 0.7 and 1, so a scale of 0.5 becomes 0.7 and 1.2 becomes 1; a 48
            // px close size at 0.7 gives 33 px after truncation.
            double scale = this.scale < 0.7d ? 0.7d : (this.scale > 1 ? 1 : this.scale);
            lp.width = lp.height = (int) (StringResources.getResources().getDimensionPixelSize(
                R.dimen.m4399ad_imgBtn_close_size) * scale);
        }
    }

    @SuppressLint("InflateParams")
    private RelativeLayout inflateLayout() {
        return (RelativeLayout) PackageUtils.getLayoutInflater().inflate(R.layout.m4399ad_roll_content, null);
    }
}
