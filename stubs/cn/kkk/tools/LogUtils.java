// Stand-in for the cn.kkk.tools helper library (no registry serves it): its log helper.
package cn.kkk.tools;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "kkk";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
