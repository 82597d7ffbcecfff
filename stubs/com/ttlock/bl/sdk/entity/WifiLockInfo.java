package com.ttlock.bl.sdk.entity;

/** Stand-in for the TTLock SDK's Wi-Fi state of a lock: its Wi-Fi MAC and the signal it gets. */
public class WifiLockInfo {
    private final String wifiMac;
    private final int wifiRssi;

    public WifiLockInfo(String wifiMac, int wifiRssi) {
        this.wifiMac = wifiMac;
        this.wifiRssi = wifiRssi;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public int getWifiRssi() {
        return wifiRssi;
    }
}
