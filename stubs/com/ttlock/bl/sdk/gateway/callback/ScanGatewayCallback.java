package com.ttlock.bl.sdk.gateway.callback;

import com.ttlock.bl.sdk.api.ExtendedBluetoothDevice;

/** Stand-in for the TTLock SDK's gateway scan callback: one call for each gateway found. */
public interface ScanGatewayCallback {
    void onScanGatewaySuccess(ExtendedBluetoothDevice device);

    void onScanFailed(int errorCode);
}
