/*
 * Keeps VideoPlayer instances in a static map keyed by video URL so a video can be prepared before
 * it is shown. preloadVideo creates and prepares at most one player per URL. On a prepare failure
 * it logs, shows a short toast and stores nothing, so a later call retries. hasVideo reports
 * whether a stored player is prepared, and takeVideo hands the player over by removing it, so each
 * player is given out once.
 */
package cn.m4399.ad.model.material;

import android.widget.Toast;

import cn.m4399.ad.R;
import cn.m4399.support.AppContext;
import cn.m4399.support.Logger;
import cn.m4399.support.videoplay.MPlayerException;
import cn.m4399.support.videoplay.VideoPlayer;

import java.util.HashMap;
import java.util.Map;

public class VideoPreloader {
    private static final Map<String, VideoPlayer> videoPlayers = new HashMap<>();

    static boolean hasVideo(String key) {
        boolean ready = false;
        if (videoPlayers.containsKey(key)) {
            VideoPlayer player = videoPlayers.get(key);
            // A player that exists but is not yet prepared counts as not ready.
            ready = player != null && player.isPrepared();
        }
        return ready;
    }

    private static VideoPlayer createPlayer(String url) {
        VideoPlayer player = new VideoPlayer();
        try {
            player.prepare(url);
        } catch (MPlayerException e) {
            // Returning null tells preloadVideo not to store the player.
            player = null;
            Logger.error("Play video error: %s", e.getMessage());
            Toast.makeText(AppContext.getContext(),
                    R.string.m4399ad_error_play_video, Toast.LENGTH_SHORT).show();
        }
        return player;
    }

    static void preloadVideo(String url) {
        if (!videoPlayers.containsKey(url)) {
            VideoPlayer player = createPlayer(url);
            if (player != null) {
                videoPlayers.put(url, player);
                Logger.debug("Video preload start: %s", url);
            }
        }
    }

    public static VideoPlayer takeVideo(String url) {
        return videoPlayers.remove(url);
    }

    /**
     * This removes every stored player from the map without calling anything on the players.
     */
    public static void clear() {
        videoPlayers.clear();
    }
}
