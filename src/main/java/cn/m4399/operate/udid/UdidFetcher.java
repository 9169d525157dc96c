/*
 * Obtains a udid once and then loads the sdk config, handing the JSON to the caller's listener.
 * readUdid() skips the service when the device info already holds a udid. Otherwise it binds the
 * game center service, whose connection registers a callback and requests the udid, and it posts a
 * 1500 ms timeout. Every outcome goes through mHandler to UdidMessageHandler, which records the
 * udid, unbinds and calls loadConfig(). The load result reaches configCallback through
 * ConfigLoadListener.
 */
package cn.m4399.operate.udid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import cn.m4399.operate.config.ConfigLoader;
import cn.m4399.operate.config.SdkEnvironment;
import cn.m4399.operate.model.callback.Callbacks;
import cn.m4399.recharge.toolkit.Logger;

import com.m4399.gamecenter.service.aidl.ISdkTaskCallback;
import com.m4399.gamecenter.service.aidl.ITaskBinder;

/**
 * Reads the udid from the game center service and then pre-inits the sdk config. <br>
 * Try to use {@link #readUdid(Callbacks.OnConfigInitedListener)} to read the udid .
 */
public class UdidFetcher {
    static {
        // Loads the native library once, when the class is first initialised.
        try {
            System.loadLibrary("4399Single");
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * These must match the literal what values tested in UdidMessageHandler.
     */
    private final int MSG_UDID_OK = 0;
    private final int MSG_UDID_EMPTY = 1;
    private final int MSG_TIMEOUT = 2;

    private ConfigLoader configLoader;

    /**
     * Created without a Looper argument, so it uses the constructing thread's Looper. UdidFetcher
     * must be built on a thread that has one, and all udid results are handled there.
     */
    Handler mHandler = new Handler(new UdidMessageHandler(this));
    ITaskBinder taskBinder;
    UdidServiceConnection serviceConnection;
    /**
     * Notified once the sdk config has been loaded.
     */
    Callbacks.OnConfigInitedListener configCallback;
    Context appContext;
    /**
     * Set by UdidMessageHandler when it unbinds, so a timeout that arrives later is ignored.
     */
    boolean serviceUnbound;

    public UdidFetcher(Context context) {
        configLoader = new ConfigLoader(context);
        appContext = context.getApplicationContext();
    }

    final void loadConfig() {
        configLoader.requestConfig(true, new ConfigLoadListener(this));
    }

    /**
     * Read udid and pre-init sdk configuration. Udid would be written in the device info.
     */
    public void readUdid(Callbacks.OnConfigInitedListener callback) {
        // Stored before any load starts because ConfigLoadListener reads it when the load
        // finishes.
        this.configCallback = callback;
        // Any non-null udid skips the service, even the empty string stored after an earlier
        // failure. For example, a second init() after a timeout goes straight to loadConfig().
        if (SdkEnvironment.getInstance().getDeviceInfo().getUdid() != null) {
            loadConfig();
        } else {
            serviceConnection = new UdidServiceConnection();
            mHandler.removeMessages(MSG_TIMEOUT);
            serviceUnbound = false;

            Intent intent = new Intent("com.m4399.gamecenter.aidl.channel.service");
            intent.setPackage("com.m4399.gamecenter");
            // A false return means nothing will connect, so the empty-udid message is posted at
            // once and no timeout is scheduled.
            if (!appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                mHandler.obtainMessage(MSG_UDID_EMPTY).sendToTarget();
                Logger.debugObject("Unable to start game center channel service...");
            } else {
                // If no result arrives within 1500 ms, message 2 falls back to an empty udid; an
                // earlier result turns it into a no-op through serviceUnbound.
                mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 1500);
            }
        }
    }

    class UdidServiceConnection implements ServiceConnection {
        final UdidFetcher fetcher = UdidFetcher.this;
        ISdkTaskCallback udidCallback = new UdidTaskCallback(this);

        private UdidServiceConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Stored on the fetcher so UdidTaskCallback can unregister itself after the udid
            // arrives.
            taskBinder = ITaskBinder.Stub.asInterface(service);
            try {
                // The callback is registered before the request so the answer is not missed. Any
                // failure posts the empty-udid message instead of waiting for the timeout.
                taskBinder.registerCallback(udidCallback);
                taskBinder.getGameBoxUdId();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.debugObject("Game center has no such service...");
                mHandler.obtainMessage(MSG_UDID_EMPTY).sendToTarget();
            }
        }

        /**
         * Nothing happens here; a disconnect before an answer is left to the 1500 ms timeout.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
