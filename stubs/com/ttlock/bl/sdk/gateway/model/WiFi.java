package com.ttlock.bl.sdk.gateway.model;

/** Stand-in for the TTLock SDK's Wi-Fi network that a lock or gateway sees. */
public class WiFi {
    private final String ssid;
    private final int rssi;

    public WiFi(String ssid, int rssi) {
        this.ssid = ssid;
        this.rssi = rssi;
    }

    public String getSsid() {
        return ssid;
    }

    public int getRssi() {
        return rssi;
    }
}
