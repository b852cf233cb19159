/*
 * Wraps one private SharedPreferences file for typed reads and writes, plus object storage that
 * serialises with Gson under the class's fully qualified name. Each call looks up the preferences
 * afresh, preferring the AppManager context and falling back to the one given to init(), so one of
 * the two must be initialised before any read or write.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Key-value storage of the SDK in the preferences file "velvonex_sdk". Objects are kept as Gson
 * JSON under their class name.
 */
public class SharedPreferencesHelper {

    private static final String FILE_NAME = "velvonex_sdk";
    private static Context mContext;

    public static void init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The AppManager context wins, so a re-initialised SDK never writes to a stale context.
     */
    private static SharedPreferences prefs() {
        Context context = AppManager.getInstance().getContext();
        if (context == null) {
            context = mContext;
        }
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void save(String key, boolean value) {
        // apply() writes to disk asynchronously, while a read right after still sees the new value
        // in memory.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void save(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void save(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static void saveObject(Object object) {
        if (object == null) {
            return;
        }
        // Keying by runtime class keeps one stored instance per class. Saving a second instance
        // replaces the first, and a subclass instance is stored under the subclass name.
        save(object.getClass().getName(), new Gson().toJson(object));
    }

    public static <T> T getObject(Class<T> clazz) {
        // getObject must be given the same class that was saved, because the key is that class's
        // name.
        String json = getString(clazz.getName());
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            Log.e("getObject error: " + e);
            return null;
        }
    }
}
