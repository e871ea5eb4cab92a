package daltara.max.appollution.utils;

public class MathUtil {

    /**
     * True when the pair is in ascending order (equal counts as sorted).
     */
    public static boolean isSortedLilleBig(float l, float r) {
        return l <= r;
    }
}
