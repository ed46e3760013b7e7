/*
 * Wraps one private preferences file behind a lazily created shared instance. Its typed getters
 * and setters each take a Context, because the instance keeps none.
 */
package com.ixdeza.livescore.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and reminder markers, in one preferences file.
 */
public class MySharedPreferences {
    private static final String PREFERENCES_NAME = "LIVE_SCORE_PREFERENCES";
    private static MySharedPreferences instance;

    public static MySharedPreferences getInstance() {
        // Created on first use and reused on every later call.
        if (instance == null) {
            instance = new MySharedPreferences();
        }
        return instance;
    }

    /**
     * Looked up by name on every call, so any Context of the app reaches the same file.
     */
    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String getStringValue(Context context, String key) {
        // A missing key reads as an empty string.
        return getPreferences(context).getString(key, "");
    }

    public void putStringValue(Context context, String key, String value) {
        // apply writes to disk in the background, and a read made right after already sees the new
        // value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public int getIntValue(Context context, String key) {
        // A missing key reads as 0, the same as a cleared reminder marker.
        return getPreferences(context).getInt(key, 0);
    }

    public void putIntValue(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public boolean getBooleanValue(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public void putBooleanValue(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}
