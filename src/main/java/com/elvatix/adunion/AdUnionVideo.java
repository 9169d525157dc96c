package com.elvatix.adunion;

import android.app.Activity;

import com.elvatix.adunion.listener.OnAuVideoAdListener;
import com.elvatix.adunion.video.VideoAdManager;
import com.elvatix.library.util.ThreadUtils;

/**
 * 聚合激励视频广告：构造即请求，加载完成后调用 show 播放
 */
public class AdUnionVideo {

    private final Activity activity;
    private final String posId;

    public AdUnionVideo(final Activity activity, final String posId, final OnAuVideoAdListener listener) {
        this.activity = activity;
        this.posId = posId;
        // Posted, so a platform that answers at once does not call back before the caller holds
        // this instance.
        ThreadUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                VideoAdManager.getInstance().preload(activity, posId, listener);
            }
        });
    }

    public void show() {
        VideoAdManager.getInstance().show(activity, posId);
    }
}
