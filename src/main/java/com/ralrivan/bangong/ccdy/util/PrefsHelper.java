/*
 * Wraps one private SharedPreferences file chosen by name; it can read int values and wipe the
 * whole file.
 */
package com.ralrivan.bangong.ccdy.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named preferences file.
 */
public class PrefsHelper {
    private final SharedPreferences prefs;

    public PrefsHelper(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    /**
     * The in-memory values are cleared at once; apply writes the change to disk asynchronously.
     */
    public void clear() {
        prefs.edit().clear().apply();
    }
}
