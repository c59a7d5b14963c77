/*
 * Sends all ad-layer logs to Logcat under one tag.
 */
package utils;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import base.AppContextHolder;

/**
 * Log output of the ad layer. LogDByDebug writes only in a debuggable build.
 */
public class LogUtil {
    private static final String TAG = "AdsLog";

    public static void LogD(String msg) {
        Log.d(TAG, msg);
    }

    public static void LogDByDebug(String msg) {
        // Checked on every call, so a missing context drops the message silently instead of
        // throwing; the flag comes from the build, not from any setting.
        if (AppContextHolder.getContext() != null
                && (AppContextHolder.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Log.d(TAG, msg);
        }
    }

    public static void LogE(String msg) {
        Log.e(TAG, msg);
    }
}
