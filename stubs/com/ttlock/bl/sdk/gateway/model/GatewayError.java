package com.ttlock.bl.sdk.gateway.model;

/** Stand-in for the TTLock SDK's gateway failures, as the simulated gateways of stubs/ give them. */
public enum GatewayError {
    NOT_CONNECTED(201, "the gateway is not connected"),
    WIFI_NOT_FOUND(202, "no network with this SSID is in range"),
    WIFI_PASSWORD_WRONG(203, "the network refused this password");

    private final int errorCode;
    private final String description;

    GatewayError(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return description;
    }
}
