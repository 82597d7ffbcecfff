/*
 * Calls TTLockService the way JS does and reads each answer through a UniHost.Js recorder. Each
 * test launches a new AppActivity, grants Bluetooth and prepares the Bluetooth service. Most tests
 * then use addLock to scan and init LOCK, which yields the lockData string that every later call
 * passes. Success shows as "data", sometimes a JSON string that must be parsed again. Failure
 * shows as a nonzero "error" with a "message".
 */
package cc.calledex.uni.ttlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ttlock.bl.sdk.entity.LockError;

import io.dcloud.AppActivity;
import io.dcloud.UniHost;
import io.dcloud.UniHost.Js;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Each job of TTLockService, called as JS calls it on the module that AppActivity holds. */
@RunWith(RobolectricTestRunner.class)
public class TTLockServiceTest {
    /** The first lock of stubs/devices.json: in setting mode, battery 87. */
    private static final String LOCK = "C4:7A:1E:3F:8A:21";

    private AppActivity activity;
    private TTLockService lockService;

    @Before
    public void start() {
        activity = UniHost.launch("__UNI__LOCK");
        lockService = (TTLockService) activity.modules.get(TTLockService.TAG);
        UniHost.allowBluetooth();
        // The service must be prepared before lock calls: bluetoothServiceIsPreparedAndStopped
        // shows that scans fail with SERVICE_STOPPED while it is stopped.
        lockService.prepareBTService();
    }

    private Js scan() {
        Js js = new Js();
        lockService.startScan(new JSONObject(), js);
        return js;
    }

    private String addLock() {
        // The scan comes first because initLock only finds addresses seen by the latest scan, as
        // initLockWithAnAddressTheLastScanDidNotSeeFails shows.
        scan();
        Js js = new Js();
        lockService.initLock(new JSONObject().fluentPut("address", LOCK), js);
        // This lockData is the lock's key for the calls that follow. After resetEkey the old key
        // is refused.
        return js.last().getJSONObject("data").getString("lockData");
    }

    private static JSONObject on(String lockData) {
        // fluentPut returns the same JSONObject, so callers chain their own fields onto these two
        // shared ones.
        return new JSONObject().fluentPut("lockData", lockData).fluentPut("lockMac", LOCK);
    }

    @Test
    public void bluetoothServiceIsPreparedAndStopped() {
        assertTrue(lockService.isBLEEnabled());
        lockService.stopBTService();
        // While the service is stopped, a scan answers with SERVICE_STOPPED's int code instead of
        // devices.
        assertEquals(LockError.SERVICE_STOPPED.getIntErrorCode(), scan().last().getIntValue("error"));
        lockService.prepareBTService();
        assertEquals(0, scan().last().getIntValue("error"));
    }

    @Test
    public void startScanReportsEachLockOnAKeptAliveCallback() {
        Js js = scan();
        lockService.stopScan();

        assertEquals(3, js.results.size());
        // The callback is never ended: every lock arrives through invokeAndKeepAlive.
        assertFalse(js.keptAlive.contains(false));
        JSONObject first = js.results.get(0).getJSONObject("data");
        assertEquals(LOCK, first.getString("address"));
        assertEquals("S202_3f8a21", first.getString("name"));
        assertEquals(true, first.getBoolean("settingMode"));
        // lockVersion arrives as a JSON string inside data, so it is parsed a second time.
        assertEquals(5, JSON.parseObject(first.getString("lockVersion")).getIntValue("protocolType"));
        // The third lock is already out of setting mode, as the file gives it.
        assertEquals(false, js.results.get(2).getJSONObject("data").getBoolean("settingMode"));
    }

    @Test
    public void startScanWithBluetoothOffFailsAndAsksToTurnItOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Js js = scan();

