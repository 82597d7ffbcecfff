/*
 * Launches AppActivity through UniHost with and without an "appid" extra. It checks appId and the
 * log tag, which is "Main_Path_" plus appId, checks that both modules are registered under their
 * TAGs, and checks that the gateway module's SDK instance has the activity as its context.
 */
package io.dcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cc.calledex.uni.ttlock.TTGatewayService;
import cc.calledex.uni.ttlock.TTLockService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startTakesAppidAndCreatesBothModules() {
        AppActivity activity = UniHost.launch("__UNI__42");

        assertEquals("__UNI__42", activity.appId);
        assertEquals("Main_Path___UNI__42", activity.logTag);
        assertTrue(activity.modules.get(TTLockService.TAG) instanceof TTLockService);
        assertTrue(activity.modules.get(TTGatewayService.TAG) instanceof TTGatewayService);
        assertSame(activity, activity.modules.get(TTGatewayService.TAG).mWXSDKInstance.getContext());
    }

    @Test
    public void startWithoutAppidKeepsMainApp() {
        // With null, launch puts no extra, so the "Main_App" default is kept and the tag ends with
        // it.
        AppActivity activity = UniHost.launch(null);

        assertEquals("Main_App", activity.appId);
        assertEquals("Main_Path_Main_App", activity.logTag);
    }
}
