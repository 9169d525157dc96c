/*
 * Wires collection together: scheduleCollection starts AppStateReporter and HeartbeatReporter on
 * two separate single-thread scheduled executors. It also registers a screen receiver that feeds
 * state changes into the AppStateReporter. The receiver only sets a state; the reporter acts on it
 * at its next scheduled run.
 */
package cn.m4399.operate.control.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.m4399.recharge.toolkit.Logger;
import cn.m4399.recharge.toolkit.StringUtils2;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class DataCollector {

    private Context mAppContext;
    private AppStateReporter stateReporter;
    private HeartbeatReporter heartbeatReporter;
    private GameStateBroadcastReceiver receiver;

    public DataCollector(Context appContext) {
        this.mAppContext = appContext;
        stateReporter = new AppStateReporter(this.mAppContext);
        heartbeatReporter = new HeartbeatReporter();
    }

    private void registerScreenReceiver() {
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        receiver = new GameStateBroadcastReceiver();
        // Registered on the application context, so unregisterScreenReceiver must use the same
        // context.
        mAppContext.getApplicationContext().registerReceiver(receiver, screenFilter);
    }


    public void scheduleCollection(JSONObject data) {
        // Intervals are in seconds, read from string fields, with 20 and 5 passed to
        // StringUtils2.toInt as the fallback values; for example, a heartbeat field of "60"
        // schedules heartbeats every 60 s.
        int hbInterval = StringUtils2.toInt(data.optString("heartbeat"), 20);
        int scInterval = StringUtils2.toInt(data.optString("interval_time"), 5);

        Logger.debugObject("hbInterval : " + hbInterval + ", scInterval: " + scInterval);

        // Report state.
        ScheduledExecutorService service = Executors.newScheduledThreadPool(1);
        // Send heartbeat.
        ScheduledExecutorService service2 = Executors.newScheduledThreadPool(1);
        // Both tasks run immediately and then at a fixed rate; separate executors keep a slow
        // heartbeat POST from delaying state checks.
        service2.scheduleAtFixedRate(heartbeatReporter, 0, hbInterval, TimeUnit.SECONDS);
        service.scheduleAtFixedRate(stateReporter, 0, scInterval, TimeUnit.SECONDS);

        // Register receiver
        registerScreenReceiver();
    }


    /**
     * Clears receiver even when unregistering throws, so repeat calls do nothing.
     */
    public void unregisterScreenReceiver() {
        if (receiver != null) {
            try {
                mAppContext.getApplicationContext().unregisterReceiver(receiver);
            } catch (Exception e) {
                Logger.debugObject("This broadcast receiver had already unregisted!");
            }
            receiver = null;
        }
    }

    /**
     * Receive State Broadcast
     */
    public class GameStateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Screen off and keyguard dismissal are the only actions handled; anything else is
            // ignored.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
                stateReporter.setState("SCREEN_OFF");
                Logger.debugObject("Screen off...");
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
                stateReporter.setState("SCREEN_UNLOCK");
                Logger.debugObject("Unlock keyguard...");
            }
        }
    }


}
