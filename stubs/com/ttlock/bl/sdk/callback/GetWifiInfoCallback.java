package com.ttlock.bl.sdk.callback;

import com.ttlock.bl.sdk.entity.WifiLockInfo;

/** Stand-in for the TTLock SDK's callback of the same name. */
public interface GetWifiInfoCallback extends LockCallback {
    void onGetWiFiInfoSuccess(WifiLockInfo wifiLockInfo);
}
