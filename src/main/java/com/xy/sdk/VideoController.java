/*
 * Connects an HTML5 video element inside a WebView to native code. The constructor registers a
 * private Trigger as a JavaScript interface. Page script calls its callOn methods as the video
 * loads, plays, pauses, ends or fails. Each call updates the shared playing/ended flags and a
 * Metadata snapshot, reports some events to an optional AdTracker, and posts the matching
 * VideoListener callback to the WebView's thread. In the other direction, mute, pause and play
 * inject javascript: URLs that act on the first video element in the page. Metadata is created
 * only by the first successful load callback, so getMetadata returns null before that.
 */
package com.xy.sdk;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频控制器，用于对HTML5的<video>标签进行控制。
 *
 */
public final class VideoController {
  /**
   * The bridge name is decoded once when the class loads, and page script must call the Trigger
   * methods through exactly this name.
   */
  static final String javascriptInterfaceName = Base64Decoder.decode("YWR0YWxvc1ZpZGVvRXZlbnRUcmlnZ2Vy");
  /**
   * 视频元数据信息
   *
   */
  public static class Metadata {

    /**
     * 新的视频标签播放，第一次播放
     */
    public static final int TYPE_FIRST_PLAY = 1;

    /**
     * 已存在的视频标签继续播放
     */
    public static final int TYPE_CONTINUE_PLAY = 2;

    /**
     * 视频内部重置播放
     */
    public static final int TYPE_REPLAY = 3;

    /**
     * 视频状态：正常
     */
    public static final int STATUS_NORMAL = 0;


    /**
     * 视频状态：加载中
     */
    public static final int STATUS_LOADING = 1;


    /**
     * 视频状态：异常
     */
    public static final int STATUS_ERROR = 2;



    /**
     * These defaults describe a new video before any event: first play, still loading. The type
     * becomes CONTINUE_PLAY on pause and REPLAY on a second end.
     */
    private int type = TYPE_FIRST_PLAY;
    private int status = STATUS_LOADING;

    /**
     * This flag is separate from the controller's ended flag. It stays true after the first end,
     * because nothing here clears it, so a later end is recognised as a replay.
     */
    private boolean ended = false;

    /**
     * The raw payload is kept so that toString returns exactly what the page sent.
     */
    private String json;
    private double currentTime;
    private double duration;
    private double videoWidth;
    private double videoHeight;
    private boolean autoplay;
    private boolean muted;
    private double volume;

    /**
     * getDouble and getBoolean throw JSONException on a missing or unconvertible key, so a payload
     * lacking any of these seven keys yields no object. The caller catches the exception.
     */
    Metadata(String json) throws JSONException {
      this.json = json;
      JSONObject jsonObject = new JSONObject(json);
      currentTime = jsonObject.getDouble("currentTime");
      duration = jsonObject.getDouble("duration");
      videoWidth = jsonObject.getDouble("videoWidth");
      videoHeight = jsonObject.getDouble("videoHeight");
      autoplay = jsonObject.getBoolean("autoplay");
      muted = jsonObject.getBoolean("muted");
      volume = jsonObject.getDouble("volume");
    }

    /**
     * 当前播放的时间（以秒为单位）。
     *
     * @return 当前播放的时间（以秒为单位）。
     */
    public double getCurrentTime() {
      return currentTime;
    }

    /**
     * 返回当前音频/视频的长度（以秒计）。
     *
     * @return 当前音频/视频的长度（以秒计）。
     */
    public double getDuration() {
      return duration;
    }

    /**
     * 返回当前视频的状态：<br>
     * {@link Metadata#STATUS_NORMAL}<br>
     * {@link Metadata#STATUS_LOADING}<br>
     * {@link Metadata#STATUS_ERROR}<br>
     *
     * @return 当前视频的状态。
     * @see Metadata#STATUS_NORMAL
     * @see Metadata#STATUS_LOADING
     * @see Metadata#STATUS_ERROR
     */
    public int getStatus() {
      return status;
    }

    /**
     * 返回当前视频的播放类型：<br>
     * {@link Metadata#TYPE_FIRST_PLAY}最新的视频标签的第一次播放<br>
     * {@link Metadata#TYPE_CONTINUE_PLAY}已存在的视频标签继续播放<br>
     * {@link Metadata#TYPE_REPLAY}视频内部重置播放<br>
     *
     * @return 当前视频的播放类型。
     * @see Metadata#TYPE_FIRST_PLAY
     * @see Metadata#TYPE_CONTINUE_PLAY
     */
    public int getType() {
      return type;
    }

    /**
     * 返回视频的当前高度。
     *
     * @return 视频的当前高度。
     */
    public double getVideoHeight() {
      return videoHeight;
    }

    /**
     * 返回视频的当前宽度。
     *
     * @return 视频的当前宽度。
     */
    public double getVideoWidth() {
      return videoWidth;
    }

