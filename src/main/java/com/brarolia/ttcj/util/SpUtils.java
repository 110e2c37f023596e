/*
 * Reads and writes one private SharedPreferences file, fetched through the application instance on
 * every call. put picks the typed setter from the runtime class of the value, falling back to a
 * string. get picks the typed getter from the runtime class of the default. A key therefore has to
 * be read with a default of the type it was written with.
 */
package com.brarolia.ttcj.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarolia.ttcj.app.AMTApplication;

/**
 * The app's preferences. A value is read back with the type of the default given to get().
 */
public class SpUtils {

    private static final String FILE_NAME = "ttcj_sp";

    private static SharedPreferences sp() {
        return AMTApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other object is stored as its toString(), e.g. a Double 1.5 becomes "1.5"; a
            // null value stores null for the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk in the background, but a get straight after it already sees the new
        // value in memory.
        editor.apply();
    }

    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = sp();
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A String or null default ends here; any other type, such as a Double, fails the cast to
        // String with a ClassCastException.
        return sp.getString(key, (String) defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return sp().getString(key, defaultValue);
    }
}
