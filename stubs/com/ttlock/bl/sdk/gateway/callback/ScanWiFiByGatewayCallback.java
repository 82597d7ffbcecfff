package com.ttlock.bl.sdk.gateway.callback;

import com.ttlock.bl.sdk.gateway.model.GatewayError;
import com.ttlock.bl.sdk.gateway.model.WiFi;

import java.util.List;

/** Stand-in for the TTLock SDK's callback of a gateway's Wi-Fi scan: lists, then the end. */
public interface ScanWiFiByGatewayCallback {
    void onScanWiFiByGateway(List<WiFi> wiFis);

    void onScanWiFiByGatewaySuccess();

    void onFail(GatewayError gatewayError);
}
