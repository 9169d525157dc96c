/*
 * Answers yes/no questions about the runtime: whether another package is installed or new enough,
 * screen orientation, network reachability, whether an intent or activity is usable, and whether
 * permissions are held. Most checks use the shared AppContext context. Package lookups go through
 * PackageUtils, which returns null for unknown packages instead of throwing. Permission checks
 * choose one of three strategies from the device API level and the app's target SDK.
 */
package cn.m4399.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.PermissionChecker;
import android.util.DisplayMetrics;

/**
 * Check app environment and some surroundings is matched.
 */
public class AppChecks {

    public static boolean isPackageInstalled(final String pkg) {
        return PackageUtils.getApplicationInfo3(pkg) != null;
    }

    /**
     * Compares the current display's pixel size, so a square display counts as not landscape.
     */
    public static boolean isLandscape(Activity act) {
        final DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels > dm.heightPixels;
    }

    /**
     * Both lookups must succeed; e.g. an installed versionCode of 120 passes for a required 100
     * and fails for 121.
     */
    public static boolean isPackageVersionAtLeast(final String pkg, final int versionCode) {
        ApplicationInfo app = PackageUtils.getApplicationInfo3(pkg);
        PackageInfo pi = PackageUtils.getPackageInfo3(pkg);

        return app != null && pi != null && pi.versionCode >= versionCode;
    }

    /**
     * @return true if there is an active network and it is available
     */
    public static boolean isNetworkAvailable() {
        // Stays false when the connectivity service is missing or there is no active network.
        boolean available = false;

        final ConnectivityManager conman = (ConnectivityManager) AppContext.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo;
        if (conman != null && (networkInfo = conman.getActiveNetworkInfo()) != null) {
            available = networkInfo.isAvailable();
        }

        return available;
    }

    /**
     * Checks whether a particular intent can be handled by any activity.
     */
    public static boolean isIntentResolvable(Intent intent) {
        return intent.resolveActivity(AppContext.getContext().getPackageManager()) != null;
    }

    /**
     * Check the forehead activity is usable.
     */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !(activity.isFinishing());
    }

    /**
     * Check the forehead activity is usable.
     */
    public static boolean isContextAlive(Context context) {
        // A null or non-Activity context, such as an application context, fails the instanceof
        // test and yields false.
        return (context instanceof Activity) && !((Activity) context).isFinishing();
    }

    /**
     * Stops at the first permission that is not granted, so true needs every listed permission to
     * pass.
     */
    public static boolean hasPermissions(final String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            if (!checkPermission(AppContext.getContext(), permission)) {
                granted = false;
                break;
            }
        }
        return granted;
    }

    private static boolean checkPermission(Context context, String permission) {
        if (isMarshmallowOrAbove()) {
            // Api >= 23: the permission is checked at runtime
            if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                // An app targeting below 23 receives its permissions at install on these devices;
                // PermissionChecker also consults the app-op, which is where the user can revoke
                // them.
                return PermissionChecker.checkSelfPermission(context, permission)
                        == PackageManager.PERMISSION_GRANTED;
            }
        } else {
            // Api < 23: only check that the permission is requested in the manifest
            return hasRequestedPermission(context, permission);
        }
    }

    private static boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private static boolean hasRequestedPermission(Context context, String permission) {
        try {
            // Reads the app's own manifest permission list; a NameNotFoundException for its own
            // package ends in false.
            final PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            final String[] permissions = info.requestedPermissions;
            // Matches exact permission strings, so a name must appear verbatim in the manifest.
            for (String temp : permissions) {
                if (permission.equals(temp)) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
