/*
 * Calls TTGatewayService the way JS does and checks what reaches JS through a UniHost.Js recorder.
 * Each test launches a new AppActivity, takes the gateway module from its modules map and grants
 * Bluetooth. Scans and Wi-Fi lists use results and keptAlive to check streamed answers. The other
 * calls read last(), where a failure shows as a nonzero "error" with a "message". Init and Wi-Fi
 * scan need connect to run first, on the same service.
 */
package cc.calledex.uni.ttlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ttlock.bl.sdk.gateway.model.GatewayError;

import io.dcloud.AppActivity;
import io.dcloud.UniHost;
import io.dcloud.UniHost.Js;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/** Each job of TTGatewayService, called as JS calls it on the module that AppActivity holds. */
@RunWith(RobolectricTestRunner.class)
public class TTGatewayServiceTest {
    /** The first gateway of stubs/devices.json. */
    private static final String GATEWAY = "F0:45:DA:5D:71:A0";

    private AppActivity activity;
    private TTGatewayService gatewayService;

    @Before
    public void start() {
        // A new activity per test also means a new Bluetooth adapter, so the simulated devices are
        // read from the file again and no earlier test's changes carry over.
        activity = UniHost.launch("__UNI__GATEWAY");
        gatewayService = (TTGatewayService) activity.modules.get(TTGatewayService.TAG);
        // Called after launch, so each test starts with the permissions granted and the adapter
        // on, and can then take one of them away.
        UniHost.allowBluetooth();
    }

    private Js scan() {
        Js js = new Js();
        gatewayService.startScan(new JSONObject(), js);
        return js;
    }

    private Js connect(String address) {
        Js js = new Js();
        gatewayService.connectGateway(address, js);
        return js;
    }

    private Js init(String wifiPassword) {
        Js js = new Js();
        // Everything but wifiPassword is fixed. "desk2desk" makes init succeed and "wrong" gives
        // the gateway's wrong-password error.
        gatewayService.initGateway(new JSONObject().fluentPut("uid", 7301).fluentPut("password", "0f3e9a")
                .fluentPut("address", GATEWAY).fluentPut("wifiSSID", "Office-5G").fluentPut("wifiPassword", wifiPassword), js);
        return js;
    }

    @Test
    public void startScanReportsEachGatewayOnAKeptAliveCallback() {
        assertTrue(gatewayService.isBLEEnabled());
        Js js = scan();
        // stopScan ends the scan before the results are read, so only what the scan delivered is
        // checked.
        gatewayService.stopScan();

        assertEquals(2, js.results.size());
        // Each gateway comes through invokeAndKeepAlive, so the same callback stays usable for the
        // next one.
        assertEquals(Arrays.asList(true, true), js.keptAlive);
        JSONObject second = js.results.get(1).getJSONObject("data");
        assertEquals("F0:45:DA:12:BC:9E", second.getString("address"));
        assertEquals("G3_12bc9e", second.getString("name"));
        assertEquals(true, second.getBoolean("settingMode"));
        assertEquals(3, second.getIntValue("gatewayType"));
        assertEquals(2, second.getIntValue("number"));
        assertEquals(-71, second.getIntValue("rssi"));
    }

    @Test
    public void startScanWithBluetoothOffFails() {
        // This undoes the setEnabled(true) from allowBluetooth that start ran.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);

        // With the adapter off, the scan answers with error 1.
        assertEquals(1, scan().last().getIntValue("error"));
    }

    @Test
    public void startScanWithoutConnectPermissionAsksForItAndReportsNothing() {
        // The gateway scan depends on BLUETOOTH_CONNECT, while the lock module's scan depends on
        // BLUETOOTH_SCAN.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        Js js = scan();

        // No error reaches JS at all. The only trace is the permission request made on the
        // activity.
        assertTrue(js.results.isEmpty());
        assertEquals(Manifest.permission.BLUETOOTH_CONNECT, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void connectGatewayInRange() {
        JSONObject data = connect(GATEWAY).last().getJSONObject("data");

        assertEquals(GATEWAY, data.getString("address"));
        assertEquals("G2_5d71a0", data.getString("name"));
        assertEquals(-58, data.getIntValue("rssi"));
    }

    @Test
    public void connectGatewayNotInRangeReportsTheDisconnect() {
        Js js = connect("00:11:22:33:44:55");

        // An address the file does not list ends in error 2, with the disconnect message.
        assertEquals(2, js.last().getIntValue("error"));
        assertEquals("断开连接", js.last().getString("message"));
    }

    @Test
    public void initGatewayGivesItsDeviceInfo() {
        connect(GATEWAY);
        JSONObject data = init("desk2desk").last().getJSONObject("data");

        assertEquals("G2-WiFi", data.getString("modelNum"));
        assertEquals("2.4.1", data.getString("firmwareRevision"));
        assertEquals("1.3", data.getString("hardwareRevision"));
        // A new scan shows that init took the gateway out of setting mode.
        assertEquals(false, scan().results.get(0).getJSONObject("data").getBoolean("settingMode"));
        // ShadowLog holds every android.util.Log message of this test, so this loop checks that
        // neither the gateway password nor the Wi-Fi password was logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("0f3e9a") || item.msg.contains("desk2desk"));
        }
    }

    @Test
    public void initGatewayWithAWrongWifiPasswordGivesTheGatewayError() {
        connect(GATEWAY);
        Js js = init("wrong");

        // The expected code and text come from the SDK's GatewayError, so the test follows that
        // enum rather than fixed numbers.
        assertEquals(GatewayError.WIFI_PASSWORD_WRONG.getErrorCode(), js.last().getIntValue("error"));
        assertEquals(GatewayError.WIFI_PASSWORD_WRONG.getDescription(), js.last().getString("message"));
    }

    @Test
    public void scanWiFiByGatewayListsTheNetworks() {
        connect(GATEWAY);
        Js js = new Js();
        gatewayService.scanWiFiByGateway(GATEWAY, js);

        // JSON.toJSON turns the list in "data" into a JSONArray, whatever list type it is, so the
        // entries read as they would in JS.
        JSONArray networks = (JSONArray) JSON.toJSON(js.last().get("data"));
        assertEquals(true, js.keptAlive.get(0));
        assertEquals(3, networks.size());
        assertEquals("Guest", networks.getJSONObject(2).getString("ssid"));
        assertEquals(-80, networks.getJSONObject(2).getIntValue("rssi"));
    }
}
