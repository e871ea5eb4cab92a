package daltara.max.apiadapter.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtil {

    /**
     * Rounds half up to the given number of decimal places; NaN and infinities come back as they
     * are.
     */
    public static Double round(double value, int places) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return new BigDecimal(Double.toString(value)).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    public static boolean isInteger(double value) {
        return !Double.isInfinite(value) && value == Math.rint(value);
    }

    public static boolean isInteger(float value) {
        return isInteger((double) value);
    }

    /**
     * True when the two bounds are in ascending order (left not above right).
     */
    public static boolean isSortedLilleBig(float left, float right) {
        return left <= right;
    }
}
