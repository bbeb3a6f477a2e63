package com.pritatix.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed values in the default file or a named one; the default value's type picks the getter,
 * and get returns that boxed type.
 */
public class SharedPreferencesUtil {
    private static final String DEFAULT_FILE = "pritatix_share_data";

    public static void put(Context context, String key, Object value) {
        put(context, DEFAULT_FILE, key, value);
    }

    public static void put(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, null included, is stored as String.valueOf text: null becomes
            // "null", and a Double is stored as text.
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory copy at once and writes the file later, so an immediate get
        // already sees the value.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        return get(context, DEFAULT_FILE, key, defaultValue);
    }

    public static Object get(Context context, String file, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        // A stored value of another type makes the typed getter throw ClassCastException. For
        // example, after put(k, 3), get(k, "") fails and get(k, 0) returns Integer 3.
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // Reached for a String or null default; any other default type fails on this cast.
        return sp.getString(key, (String) defaultValue);
    }

    public static void remove(Context context, String file, String key) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
