package com.ttlock.bl.sdk.api;

import com.alibaba.fastjson.JSONObject;

/**
 * Stand-in for the TTLock SDK's scanned lock or gateway: what the device advertises, read from its
 * entry in the simulated devices' file, and whether it is in setting mode now.
 */
public class ExtendedBluetoothDevice {
    private final JSONObject spec;
    private final boolean settingMode;
    private boolean remoteControlDevice;

    public ExtendedBluetoothDevice(JSONObject spec, boolean settingMode) {
        this.spec = spec;
        this.settingMode = settingMode;
    }

    public String getName() {
        return spec.getString("name");
    }

    public String getAddress() {
        return spec.getString("address");
    }

    public boolean isSettingMode() {
        return settingMode;
    }

    public int getRssi() {
        return spec.getIntValue("rssi");
    }

    public String getLockVersionJson() {
        return spec.getString("lockVersion");
    }

    public int getGatewayType() {
        return spec.getIntValue("gatewayType");
    }

    public int getNumber() {
        return spec.getIntValue("number");
    }

    public void setRemoteControlDevice(boolean remoteControlDevice) {
        this.remoteControlDevice = remoteControlDevice;
    }
}
