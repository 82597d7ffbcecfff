/*
 * Exposes TTLock gateway Bluetooth operations to uni-app JavaScript as a UniModule. startScan
 * checks Bluetooth and runtime permissions, then streams each gateway it finds to one kept-alive
 * callback and caches the device by MAC address; stopScan ends the scan. connectGateway,
 * initGateway and scanWiFiByGateway each take a gateway address, such as one reported by the scan,
 * and pass it to the SDK's GatewayClient singleton. Every result goes back through the same three
 * helpers as a JSON envelope whose "error" field is 0 on success, 1 by default on failure, 2 on
 * disconnect, or the SDK's own error code.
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

import com.alibaba.fastjson.JSONObject;
import com.ttlock.bl.sdk.api.ExtendedBluetoothDevice;
import com.ttlock.bl.sdk.api.TTLockClient;
import com.ttlock.bl.sdk.gateway.api.GatewayClient;
import com.ttlock.bl.sdk.gateway.callback.ConnectCallback;
import com.ttlock.bl.sdk.gateway.callback.InitGatewayCallback;
import com.ttlock.bl.sdk.gateway.callback.ScanGatewayCallback;
import com.ttlock.bl.sdk.gateway.callback.ScanWiFiByGatewayCallback;
import com.ttlock.bl.sdk.gateway.model.ConfigureGatewayInfo;
import com.ttlock.bl.sdk.gateway.model.DeviceInfo;
import com.ttlock.bl.sdk.gateway.model.GatewayError;
import com.ttlock.bl.sdk.gateway.model.WiFi;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TTGatewayService extends UniModule {

    public final static String TAG = "TTGatewayService";
    /**
     * Cleared at the start of each scan that passes the permission checks, then keyed by MAC
     * address, so a gateway reported twice keeps only its latest device object.
     */
    private Map<String, ExtendedBluetoothDevice> deviceMap = new HashMap<>();

    // 执行回调及返回数据
    private void onReturn(UniJSCallback uniJSCallback, Object data) {
        // A null callback drops the result silently; otherwise JavaScript receives
        // {"error":0,"data":...}, and invoke lets the callback fire only once.
        if (uniJSCallback != null) {
            JSONObject ret = new JSONObject();
            ret.put("error", 0);
            ret.put("data", data);
            uniJSCallback.invoke(ret);
        }
    }

    // 返回数据并保持回调开启
    private void onReturnAndKeepAlive(UniJSCallback uniJSCallback, Object data) {
        if (uniJSCallback != null) {
            JSONObject ret = new JSONObject();
            ret.put("error", 0);
            ret.put("data", data);
            // invokeAndKeepAlive leaves the JavaScript callback usable, so later events such as
            // further scan hits can reach the same function.
            uniJSCallback.invokeAndKeepAlive(ret);
        }
    }

    // 执行失败回调及失败信息
    private void onFailure(UniJSCallback uniJSCallback, String message) {
        // Failures that come from this module rather than from the SDK use error code 1.
        onFailure(uniJSCallback, 1, message);
    }

    // 执行失败回调及失败信息
    private void onFailure(UniJSCallback uniJSCallback, Integer errCode, String message) {
        // The failure envelope carries "message" in place of "data", and it ends the callback the
        // same way onReturn does.
        if (uniJSCallback != null) {
            JSONObject ret = new JSONObject();
            ret.put("error", errCode);
            ret.put("message", message);
            uniJSCallback.invoke(ret);
        }
    }

    // 判断蓝牙是否打开
    @UniJSMethod(uiThread = false)
    public boolean isBLEEnabled() {
        // Runs off the UI thread and returns the boolean straight to JavaScript instead of through
        // a callback.
        return GatewayClient.getDefault().isBLEEnabled(this.mWXSDKInstance.getContext());
    }

    @UniJSMethod
    public void startScan(JSONObject options, UniJSCallback uniJSCallback) {
        Log.i(TAG, "\u641c\u7d22\u7f51\u5173");
        Context context = this.mWXSDKInstance.getContext();
        // With Bluetooth off the call fails at once with code 1 and no scan starts.
        if (!TTLockClient.getDefault().isBLEEnabled(context)) {
            this.onFailure(uniJSCallback, "\u672a\u5f00\u542f\u84dd\u7259");
            return;
        }
        try {
            // Android 12 (API 31, VERSION_CODES.S) and later need the Bluetooth scan and connect
            // permissions; older versions need fine location instead. A missing permission starts
            // a request and returns without calling the callback, so JavaScript must call
            // startScan again once it is granted.
            if (AppUtil.isAndroid12OrOver()) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG, "\u6ca1\u6709\u6743\u96502");
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.BLUETOOTH_SCAN}, AppUtil.REQUEST_PERMISSION_REQ_CODE);
                    return;
                }
                // Connect is checked only once scan is granted, so each call asks for at most one
                // permission; on Android 12 with neither granted, the first call asks for scan,
                // the second for connect, and the third scans.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG, "\u6ca1\u6709\u6743\u96501");
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, AppUtil.REQUEST_PERMISSION_REQ_CODE);
                    return;
                }
            } else {
                if (ContextCompat.checkSelfPermission(this.mWXSDKInstance.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG, "\u6ca1\u6709\u6743\u96503");
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, AppUtil.REQUEST_PERMISSION_REQ_CODE);
                    return;
                }
            }

            // Clearing first leaves only devices seen by this scan in the map.
            this.deviceMap.clear();
            GatewayClient.getDefault().startScanGateway(new ScanGatewayCallback() {
                @Override
                public void onScanGatewaySuccess(ExtendedBluetoothDevice extendedBluetoothDevice) {
                    deviceMap.put(extendedBluetoothDevice.getAddress(), extendedBluetoothDevice);
                    JSONObject data = new JSONObject();
                    //名字
                    data.put("name", extendedBluetoothDevice.getName());
                    //网关mac
                    data.put("address", extendedBluetoothDevice.getAddress());
                    //是否处于配置状态
                    data.put("settingMode", extendedBluetoothDevice.isSettingMode());
                    //网关类型
                    data.put("gatewayType", extendedBluetoothDevice.getGatewayType());
                    //序号
                    data.put("number", extendedBluetoothDevice.getNumber());
                    //信号
                    data.put("rssi", extendedBluetoothDevice.getRssi());
                    // One message per discovered gateway, all sent to the same callback.
                    onReturnAndKeepAlive(uniJSCallback, data);
                }

                @Override
                public void onScanFailed(int errorCode) {
                    Log.e(TAG, "\u53d1\u751f\u9519\u8bef" + errorCode);
                    // The SDK's scan error code is passed through unchanged as "error".
                    onFailure(uniJSCallback, errorCode, "\u53d1\u751f\u9519\u8bef");
                }
            });
        } catch (Exception e) {
            // Exceptions are only logged, for example a ClassCastException when the context is not
            // an Activity, so the JavaScript callback is never called.
            Log.e(TAG, String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
    }

    // 停止扫描
    @UniJSMethod
    public void stopScan() {
        Log.i(TAG, "\u505c\u6b62\u641c\u7d22");
        // Takes no callback and sends nothing to the startScan callback.
        GatewayClient.getDefault().stopScanGateway();
    }

    // 连接网关
    @UniJSMethod
    public void connectGateway(String address, UniJSCallback uniJSCallback) {
        Log.i(TAG, "\u6b63\u5728\u8fde\u63a5\u7f51\u5173");
        Log.i(TAG, address);
        // A successful connection answers once with the device fields; a disconnect is reported to
        // the same callback with code 2.
        GatewayClient.getDefault().connectGateway(address, new ConnectCallback() {

            @Override
            public void onConnectSuccess(ExtendedBluetoothDevice extendedBluetoothDevice) {
                Log.i(TAG, "\u8fde\u63a5\u6210\u529f");
                JSONObject ret = new JSONObject();
                ret.put("name", extendedBluetoothDevice.getName());
                ret.put("address", extendedBluetoothDevice.getAddress());
                ret.put("gatewayType", extendedBluetoothDevice.getGatewayType());
                ret.put("rssi", extendedBluetoothDevice.getRssi());
                ret.put("number", extendedBluetoothDevice.getNumber());
                onReturn(uniJSCallback, ret);
            }

            @Override
            public void onDisconnected() {
                Log.i(TAG, "\u65ad\u5f00\u8fde\u63a5");
                onFailure(uniJSCallback, 2, "\u65ad\u5f00\u8fde\u63a5");
            }
        });
    }

    // 初始化网关
    /**
     * @param options 选项
     * @param uniJSCallback 回调
     */
    @UniJSMethod
    public void initGateway(JSONObject options, UniJSCallback uniJSCallback) {
        // options must not be null, since its address is logged first. The passwords are not
        // logged.
        Log.i(TAG, "\u6b63\u5728\u521d\u59cb\u5316\u7f51\u5173:" + options.getString("address"));
        // The SDK request is built from options: uid, user password and optional Wi-Fi
        // credentials, with the gateway MAC address put in plugName.
        ConfigureGatewayInfo configureGatewayInfo = new ConfigureGatewayInfo();
        //UID
        configureGatewayInfo.uid = options.getInteger("uid");
        //用户密码
        configureGatewayInfo.userPwd = options.getString("password");
        //Wi-Fi配置：非必须
        if (options.containsKey("wifiSSID") && options.getString("wifiSSID").length() > 0) {
            // Wi-Fi fields are set only for a present, non-empty SSID, so {"wifiSSID":""} leaves
            // both ssid and wifiPwd at their ConfigureGatewayInfo defaults; a present SSID with no
            // wifiPassword sets wifiPwd to null.
            configureGatewayInfo.ssid = options.getString("wifiSSID");
            //WiFi密码
            configureGatewayInfo.wifiPwd = options.getString("wifiPassword");
        }
        //网关mac
        configureGatewayInfo.plugName = options.getString("address");
        // Success returns the gateway's model number and firmware and hardware revisions; failure
        // forwards the SDK error code and description.
        GatewayClient.getDefault().initGateway(configureGatewayInfo, new InitGatewayCallback() {
            @Override
            public void onInitGatewaySuccess(DeviceInfo deviceInfo) {
                Log.d(TAG, "gateway init success");
                JSONObject ret = new JSONObject().fluentPut("modelNum", deviceInfo.getModelNum())
                        .fluentPut("firmwareRevision", deviceInfo.getFirmwareRevision())
                        .fluentPut("hardwareRevision", deviceInfo.getHardwareRevision());

                onReturn(uniJSCallback, ret);
            }

            @Override
            public void onFail(GatewayError gatewayError) {
                Log.e(TAG, gatewayError.getDescription());
                onFailure(uniJSCallback, gatewayError.getErrorCode(), gatewayError.getDescription());
            }
        });
    }

    // 扫描网关wifi信号
    /**
     *
     * @param address 网关mac
     * @param uniJSCallback 回调
     */
    @UniJSMethod
    public void scanWiFiByGateway(String address, UniJSCallback uniJSCallback) {
        // Networks may arrive in several batches, each sent with keep-alive; the SDK's completion
        // event sends nothing, so the end of the scan is not signalled to JavaScript.
        GatewayClient.getDefault().scanWiFiByGateway(address, new ScanWiFiByGatewayCallback() {
            @Override
            public void onScanWiFiByGateway(List<WiFi> wiFis) {
                List<JSONObject> ret = new ArrayList<>();
                for (WiFi wiFi : wiFis) {
                    // Each network becomes {"rssi":..., "ssid":...}.
                    ret.add(new JSONObject().fluentPut("rssi", wiFi.getRssi()).fluentPut("ssid", wiFi.getSsid()));
                }
                onReturnAndKeepAlive(uniJSCallback, ret);
            }

            @Override
            public void onScanWiFiByGatewaySuccess() {
                //do nothing here
            }

            @Override
            public void onFail(GatewayError gatewayError) {
                onFailure(uniJSCallback, gatewayError.getErrorCode(), gatewayError.getDescription());
            }
        });
    }


}
