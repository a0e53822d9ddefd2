/*
 * Wraps one private SharedPreferences file per name, opened through QS.app(). Each getInstance
 * call makes a new wrapper, and writes go through apply, so they are saved asynchronously.
 */
package com.zalneria.android.framework.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalneria.android.framework.QS;

/**
 * SharedPreferences by name.
 */
public class SPUtils {
    private final SharedPreferences sp;

    private SPUtils(String name) {
        sp = QS.app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(String name) {
        return new SPUtils(name);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public String getString(String key) {
        // A missing key reads as "", never null, so callers can't tell an absent value from an
        // empty one.
        return sp.getString(key, "");
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
