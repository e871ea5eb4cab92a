package daltara.max.appollution.utils;

public class Validations {

    /**
     * True for a finite value with no fractional part, e.g. 12.0; false for 12.5 or null.
     */
    public static boolean isInteger(Double value) {
        return value != null && !value.isInfinite() && value == Math.rint(value);
    }
}
