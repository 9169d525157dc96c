package cn.m4399.ad.control.ui;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.m4399.ad.R;
import cn.m4399.ad.advert.abs.AbsAd;
import cn.m4399.ad.advert.abs.AbsRewardedVideoAd;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.api.VideoAdListener;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.ad.model.material.VideoMaterial;
import cn.m4399.ad.model.track.AdEventTracker;
import cn.m4399.ad.render.size.ScreenSize;
import cn.m4399.ad.render.template.RewardedVideoRenderer;
import cn.m4399.support.Logger;
import cn.m4399.support.Result;
import cn.m4399.support.ResultCallback;
import cn.m4399.support.videoplay.VideoPlayer;

/**
 * Plays a rewarded video full screen. The listener hears onVideoPlayCompleted (the reward) only
 * when the video plays to its end; closing before asks first and then gives no reward.
 */
public class RewardedVideoActivity extends Activity implements View.OnClickListener {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AbsRewardedVideoAd advert;
    private VideoMaterial material;
    private AdListener listener;
    private AdEventTracker tracker;
    private View adView;
    private VideoPlayer player;
    private SurfaceHolder surfaceHolder;
    private boolean completed;
    private boolean closed;
    private long startTime;
    private long startElapsed;

    private final Runnable timerTick = new Runnable() {
        @Override
        public void run() {
            if (player != null && !completed) {
                int left = Math.max(0, (player.getDuration() - player.getCurrentPosition()) / 1000);
                ((TextView) adView.findViewById(R.id.m4399ad_id_tv_video_timer))
                        .setText(getString(R.string.m4399ad_fmt_video_duration, left));
                handler.postDelayed(this, 500);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AbsAd pending = AbsAd.takePending();
        if (!(pending instanceof AbsRewardedVideoAd) || ((AbsRewardedVideoAd) pending).getMaterial() == null) {
            Logger.warn("No rewarded video to show");
            finish();
            return;
        }
        advert = (AbsRewardedVideoAd) pending;
        material = advert.getMaterial();
        listener = advert.getListener();
        tracker = material.getTracker();

        setContentView(R.layout.m4399ad_activity_video_main);
        ViewGroup host = (ViewGroup) findViewById(R.id.m4399ad_id_activity_video_main);
        adView = material.inflate(this, new RewardedVideoRenderer(),
                new ScreenSize(this instanceof VideoPortActivityAlias), advert.getArchetype());
        host.addView(adView, 0);
        ((SurfaceView) adView.findViewById(R.id.m4399ad_id_view_ad_content)).getHolder()
                .addCallback(new SurfaceHolder.Callback() {
                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {
                        surfaceHolder = holder;
                        if (player != null) {
                            player.setDisplay(holder);
                        }
                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                        surfaceHolder = holder;
                    }

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {
                        surfaceHolder = null;
                    }
                });

        material.fillContent(new ResultCallback<AdMaterial>() {
            @Override
            public void onResult(Result<AdMaterial> result) {
                if (closed) {
                    return;
                }
                VideoPlayer prepared = result.isSuccess() ? material.takePlayer() : null;
                if (prepared == null) {
                    failAndClose(result.isSuccess() ? getString(R.string.m4399ad_error_show_video_player)
                            : result.getMessage());
                } else {
                    play(prepared);
                }
            }
        });
    }

    private void play(VideoPlayer prepared) {
        player = prepared;
        if (listener instanceof VideoAdListener) {
            ((VideoAdListener) listener).onVideoPlayerCreated();
        }
        findViewById(R.id.m4399ad_psb_video_load_indicator).setVisibility(View.GONE);
        if (surfaceHolder != null) {
            player.setDisplay(surfaceHolder);
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onVideoCompleted();
            }
        });
        startTime = System.currentTimeMillis();
        startElapsed = SystemClock.elapsedRealtime();
        player.start();
        tracker.onAdEvent(1, new Bundle());
        tracker.onAdEvent(20, new Bundle());
        if (listener != null) {
            listener.onAdImpressed();
        }
        if (listener instanceof VideoAdListener) {
            ((VideoAdListener) listener).onVideoPlayStart();
        }
        handler.post(timerTick);
    }

    void onVideoCompleted() {
        if (completed || closed) {
            return;
        }
        completed = true;
        long endTime = System.currentTimeMillis();
        Bundle playData = new Bundle();
        playData.putString("playTime", String.valueOf((SystemClock.elapsedRealtime() - startElapsed) / 1000));
        playData.putString("duration", String.valueOf(player.getDuration() / 1000));
        playData.putString("startTime", String.valueOf(startTime / 1000));
        playData.putString("endTime", String.valueOf(endTime / 1000));
        tracker.onAdEvent(21, playData);
        Logger.debug("Video completed, reward: %s", advert.getReward());
        if (listener instanceof VideoAdListener) {
            ((VideoAdListener) listener).onVideoPlayCompleted();
        }
        if (advert.getArchetype().getAdCloseMode().isAutoClosable()) {
            close();
        } else {
            View closeView = adView.findViewById(R.id.m4399ad_id_view_close_ad);
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m4399ad_id_view_close_ad) {
            requestClose();
        } else if (id == R.id.m4399ad_id_fl_sound_control_container) {
            if (player != null) {
                player.setMuted(!player.isMuted());
                ((CheckBox) adView.findViewById(R.id.m4399ad_id_check_sound_control)).setChecked(!player.isMuted());
            }
        } else if (id == R.id.m4399ad_id_ad_action_container_shared || id == R.id.m4399ad_id_btn_ad_action) {
            tracker.onAdEvent(2, new Bundle());
            if (listener != null) {
                listener.onAdClicked();
            }
            if (material.getAdAction() != null) {
                material.getAdAction().onAction(this, tracker);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back works as the close button, and only where that button is offered.
        if (completed || material == null || material.isClosable()) {
            requestClose();
        }
    }

    private void requestClose() {
        if (completed || player == null) {
            close();
            return;
        }
        player.pause();
        final Dialog dialog = new Dialog(this, R.style.m4399ad_Dialog_Alert);
        dialog.setContentView(R.layout.m4399ad_dialog_quit_video_alert);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.m4399ad_id_alert_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                player.start();
            }
        });
        dialog.findViewById(R.id.m4399ad_id_alert_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                close();
            }
        });
        dialog.show();
    }

    /**
     * A video that cannot play ends with the error alone, not also as dismissed.
     */
    private void failAndClose(String message) {
        AdListener l = listener;
        listener = null;
        close();
        if (l != null) {
            l.onAdError(message);
        }
    }

    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        handler.removeCallbacks(timerTick);
        if (player != null) {
            player.release();
        }
        AdListener l = listener;
        advert.dismiss();
        if (l != null) {
            l.onAdDismissed();
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null && !completed) {
            player.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null && !completed && !closed) {
            player.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (advert != null && !closed) {
            close();
        }
    }
}
