/*
 * Holds process-wide SDK state: the app context, an OAID supplied by the host and a one-time init
 * flag, along with the permissions the SDK checks. init must run first, because getAppContext,
 * getMissingPermissions and Size's pixel methods read the context it stores. init installs a crash
 * handler and starts the helper services in a fixed order. requestPermissions asks the host
 * activity for those permissions not yet granted.
 */
package com.xy.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SDK {
    public static final String VERSION = "2.2.0";
    /**
     * Decoded once at class load from a Base64 constant.
     */
    static final String baseUrl = Base64Decoder.decode("aHR0cHM6Ly9hcGkubW9icnRiLmNvbQ==");
    private static Context appContext;
    private static String oaid = "";
    private static AtomicBoolean initialized = new AtomicBoolean(false);
    private static final String[] permissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.REQUEST_INSTALL_PACKAGES,
    };

    static Context getAppContext() {
        return appContext;
    }

    static String getOaid() {
        return oaid;
    }

    static ArrayList<String> getMissingPermissions() {
        ArrayList<String> missingPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.length; ++i) {
            // Checks against this process's own pid and uid, so install-time permissions count
            // too. appContext is dereferenced here, so init must have run.
            if (appContext.checkPermission(permissions[i], Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permissions[i]);
            }
        }
        return missingPermissions;
    }

    public static void init(Context appContext) {
        // A null context or any later call returns at once. compareAndSet makes even concurrent
        // calls run the setup only once.
        if (appContext == null || !initialized.compareAndSet(false, true)) {
            return;
        }
        SDK.appContext = appContext;
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        DeepLinkHandler.init();
        RequestQueue.init();
        EventReporter.init();
        ConfigManager.init();
        RemoteLogger.verbose("InitProvider", "init");
    }

    public static void requestPermissions(Activity activity) {
        // Runtime requests exist only from M on; on older versions nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> missingPermissions = getMissingPermissions();
            if (missingPermissions.size() > 0) {
                String[] array = new String[missingPermissions.size()];
                missingPermissions.toArray(array);
                // Request code 1 marks the result in the activity's onRequestPermissionsResult.
                activity.requestPermissions(array, 1);
            }
        }
    }

    public static void setOAID(String oaid) {
        SDK.oaid = oaid;
    }
}
