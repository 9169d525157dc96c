package cn.m4399.support.serialize;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A JSONArray that goes through Java serialization (as its JSON text) and can be kept in the
 * app's preferences.
 */
public class SerializableJSONArray extends JSONArray implements Serializable {
    private static final long serialVersionUID = 1L;

    public SerializableJSONArray() {
    }

    public static SerializableJSONArray fromJSONObject(org.json.JSONObject json, String key) {
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null) {
            return null;
        }
        SerializableJSONArray copy = new SerializableJSONArray();
        copy.addAll(array);
        return copy;
    }

    /**
     * Reads back what {@link #save} kept for the package, or null.
     */
    public static SerializableJSONArray load(Context context, String prefix, String packageName) {
        String text = prefs(context, prefix).getString(packageName, null);
        if (text == null) {
            return null;
        }
        try {
            SerializableJSONArray array = new SerializableJSONArray();
            array.addAll(new JSONArray(text));
            return array;
        } catch (JSONException e) {
            return null;
        }
    }

    public static void remove(Context context, String prefix, String packageName) {
        prefs(context, prefix).edit().remove(packageName).apply();
    }

    public void save(Context context, String prefix, String packageName) {
        prefs(context, prefix).edit().putString(packageName, toString()).apply();
    }

    private static SharedPreferences prefs(Context context, String prefix) {
        return context.getSharedPreferences(prefix + "trackers", Context.MODE_PRIVATE);
    }

    private void addAll(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            put(array.opt(i));
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeUTF(toString());
    }

    private void readObject(ObjectInputStream in) throws IOException {
        try {
            addAll(new JSONArray(in.readUTF()));
        } catch (JSONException e) {
            throw new IOException(e.getMessage());
        }
    }
}
