package com.elvatix.adunion.video.platform;

import com.elvatix.adunion.core.model.AdPosition;
import com.elvatix.adunion.listener.OnAuVideoAdListener;
import com.elvatix.library.util.LogUtils;

/**
 * Forwards a video load's results to the listener of the current load, which may be null.
 */
public class VideoAdDispatcher implements OnAuVideoAdListener {

    private static final String TAG = "VideoAdDispatcher";

    private OnAuVideoAdListener listener;
    private AdPosition adPosition;

    public void setListener(OnAuVideoAdListener listener) {
        this.listener = listener;
    }

    public void setAdPosition(AdPosition adPosition) {
        this.adPosition = adPosition;
    }

    @Override
    public void onVideoAdLoaded() {
        if (listener != null) {
            listener.onVideoAdLoaded();
        }
    }

    @Override
    public void onVideoAdShow() {
        if (listener != null) {
            listener.onVideoAdShow();
        }
    }

    @Override
    public void onVideoAdFailed(String errorMsg) {
        LogUtils.log(TAG, "failed, position=" + adPosition + ", msg=" + errorMsg);
        if (listener != null) {
            listener.onVideoAdFailed(errorMsg);
        }
    }

    @Override
    public void onVideoAdClicked() {
        if (listener != null) {
            listener.onVideoAdClicked();
        }
    }

    @Override
    public void onVideoAdClosed() {
        if (listener != null) {
            listener.onVideoAdClosed();
        }
    }

    @Override
    public void onVideoAdComplete() {
        if (listener != null) {
            listener.onVideoAdComplete();
        }
    }
}
