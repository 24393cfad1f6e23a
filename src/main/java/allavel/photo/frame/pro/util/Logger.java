/*
 * Thin wrappers over android.util.Log. The Class overload uses the class's simple name as the tag,
 * for example "MAsyncTask".
 */
package allavel.photo.frame.pro.util;

import android.util.Log;

public class Logger {
    public static void e(Class<?> cls, String message) {
        e(cls.getSimpleName(), message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
