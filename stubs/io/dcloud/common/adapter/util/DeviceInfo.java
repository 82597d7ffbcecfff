package io.dcloud.common.adapter.util;

import android.content.Context;

/**
 * Stand-in for the DCloud runtime's device information: at start it keeps the app's files path.
 */
public class DeviceInfo {
    private static String sFilesPath;

    public static void initPath(Context context) {
        sFilesPath = context.getFilesDir().getPath();
    }
}
