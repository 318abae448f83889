package cn.ralvotor.ad.util;

import android.util.Log;

/**
 * Every message is logged at error level under the tag AdLogger.
 */
public class AdLogger {

    private static final String TAG = "AdLogger";

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
