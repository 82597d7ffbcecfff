/*
 * Keeps every simulated lock's state in memory, one Lock per address, and checks each call's
 * lockData against it; unlike the SDK, where keys, passcodes, cards and records live on the lock
 * itself, all of it is lost when getDefault builds a new client for another SimulatedDevices.
 */
package com.ttlock.bl.sdk.api;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ttlock.bl.sdk.callback.AddICCardCallback;
import com.ttlock.bl.sdk.callback.ClearAllICCardCallback;
import com.ttlock.bl.sdk.callback.ConfigServerCallback;
import com.ttlock.bl.sdk.callback.ConfigWifiCallback;
import com.ttlock.bl.sdk.callback.ConnectLockCallback;
import com.ttlock.bl.sdk.callback.ControlLockCallback;
import com.ttlock.bl.sdk.callback.CreateCustomPasscodeCallback;
import com.ttlock.bl.sdk.callback.DeleteICCardCallback;
import com.ttlock.bl.sdk.callback.DeletePasscodeCallback;
import com.ttlock.bl.sdk.callback.GetAllValidICCardCallback;
import com.ttlock.bl.sdk.callback.GetAllValidPasscodeCallback;
import com.ttlock.bl.sdk.callback.GetBatteryLevelCallback;
import com.ttlock.bl.sdk.callback.GetLockMuteModeStateCallback;
import com.ttlock.bl.sdk.callback.GetLockTimeCallback;
import com.ttlock.bl.sdk.callback.GetOperationLogCallback;
import com.ttlock.bl.sdk.callback.GetRemoteUnlockStateCallback;
import com.ttlock.bl.sdk.callback.GetWifiInfoCallback;
import com.ttlock.bl.sdk.callback.InitLockCallback;
import com.ttlock.bl.sdk.callback.LockCallback;
import com.ttlock.bl.sdk.callback.ModifyAdminPasscodeCallback;
import com.ttlock.bl.sdk.callback.ModifyPasscodeCallback;
import com.ttlock.bl.sdk.callback.ResetKeyCallback;
import com.ttlock.bl.sdk.callback.ResetLockCallback;
import com.ttlock.bl.sdk.callback.ResetPasscodeCallback;
import com.ttlock.bl.sdk.callback.ScanLockCallback;
import com.ttlock.bl.sdk.callback.ScanWifiCallback;
import com.ttlock.bl.sdk.callback.SetAutoLockingPeriodCallback;
import com.ttlock.bl.sdk.callback.SetLockMuteModeCallback;
import com.ttlock.bl.sdk.callback.SetLockTimeCallback;
import com.ttlock.bl.sdk.callback.SetNBServerCallback;
import com.ttlock.bl.sdk.callback.SetRemoteUnlockSwitchCallback;
import com.ttlock.bl.sdk.entity.ControlLockResult;
import com.ttlock.bl.sdk.entity.LockError;
import com.ttlock.bl.sdk.entity.WifiLockInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * Stand-in for the TTLock SDK's lock client, over the simulated locks of SimulatedDevices. Each
 * callback runs at once on the caller's thread; there is no protocol and no encryption. lockData
 * is a JSON string that names the lock's address and the key that initLock or resetEkey gave it.
 */
public class TTLockClient {
    private static final int REQUEST_ENABLE_BT = 2;
    private static final int UNLOCK = 3;
    private static final int LOCK = 6;
    private static TTLockClient instance;

    private final SimulatedDevices devices;
    private final Map<String, Lock> locks = new LinkedHashMap<>();
    private boolean started;

    private TTLockClient(SimulatedDevices devices) {
        this.devices = devices;
        for (JSONObject spec : devices.locks) {
            locks.put(spec.getString("address"), new Lock(spec, spec.getBooleanValue("settingMode")));
        }
    }

    public static synchronized TTLockClient getDefault() {
        SimulatedDevices devices = SimulatedDevices.get();
        if (instance == null || instance.devices != devices) {
            instance = new TTLockClient(devices);
        }
        return instance;
    }

