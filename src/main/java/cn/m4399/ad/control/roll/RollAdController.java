package cn.m4399.ad.control.roll;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.ad.render.AdCloseHandler;
import cn.m4399.ad.render.template.RollAdRenderer;
import cn.m4399.ad.view.RollAdView;

/**
 * Shows a roll (image) ad inside its RollAdView, sized to the host scaled by a factor; an
 * auto-closable ad goes away by itself after a few seconds, a manual one by its close button.
 */
public class RollAdController implements View.OnClickListener {
    private static final long AUTO_CLOSE_DELAY_MS = 5000;

    private final RollAdView rollAdView;
    private final AdArchetype archetype;
    private final AdMaterial material;
    private double factor = 1;
    private ViewGroup parent;
    private AdListener listener;

    private final Runnable autoClose = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public RollAdController(RollAdView view, AdArchetype archetype, AdMaterial material) {
        this.rollAdView = view;
        this.archetype = archetype;
        this.material = material;
    }

    public void applyFactor(double factor, ViewGroup parent) {
        this.factor = factor;
        this.parent = parent;
    }

    public void show(Activity activity, AdListener listener) {
        this.listener = listener;
        final ViewGroup host = parent;
        View content = material.inflate(this, new RollAdRenderer(factor), new AdCloseHandler() {
            @Override
            public float getHeight() {
                return host.getHeight();
            }

            @Override
            public float getWidth() {
                return host.getWidth();
            }
        }, archetype);
        rollAdView.removeAllViews();
        rollAdView.addView(content);
        rollAdView.setVisibility(View.VISIBLE);
        material.getTracker().onAdEvent(1, new Bundle());
        if (listener != null) {
            listener.onAdImpressed();
        }
        if (archetype.getAdCloseMode().isAutoClosable()) {
            rollAdView.postDelayed(autoClose, AUTO_CLOSE_DELAY_MS);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.m4399ad_id_view_close_ad) {
            dismiss();
        } else {
            material.getTracker().onAdEvent(2, new Bundle());
            if (listener != null) {
                listener.onAdClicked();
            }
            if (material.getAdAction() != null) {
                material.getAdAction().onAction(v.getContext(), material.getTracker());
            }
        }
    }

    public void hide() {
        rollAdView.setVisibility(View.INVISIBLE);
        if (listener != null) {
            listener.onAdHided(true);
        }
    }

    public void dismiss() {
        rollAdView.removeCallbacks(autoClose);
        if (rollAdView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rollAdView.getParent()).removeView(rollAdView);
        }
        AdListener l = listener;
        listener = null;
        if (l != null) {
            l.onAdDismissed();
        }
    }
}