        assertEquals(1, js.last().getIntValue("error"));
        assertEquals("未开启蓝牙", js.last().getString("message"));
        // Besides the error, the service starts the system prompt to turn Bluetooth on, for a
        // result, from the activity.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void startScanWithoutScanPermissionAsksForItAndReportsNothing() {
        // Only BLUETOOTH_SCAN is denied. The scan then reports nothing and asks for that
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_SCAN);
        Js js = scan();

        assertTrue(js.results.isEmpty());
        assertEquals(Manifest.permission.BLUETOOTH_SCAN, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void initLockGivesLockDataAndTakesTheLockOutOfSettingMode() {
        String lockData = addLock();

        // lockData is itself a JSON string, and it holds the lock's MAC address.
        assertEquals(LOCK, JSON.parseObject(lockData).getString("lockMac"));
        // Index 0 is LOCK, the first lock of the file, which init has taken out of setting mode.
        assertEquals(false, scan().results.get(0).getJSONObject("data").getBoolean("settingMode"));
    }

    @Test
    public void initLockWithAnAddressTheLastScanDidNotSeeFails() {
        scan();
        Js js = new Js();
        // This address is not in the scan, so the call fails with error 1 and the not-found
        // message.
        lockService.initLock(new JSONObject().fluentPut("address", "00:11:22:33:44:55"), js);

        assertEquals(1, js.last().getIntValue("error"));
        assertEquals("未找到设备", js.last().getString("message"));
    }

    @Test
    public void controlLockUnlocksAndLocks() {
        String lockData = addLock();
        Js unlock = new Js();
        lockService.controlLock(on(lockData).fluentPut("action", 3), unlock);
        Js lock = new Js();
        lockService.controlLock(on(lockData).fluentPut("action", 6), lock);

        // The last answer repeats the action it ran.
        JSONObject data = lock.last().getJSONObject("data");
        assertEquals(6, data.getIntValue("action"));
        // uniqueid is 2 after the two control calls on this lock.
        assertEquals(2, data.getIntValue("uniqueid"));
        // The battery value 87 comes from LOCK's entry in the file.
        assertEquals(87, data.getIntValue("battery"));
        // The lock's time is checked against the phone's clock, allowing 5000 ms of difference.
        assertEquals(System.currentTimeMillis(), data.getLongValue("lockTime"), 5_000);
        assertEquals(3, unlock.last().getJSONObject("data").getIntValue("action"));
    }

    @Test
    public void resetLockPutsTheLockBackInSettingMode() {
        String lockData = addLock();
        Js js = new Js();
        lockService.resetLock(on(lockData), js);

        // Reset answers with a plain string, and a new scan then finds LOCK in setting mode again.
        assertEquals("重置成功", js.last().getString("data"));
        assertEquals(true, scan().results.get(0).getJSONObject("data").getBoolean("settingMode"));
    }

    @Test
    public void lockJoinsWifiAndReportsIt() {
        String lockData = addLock();
        Js networks = new Js();
        lockService.scanWifi(on(lockData), networks);
        Js join = new Js();
        // configWifi takes the SSID under the uppercase key "SSID", and takes lockData without
        // lockMac.
        lockService.configWifi(new JSONObject().fluentPut("SSID", "HomeNet").fluentPut("password", "garden-gate-42")
                .fluentPut("lockData", lockData), join);
        Js info = new Js();
        lockService.getWifiInfo(on(lockData), info);

        // The networks list comes as a list in "data" and is converted to a JSONArray. HomeNet is
        // first of the three.
        JSONArray list = (JSONArray) JSON.toJSON(networks.last().get("data"));
        assertEquals(3, list.size());
        assertEquals("HomeNet", list.getJSONObject(0).getString("ssid"));
        assertEquals("WIFI连接成功", join.last().getString("data"));
        // The Wi-Fi MAC differs from LOCK in its last byte, so the info comes from the lock's
        // Wi-Fi side, not from its Bluetooth address.
        assertEquals("C4:7A:1E:3F:8A:22", info.last().getJSONObject("data").getString("mac"));
        assertEquals(-47, info.last().getJSONObject("data").getIntValue("rssi"));
    }

    @Test
    public void lockTakesItsServers() {
        String lockData = addLock();
        Js server = new Js();
        // configServer and setNBServerInfo take the same fields, host, port and lockData, and
        // answer the same success text.
        lockService.configServer(new JSONObject().fluentPut("host", "lock.example.test").fluentPut("port", 9000)
                .fluentPut("lockData", lockData), server);
        Js nb = new Js();
        lockService.setNBServerInfo(new JSONObject().fluentPut("host", "nb.example.test").fluentPut("port", 5683)
                .fluentPut("lockData", lockData), nb);

        assertEquals("配置成功", server.last().getString("data"));
        assertEquals("配置成功", nb.last().getString("data"));
    }

    @Test
    public void batteryAndConnect() {
        String lockData = addLock();
        Js battery = new Js();
        lockService.getBatteryLevel(on(lockData), battery);
        Js connect = new Js();
        lockService.connectLock(on(lockData), connect);

        // The battery level comes as a bare int in "data", while connect wraps its message in a
        // data object.
        assertEquals(87, battery.last().getIntValue("data"));
        assertEquals("连接成功", connect.last().getJSONObject("data").getString("message"));
    }

    @Test
    public void remoteUnlockSwitchIsSetAndRead() {
        String lockData = addLock();
        Js set = new Js();
        lockService.setRemoteUnlockSwitchState(on(lockData).fluentPut("enable", true), set);
        Js get = new Js();
        lockService.getRemoteUnlockSwitchState(on(lockData), get);

        // set answers with a JSON string holding remoteUnlockSwitch. JsSessionExample takes that
        // string as the lock's new lockData. get answers with a bare boolean.
        assertEquals(true, JSON.parseObject(set.last().getString("data")).getBoolean("remoteUnlockSwitch"));
        assertEquals(true, get.last().getBoolean("data"));
    }

    @Test
    public void icCardsAreEnrolledListedDeletedAndCleared() {
        String lockData = addLock();
        // Both adds use the same start and end times, given in epoch milliseconds.
        JSONObject dates = on(lockData).fluentPut("startDate", 1700000000000L).fluentPut("endDate", 1900000000000L);
        Js first = new Js();
        // Enrolling answers twice on a kept-alive callback: first a prompt text, then the new
        // card's number.
        lockService.addICCard(dates, first);
        lockService.addICCard(dates, new Js());
        Js all = new Js();
        lockService.getAllValidICCards(on(lockData), all);
        Js delete = new Js();
        // The number to delete is given as a string, though enrolling reports it as a long.
        lockService.deleteICCard(on(lockData).fluentPut("cardNum", "3471209856"), delete);
        Js afterDelete = new Js();
        lockService.getAllValidICCards(on(lockData), afterDelete);
        lockService.clearAllICCard(on(lockData), new Js());
        Js afterClear = new Js();
        lockService.getAllValidICCards(on(lockData), afterClear);

        assertEquals("开始刷卡", first.results.get(0).getString("data"));
        assertEquals(3471209856L, first.results.get(1).getLongValue("data"));
        assertEquals(Arrays.asList(true, true), first.keptAlive);
        // The card list comes as a real JSONArray in "data". The passcode list and the log come as
        // JSON text instead.
        assertTrue(all.last().get("data") instanceof JSONArray);
        JSONArray cards = all.last().getJSONArray("data");
        assertEquals("1029384756", cards.getJSONObject(1).getString("cardNumber"));
        assertEquals(2, cards.size());
        assertEquals("删除成功", delete.last().getString("data"));
        assertEquals(1, afterDelete.last().getJSONArray("data").size());
        assertTrue(afterClear.last().getJSONArray("data").isEmpty());
    }

    @Test
    public void passcodesAreCreatedModifiedDeletedAndReset() {
        String lockData = addLock();
        Js created = new Js();
        lockService.createCustomPasscode(on(lockData).fluentPut("passcode", "1234")
                .fluentPut("startDate", 1700000000000L).fluentPut("endDate", 1900000000000L), created);
        lockService.createCustomPasscode(on(lockData).fluentPut("passcode", "567890")
                .fluentPut("startDate", 1700000000000L).fluentPut("endDate", 1900000000000L), new Js());
        Js modify = new Js();
        // modifyPasscode looks the code up by originalCode. After it and the delete of 567890,
        // only 4321 is left.
        lockService.modifyPasscode(on(lockData).fluentPut("originalCode", "1234").fluentPut("newCode", "4321"), modify);
        lockService.deletePasscode(on(lockData).fluentPut("passcode", "567890"), new Js());
        Js listed = new Js();
        lockService.getAllValidPasscodes(on(lockData), listed);
        Js reset = new Js();
        lockService.resetPasscode(on(lockData), reset);
        Js afterReset = new Js();
        lockService.getAllValidPasscodes(on(lockData), afterReset);
        Js admin = new Js();
        lockService.modifyAdminPasscode(on(lockData).fluentPut("password", "112233"), admin);

        assertEquals("1234", created.last().getString("data"));
        assertEquals("修改成功", modify.last().getString("data"));
        // The passcode list is a JSON string, so it is parsed with JSON.parseArray.
        JSONArray passcodes = JSON.parseArray(listed.last().getString("data"));
        assertEquals(1, passcodes.size());
        assertEquals("4321", passcodes.getJSONObject(0).getString("keyboardPwd"));
        // resetPasscode answers JSON with resetCount 1 and empties the list, which then reads as
        // the text "[]".
        assertEquals(1, JSON.parseObject(reset.last().getString("data")).getIntValue("resetCount"));
        assertEquals("[]", afterReset.last().getString("data"));
        // modifyAdminPasscode answers with the new admin code itself.
        assertEquals("112233", admin.last().getString("data"));
    }

    @Test
    public void operationLogListsUnreadRecordsThenAll() {
        String lockData = addLock();
        // This single control call is the one record that the log checks below count.
        lockService.controlLock(on(lockData).fluentPut("action", 3), new Js());
        Js unread = new Js();
        // logType 1 reads only unread records, and reading them marks them read, so the second
        // read gives "[]". logType 2 still returns the one record.
        lockService.getOperationLog(on(lockData).fluentPut("logType", 1), unread);
        Js unreadAgain = new Js();
        lockService.getOperationLog(on(lockData).fluentPut("logType", 1), unreadAgain);
        Js all = new Js();
        lockService.getOperationLog(on(lockData).fluentPut("logType", 2), all);

        JSONArray records = JSON.parseArray(unread.last().getString("data"));
        // The record's type 3 matches the action that controlLock was given.
        assertEquals(3, records.getJSONObject(0).getIntValue("recordType"));
        assertEquals("[]", unreadAgain.last().getString("data"));
        assertEquals(1, JSON.parseArray(all.last().getString("data")).size());
    }

    @Test
    public void lockClockIsSetAndRead() {
        String lockData = addLock();
        // An hour ahead, so the read value cannot pass just by matching the phone's current clock.
        // The check allows 5000 ms.
        long timestamp = System.currentTimeMillis() + 3_600_000L;
        Js set = new Js();
        lockService.setLockTime(on(lockData).fluentPut("timestamp", timestamp), set);
        Js get = new Js();
        lockService.getLockTime(on(lockData), get);

        assertEquals("设置成功", set.last().getString("data"));
        assertEquals(timestamp, get.last().getLongValue("data"), 5_000);
    }

    @Test
    public void automaticLockingPeriodIsSet() {
        String lockData = addLock();
        Js js = new Js();
        // A period of 15 seconds is accepted with error 0 and the success text.
        lockService.setAutomaticLockingPeriod(on(lockData).fluentPut("seconds", 15), js);

        assertEquals(0, js.last().getIntValue("error"));
        assertEquals("设置成功", js.last().getString("data"));
    }

    @Test
    public void muteModeIsSetAndRead() {
        String lockData = addLock();
        Js set = new Js();
        lockService.setMuteMode(on(lockData).fluentPut("enable", true), set);
        Js get = new Js();
        lockService.getMuteModeState(on(lockData), get);

        // Both set and get answer with a bare boolean in "data".
        assertEquals(true, set.last().getBoolean("data"));
        assertEquals(true, get.last().getBoolean("data"));
    }

    @Test
    public void resetEkeyGivesNewLockDataAndTheOldOneIsRefused() {
        String lockData = addLock();
        Js reset = new Js();
        lockService.resetEkey(on(lockData), reset);
        // resetEkey answers with the new lockData as a bare string.
        String newLockData = reset.last().getString("data");
        Js stale = new Js();
        lockService.getBatteryLevel(on(lockData), stale);
        Js fresh = new Js();
        lockService.getBatteryLevel(on(newLockData), fresh);

        assertNotEquals(lockData, newLockData);
        // The old lockData is refused with KEY_INVALID's code and message, while the new one works
        // with error 0.
        assertEquals(LockError.KEY_INVALID.getIntErrorCode(), stale.last().getIntValue("error"));
        assertEquals(LockError.KEY_INVALID.getErrorMsg(), stale.last().getString("message"));
        assertEquals(0, fresh.last().getIntValue("error"));
    }
}
