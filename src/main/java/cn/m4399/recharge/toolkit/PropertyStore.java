package cn.m4399.recharge.toolkit;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * A persistent key/value store, one per (group, name), kept in the app's shared preferences.
 */
public class PropertyStore {
    private final SharedPreferences prefs;

    public PropertyStore(Context context, String group, String name) {
        prefs = context.getSharedPreferences(group + "_" + name, Context.MODE_PRIVATE);
    }

    public String getProperty(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void setProperty(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public void putProperties(HashMap<String, String> properties) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, String> e : properties.entrySet()) {
            editor.putString(e.getKey(), e.getValue());
        }
        editor.commit();
    }
}
