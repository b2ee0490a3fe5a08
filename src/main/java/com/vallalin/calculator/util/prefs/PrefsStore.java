/*
 * Wraps one private SharedPreferences file of the application, found by name through
 * AppApplication. Each get reads straight from the file. Each put opens an editor and commits
 * synchronously, so the value is on disk when the call returns.
 */
package com.vallalin.calculator.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallalin.calculator.app.AppApplication;

/**
 * A named SharedPreferences file of the application; every write is committed at once.
 */
public class PrefsStore {

    private final SharedPreferences preferences;

    private PrefsStore(String name) {
        preferences = AppApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Makes a new wrapper on every call; Android returns the same SharedPreferences object for a
     * given name, so wrappers with one name see each other's writes.
     */
    public static PrefsStore get(String name) {
        return new PrefsStore(name);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // Unlike apply, commit blocks the calling thread until the disk write is done.
        preferences.edit().putString(key, value).commit();
    }
}