    /**
     * Ignores context and starts no Bluetooth service, unlike the SDK; it only sets the flag
     * without which scans and lock calls here fail with SERVICE_STOPPED.
     */
    public void prepareBTService(Context context) {
        started = true;
    }

    public void stopBTService() {
        started = false;
    }

    /**
     * Ignores context and asks SimulatedDevices, not the phone's Bluetooth adapter.
     */
    public boolean isBLEEnabled(Context context) {
        return SimulatedDevices.isBLEEnabled();
    }

    public void requestBleEnable(Activity activity) {
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
    }

    /**
     * Reports each lock once, before returning, in the order the locks were listed, while the SDK
     * reports devices as it hears them until stopScanLock.
     */
    public void startScanLock(ScanLockCallback callback) {
        if (!started) {
            callback.onFail(LockError.SERVICE_STOPPED);
            return;
        }
        for (Lock lock : locks.values()) {
            callback.onScanLockSuccess(new ExtendedBluetoothDevice(lock.spec, lock.settingMode));
        }
    }

    public void stopScanLock() {
        // A scan reports every lock in range at once, so none is left running to stop.
    }

    /**
     * Gives the lock a random UUID as its key in place of the keys the SDK gets from a real lock,
     * and takes it out of setting mode, so a second initLock fails with NOT_IN_SETTING_MODE until
     * resetLock.
     */
    public void initLock(ExtendedBluetoothDevice device, InitLockCallback callback) {
        Lock lock = locks.get(device.getAddress());
        if (!started) {
            callback.onFail(LockError.SERVICE_STOPPED);
        } else if (lock == null) {
            callback.onFail(LockError.LOCK_NOT_IN_RANGE);
        } else if (!lock.settingMode) {
            callback.onFail(LockError.NOT_IN_SETTING_MODE);
        } else {
            lock.settingMode = false;
            lock.key = UUID.randomUUID().toString();
            callback.onInitLockSuccess(lock.lockData());
        }
    }

    /**
     * lockMac is ignored here and in every other call that takes it, while the SDK uses it to
     * reach the device; the lock is found by the lockMac field inside lockData, in withLock.
     */
    public void controlLock(int action, String lockData, String lockMac, ControlLockCallback callback) {
        withLock(lockData, callback, lock -> {
            if (action != UNLOCK && action != LOCK) {
                callback.onFail(LockError.PARAMETER_INVALID);
                return;
            }
            int recordId = lock.records.size() + 1;
            long lockTime = lock.clock();
            lock.records.add(new JSONObject().fluentPut("recordId", recordId).fluentPut("recordType", action)
                    .fluentPut("operateDate", lockTime).fluentPut("electricQuantity", lock.battery()));
            callback.onControlLockSuccess(new ControlLockResult(lockTime, action, lock.battery(), recordId));
        });
    }

    public void resetLock(String lockData, String lockMac, ResetLockCallback callback) {
        withLock(lockData, callback, lock -> {
            locks.put(lock.spec.getString("address"), new Lock(lock.spec, true));
            callback.onResetLockSuccess();
        });
    }

    public void resetEkey(String lockData, String lockMac, ResetKeyCallback callback) {
        withLock(lockData, callback, lock -> {
            lock.key = UUID.randomUUID().toString();
            callback.onResetKeySuccess(lock.lockData());
        });
    }

    public void connectLock(String lockData, ConnectLockCallback callback) {
        withLock(lockData, callback, lock -> callback.onConnectSuccess());
    }

    public void getBatteryLevel(String lockData, String lockMac, GetBatteryLevelCallback callback) {
        withLock(lockData, callback, lock -> callback.onGetBatteryLevelSuccess(lock.battery()));
    }

    public void scanWifi(String lockData, ScanWifiCallback callback) {
        // Status 0: the scan is complete.
        withLock(lockData, callback, lock -> callback.onScanWifi(devices.wiFis(), 0));
    }

