/*
 * Reads and writes boolean flags in one private SharedPreferences file through a lazily created
 * singleton. AppContextHolder must hold a context before the first call, because each call fetches
 * the preferences from it anew.
 */
package store;

import android.content.Context;
import android.content.SharedPreferences;

import base.AppContextHolder;

/**
 * Config flags of the app, kept in its SharedPreferences.
 */
public class ConfigStore {
    private static final String PREFS = "config_store";
    private static volatile ConfigStore instance;

    public static ConfigStore getInstance() {
        if (instance == null) {
            synchronized (ConfigStore.class) {
                if (instance == null) {
                    instance = new ConfigStore();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getBoolean already sees the new value.
        prefs().edit().putBoolean(key, value).apply();
    }
}
