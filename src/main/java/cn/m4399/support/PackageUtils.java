/*
 * Wraps PackageManager lookups on the shared AppContext context. The two "3" lookups turn
 * NameNotFoundException into a logged warning and a null result, and the version helpers build on
 * them, falling back to an empty string. AppChecks relies on these lookups for its install and
 * version checks.
 */
package cn.m4399.support;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;

public class PackageUtils {

    public static ApplicationInfo getAppInfo() {
        return AppContext.getContext().getApplicationInfo();
    }

    public static String getAppLabel(final String packageName) {
        String label;
        try {
            final PackageManager pm = AppContext.getContext().getPackageManager();
            // The label resource ID belongs to the other package, so it must be resolved through
            // that package's own Resources; an unknown package or a missing label resource ends in
            // the catch and returns null.
            final int labelResid = pm.getPackageInfo(packageName, 0).applicationInfo.labelRes;
            label = pm.getResourcesForApplication(packageName).getString(labelResid);
        } catch (Exception e) {
            Logger.warn("Package with given name not found: %s", e.getMessage());
            label = null;
        }
        return label;
    }

    private static PackageInfo getOwnPackageInfo() {
        return getPackageInfo3(AppContext.getContext().getPackageName());
    }

    /**
     * Empty string when the app's own package info cannot be read.
     */
    public static String getAppVersionName() {
        String versionName = "";
        try {
            PackageInfo pi = PackageUtils.getOwnPackageInfo();
            if (pi != null) {
                versionName = pi.versionName;
            }
        } catch (Exception e) {
            Logger.warn("Get app version failed: %s", e.getMessage());
        }
        return versionName;
    }

    public static ApplicationInfo getApplicationInfo3(final String pkg) {
        ApplicationInfo app;
        try {
            // Flags 0 request only the basic fields, which is all the install and version checks
            // need.
            app = AppContext.getContext().getPackageManager()
                    .getApplicationInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn("Package with given name not found: %s", e.getMessage());
            app = null;
        }

        return app;
    }

    public static PackageInfo getPackageInfo3(final String pkg) {
        PackageInfo pkgInfo;
        try {
            pkgInfo = AppContext.getContext().getPackageManager()
                    .getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn("Package with given name not found: %s", e.getMessage());
            pkgInfo = null;
        }

        return pkgInfo;
    }

    public static LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(AppContext.getContext());
    }

    /**
     * Get other's version name.
     *
     * @param packageName the other app's package name.
     * @return If there is no app for the {@code packageName}, return {@code ""}, or return its version name.
     */
    public static String getVersionName(final String packageName) {
        // getPackageInfo3 returns null rather than throwing for a missing package, so that case
        // takes the empty-string return below.
        try {
            PackageInfo pi = PackageUtils.getPackageInfo3(packageName);
            if (pi != null) {
                return pi.versionName;
            }
        } catch (Exception e) {
            Logger.warn("Get app version failed: %s", e.getMessage());
        }
        return "";
    }
}
