package io.dcloud.common.adapter.util;

import android.util.Log;

/**
 * Stand-in for the DCloud runtime's logger: it writes to Android's log.
 */
public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
