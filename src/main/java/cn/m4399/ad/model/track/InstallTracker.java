package cn.m4399.ad.model.track;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import cn.m4399.support.Logger;
import cn.m4399.support.serialize.SerializableJSONArray;

/**
 * Reports the install of an app an ad offered (event 8): the install trackers kept when its
 * download started are sent when the package is added, then forgotten.
 */
public class InstallTracker extends BroadcastReceiver {
    private static Context registeredOn;

    /**
     * Registers once per (application) context.
     */
    public static synchronized void register(Context context) {
        if (registeredOn != context) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            context.registerReceiver(new InstallTracker(), filter);
            registeredOn = context;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        String packageName = data == null ? null : data.getSchemeSpecificPart();
        if (packageName == null) {
            return;
        }
        SerializableJSONArray trackers = SerializableJSONArray.load(context, "m4399_admob_", packageName);
        if (trackers != null) {
            Logger.debug("Ad app installed: %s", packageName);
            AdEventTracker.multicast(trackers);
            SerializableJSONArray.remove(context, "m4399_admob_", packageName);
        }
    }
}
