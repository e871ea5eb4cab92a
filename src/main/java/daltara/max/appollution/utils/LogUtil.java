package daltara.max.appollution.utils;

import android.util.Log;

/**
 * Logs under one tag, each message prefixed with the calling class, method and line.
 */
public class LogUtil {

    private static final String TAG = "Daltara";

    public static void e(String msg) {
        Log.e(TAG, caller() + msg);
    }

    public static void i(String msg) {
        Log.i(TAG, caller() + msg);
    }

    public static void d(String msg) {
        Log.d(TAG, caller() + msg);
    }

    public static void v(String msg) {
        Log.v(TAG, caller() + msg);
    }

    /**
     * Frame 0 is this method and frame 1 the LogUtil method, so frame 2 is the caller.
     */
    private static String caller() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length < 3) {
            return "";
        }
        StackTraceElement c = stack[2];
        String className = c.getClassName();
        return className.substring(className.lastIndexOf('.') + 1) + "." + c.getMethodName() + ":" + c.getLineNumber() + " ";
    }
}
