/*
 * Holds one static application context that GameApplication sets once, and every getter reads
 * through it afterwards, so none of them may run before setContext. Manifest meta-data is looked
 * up again through the package manager on each call. The device id is cached in a static field
 * until a refresh is asked for.
 */
package base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.common.common.AppType;

import device.DbtIdProvider;

/**
 * Holds the application context, set once by the Application, and answers the app and device
 * values that the request builders read. App settings come from the manifest's meta-data.
 */
public class AppContextHolder {
    private static Context context;
    private static String deviceId;

    public static void setContext(Context ctx) {
        // Prefers the application context, so holding it statically does not keep an Activity
        // alive; it falls back to ctx itself when that returns null.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * A meta-data value of the manifest's application element as text, null when absent.
     * Numeric values are parsed by Android into numbers, hence Bundle.get.
     */
    public static String getMetaData(String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // An application element with no meta-data at all yields a null Bundle, so the null
            // check is needed.
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * APP_TYPE in the manifest; an app that names none is a game.
     */
    public static AppType getAppType() {
        String type = getMetaData("APP_TYPE");
        // valueOf needs an exact constant name: "SDK" works, but "sdk" or any other text throws
        // IllegalArgumentException.
        return type == null ? AppType.GAME : AppType.valueOf(type);
    }

    public static String getDbtId() {
        return DbtIdProvider.getDbtId(context);
    }

    public static String getVersionName(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string, not null, so InstallInfo would store "" as the install
            // version for good when this lookup fails.
            return "";
        }
    }

    public static String getChannel() {
        return getMetaData("CHANNEL");
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * The ANDROID_ID, read once and kept; refresh reads it again.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(boolean refresh) {
        // A null from Settings leaves deviceId null, so the next call reads again even without
        // refresh.
        if (deviceId == null || refresh) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }
}