    /**
     * 返回当前音频/视频的音量。
     *
     * @return 当前音频/视频的音量。
     */
    public double getVolume() {
      return volume;
    }

    /**
     * 返回音频/视频是否自动播放。
     *
     * @return 音频/视频是否自动播放。
     */
    public boolean isAutoplay() {
      return autoplay;
    }

    /**
     * 返回是否关闭声音。
     *
     * @return 是否关闭声音。
     */
    public boolean isMuted() {
      return muted;
    }

    @Override
    public String toString() {
      return json;
    }
  }

  private class Trigger {
    private Metadata metadata;
    private VideoListener listener;

    /**
     * The tracker is passed the current metadata, which is still null if the load payload never
     * parsed.
     */
    @JavascriptInterface
    public void callOnVideoBreak() {
      playing = false;

      if (tracker != null) {
        tracker.trackVideo("video_play_break_trackers", metadata);
      }

      if (listener != null) {
        try {
          // The listener runs later on the UI thread, so this catch covers only failures from
          // posting, not exceptions thrown inside the listener.
          webView.post(new Runnable() {
            @Override
            public void run() {
              listener.onVideoBreak();
            }
          });
        } catch (Throwable throwable) {
          RemoteLogger.warnException("VideoListener.onVideoBreak", throwable);
        }
      }
    }

    @JavascriptInterface
    public void callOnVideoEnd() {
      playing = false;
      ended = true;

      // Trace: the first end leaves type unchanged and sets metadata.ended to true. If the page
      // plays and ends again, metadata.ended is already true, so type becomes REPLAY. Play clears
      // the controller's ended flag but not this one.
      if (metadata != null) {
        if (metadata.ended) {
          metadata.type = Metadata.TYPE_REPLAY;
        }
        metadata.ended = true;
      }

      if (tracker != null) {
        tracker.trackVideo("video_play_ended_trackers", metadata);
      }

      if (listener != null) {
        try {
          webView.post(new Runnable() {
            @Override
            public void run() {
              listener.onVideoEnd();
            }
          });
        } catch (Throwable throwable) {
          RemoteLogger.warnException("VideoListener.onVideoEnd", throwable);
        }
      }
    }

    @JavascriptInterface
    public void callOnVideoError() {
      // An error does not report to the tracker, and the ERROR status lasts until the next play
      // sets it back to NORMAL.
      playing = false;
      if (metadata != null) {
        metadata.status = Metadata.STATUS_ERROR;
      }
      if (listener != null) {
        try {
          webView.post(new Runnable() {
            @Override
            public void run() {
              listener.onVideoError();
            }
          });
        } catch (Throwable throwable) {
          RemoteLogger.warnException("VideoListener.onVideoError", throwable);
        }
      }
    }

    @JavascriptInterface
    public void callOnVideoLoad(String json) {
      // If parsing fails, metadata stays null, the listener receives null, and a later load call
      // tries again, because the guard still passes.
      if (metadata == null) {  // 仅触发一次
        try {
          metadata = new Metadata(json);
        } catch (JSONException e) {
          RemoteLogger.reportError("Video Metadata", e);
        }
        if (listener != null) {
          try {
            webView.post(new Runnable() {
              @Override
              public void run() {
                // The metadata field is read when the runnable runs, not when it is posted.
                listener.onVideoLoad(metadata);
              }
            });
          } catch (Throwable throwable) {
            RemoteLogger.warnException("VideoListener.onVideoLoad", throwable);
          }
        }
      }
    }

    @JavascriptInterface
    public void callOnVideoPause() {
      playing = false;
      if (metadata != null) {
        // Marking the type here makes the next play after a pause count as a continuation rather
        // than a first play.
        metadata.type = Metadata.TYPE_CONTINUE_PLAY;
      }
      if (listener != null) {
        try {
          webView.post(new Runnable() {
            @Override
            public void run() {
              listener.onVideoPause();
            }
          });
        } catch (Throwable throwable) {
          RemoteLogger.warnException("VideoListener.onVideoPause", throwable);
        }
      }
    }

    @JavascriptInterface
    public void callOnVideoPlay() {
      playing = true;
      ended = false;
      if (metadata != null) {
        // Play moves the status from the initial LOADING, or from an earlier ERROR, to NORMAL.
        metadata.status = Metadata.STATUS_NORMAL;
      }
      if (listener != null) {
        try {
          webView.post(new Runnable() {
            @Override
            public void run() {
              listener.onVideoPlay();
            }
          });
        } catch (Throwable throwable) {
          RemoteLogger.warnException("VideoListener.onVideoPlay", throwable);
        }
      }
    }

