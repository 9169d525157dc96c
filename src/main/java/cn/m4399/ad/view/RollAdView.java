/*
 * Presents a roll ad as a FrameLayout that the caller places into its own container.
 * Prototype.incubate creates the view and attaches a RollAdController, and show, dismiss and hide
 * all delegate to it, so the view must come from incubate before any of them is called. The view
 * starts invisible; show adds it to the given parent at most once and asks the controller to show
 * only while it is not visible.
 */
package cn.m4399.ad.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.m4399.ad.control.roll.RollAdController;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdCloseMode;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.Advert;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.support.AppContext;
import cn.m4399.support.Logger;

public class RollAdView extends FrameLayout implements Advert {
    private RollAdController controller;

    public RollAdView(@NonNull Context context) {
        super(context);

        setVisibility(INVISIBLE);
    }

    @Override
    public void show(Activity context, AdListener listener) {
        // With no parent to attach to, this form only logs and shows nothing.
        Logger.warn("Use 'show(Activity, AdListener, ViewGroup, double)' instead");
    }

    public void show(Activity context, AdListener listener, ViewGroup parent, double factor) {
        Logger.debug("******** show RollAdView, factor: %s, visible: %s, parent: %s", factor,
                getVisibility() == VISIBLE, parent);
        if (null == parent) {
            return;
        }
        // Add this view.
        if (parent.indexOfChild(this) == -1) {
            parent.addView(this);
        } else {
            Logger.info("*************: this RollView already added!");
        }

        if (getVisibility() == VISIBLE) {
            Logger.info("*************: this RollView is Showing now!");
        } else {
            // Apply the factor, then show the view.
            controller.applyFactor(factor, parent);
            controller.show(context, listener);

        }
    }

    @Override
    public void dismiss() {
        controller.dismiss();
    }

    public void hide() {
        controller.hide();
    }

    public final static class Prototype extends AdArchetype {
        public Prototype() {
            // Roll ads default to manual closing; the with* overrides narrow the return type so
            // chained calls still reach incubate.
            mAdCloseMode = AdCloseMode.Manual;
        }

        @Override
        public Advert incubate(AdMaterial advert) {
            // Built with the context from AppContext rather than the Activity later passed to
            // show.
            RollAdView view = new RollAdView(AppContext.getContext());
            view.controller = new RollAdController(view, this, advert);

            return view;
        }

        @Override
        public Prototype withRequest(AdRequest request) {
            super.withRequest(request);
            return this;
        }

        @Override
        public Prototype withUnitId(String unitId) {
            super.withUnitId(unitId);
            return this;
        }

        @Override
        public Prototype withCloseMode(AdCloseMode closeMode) {
            super.withCloseMode(closeMode);
            return this;
        }

    }
}
