/*
 * Keeps static SDK state: the Android context from initApplicationContext and the app id from
 * setAppId, each null until set, plus a fixed version string.
 */
package com.elvatix.adunion.core;

import android.content.Context;

public class AppContext
{
    private static Context applicationContext;
    private static String appId;

    public static void initApplicationContext(Context context)
    {
        applicationContext = context;
    }

    public static Context getApplicationContext()
    {
        return applicationContext;
    }

    public static String getPackageName()
    {
        // Returns an empty string instead of failing when called before initApplicationContext.
        return applicationContext == null ? "" : applicationContext.getPackageName();
    }

    public static String getSDKVersion()
    {
        return "1.2.4";
    }

    public static void setAppId(String appId)
    {
        AppContext.appId = appId;
    }

    public static String getAppId()
    {
        return appId;
    }
}