    /**
     * Unlike play, start reports the begin trackers without any metadata and leaves the metadata
     * untouched.
     */
    @JavascriptInterface
    public void callOnVideoStart() {
      playing = true;
      ended = false;

      if (tracker != null) {
        tracker.reportTrackers("video_play_begin_trackers");
      }

      if (listener != null) {
        try {
          webView.post(new Runnable() {
            @Override
            public void run() {
              listener.onVideoStart();
            }
          });
        } catch (Throwable throwable) {
          RemoteLogger.warnException("VideoListener.onVideoStart", throwable);
        }
      }
    }

    @JavascriptInterface
    public void callOnVideoTimeUpdate(final double currentTime, final double duration) {
      // A time update alone marks the video as playing, even if no start or play callback arrived.
      playing = true;
      ended = false;
      if (metadata != null) {
        // Only currentTime is stored, and duration is forwarded to the listener without being
        // saved.
        metadata.currentTime = currentTime;
      }
      if (listener != null) {
        try {
          webView.post(new Runnable() {
            @Override
            public void run() {
              listener.onVideoTimeUpdate(currentTime, duration);
            }
          });
        } catch (Throwable throwable) {
          RemoteLogger.warnException("VideoListener.onVideoTimeUpdate", throwable);
        }
      }
    }

    @JavascriptInterface
    public void callOnVideoVolumeChange(final double volume, final boolean muted) {
      // A volume change updates the snapshot but leaves the playing and ended flags as they were.
      if (metadata != null) {
        metadata.volume = volume;
        metadata.muted = muted;
      }
      if (listener != null) {
        try {
          webView.post(new Runnable() {
            @Override
            public void run() {
              listener.onVideoVolumeChange(volume, muted);
            }
          });
        } catch (Throwable throwable) {
          RemoteLogger.warnException("VideoListener.onVideoVolumeChange", throwable);
        }
      }
    }

    VideoListener getListener() {
      return listener;
    }

    void setListener(VideoListener listener) {
      this.listener = listener;
    }
  }
  private final WebView webView;
  private final Trigger trigger;

  // 是否正在播放
  private volatile boolean playing = false;

  // 是否播放结束
  private volatile boolean ended = false;

  /**
   * The tracker stays null until setTracker is called. Until then, no trackers are reported and
   * hasVideo returns false.
   */
  private AdTracker tracker;

  VideoController(WebView webView) {
    this.webView = webView;
    this.trigger = new Trigger();
    playing = false;
    ended = false;
    // Android exposes an added interface to page script only from the next page load, so the
    // controller must exist before the video page loads.
    webView.addJavascriptInterface(trigger, javascriptInterfaceName);
  }

  /**
   * 视频元数据信息
   *
   * @return 视频元数据信息
   */
  public Metadata getMetadata() {
    return trigger.metadata;
  }

  /**
   * 视频播放状态回调监听器
   *
   * @return 视频播放状态回调监听器
   */
  public VideoListener getVideoListener() {
    return trigger.getListener();
  }

  /**
   * 页面是否真的存在视频内容
   *
   * @return boolean
   */
  public boolean hasVideo() {
    // The answer comes from the tracker, so the result is false without one even if the page holds
    // a video.
    return tracker != null && tracker.hasVideo();
  }

  /**
   * 当前页面是否播放结束
   *
   * @return boolean
   */
  public boolean isEnded() {
    return ended;
  }

  /**
   * 当前页面是否正在播放
   *
   * @return boolean
   */
  public boolean isPlaying() {
    return playing;
  }

  /**
   * 静音状态控制
   *
   * @param bln 是否静音
   */
  public void mute(boolean bln) {
    // The boolean is concatenated as the literal true or false. These control methods never change
    // playing or ended themselves; those flags change only when the page fires the matching
    // callbacks.
    webView.loadUrl("javascript:if (document.getElementsByTagName('video').length > 0) document.getElementsByTagName('video')[0].muted = " + bln + ";");
  }

  /**
   * 暂停当前视频播放
   *
   */
  public void pause() {
    // The script checks for the element first, so it does nothing on a page without a video
    // element.
    webView.loadUrl("javascript:if (document.getElementsByTagName('video').length > 0) document.getElementsByTagName('video')[0].pause();");
  }

  /**
   * 继续播放视频
   *
   */
  public void play() {
    webView.loadUrl("javascript:if (document.getElementsByTagName('video').length > 0) document.getElementsByTagName('video')[0].play();");
  }

  /**
   * 设置视频回调
   *
   * @param listener 视频回调
   */
  public void setVideoListener(VideoListener listener) {
    // Posted runnables read the listener when they run, so a listener set after an event was
    // posted still receives that pending event.
    trigger.setListener(listener);
  }

  void setTracker(AdTracker tracker) {
    // The tracker is consulted only by the break, end and start callbacks and by hasVideo.
    this.tracker = tracker;
  }
}
