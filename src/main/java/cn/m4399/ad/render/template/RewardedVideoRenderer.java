/*
 * Builds or rebinds the rewarded video layout for a video material. createView inflates a fresh
 * layout and bindView reuses an existing one, but both end in bindControls. bindControls sizes the
 * video surface from the close handler's frame, fills the action container from the material, and
 * routes every interactive control to the single click listener it is given. It finally sizes the
 * root to the full frame, centered. Image material is rejected.
 */
package cn.m4399.ad.render.template;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.m4399.ad.R;
import cn.m4399.ad.render.AdCloseHandler;
import cn.m4399.ad.render.AdRenderer;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.model.material.ImageMaterial;
import cn.m4399.ad.model.material.VideoMaterial;
import cn.m4399.support.PackageUtils;

public class RewardedVideoRenderer implements AdRenderer {
    private void bindControls(View view, View.OnClickListener clickListener, VideoMaterial material,
        AdCloseHandler closeHandler, AdCloseMode closeMode) {
        // The frame supplies two sizes: content dimensions for the video surface and outer
        // dimensions for the root.
        AdCloseHandler.Frame frame = closeHandler.getFrame(material);

        SurfaceView surfaceView = (SurfaceView) view.findViewById(R.id.m4399ad_id_view_ad_content);
        // The existing params are changed in place, so the surface's parent must be a
        // RelativeLayout or this cast fails.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        lp.width = frame.contentWidth;
        lp.height = frame.contentHeight;

        LinearLayout actionContainer = (LinearLayout) view.findViewById(R.id.m4399ad_id_ad_action_container_shared);
        material.getAdAction().inflate(actionContainer);

        actionContainer.setVisibility(View.VISIBLE);
        // The container, the action button, the close view and the sound control all share one
        // listener, so that listener has to tell the clicks apart by view.
        actionContainer.setOnClickListener(clickListener);
        actionContainer.findViewById(R.id.m4399ad_id_btn_ad_action).setOnClickListener(clickListener);
        if (material.isClosable()) {
            view.findViewById(R.id.m4399ad_id_view_close_ad).setOnClickListener(clickListener);
        } else {
            // A material that is not closable gets no close listener and its close view is removed
            // from layout.
            view.findViewById(R.id.m4399ad_id_view_close_ad).setVisibility(View.GONE);
        }
        view.findViewById(R.id.m4399ad_id_fl_sound_control_container).setOnClickListener(clickListener);

        // The root is sized with FrameLayout params, so it is meant to sit in a FrameLayout; each
        // bind replaces any earlier params.
        FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(frame.width, frame.height);
        lps.gravity = Gravity.CENTER;
        view.setLayoutParams(lps);
    }

    @Override
    public View createView(View.OnClickListener clickListener, VideoMaterial material, AdCloseHandler closeHandler,
        AdCloseMode closeMode) {
        RelativeLayout view = inflateLayout();
        bindControls(view, clickListener, material, closeHandler, closeMode);
        return view;
    }

    /**
     * The given view must contain the same ids as the rewarded video layout, or the lookups in
     * bindControls return null.
     */
    public void bindView(View view, View.OnClickListener clickListener, VideoMaterial material, AdCloseHandler closeHandler,
        AdCloseMode closeMode) {
        bindControls(view, clickListener, material, closeHandler, closeMode);
    }

    @SuppressLint("InflateParams")
    private RelativeLayout inflateLayout() {
        // Inflating with a null parent drops the root's XML layout params, which is why
        // bindControls sets them explicitly.
        return (RelativeLayout) PackageUtils.getLayoutInflater()
            .inflate(R.layout.m4399ad_fragment_rewarded_video, null);
    }

    @Override
    public View createView(View.OnClickListener clickListener, ImageMaterial material, AdCloseHandler sizeHandler,
        AdCloseMode closeMode) {
        throw new UnsupportedOperationException("Rewarded Video not support image material");
    }
}
