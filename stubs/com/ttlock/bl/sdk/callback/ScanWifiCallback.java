package com.ttlock.bl.sdk.callback;

import com.ttlock.bl.sdk.gateway.model.WiFi;

import java.util.List;

/** Stand-in for the TTLock SDK's callback of the same name. */
public interface ScanWifiCallback extends LockCallback {
    void onScanWifi(List<WiFi> wiFis, int status);
}
