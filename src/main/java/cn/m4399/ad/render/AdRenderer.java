package cn.m4399.ad.render;

import android.view.View;

import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.model.material.ImageMaterial;
import cn.m4399.ad.model.material.VideoMaterial;

/**
 * Makes the view of an ad from its material.
 */
public interface AdRenderer {
    View createView(View.OnClickListener clickListener, ImageMaterial material, AdCloseHandler closeHandler,
        AdCloseMode closeMode);

    View createView(View.OnClickListener clickListener, VideoMaterial material, AdCloseHandler closeHandler,
        AdCloseMode closeMode);
}
