package com.bravevel.base.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {

    private SharedPreferences preferences;

    private static AppSettings instance;

    /**
     * One instance per process. The first caller's Context opens the "Settings" file, and later
     * Contexts are ignored.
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

    /**
     * A missing key gives the passed default. A key stored with another type throws
     * ClassCastException.
     */
    public String getString(String key, String defaultLongin) {
        return preferences.getString(key, defaultLongin);
    }

    public void putString2(String key, String string) {
        // apply() writes to disk asynchronously, so write failures are not reported here.
        preferences.edit().putString(key, string).apply();

    }

    public long getLong(String key, long defauleValue) {
        return preferences.getLong(key, defauleValue);
    }

    public void putLong2(String key, long string) {
        preferences.edit().putLong(key, string).apply();

    }

    public void putBoolean2(String key, boolean bool) {
        preferences.edit().putBoolean(key, bool).apply();

    }

    public boolean getBoolean(String key, boolean defauleValue) {
        return preferences.getBoolean(key, defauleValue);
    }

}
