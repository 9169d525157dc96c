package com.elvatix.library.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.elvatix.adunion.core.AppContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A named preferences file of the application context that also keeps Serializable values
 * (stored as Base64 of their serialized form).
 */
public class PreferenceStore {

    private final String name;

    private PreferenceStore(String name) {
        this.name = name;
    }

    public static PreferenceStore get(String name) {
        return new PreferenceStore(name);
    }

    private SharedPreferences prefs() {
        Context context = AppContext.getApplicationContext();
        if (context == null) {
            throw new IllegalStateException("AppContext is not initialized");
        }
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public Object getSerializable(String key, Object defValue) {
        String text = prefs().getString(key, null);
        if (text == null) {
            return defValue;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            return in.readObject();
        } catch (Exception e) {
            return defValue;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public Editor edit() {
        return new Editor(prefs().edit());
    }

    public static class Editor {
        private final SharedPreferences.Editor editor;

        Editor(SharedPreferences.Editor editor) {
            this.editor = editor;
        }

        public Editor putSerializable(String key, Serializable value) {
            if (value == null) {
                editor.remove(key);
                return this;
            }
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(value);
                out.close();
                editor.putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
            } catch (Exception e) {
                throw new IllegalArgumentException("can not serialize " + key, e);
            }
            return this;
        }

        public Editor clear() {
            editor.clear();
            return this;
        }

        public void apply() {
            editor.apply();
        }
    }
}
