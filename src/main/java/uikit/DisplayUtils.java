/*
 * Converts dp to pixels with the platform's TypedValue.applyDimension.
 */
package uikit;

import android.content.Context;
import android.util.TypedValue;

public class DisplayUtils {

    /**
     * Density-independent pixels to pixels on the context's display.
     */
    public static float dpToPx(Context context, float dp) {
        // The result is not rounded: at density 2.75, 10 dp gives 27.5f, while ScreenUtil.dpToPx
        // rounds the same input to 28.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
