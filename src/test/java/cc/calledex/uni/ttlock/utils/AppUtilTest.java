/*
 * Checks AppUtil.checkPermission against Robolectric's permission shadow. Without the grant it
 * returns false and asks the activity for the permission under REQUEST_PERMISSION_REQ_CODE. After
 * UniHost.allowBluetooth grants it, the same call returns true.
 */
package cc.calledex.uni.ttlock.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import io.dcloud.AppActivity;
import io.dcloud.UniHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {

    @Test
    public void checkPermissionAsksAndAnswersFalseUntilGranted() {
        AppActivity activity = UniHost.launch("__UNI__UTIL");

        // BLUETOOTH_SCAN is a runtime permission only from Android 12, so this run must use such
        // an SDK level.
        assertTrue(AppUtil.isAndroid12OrOver());
        assertFalse(AppUtil.checkPermission(activity, Manifest.permission.BLUETOOTH_SCAN));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.BLUETOOTH_SCAN, request.requestedPermissions[0]);
        assertEquals(AppUtil.REQUEST_PERMISSION_REQ_CODE, request.requestCode);
        UniHost.allowBluetooth();
        assertTrue(AppUtil.checkPermission(activity, Manifest.permission.BLUETOOTH_SCAN));
    }
}
