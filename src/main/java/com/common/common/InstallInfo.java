/*
 * Reads facts about this install from a private preferences file and from the display metrics.
 */
package com.common.common;

import android.content.Context;
import android.content.SharedPreferences;

import base.AppContextHolder;

/**
 * Facts about this install: the app version it was first installed with, and the screen.
 */
public class InstallInfo {
    private static final String PREFS = "install_info";
    private static final String KEY_VERSION = "installVersion";

    /**
     * The version name of the first run, kept from then on.
     */
    public static synchronized String getInstallVersion(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String version = prefs.getString(KEY_VERSION, null);
        // Only the first call writes; once any value is stored, even "" from a failed version
        // lookup, later upgrades never change it.
        if (version == null) {
            version = AppContextHolder.getVersionName(ctx);
            // apply writes asynchronously, and the class-level lock keeps two concurrent first
            // calls from both seeing null.
            prefs.edit().putString(KEY_VERSION, version).apply();
        }
        return version;
    }

    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }
}
