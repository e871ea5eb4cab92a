package daltara.max.apiadapter.utils;

import android.util.Log;

/**
 * Logs through android.util.Log with the calling class and method as the tag.
 */
public class LogUtil {

    public static void e(String message) {
        Log.e(getCallerTag(), String.valueOf(message));
    }

    public static void i(String message) {
        Log.i(getCallerTag(), String.valueOf(message));
    }

    public static void d(String message) {
        Log.d(getCallerTag(), String.valueOf(message));
    }

    public static void v(String message) {
        Log.v(getCallerTag(), String.valueOf(message));
    }

    // [0] is this method, [1] the LogUtil method, [2] its caller
    private static String getCallerTag() {
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        StackTraceElement caller = stackTrace[Math.min(2, stackTrace.length - 1)];
        String className = caller.getClassName();
        return className.substring(className.lastIndexOf('.') + 1) + "." + caller.getMethodName();
    }
}
