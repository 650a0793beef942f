package learning.com.learning.util;

import android.util.Log;

/**
 * The app's log, tagged with a class's simple name or a given tag.
 */
public class KaiXinLog {

    public static void d(Class<?> clz, String msg) {
        d(clz.getSimpleName(), msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(Class<?> clz, String msg) {
        i(clz.getSimpleName(), msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(Class<?> clz, String msg) {
        e(clz.getSimpleName(), msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
