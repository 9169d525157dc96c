package cn.m4399.support;

import android.content.res.Resources;

/**
 * Strings and resources of the app the SDK runs in.
 */
public class StringResources {
    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static Resources getResources() {
        return AppContext.getContext().getResources();
    }
}
