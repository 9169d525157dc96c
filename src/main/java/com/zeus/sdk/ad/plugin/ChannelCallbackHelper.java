package com.zeus.sdk.ad.plugin;

import com.zeus.core.utils.LogUtils;
import com.zeus.sdk.ad.base.AdCallbackType;
import com.zeus.sdk.ad.base.AdChannel;
import com.zeus.sdk.ad.base.AdType;
import com.zeus.sdk.ad.base.IAdCallbackListener;

/**
 * 渠道广告回调：记录日志后交给游戏设置的 IAdCallbackListener
 */
public class ChannelCallbackHelper {

    private static final String TAG = ChannelCallbackHelper.class.getName();

    private static final ChannelCallbackHelper INSTANCE = new ChannelCallbackHelper();

    private volatile IAdCallbackListener listener;

    private ChannelCallbackHelper() {
    }

    public static ChannelCallbackHelper getInstance() {
        return INSTANCE;
    }

    public void setAdCallbackListener(IAdCallbackListener listener) {
        this.listener = listener;
    }

    public void onAdCallback(AdChannel adChannel, AdCallbackType callbackType, int code, String msg,
                             AdType adType, String eventType, boolean isReward) {
        LogUtils.d(TAG, "[ad callback] channel=" + adChannel + ", type=" + callbackType + ", code=" + code
                + ", msg=" + msg + ", adType=" + adType + ", eventType=" + eventType + ", isReward=" + isReward);
        IAdCallbackListener l = listener;
        if (l != null) {
            l.onAdCallback(adType, callbackType, eventType);
        }
    }
}
