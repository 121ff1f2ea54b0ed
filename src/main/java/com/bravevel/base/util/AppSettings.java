/*
 * Process-wide singleton over the private SharedPreferences file "Settings". Getters return the
 * given default when a key is absent. Puts use apply, so the new value can be read back at once
 * while the disk write finishes in the background.
 */
package com.bravevel.base.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {

    private SharedPreferences preferences;

    private static AppSettings instance;

    /**
     * Synchronized so that concurrent first calls build a single instance. Only the context from
     * the first call is used; contexts passed later are ignored.
     */
    public static synchronized AppSettings getInstance(Context pContext) {
        if (instance == null) {
            instance = new AppSettings(pContext);
        }
        return instance;
    }

    private AppSettings(Context pContext) {
        preferences = pContext.getSharedPreferences("Settings", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply reports no result, so a failed disk write is not visible to the caller.
        preferences.edit().putString(key, value).apply();

    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();

    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();

    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

}
