/*
 * Reads the display metrics of a context for screen size and dp conversion, and checks device ids.
 */
package util;

import android.content.Context;

/**
 * Screen size and dp conversion.
 */
public class ScreenUtil {

    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context ctx, int dp) {
        return dpToPx(ctx, dp);
    }

    public static int dpToPx(Context ctx, float dp) {
        // Adding 0.5 before the int cast rounds halves up for positive values: 10 dp at density
        // 2.75 is 27.5 + 0.5, which gives 28.
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * A device id is valid when it is not empty and not made of zeros only (as emulators give).
     */
    public static boolean isImeiValid(String imei) {
        if (imei == null || imei.trim().isEmpty()) {
            return false;
        }
        // After trimming, the whole string must be zeros to fail: "000" is invalid and "0012" is
        // valid.
        return !imei.trim().matches("0+");
    }
}
