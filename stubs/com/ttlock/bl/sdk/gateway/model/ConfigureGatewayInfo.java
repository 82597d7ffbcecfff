package com.ttlock.bl.sdk.gateway.model;

/**
 * Stand-in for the TTLock SDK's gateway set-up: the account, the optional Wi-Fi and the address
 * of the gateway (plugName).
 */
public class ConfigureGatewayInfo {
    public int uid;
    public String userPwd;
    public String ssid;
    public String wifiPwd;
    public String plugName;
}
