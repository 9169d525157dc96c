/*
 * Stand-in for the Q ad network SDK (com.qq.e), replacing a native express ad view: render()
 * draws the placeholder box; exposure is reported when the rendered view is attached to a window,
 * a touch is a click, the "×" closes it.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.AdPlaceholder;

public class NativeExpressADView extends FrameLayout {

    private final ADSize adSize;
    private final String text;
    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean rendered;
    private boolean destroyed;

    NativeExpressADView(Context context, ADSize adSize, String text, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.adSize = adSize;
        this.text = text;
        this.listener = listener;
    }

    public void render() {
        if (destroyed) {
            listener.onRenderFail(this);
            return;
        }
        removeAllViews();
        addView(AdPlaceholder.boxWithClose(getContext(), text, new Runnable() {
            @Override
            public void run() {
                listener.onADClicked(NativeExpressADView.this);
                listener.onADLeftApplication(NativeExpressADView.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                listener.onADClosed(NativeExpressADView.this);
            }
        }), new LayoutParams(adSize.getWidth() == -1 ? ViewGroup.LayoutParams.MATCH_PARENT : adSize.getWidth(),
                adSize.getHeight() == -2 ? ViewGroup.LayoutParams.WRAP_CONTENT : adSize.getHeight()));
        rendered = true;
        boolean attached = isAttachedToWindow();
        listener.onRenderSuccess(this);
        if (attached) {
            listener.onADExposure(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rendered && !destroyed) {
            listener.onADExposure(this);
        }
    }

    public void destroy() {
        destroyed = true;
        rendered = false;
        removeAllViews();
    }
}
