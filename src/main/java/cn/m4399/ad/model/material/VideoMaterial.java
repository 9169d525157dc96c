package cn.m4399.ad.model.material;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.abs.AbsNativeAd;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.render.AdCloseHandler;
import cn.m4399.ad.render.AdRenderer;
import cn.m4399.support.Result;
import cn.m4399.support.ResultCallback;
import cn.m4399.support.videoplay.VideoPlayer;

import org.json.JSONObject;

/**
 * A rewarded video: its url, the reward for watching it to the end, and whether the user may
 * close it before that. Its content is a video player prepared by VideoPreloader.
 */
public class VideoMaterial extends AdMaterial {
    private static final long PREPARE_TIMEOUT_MS = 15000;
    private static final long PREPARE_POLL_MS = 100;

    private final String mUrl;
    private final double mReward;
    private final boolean mClosable;

    public VideoMaterial(JSONObject json) {
        super(json);
        JSONObject video = json.optJSONObject("video");
        if (video == null) {
            video = new JSONObject();
        }
        mUrl = video.optString("url", "");
        mReward = video.optDouble("reward", 0);
        mClosable = video.optBoolean("closable", true);
    }

    @Override
    public void fillContent(final ResultCallback<AdMaterial> callback) {
        if (TextUtils.isEmpty(mUrl)) {
            callback.onResult(new Result<AdMaterial>(17, false, R.string.m4399ad_error_video_data, this));
            return;
        }
        VideoPreloader.preloadVideo(mUrl);
        final long deadline = SystemClock.uptimeMillis() + PREPARE_TIMEOUT_MS;
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (VideoPreloader.hasVideo(mUrl)) {
                    callback.onResult(new Result<AdMaterial>(0, true, "success", VideoMaterial.this));
                } else if (SystemClock.uptimeMillis() >= deadline) {
                    callback.onResult(new Result<AdMaterial>(17, false, R.string.m4399ad_error_video_unreachable,
                            VideoMaterial.this));
                } else {
                    handler.postDelayed(this, PREPARE_POLL_MS);
                }
            }
        });
    }

    /**
     * @return the prepared player of this video, once; null when it is not prepared.
     */
    public VideoPlayer takePlayer() {
        return VideoPreloader.takeVideo(mUrl);
    }

    public String getUrl() {
        return mUrl;
    }

    public double getReward() {
        return mReward;
    }

    public boolean isClosable() {
        return mClosable;
    }

    @Override
    public MobileAds.Native.MaterialType getDescriptor() {
        return MobileAds.Native.MaterialType.Video;
    }

    @Override
    public View inflate(View.OnClickListener listener, AdRenderer renderer, AdCloseHandler handler,
                        AdArchetype archetype) {
        return renderer.createView(listener, this, handler, archetype.getAdCloseMode());
    }

    @Override
    public AbsNativeAd.Content transform() {
        throw new UnsupportedOperationException("Video material has no native content");
    }

    @Override
    public boolean isPrepared() {
        return VideoPreloader.hasVideo(mUrl);
    }
}
