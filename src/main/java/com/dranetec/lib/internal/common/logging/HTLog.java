package com.dranetec.lib.internal.common.logging;

import android.util.Log;

/**
 * The SDK's log, written to the Android log.
 */
public class HTLog {

    private static final String TAG = "DraneTec";

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    /**
     * Logs at the highest level, so the message shows whatever the log level set.
     */
    public static void a(String message) {
        Log.println(Log.ASSERT, TAG, message);
    }
}