    public void configWifi(String ssid, String password, String lockData, ConfigWifiCallback callback) {
        // Only compares ssid and password with the simulated networks, and no lock joins anything;
        // the lock keeps the matched entry, which getWifiInfo reads for its rssi.
        withLock(lockData, callback, lock -> {
            JSONObject network = devices.network(ssid);
            if (network == null) {
                callback.onFail(LockError.WIFI_NOT_FOUND);
            } else if (!Objects.equals(network.getString("password"), password)) {
                callback.onFail(LockError.WIFI_PASSWORD_WRONG);
            } else {
                lock.wifi = network;
                callback.onConfigWifiSuccess();
            }
        });
    }

    public void getWifiInfo(String lockData, GetWifiInfoCallback callback) {
        withLock(lockData, callback, lock -> {
            if (lock.wifi == null) {
                callback.onFail(LockError.WIFI_NOT_CONFIGURED);
            } else {
                callback.onGetWiFiInfoSuccess(new WifiLockInfo(lock.spec.getString("wifiMac"), lock.wifi.getIntValue("rssi")));
            }
        });
    }

    public void configServer(String host, Integer port, String lockData, ConfigServerCallback callback) {
        withLock(lockData, callback, lock -> {
            if (host == null || port == null) {
                callback.onFail(LockError.PARAMETER_INVALID);
                return;
            }
            lock.settings.fluentPut("serverHost", host).fluentPut("serverPort", port);
            callback.onConfigServerSuccess();
        });
    }

    public void setNBServerInfo(short port, String host, String lockData, SetNBServerCallback callback) {
        withLock(lockData, callback, lock -> {
            lock.settings.fluentPut("nbServerHost", host).fluentPut("nbServerPort", port);
            callback.onSetNBServerSuccess(lock.battery());
        });
    }

    public void getRemoteUnlockSwitchState(String lockData, String lockMac, GetRemoteUnlockStateCallback callback) {
        withLock(lockData, callback, lock -> callback.onGetRemoteUnlockSwitchStateSuccess(lock.remoteUnlock));
    }

    public void setRemoteUnlockSwitchState(boolean enable, String lockData, String lockMac, SetRemoteUnlockSwitchCallback callback) {
        withLock(lockData, callback, lock -> {
            lock.remoteUnlock = enable;
            callback.onSetRemoteUnlockSwitchSuccess(lock.lockData());
        });
    }

    public void addICCard(long startDate, long endDate, String lockData, String lockMac, AddICCardCallback callback) {
        withLock(lockData, callback, lock -> {
            // Does not wait for a card to be swiped after onEnterAddMode as the SDK does: it at
            // once adds the first card in SimulatedDevices.cards that the lock lacks, or fails
            // with NO_CARD when it holds them all.
            callback.onEnterAddMode();
            for (Long card : devices.cards) {
                if (lock.card(String.valueOf(card)) == null) {
                    lock.cards.add(new JSONObject().fluentPut("cardNumber", String.valueOf(card))
                            .fluentPut("startDate", startDate).fluentPut("endDate", endDate));
                    callback.onAddICCardSuccess(card);
                    return;
                }
            }
            callback.onFail(LockError.NO_CARD);
        });
    }

    public void getAllValidICCards(String lockData, String lockMac, GetAllValidICCardCallback callback) {
        withLock(lockData, callback, lock -> callback.onGetAllValidICCardSuccess(JSON.toJSONString(lock.cards)));
    }

    public void deleteICCard(String cardNum, String lockData, String lockMac, DeleteICCardCallback callback) {
        withLock(lockData, callback, lock -> {
            if (!lock.cards.remove(lock.card(cardNum))) {
                callback.onFail(LockError.CARD_NOT_FOUND);
                return;
            }
            callback.onDeleteICCardSuccess();
        });
    }

