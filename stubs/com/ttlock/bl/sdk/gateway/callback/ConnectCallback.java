package com.ttlock.bl.sdk.gateway.callback;

import com.ttlock.bl.sdk.api.ExtendedBluetoothDevice;

/** Stand-in for the TTLock SDK's gateway connection callback. */
public interface ConnectCallback {
    void onConnectSuccess(ExtendedBluetoothDevice device);

    void onDisconnected();
}
