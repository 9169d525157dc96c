/*
 * Stand-in for the Q ad network SDK (com.qq.e), replacing its native express ads: loadAD(count)
 * answers after a short delay with that many placeholder views.
 */
package com.qq.e.ads.nativ;

import android.app.Activity;

import com.qq.e.comm.AdPlaceholder;
import com.qq.e.comm.QqAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {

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

    private final Activity activity;
    private final ADSize adSize;
    private final String appId;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Activity activity, ADSize adSize, String appId, String posId, NativeExpressADListener listener) {
        this.activity = activity;
        this.adSize = adSize;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD(final int count) {
        AdPlaceholder.MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdError error = QqAdSdk.check(appId, posId);
                if (error != null) {
                    listener.onNoAD(error);
                    return;
                }
                List<NativeExpressADView> views = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    views.add(new NativeExpressADView(activity, adSize, "Q native " + posId, listener));
                }
                listener.onADLoaded(views);
            }
        }, AdPlaceholder.LOAD_DELAY_MS);
    }
}