    public void clearAllICCard(String lockData, String lockMac, ClearAllICCardCallback callback) {
        withLock(lockData, callback, lock -> {
            lock.cards.clear();
            callback.onClearAllICCardSuccess();
        });
    }

    public void createCustomPasscode(String passcode, long startDate, long endDate, String lockData, String lockMac,
                                     CreateCustomPasscodeCallback callback) {
        withLock(lockData, callback, lock -> {
            if (!isPasscode(passcode)) {
                callback.onFail(LockError.PARAMETER_INVALID);
            } else if (lock.passcode(passcode) != null) {
                callback.onFail(LockError.PASSCODE_EXISTS);
            } else {
                lock.passcodes.add(new JSONObject().fluentPut("keyboardPwd", passcode)
                        .fluentPut("startDate", startDate).fluentPut("endDate", endDate));
                callback.onCreateCustomPasscodeSuccess(passcode);
            }
        });
    }

    /** A null newCode keeps the code; a null date is no limit on that side. */
    public void modifyPasscode(String originalCode, String newCode, Long startDate, Long endDate, String lockData,
                               String lockMac, ModifyPasscodeCallback callback) {
        withLock(lockData, callback, lock -> {
            JSONObject entry = lock.passcode(originalCode);
            String code = newCode == null ? originalCode : newCode;
            if (entry == null) {
                callback.onFail(LockError.PASSCODE_NOT_FOUND);
            } else if (!isPasscode(code)) {
                callback.onFail(LockError.PARAMETER_INVALID);
            } else if (!code.equals(originalCode) && lock.passcode(code) != null) {
                callback.onFail(LockError.PASSCODE_EXISTS);
            } else {
                entry.fluentPut("keyboardPwd", code).fluentPut("startDate", startDate).fluentPut("endDate", endDate);
                callback.onModifyPasscodeSuccess();
            }
        });
    }

    public void deletePasscode(String passcode, String lockData, String lockMac, DeletePasscodeCallback callback) {
        withLock(lockData, callback, lock -> {
            if (!lock.passcodes.remove(lock.passcode(passcode))) {
                callback.onFail(LockError.PASSCODE_NOT_FOUND);
                return;
            }
            callback.onDeletePasscodeSuccess();
        });
    }

    public void resetPasscode(String lockData, String lockMac, ResetPasscodeCallback callback) {
        withLock(lockData, callback, lock -> {
            lock.passcodes.clear();
            lock.passcodeResets++;
            callback.onResetPasscodeSuccess(new JSONObject().fluentPut("resetCount", lock.passcodeResets)
                    .fluentPut("timestamp", lock.clock()).toJSONString());
        });
    }

    public void getAllValidPasscodes(String lockData, String lockMac, GetAllValidPasscodeCallback callback) {
        withLock(lockData, callback, lock -> callback.onGetAllValidPasscodeSuccess(JSON.toJSONString(lock.passcodes)));
    }

    public void modifyAdminPasscode(String passcode, String lockData, String lockMac, ModifyAdminPasscodeCallback callback) {
        withLock(lockData, callback, lock -> {
            if (!isPasscode(passcode)) {
                callback.onFail(LockError.PARAMETER_INVALID);
                return;
            }
            lock.settings.put("adminPasscode", passcode);
            callback.onModifyAdminPasscodeSuccess(passcode);
        });
    }

    /** logType 1: the records not read yet; any other: all of them. */
    public void getOperationLog(int logType, String lockData, String lockMac, GetOperationLogCallback callback) {
        withLock(lockData, callback, lock -> {
            String log = JSON.toJSONString(logType == 1 ? lock.records.subList(lock.recordsRead, lock.records.size()) : lock.records);
            lock.recordsRead = lock.records.size();
            callback.onGetLogSuccess(log);
        });
    }

    public void getLockTime(String lockData, String lockMac, GetLockTimeCallback callback) {
        withLock(lockData, callback, lock -> callback.onGetLockTimeSuccess(lock.clock()));
    }

