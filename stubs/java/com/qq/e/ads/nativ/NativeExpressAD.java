/*
 * Stand-in for the Q ad network SDK (com.qq.e), replacing its native express ads: loadAD(count)
 * answers after a short delay with that many placeholder views.
 */
package com.qq.e.ads.nativ;

import android.app.Activity;

import com.qq.e.comm.QqAd;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD extends QqAd<NativeExpressAD.NativeExpressADListener> {

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> list);

        void onNoAD(AdError adError);

        void onADClosed(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }

    private final ADSize adSize;
    private int count;

    public NativeExpressAD(Activity activity, ADSize adSize, String appId, String posId, NativeExpressADListener listener) {
        super(activity, appId, posId, listener);
        this.adSize = adSize;
    }

    public void loadAD(int count) {
        this.count = count;
        request();
    }

    @Override
    protected void refused(AdError error) {
        listener.onNoAD(error);
    }

    @Override
    protected void served() {
        List<NativeExpressADView> views = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            views.add(new NativeExpressADView(activity, adSize, "Q native " + posId, listener));
        }
        listener.onADLoaded(views);
    }
}
