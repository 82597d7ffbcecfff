/*
 * Exposes a Bluetooth smart-lock SDK to uni-app JavaScript as a module. Each @UniJSMethod reads
 * its arguments from a fastjson options object, forwards them to the shared
 * TTLockClient.getDefault() instance, and turns the SDK's asynchronous callback into a reply on a
 * UniJSCallback. Replies go through three helpers: onReturn and onReturnAndKeepAlive send
 * {error:0,data}, and onFailure sends {error:code,message}. The only shared state is deviceMap:
 * startScan fills it and initLock reads it, so initLock only works for an address found by a scan
 * in the same module instance. Every other lock operation works from the lockData string and MAC
 * address that the caller passes in.
 */
package cc.calledex.uni.ttlock;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cc.calledex.uni.ttlock.utils.AppUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ttlock.bl.sdk.api.ExtendedBluetoothDevice;
import com.ttlock.bl.sdk.api.TTLockClient;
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
import com.ttlock.bl.sdk.gateway.model.WiFi;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A uni-app module whose public annotated methods are callable from JavaScript. Most methods
 * return nothing to JavaScript directly and answer only through the callback, once the SDK reports
 * success or failure.
 */
public class TTLockService extends UniModule {

    /**
     * Tag used for every Log call in this class.
     */
    public static final String TAG = "TTLockService";
    /**
     * Devices seen in the latest scan, keyed by Bluetooth address. It holds the
     * ExtendedBluetoothDevice objects that initLock needs, because that call takes a device object
     * rather than a lockData string.
     */
    private Map<String,ExtendedBluetoothDevice> deviceMap = new HashMap<>();
    /**
     * Uses the default annotation, so it returns nothing to JavaScript. It hands the page context
     * to the SDK.
     */
    @UniJSMethod
    public void prepareBTService() {
        TTLockClient.getDefault().prepareBTService(mWXSDKInstance.getContext());
    }

    @UniJSMethod
    public void stopBTService() {
        TTLockClient.getDefault().stopBTService();
    }

