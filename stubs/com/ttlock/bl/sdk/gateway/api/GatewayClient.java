/*
 * Keeps scans, the connection and setup in memory over SimulatedDevices; initGateway only checks
 * any SSID and password against the simulated networks and marks the connected gateway, so later
 * scans report it out of setting mode, while the SDK sends the settings to the gateway over
 * Bluetooth.
 */
package com.ttlock.bl.sdk.gateway.api;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.ttlock.bl.sdk.api.ExtendedBluetoothDevice;
import com.ttlock.bl.sdk.api.SimulatedDevices;
import com.ttlock.bl.sdk.gateway.callback.ConnectCallback;
import com.ttlock.bl.sdk.gateway.callback.InitGatewayCallback;
import com.ttlock.bl.sdk.gateway.callback.ScanGatewayCallback;
import com.ttlock.bl.sdk.gateway.callback.ScanWiFiByGatewayCallback;
import com.ttlock.bl.sdk.gateway.model.ConfigureGatewayInfo;
import com.ttlock.bl.sdk.gateway.model.DeviceInfo;
import com.ttlock.bl.sdk.gateway.model.GatewayError;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Stand-in for the TTLock SDK's gateway client, over the simulated gateways of SimulatedDevices.
 * Each callback runs at once on the caller's thread. One gateway is connected at a time.
 */
public class GatewayClient {
    private static GatewayClient instance;

    private final SimulatedDevices devices;
    /** Gateways that initGateway took out of setting mode. */
    private final Set<String> initialised = new HashSet<>();
    private String connected;

    private GatewayClient(SimulatedDevices devices) {
        this.devices = devices;
    }

    public static synchronized GatewayClient getDefault() {
        SimulatedDevices devices = SimulatedDevices.get();
        if (instance == null || instance.devices != devices) {
            instance = new GatewayClient(devices);
        }
        return instance;
    }

    public boolean isBLEEnabled(Context context) {
        return SimulatedDevices.isBLEEnabled();
    }

    public void startScanGateway(ScanGatewayCallback callback) {
        for (JSONObject spec : devices.gateways) {
            callback.onScanGatewaySuccess(device(spec));
        }
    }

    public void stopScanGateway() {
        // A scan reports every gateway in range at once, so none is left running to stop.
    }

    public void connectGateway(String address, ConnectCallback callback) {
        JSONObject spec = gateway(address);
        if (spec == null) {
            callback.onDisconnected();
            return;
        }
        connected = address;
        callback.onConnectSuccess(device(spec));
    }

    public void initGateway(ConfigureGatewayInfo info, InitGatewayCallback callback) {
        JSONObject network = devices.network(info.ssid);
        if (info.plugName == null || !info.plugName.equals(connected)) {
            callback.onFail(GatewayError.NOT_CONNECTED);
        } else if (info.ssid != null && network == null) {
            callback.onFail(GatewayError.WIFI_NOT_FOUND);
        } else if (info.ssid != null && !Objects.equals(network.getString("password"), info.wifiPwd)) {
            callback.onFail(GatewayError.WIFI_PASSWORD_WRONG);
        } else {
            JSONObject spec = gateway(connected);
            initialised.add(connected);
            callback.onInitGatewaySuccess(new DeviceInfo(spec.getString("modelNum"),
                    spec.getString("firmwareRevision"), spec.getString("hardwareRevision")));
        }
    }

    public void scanWiFiByGateway(String address, ScanWiFiByGatewayCallback callback) {
        if (address == null || !address.equals(connected)) {
            callback.onFail(GatewayError.NOT_CONNECTED);
            return;
        }
        callback.onScanWiFiByGateway(devices.wiFis());
        callback.onScanWiFiByGatewaySuccess();
    }

    private JSONObject gateway(String address) {
        for (JSONObject spec : devices.gateways) {
            if (spec.getString("address").equals(address)) {
                return spec;
            }
        }
        return null;
    }

    private ExtendedBluetoothDevice device(JSONObject spec) {
        return new ExtendedBluetoothDevice(spec, spec.getBooleanValue("settingMode") && !initialised.contains(spec.getString("address")));
    }
}