    public void setLockTime(long timestamp, String lockData, String lockMac, SetLockTimeCallback callback) {
        withLock(lockData, callback, lock -> {
            // The lock's clock is the phone's clock plus this offset, so it keeps running: a
            // timestamp 60000 ms behind now makes clock() return now minus 60000 from then on.
            lock.clockOffset = timestamp - System.currentTimeMillis();
            callback.onSetTimeSuccess();
        });
    }

    public void setAutomaticLockingPeriod(int seconds, String lockData, String lockMac, SetAutoLockingPeriodCallback callback) {
        withLock(lockData, callback, lock -> {
            lock.settings.put("autoLockSeconds", seconds);
            callback.onSetAutoLockingPeriodSuccess();
        });
    }

    public void getMuteModeState(String lockData, String lockMac, GetLockMuteModeStateCallback callback) {
        withLock(lockData, callback, lock -> callback.onGetMuteModeStateSuccess(lock.muted));
    }

    public void setMuteMode(boolean enable, String lockData, String lockMac, SetLockMuteModeCallback callback) {
        withLock(lockData, callback, lock -> {
            lock.muted = enable;
            callback.onSetMuteModeSuccess(lock.muted);
        });
    }

    private static boolean isPasscode(String passcode) {
        return passcode != null && passcode.matches("\\d{4,9}");
    }

    /** Runs job on the lock that lockData names, or tells callback why there is none. */
    private void withLock(String lockData, LockCallback callback, Consumer<Lock> job) {
        JSONObject data;
        try {
            data = JSON.parseObject(lockData);
        } catch (JSONException e) {
            data = null;
        }
        Lock lock = data == null ? null : locks.get(data.getString("lockMac"));
        if (!started) {
            callback.onFail(LockError.SERVICE_STOPPED);
        } else if (data == null || !data.containsKey("lockMac")) {
            callback.onFail(LockError.LOCKDATA_INVALID);
        } else if (lock == null) {
            callback.onFail(LockError.LOCK_NOT_IN_RANGE);
        } else if (lock.key == null || !lock.key.equals(data.getString("lockKey"))) {
            callback.onFail(LockError.KEY_INVALID);
        } else {
            job.accept(lock);
        }
    }

    /** One simulated lock: its entry in the file and all that calls set on it. */
    private static class Lock {
        final JSONObject spec;
        /** What the lock keeps and no call reads back: servers, auto-lock period, admin passcode. */
        final JSONObject settings = new JSONObject();
        final List<JSONObject> records = new ArrayList<>();
        final List<JSONObject> passcodes = new ArrayList<>();
        final List<JSONObject> cards = new ArrayList<>();
        boolean settingMode;
        boolean remoteUnlock;
        boolean muted;
        String key;
        JSONObject wifi;
        long clockOffset;
        int recordsRead;
        int passcodeResets;

        Lock(JSONObject spec, boolean settingMode) {
            this.spec = spec;
            this.settingMode = settingMode;
        }

        /**
         * A fixed value from the lock's entry, which never drops with use as a real lock's reading
         * does.
         */
        int battery() {
            return spec.getIntValue("battery");
        }

        long clock() {
            return System.currentTimeMillis() + clockOffset;
        }

        String lockData() {
            return new JSONObject().fluentPut("lockMac", spec.getString("address")).fluentPut("lockKey", key)
                    .fluentPut("remoteUnlockSwitch", remoteUnlock).toJSONString();
        }

        JSONObject passcode(String code) {
            return find(passcodes, "keyboardPwd", code);
        }

        JSONObject card(String cardNumber) {
            return find(cards, "cardNumber", cardNumber);
        }

        private static JSONObject find(List<JSONObject> entries, String key, String value) {
            for (JSONObject entry : entries) {
                if (entry.getString(key).equals(value)) {
                    return entry;
                }
            }
            return null;
        }
    }
}
