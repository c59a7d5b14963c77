/*
 * Turns a revenue in micros into short decimal text; the three double methods all go through
 * formatPrice, so every caller gets the same rounding.
 */
package util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Price text of the ad layer. Every caller passes the revenue of one show in micros (AdMob's
 * value as is, MAX's revenue times one million), so all price methods give the same text: the
 * number rounded to two decimals, without trailing zeros or exponent (0.0025 * 1e6 gives "2500").
 */
public class PriceFormatter {

    public static String formatPrice(double micros) {
        // For example, 1234.567 rounds to 1234.57, and 1500.0 becomes 1500.00, is stripped to
        // 1.5E+3 and printed as 1500. NaN or infinity make valueOf throw NumberFormatException.
        return BigDecimal.valueOf(micros).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    public static String toPriceString(double micros) {
        return formatPrice(micros);
    }

    public static String format(double micros) {
        return formatPrice(micros);
    }

    /**
     * Ids as text.
     */
    public static String format(int value) {
        return String.valueOf(value);
    }
}
