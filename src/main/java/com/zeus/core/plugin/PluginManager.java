/*
 * Keeps a map from integer plugin types to class names and builds plugin objects from it by
 * reflection. loadPlugins fills the map from an XML file read through CoreConfig, then
 * createPlugin looks a type up, loads the class and calls its no-argument constructor, or else one
 * that takes the Activity from ZeusPlatform. getInstance hands out one shared instance, so
 * loadPlugins must run before createPlugin, which returns null for any type not loaded.
 */
package com.zeus.core.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Xml;

import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.internal.params.CoreConfig;
import com.zeus.core.utils.LogUtils;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class PluginManager {
    private static final String TAG = "com.zeus.core.e.a";

    /**
     * Plugin type to class name; a type listed twice in the config keeps the later entry, because
     * put overwrites.
     */
    private Map<Integer, String> plugins = new HashMap<>();

    private PluginManager() {
    }

    private static PluginManager instance = null;

    /**
     * Builds the instance on the first call and returns that same object afterwards.
     */
    public static PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    private boolean hasPlugin(int pluginType) {
        return plugins.containsKey(pluginType);
    }

    public String getPluginName(int pluginType) {
        if (plugins.containsKey(pluginType)) {
            return plugins.get(pluginType);
        }
        return null;
    }

    /**
     * Returns the map itself, not a copy, so changes made through it are what createPlugin sees.
     */
    public Map<Integer, String> getPlugins() {
        return plugins;
    }

    public void loadPlugins(Context context) {
        // If the read gives null, a warning is logged and the map stays as it was.
        String fileXml = CoreConfig.readFile(context, "ares_plugin_config.xml");
        if (fileXml == null) {
            LogUtils.w(TAG, "[load plugin list failed] get file error.");
            return;
        }

        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new StringReader(fileXml));
            int evtType = xmlPullParser.getEventType();
            while (evtType != XmlPullParser.END_DOCUMENT) {
                if (evtType == XmlPullParser.START_TAG) {
                    String tag = xmlPullParser.getName();
                    if ("plugin".equals(tag)) {
                        // first attribute is the class name, second the plugin type
                        String name = xmlPullParser.getAttributeValue(0);
                        // A missing attribute or a non-numeric type throws here; the catch below
                        // logs it and parsing stops, while plugins already put stay registered.
                        int type = Integer.parseInt(xmlPullParser.getAttributeValue(1));
                        plugins.put(type, name);

                        LogUtils.d(TAG, "[new's plugin] type=" + type + ", name=" + name);
                    }
                }
                evtType = xmlPullParser.next();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "[load plugin list exception] " + e.getMessage());
        }
    }

    public Object createPlugin(int pluginType) {
        Class aClass;
        try {
            if (!hasPlugin(pluginType)) {
                return null;
            }

            aClass = Class.forName(getPluginName(pluginType));
        } catch (ClassNotFoundException e) {
            LogUtils.e(TAG, "Exception:", e);
            return null;
        }
        try {
            // Any failure of the no-argument route, such as no such constructor or an exception
            // inside it, falls through to the Activity constructor.
            return aClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            // fall back to a constructor taking the current activity
            try {
                return aClass.getDeclaredConstructor(Activity.class).newInstance(ZeusPlatform.getInstance().getActivity());
            } catch (Exception e2) {
                LogUtils.e(TAG, "Exception:", e2);
            }
        }
        return null;
    }
}
