package cn.m4399.recharge.toolkit;

import android.content.Context;
import android.content.res.Resources;

/**
 * Finds the SDKs' resources by name in the application's package. init must run first.
 * An unknown name gives 0 from the id getters and a Resources.NotFoundException from the text
 * getters (PayResult falls back on it).
 */
public final class ResourceHelper {
    private static Context appContext;

    private ResourceHelper() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static int getResId(String name, String type) {
        return appContext.getResources().getIdentifier(name, type, appContext.getPackageName());
    }

    public static int getIdentifier(String name, String type) {
        return getResId(name, type);
    }

    public static int getId(String name) {
        return getResId(name, "id");
    }

    public static int getLayout(String name) {
        return getResId(name, "layout");
    }

    public static int getStyle(String name) {
        return getResId(name, "style");
    }

    public static int getDrawable(String name) {
        return getResId(name, "drawable");
    }

    public static int getStringId(String name) {
        return getResId(name, "string");
    }

    /** String id for a later lookup (Toast.makeText with a res id). */
    public static int ofLateResId(String name) {
        return getStringId(name);
    }

    public static String getString(String name) {
        return appContext.getResources().getString(getStringId(name));
    }

    public static CharSequence getText(String name) {
        return appContext.getResources().getText(getStringId(name));
    }

    public static String formatString(String name, Object... args) {
        return appContext.getResources().getString(getStringId(name), args);
    }

    /** The colour value of a color resource. */
    public static int getColor2(String name) {
        Resources res = appContext.getResources();
        return res.getColor(getResId(name, "color"));
    }
}
