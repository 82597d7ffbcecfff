/*
 * Static helpers for Android version checks and runtime permission requests;
 * REQUEST_PERMISSION_REQ_CODE is the request code the gateway module also passes with its
 * permission requests.
 */
package cc.calledex.uni.ttlock.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class AppUtil {


    public static final int REQUEST_PERMISSION_REQ_CODE = 1;

    public static boolean isAndroid12OrOver() {
        // VERSION_CODES.S is API 31, so SDK_INT 30 gives false and 31 gives true.
        return getAndroidSDKVersion() >= Build.VERSION_CODES.S;
    }


    public static int getAndroidSDKVersion() {
        int version = 0;
        try {
            version = Build.VERSION.SDK_INT;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Returns true only if the permission is already granted; otherwise it starts a request and
     * returns false at once, and the user's answer arrives later through the activity with request
     * code 1.
     */
    public static boolean checkPermission(Activity activity, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{permission}, REQUEST_PERMISSION_REQ_CODE);
            return false;
        }
        return true;
    }

}