    /**
     * uiThread=false lets the bridge return the boolean synchronously to JavaScript, instead of
     * the method reporting through a callback.
     */
    @UniJSMethod(uiThread = false)
    public boolean isBLEEnabled() {
        return TTLockClient.getDefault().isBLEEnabled(mWXSDKInstance.getContext());
    }
    /**
     * 开始扫描
     * @param options
     * @param callback
     */
    @UniJSMethod
    public void startScan(JSONObject options, UniJSCallback callback) {
        // A scan needs Bluetooth switched on and, depending on the Android version, runtime
        // permissions; only then is a scan started.
        Log.i(TAG,"开始搜索");
        Context context = mWXSDKInstance.getContext();
        // When Bluetooth is off, the callback gets error 1 and the system enable request is shown.
        // The scan is not started afterwards, so JavaScript must call startScan again once
        // Bluetooth is on.
        if (!TTLockClient.getDefault().isBLEEnabled(context)) {
            this.onFailure(callback,1,"未开启蓝牙");
            TTLockClient.getDefault().requestBleEnable((Activity)context);
            return;
        }
        // The try covers only the permission checks and the synchronous startScanLock call. The
        // ScanLockCallback methods run later and are outside it.
        try {
            // Only one missing permission is requested per call, and the method returns without
            // scanning or reporting to the callback. On Android 12+ a fresh install therefore
            // needs up to three startScan calls: scan permission, connect permission, then the
            // scan itself. All requests use AppUtil.REQUEST_PERMISSION_REQ_CODE.
            if (AppUtil.isAndroid12OrOver()) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG,"没有权限2");
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{Manifest.permission.BLUETOOTH_SCAN}, AppUtil.REQUEST_PERMISSION_REQ_CODE);
                    return;
                }
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG,"没有权限1");
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{Manifest.permission.BLUETOOTH_CONNECT}, AppUtil.REQUEST_PERMISSION_REQ_CODE);
                    return;
                }
            } else {//在 API 31 以下的版本上运行
                // Below Android 12, BLE scanning is gated on fine location permission instead of
                // the Bluetooth scan/connect pair.
                if (ContextCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG,"没有权限3");
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, AppUtil.REQUEST_PERMISSION_REQ_CODE);
                    return;
                }
            }
            // Dropping earlier results means initLock can only target a device reported by this
            // scan. A stopped scan does not clear the map.
            deviceMap.clear();
            TTLockClient.getDefault().startScanLock(new ScanLockCallback() {
                @Override
                public void onScanLockSuccess(ExtendedBluetoothDevice device) {
                    // A lock reported more than once overwrites its own entry, because the address
                    // is the key.
                    deviceMap.put(device.getAddress(),device);
                    JSONObject data = new JSONObject();
                    data.put("name",device.getName());
                    data.put("address",device.getAddress());
                    data.put("settingMode",device.isSettingMode());
                    data.put("lockVersion",device.getLockVersionJson());
                    // Keep-alive lets the same JavaScript callback receive one message per
                    // discovered lock, e.g. {error:0,data:{name,address,settingMode,lockVersion}}.
                    // A later onFail is sent with plain invoke, which ends the callback.
                    onReturnAndKeepAlive(callback,data);
                }

                @Override
                public void onFail(LockError lockError) {
                    // Scan failures pass the SDK's integer error code and message straight through
                    // to JavaScript.
                    onFailure(callback,lockError.getIntErrorCode(),lockError.getErrorMsg());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions thrown while starting the scan are reported with the fixed code 500 and
            // the exception message, which may be null.
            onFailure(callback,500,e.getMessage());
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    /**
     * 停止扫描
     */
    @UniJSMethod(uiThread = false)
    public void stopScan() {
        // Stops discovery but leaves deviceMap intact, so a found lock can still be initialised
        // after scanning ends.
        TTLockClient.getDefault().stopScanLock();
    }

    /**
     * Initialises a lock found by startScan. The options must carry the scanned "address", and the
     * result's lockData is the string every other operation here takes.
     */
    @UniJSMethod
    public void initLock(JSONObject options, UniJSCallback callback) {
        Log.i(TAG,"初始化锁："+options.toJSONString());
        String address = options.getString("address");
        ExtendedBluetoothDevice device = null;
        // A missing "address" key or an address not found by the current scan leaves device null,
        // which is reported as error 1.
        if (deviceMap.containsKey(address)) {
            device = deviceMap.get(address);
        }
        if (device == null) {
            this.onFailure(callback,1,"未找到设备");
            return;
        }
        // The flag is set on the cached device object itself, so a retried initLock for the same
        // address sees it already set.
        device.setRemoteControlDevice(true);
        try {
            TTLockClient.getDefault().initLock(device,new InitLockCallback() {
                @Override
                public void onInitLockSuccess(String lockData) {
                    Log.i(TAG,"初始化成功");
                    JSONObject data = new JSONObject();
                    // The payload carries its own error field, so JavaScript receives nested
                    // zeros: {error:0,data:{error:0,lockData:"..."}}.
                    data.put("error",0);
                    data.put("lockData",lockData);
                    onReturn(callback,data);
                }
                @Override
                public void onFail(LockError lockError) {
                    onFailure(callback, lockError.getIntErrorCode(), lockError.getErrorMsg());
                }
            });
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            e.printStackTrace();
            // As in startScan, a synchronous exception from the SDK call becomes error 500.
            // Callback failures arrive through onFail instead.
            onFailure(callback, 500, e.getMessage());
        }
    }

    /**
     * 控制锁
     * @param options
     * @param callback
     */
    @UniJSMethod
    public void controlLock(JSONObject options, UniJSCallback callback){
        // "action" is read twice, once for logging and once for the call. "lockData" is
        // deliberately not logged.
        Log.i(TAG,"action="+options.getInteger("action")+", lockMac="+options.getString("lockMac"));
        // Unlike startScan and initLock, no try block surrounds this call, so anything it throws
        // synchronously is not turned into an error-500 reply.
        TTLockClient.getDefault().controlLock(options.getInteger("action"),options.getString("lockData"),options.getString("lockMac"),new ControlLockCallback() {
            @Override
            public void onControlLockSuccess(ControlLockResult controlLockResult) {
                // Logs the whole result object serialised by fastjson before only four of its
                // fields are copied into the reply.
                Log.i(TAG, JSON.toJSONString(controlLockResult));
                JSONObject data = new JSONObject();
                data.put("lockTime",controlLockResult.getLockTime());
                data.put("action",controlLockResult.getControlAction());
                data.put("battery",controlLockResult.getBattery());
                data.put("uniqueid",controlLockResult.getUniqueid());
                onReturn(callback,data);
            }
            @Override
            public void onFail(LockError lockError) {
                onFailure(callback,lockError.getIntErrorCode(),lockError.getErrorMsg());
            }
        });
    }

    /**
     * Single-shot success reply. A null callback makes every reply helper do nothing, so the SDK
     * call still runs even though JavaScript hears nothing. invoke releases the JavaScript
     * callback after this call.
     */
    private void onReturn(UniJSCallback callback, Object data) {
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("error", 0);
            result.put("data", data);
            callback.invoke(result);
        }
    }

    /**
     * Multi-shot success reply, used where the SDK reports more than once: scan results, WiFi scan
     * lists and the IC-card add steps. The JavaScript callback stays registered until a plain
     * invoke.
     */
    private void onReturnAndKeepAlive(UniJSCallback callback,Object data) {
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("error", 0);
            result.put("data", data);
            callback.invokeAndKeepAlive(result);
        }
    }
    /**
     * Shorthand that fixes the error code to 1.
     */
    private void onFailure(UniJSCallback callback, String message) {
        onFailure(callback, 1, message);
    }

    /**
     * Failure replies use the key "message" instead of "data", so JavaScript can tell the two
     * shapes apart by a non-zero "error".
     */
    private void onFailure(UniJSCallback callback, Integer errorCode, String message) {
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("error", errorCode);
            result.put("message", message);
            callback.invoke(result);

        }
    }

    /**
     * 重置锁
     * @param options
     * @param callback
     */
    @UniJSMethod
    public void resetLock(JSONObject options, UniJSCallback callback){
        String lockData = options.getString("lockData");
        String lockMac = options.getString("lockMac");
        // Reset takes the stored lockData and MAC. On success the reply's data is a fixed text
        // string, not a structure.
        TTLockClient.getDefault().resetLock(lockData,lockMac, new ResetLockCallback() {
            @Override
            public void onResetLockSuccess() {
                onReturn(callback,"重置成功" );
            }

            @Override
            public void onFail(LockError lockError) {
                onFailure(callback,lockError.getIntErrorCode(),lockError.getErrorMsg());
            }
        });
    }

    /**
     * 获取WiFi信息
     * @param options
     * @param callback
     */
    @UniJSMethod
    public void getWifiInfo(JSONObject options, UniJSCallback callback){
        String lockData = options.getString("lockData");
        TTLockClient.getDefault().getWifiInfo(lockData, new GetWifiInfoCallback() {
            @Override
            public void onGetWiFiInfoSuccess(WifiLockInfo wifiLockInfo) {
                // Only the WiFi MAC and signal strength of the SDK's WifiLockInfo are forwarded.
                onReturn(callback,new JSONObject()
                        .fluentPut("mac",wifiLockInfo.getWifiMac())
                        .fluentPut("rssi",wifiLockInfo.getWifiRssi()));
            }

            @Override
            public void onFail(LockError lockError) {
                onFailure(callback,lockError.getIntErrorCode(),lockError.getErrorMsg());
            }
        });
    }

    /**
     * 扫描WiFi
     * @param options
     * @param callback
     */
    @UniJSMethod
    public void scanWifi(JSONObject options, UniJSCallback callback){
        String lockData = options.getString("lockData");
        TTLockClient.getDefault().scanWifi(lockData, new ScanWifiCallback() {
            @Override
            public void onScanWifi(List<WiFi> list, int error) {
                // Each WiFi entry is reduced to {rssi,ssid}. An empty list gives data:[] in the
                // reply.
                List<JSONObject> result = new ArrayList<>();
                for(WiFi wiFi: list){
                    result.add(new JSONObject()
                            .fluentPut("rssi",wiFi.getRssi())
                            .fluentPut("ssid",wiFi.getSsid()));
                }
                // Keep-alive, because the SDK may call onScanWifi more than once while scanning.
                // Each call sends a full list, not a delta.
                onReturnAndKeepAlive(callback,result);
            }

            @Override
            public void onFail(LockError lockError) {
                onFailure(callback,lockError.getIntErrorCode(),lockError.getErrorMsg());
            }
        });
    }

    /**
     * 配置 wifi 信息
     */
    @UniJSMethod
    public void configWifi(JSONObject options, UniJSCallback callback){
        // Only the SSID is logged; the password passed on the next line is not.
        Log.i(TAG,"设置WIFI："+options.getString("SSID"));
        // The SDK takes SSID, password, then lockData, in that order.
        TTLockClient.getDefault().configWifi(options.getString("SSID"), options.getString("password"),options.getString("lockData"),new ConfigWifiCallback() {
            @Override
            public void onConfigWifiSuccess() {
                onReturn(callback,"WIFI连接成功");
            }

            @Override
            public void onFail(LockError lockError) {
                onFailure(callback,lockError.getIntErrorCode(),lockError.getErrorMsg());
            }
        });
    }

    /**
     * 配置服务器
     * @param options
     * @param callback
     */
    @UniJSMethod
    public void configServer(JSONObject options, UniJSCallback callback){
        String host = options.getString("host");
        // The port is read as an Integer, and the value is null when the key is absent.
        Integer port = options.getInteger("port");
        String lockData = options.getString("lockData");
        TTLockClient.getDefault().configServer(host,port,lockData,new ConfigServerCallback() {
            @Override
            public void onConfigServerSuccess() {
                onReturn(callback,"配置成功");
            }

            @Override
            public void onFail(LockError lockError) {
                onFailure(callback,lockError.getIntErrorCode(),lockError.getErrorMsg());
            }
        });
    }

    /**
     * 设置NB服务器
     * @param options
     * @param callback
     */
    @UniJSMethod
    public void setNBServerInfo(JSONObject options, UniJSCallback callback){
        // The port is read as a short, and this SDK call takes port before host, the reverse of
        // configServer. The electricQuantity passed to the success callback is not forwarded; the
        // reply is a fixed text.
        TTLockClient.getDefault().setNBServerInfo(options.getShort("port"),options.getString("host"),options.getString("lockData"), new SetNBServerCallback() {
            @Override
            public void onSetNBServerSuccess(int electricQuantity) {
                onReturn(callback,"配置成功");
            }

            @Override
            public void onFail(LockError lockError) {
                onFailure(callback,lockError.getIntErrorCode(),lockError.getErrorMsg());
            }
        });
    }
    /**
     * 获取电量
     * @param options
     * @param callback
     */
    @UniJSMethod
    public void getBatteryLevel(JSONObject options, UniJSCallback callback) {
        TTLockClient.getDefault().getBatteryLevel(options.getString("lockData"), options.getString("lockMac"), new GetBatteryLevelCallback() {

            @Override
            public void onGetBatteryLevelSuccess(int electricQuantity) {
                // The battery level integer from the SDK becomes the reply's data as is, e.g.
                // {error:0,data:85}.
                onReturn(callback,electricQuantity );
            }

            @Override
            public void onFail(LockError lockError) {
                onFailure(callback,lockError.getIntErrorCode(),lockError.getErrorMsg());
            }
        });
    }


    /**
     * 连接锁
     * @param options
     * @param callback
     */
    @UniJSMethod
    public void connectLock(JSONObject options, UniJSCallback callback) {
        String lockData = options.getString("lockData");
        TTLockClient.getDefault().connectLock(lockData,new ConnectLockCallback() {
            @Override
            public void onConnectSuccess() {
                // The data object repeats error 0 and adds a message, giving
                // {error:0,data:{error:0,message:"..."}}.
                onReturn(callback,new JSONObject().fluentPut("error",0).fluentPut("message","连接成功"));
            }

            @Override
            public void onFail(LockError lockError) {
                onFailure(callback,lockError.getIntErrorCode(),lockError.getErrorMsg());
            }
        });
    }

    /**
     * 获取远程开锁开关状态
     * @param options
     * @param callback
     */
    @UniJSMethod
    public void getRemoteUnlockSwitchState(JSONObject options, UniJSCallback callback){

        TTLockClient.getDefault().getRemoteUnlockSwitchState(options.getString("lockData"),options.getString("lockMac"), new GetRemoteUnlockStateCallback() {
            @Override
            public void onGetRemoteUnlockSwitchStateSuccess(boolean enabled) {
                // data is the boolean switch state, e.g. {error:0,data:true}.
                onReturn(callback, enabled);
            }

            @Override
            public void onFail(LockError lockError) {
                // This is the only onFail that also logs the SDK message before replying.
                Log.e(TAG, lockError.getErrorMsg());
                onFailure(callback, lockError.getIntErrorCode(), lockError.getErrorMsg());
            }
        });
    }

    /**
     * 设置远程开锁开关状态
     * @param options
     * @param callback
     */
    @UniJSMethod
    public void setRemoteUnlockSwitchState(JSONObject options, UniJSCallback callback){
        // getBoolean returns null when "enable" is absent, and that null is what gets logged and
        // passed to the SDK.
        Log.i(TAG,"设置远程开锁："+options.getBoolean("enable"));

        TTLockClient.getDefault().setRemoteUnlockSwitchState(
                options.getBoolean("enable"),
                options.getString("lockData"),
                options.getString("lockMac"),
                new SetRemoteUnlockSwitchCallback() {
                    @Override
                    public void onSetRemoteUnlockSwitchSuccess(String lockData) {
                        // The SDK hands back a lockData string after the switch changes, and it is
                        // returned as data so the caller can keep it.
                        onReturn(callback,lockData);
                    }

                    @Override
                    public void onFail(LockError lockError) {
                        onFailure(callback, lockError.getIntErrorCode(), lockError.getErrorMsg());
                    }
                });
    }
    /**
     * 清空IC卡
     * @param options
     * @param callback
     */
    @UniJSMethod
    public void clearAllICCard(JSONObject options, UniJSCallback callback){

        // From here on, failure replies use LockError.getDescription() as the message, where
        // earlier methods used getErrorMsg(). JavaScript may therefore see different text for the
        // same code depending on the method.
        TTLockClient.getDefault().clearAllICCard(
                options.getString("lockData"),
                options.getString("lockMac"),
                new ClearAllICCardCallback() {
                    @Override
                    public void onClearAllICCardSuccess() {
                        onReturn(callback,"清空成功");
                    }

                    @Override
                    public void onFail(LockError lockError) {
                        onFailure(callback, lockError.getIntErrorCode(), lockError.getDescription());
                    }
                });
    }

    /**
     * 删除IC卡
     * @param options
     * @param callback
     */
    @UniJSMethod
    public void deleteICCard(JSONObject options, UniJSCallback callback){

        // The card number is passed to the SDK as a string, taken from "cardNum".
        TTLockClient.getDefault().deleteICCard(options.getString("cardNum"),options.getString("lockData"),
                options.getString("lockMac"),
                new DeleteICCardCallback() {
                    @Override
                    public void onDeleteICCardSuccess() {
                        onReturn(callback,"删除成功");
                    }

                    @Override
                    public void onFail(LockError lockError) {
                        onFailure(callback, lockError.getIntErrorCode(), lockError.getDescription());
                    }
                });
    }
    /**
     * 获取有效的IC卡
     * @param options
     * @param callback
     */
    @UniJSMethod
    public void getAllValidICCards(JSONObject options, UniJSCallback callback){

        TTLockClient.getDefault().getAllValidICCards(options.getString("lockData"),
                options.getString("lockMac"),
                new GetAllValidICCardCallback() {
                    @Override
                    public void onGetAllValidICCardSuccess(String cards) {
                        // The SDK delivers the card list as a JSON string. It is parsed with
                        // JSON.parseArray so JavaScript receives an array instead of text; compare
                        // getAllValidPasscodes, which forwards its string unparsed.
                        onReturn(callback,JSON.parseArray(cards));
                    }

                    @Override
                    public void onFail(LockError lockError) {
                        onFailure(callback, lockError.getIntErrorCode(), lockError.getDescription());
                    }
                });
    }

    /**
     * 添加IC卡
     * @param options
     * @param callback
     */
    @UniJSMethod
    public void addICCard(JSONObject options, UniJSCallback callback){
        // fastjson's getLong returns a boxed Long. Assigning it to a primitive long unboxes it, so
        // a missing "startDate" or "endDate" throws a NullPointerException here, before the SDK is
        // called and without any callback reply.
        long startDate = options.getLong("startDate");
        long endDate = options.getLong("endDate");
        String lockData = options.getString("lockData");
        String lockMac = options.getString("lockMac");
        // The add flow reports twice on success: once when the lock enters add mode, and again
        // with the card number once a card is presented.
        TTLockClient.getDefault().addICCard(startDate, endDate, lockData,
                lockMac,
                new AddICCardCallback() {
                    @Override
                    public void onEnterAddMode() {
                        // Keep-alive, so the same callback can later receive the card number or a
                        // failure, e.g. first {error:0,data:"..."} and then
                        // {error:0,data:12345678}.
                        onReturnAndKeepAlive(callback,"开始刷卡");
                    }

                    @Override
                    public void onAddICCardSuccess(long cardNum) {
                        // This also uses keep-alive, so the JavaScript callback stays registered
                        // after success. Only a failure, sent with plain invoke, releases it.
                        onReturnAndKeepAlive(callback,cardNum);
                    }

                    @Override
                    public void onFail(LockError lockError) {
                        onFailure(callback, lockError.getIntErrorCode(), lockError.getDescription());
                    }
                });
    }

    /**
     * 修改管理密码
     * @param options
     * @param callback
     */
    @UniJSMethod
    public void modifyAdminPasscode(JSONObject options, UniJSCallback callback){

        // The new admin passcode is read from the "password" key.
        TTLockClient.getDefault().modifyAdminPasscode(options.getString("password"),
                options.getString("lockData"),
                options.getString("lockMac"),
                new ModifyAdminPasscodeCallback() {
                    @Override
                    public void onModifyAdminPasscodeSuccess(String adminPasscode) {
                        // The SDK returns the admin passcode string, which is sent back as data.
                        onReturn(callback,adminPasscode);
                    }

                    @Override
                    public void onFail(LockError lockError) {
                        onFailure(callback, lockError.getIntErrorCode(), lockError.getDescription());
                    }
                });
    }

    /**
     * 获取所有的密码
     * @param options
     * @param callback
     */
    @UniJSMethod
    public void getAllValidPasscodes(JSONObject options, UniJSCallback callback){

        TTLockClient.getDefault().getAllValidPasscodes(options.getString("lockData"),
                options.getString("lockMac"),
                new GetAllValidPasscodeCallback() {
                    @Override
                    public void onGetAllValidPasscodeSuccess(String passcodes) {
                        // The passcode list stays the raw string the SDK produced; JavaScript has
                        // to parse it itself.
                        onReturn(callback,passcodes);
                    }
                    @Override
                    public void onFail(LockError lockError) {
                        onFailure(callback, lockError.getIntErrorCode(), lockError.getDescription());
                    }
                });
    }

    /**
     * 重置密码
     * @param options
     * @param callback
     */
    @UniJSMethod
    public void resetPasscode(JSONObject options, UniJSCallback callback){

        TTLockClient.getDefault().resetPasscode(options.getString("lockData"),
                options.getString("lockMac"),
                new ResetPasscodeCallback() {
                    @Override
                    public void onResetPasscodeSuccess(String passcodeInfo) {
                        // passcodeInfo is forwarded unparsed as the reply's data.
                        onReturn(callback,passcodeInfo);
                    }

                    @Override
                    public void onFail(LockError lockError) {
                        onFailure(callback, lockError.getIntErrorCode(), lockError.getDescription());
                    }
                });

    }

    /**
     * 删除密码
     * @param options
     * @param callback
     */
    @UniJSMethod
    public void deletePasscode(JSONObject options, UniJSCallback callback){

        // Deletes the passcode given under "passcode" from the lock identified by lockData and
        // lockMac.
        TTLockClient.getDefault().deletePasscode(options.getString("passcode"),
                options.getString("lockData"),
                options.getString("lockMac"),
                new DeletePasscodeCallback() {
                    @Override
                    public void onDeletePasscodeSuccess() {
                        onReturn(callback,"删除成功");
                    }

                    @Override
                    public void onFail(LockError lockError) {
                        onFailure(callback, lockError.getIntErrorCode(), lockError.getDescription());
                    }
                });
    }

    /**
     * 修改密码
     * @param options
     * @param callback
     */
    @UniJSMethod
    public void modifyPasscode(JSONObject options, UniJSCallback callback){

        // The original and new codes plus the validity window from "startDate" and "endDate" are
        // forwarded unchanged, along with the lock identifiers.
        TTLockClient.getDefault().modifyPasscode(options.getString("originalCode"),
                options.getString("newCode"),
                options.getLong("startDate"),
                options.getLong("endDate"),
                options.getString("lockData"),
                options.getString("lockMac"),
                new ModifyPasscodeCallback() {
                    @Override
                    public void onModifyPasscodeSuccess() {
                        onReturn(callback,"修改成功");
                    }

                    @Override
                    public void onFail(LockError lockError) {
                        onFailure(callback, lockError.getIntErrorCode(), lockError.getDescription());
                    }
                });
    }

    /**
     * 设置自定义密码
     * @param options
     * @param callback
     */
    @UniJSMethod
    public void createCustomPasscode(JSONObject options, UniJSCallback callback){

        // A custom passcode takes the same validity window fields as modifyPasscode. On success
        // the SDK's passcode string is the reply.
        TTLockClient.getDefault().createCustomPasscode(options.getString("passcode"),
                options.getLong("startDate"),
                options.getLong("endDate"),
                options.getString("lockData"),
                options.getString("lockMac"),
                new CreateCustomPasscodeCallback() {
                    @Override
                    public void onCreateCustomPasscodeSuccess(String passcode) {
                        onReturn(callback,passcode);
                    }

                    @Override
                    public void onFail(LockError lockError) {
                        onFailure(callback, lockError.getIntErrorCode(), lockError.getDescription());
                    }
                });
    }

    /**
     * 获取操作记录
     * @param options
     * @param callback
     */
    @UniJSMethod
    public void getOperationLog(JSONObject options, UniJSCallback callback){

        // "logType" is read as an Integer and passed through; its meaning is defined by the SDK.
        TTLockClient.getDefault().getOperationLog(options.getInteger("logType"),
                options.getString("lockData"),
                options.getString("lockMac"),
                new GetOperationLogCallback() {
                    @Override
                    public void onGetLogSuccess(String log) {
                        // The operation log arrives as a single string and is sent back without
                        // parsing.
                        onReturn(callback,log);
                    }

                    @Override
                    public void onFail(LockError lockError) {
                        onFailure(callback, lockError.getIntErrorCode(), lockError.getDescription());
                    }
                });
    }
    /**
     * 获取锁时间
     * @param options
     * @param callback
     */
    @UniJSMethod
    public void getLockTime(JSONObject options, UniJSCallback callback){

        TTLockClient.getDefault().getLockTime(options.getString("lockData"),
                options.getString("lockMac"),
                new GetLockTimeCallback() {
                    @Override
                    public void onGetLockTimeSuccess(long lockTimestamp) {
                        // The lock's timestamp is returned as a number in data.
                        onReturn(callback,lockTimestamp);
                    }

                    @Override
                    public void onFail(LockError lockError) {
                        onFailure(callback, lockError.getIntErrorCode(), lockError.getDescription());
                    }
                });
    }

    /**
     * 设置锁时间
     * @param options
     * @param callback
     */
    @UniJSMethod
    public void setLockTime(JSONObject options, UniJSCallback callback){

        // "timestamp" is read as a boxed Long and passed directly to the SDK.
        TTLockClient.getDefault().setLockTime(options.getLong("timestamp"),
                options.getString("lockData"),
                options.getString("lockMac"),
                new SetLockTimeCallback() {
                    @Override
                    public void onSetTimeSuccess() {
                        onReturn(callback,"设置成功");
                    }

                    @Override
                    public void onFail(LockError lockError) {
                        onFailure(callback, lockError.getIntErrorCode(), lockError.getDescription());
                    }
                });
    }

    /**
     * 设置自动上锁时间
     * @param options
     * @param callback
     */
    @UniJSMethod
    public void setAutomaticLockingPeriod(JSONObject options, UniJSCallback callback){

        // The auto-lock period comes from the "seconds" key. On success the reply is a fixed text,
        // without the value that was set.
        TTLockClient.getDefault().setAutomaticLockingPeriod(options.getInteger("seconds")
                ,options.getString("lockData")
                ,options.getString("lockMac")
                ,new SetAutoLockingPeriodCallback() {
                    @Override
                    public void onSetAutoLockingPeriodSuccess() {
                        onReturn(callback,"设置成功");
                    }

                    @Override
                    public void onFail(LockError lockError) {
                        onFailure(callback, lockError.getIntErrorCode(), lockError.getDescription());
                    }
                });
    }

    /**
     * 获取静音状态
     *
     * @param options
     * @param callback
     */
    @UniJSMethod
    public void getMuteModeState(JSONObject options, UniJSCallback callback) {

        TTLockClient.getDefault().getMuteModeState(options.getString("lockData"),
                options.getString("lockMac"),
                new GetLockMuteModeStateCallback() {
                    @Override
                    public void onGetMuteModeStateSuccess(boolean isMuteModeOn) {
                        // data is the mute-mode boolean reported by the lock.
                        onReturn(callback, isMuteModeOn);
                    }
                    @Override
                    public void onFail(LockError lockError) {
                        onFailure(callback, lockError.getIntErrorCode(), lockError.getDescription());
                    }
                });
    }


    /**
     * 设置静音模式
     *
     * @param options
     * @param callback
     */
    @UniJSMethod
    public void setMuteMode(JSONObject options, UniJSCallback callback) {
        TTLockClient.getDefault().setMuteMode(options.getBoolean("enable"),
                options.getString("lockData"),
                options.getString("lockMac"),
                new SetLockMuteModeCallback() {
                    @Override
                    public void onSetMuteModeSuccess(boolean isMuteModeOn) {
                        // The reply carries the state the SDK reports after the change, not the
                        // requested "enable" value read above.
                        onReturn(callback, isMuteModeOn);
                    }
                    @Override
                    public void onFail(LockError lockError) {
                        onFailure(callback, lockError.getIntErrorCode(), lockError.getDescription());
                    }
                });
    }

    /**
     * 重置电子钥匙
     * @param options
     * @param callback
     */
    @UniJSMethod
    public void resetEkey(JSONObject options, UniJSCallback callback) {
        // Resetting electronic keys yields a new lockData string, which is returned as data.
        TTLockClient.getDefault().resetEkey(options.getString("lockData"),
                options.getString("lockMac"),
                new ResetKeyCallback() {
                    @Override
                    public void onResetKeySuccess(String lockData) {
                        onReturn(callback, lockData);
                    }

                    @Override
                    public void onFail(LockError lockError) {
                        onFailure(callback, lockError.getIntErrorCode(), lockError.getDescription());
                    }
                });
    }

}
