/*
 * Process-wide entry point that forwards user calls to a single IUser plugin. initPlugin must run
 * first: until then channelPlugin is null and each method either does nothing or reports failure
 * to its callback. After initPlugin, a DefaultUser fills in whenever PluginManager supplies no
 * type-1 plugin, so the plugin is non-null from then on. Login adds a network check, and real-name
 * results pass through RealNameCallback.
 */
package com.zeus.user.channel;

import com.zeus.core.ZeusSDK;
import com.zeus.core.plugin.PluginManager;
import com.zeus.core.utils.NetworkUtils;
import com.zeus.user.api.IUser;
import com.zeus.user.api.OnChannelLoginListener;
import com.zeus.user.api.OnGameRecommendCallback;
import com.zeus.user.api.OnRealNameCertificationListener;
import com.zeus.user.api.activities.OnGiveGoldListener;
import com.zeus.user.api.activities.OnQueryGoldListener;
import com.zeus.user.api.entity.ExtraPlayerInfo;
import com.zeus.user.api.entity.RecommendParams;

public class UserManager {

    /**
     * Null until initPlugin runs. Only initPlugin assigns it.
     */
    private IUser channelPlugin;

    private UserManager() {
    }

    private static UserManager instance = null;

    private static final Object lock = new Object();

    /**
     * The second null check, inside the lock, stops two threads that both saw null from each
     * creating an instance.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    /**
     * Calling this again replaces the current plugin with a new one from PluginManager.
     */
    public void initPlugin() {
        // plugin type 1 is the user plugin; fall back to the default one when absent
        channelPlugin = (IUser) PluginManager.getInstance().createPlugin(1);
        if (channelPlugin == null) {
            channelPlugin = new DefaultUser();
        }
    }

    /**
     * Both failure paths use code 302 and call the listener at once. A null listener is simply not
     * told.
     */
    public void login(OnChannelLoginListener listener) {
        if (channelPlugin == null) {
            if (listener != null) {
                listener.onLoginFailed(302, "channel plugin is null..");
            }
        } else if (!NetworkUtils.isNetworkAvailable(ZeusSDK.getInstance().getContext())) {
            if (listener != null) {
                listener.onLoginFailed(302, "the network is unavailable.");
            }
        } else {
            // The plugin's login is reached only when NetworkUtils reports an available network.
            channelPlugin.login(listener);
        }
    }

    public void exit() {
        if (channelPlugin != null) {
            channelPlugin.exit();
        }
    }

    public void leisureGameSubject() {
        if (channelPlugin != null) {
            channelPlugin.leisureGameSubject();
        }
    }

    public void gameRecommend(RecommendParams recommendParams, OnGameRecommendCallback onGameRecommendCallback) {
        if (channelPlugin != null) {
            channelPlugin.gameRecommend(recommendParams, onGameRecommendCallback);
        }
    }

    public void gameForum() {
        if (channelPlugin != null) {
            channelPlugin.gameForum();
        }
    }

    public void sendGameInfo(int infoType, String roleInfo) {
        if (channelPlugin != null) {
            channelPlugin.sendGameInfo(infoType, roleInfo);
        }
    }

    public void submitPlayerInfo(ExtraPlayerInfo extraPlayerInfo) {
        if (channelPlugin != null) {
            channelPlugin.submitPlayerInfo(extraPlayerInfo);
        }
    }

    /**
     * Failures here reach the listener at once on the caller's thread, with no toast. Only the
     * plugin path goes through the main-thread tasks.
     */
    public void realNameCertification(OnRealNameCertificationListener listener) {
        if (channelPlugin == null) {
            if (listener != null) {
                listener.onCertificationFailed();
            }
            return;
        }

        // With DefaultUser this check passes, because it refuses only "exit".
        if (!isSupportMethod("realNameCertification")) {
            if (listener != null) {
                listener.onCertificationFailed();
            }
            return;
        }

        // Whatever result the plugin reports to this wrapper reaches the listener on the main
        // thread, together with a toast.
        RealNameCallback callback = new RealNameCallback(this, listener);
        channelPlugin.realNameCertification(callback);

    }

    /**
     * mail is passed as the plugin's roleId argument. A null callback with no plugin means nobody
     * is told.
     */
    public void giveGold(String mail, int gold, OnGiveGoldListener callback) {
        if (channelPlugin != null) {
            channelPlugin.giveGold(mail, gold, callback);
        } else if (callback != null) {
            callback.onFailed(-2, "[give gold failed] channel plugin is null");
        }
    }

    /**
     * role and mail become the plugin's roleId and orderId, in that order.
     */
    public void queryGold(String role, String mail, OnQueryGoldListener callback) {
        if (channelPlugin != null) {
            channelPlugin.queryGold(role, mail, callback);
        } else if (callback != null) {
            callback.onFailed(-2, "[query gold failed] channel plugin is null");
        }
    }

    /**
     * Returns false before initPlugin. After that, the plugin decides.
     */
    public boolean isSupportMethod(String methodName) {
        if (channelPlugin == null) {
            return false;
        }
        return channelPlugin.isSupportMethod(methodName);
    }

}
