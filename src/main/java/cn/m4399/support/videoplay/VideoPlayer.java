package cn.m4399.support.videoplay;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import cn.m4399.support.Logger;

/**
 * A MediaPlayer for one video: prepared in the background from its url, then played on a
 * surface, with sound on or off, reporting its end.
 */
public class VideoPlayer {
    private final MediaPlayer player = new MediaPlayer();
    private volatile boolean prepared;
    private boolean completed;
    private boolean muted;
    private MediaPlayer.OnCompletionListener completionListener;

    public void prepare(String url) throws MPlayerException {
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(url);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    completed = true;
                    if (completionListener != null) {
                        completionListener.onCompletion(mp);
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Logger.warn("Video player error: %s, %s", what, extra);
                    return false;
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            throw new MPlayerException(url + ": " + e.getMessage());
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    public void start() {
        if (prepared && !completed) {
            player.start();
        }
    }

    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        float volume = muted ? 0f : 1f;
        player.setVolume(volume, volume);
    }

    public void release() {
        prepared = false;
        player.release();
    }
}
