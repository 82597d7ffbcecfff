/*
 * Lists the thirteen failures TTLockClient here gives, with codes 101 to 113 of this stub's own,
 * which the SDK's LockError does not share.
 */
package com.ttlock.bl.sdk.entity;

/** Stand-in for the TTLock SDK's lock failures, as the simulated locks of stubs/ give them. */
public enum LockError {
    SERVICE_STOPPED(101, "service stopped", "the Bluetooth service is not prepared"),
    LOCK_NOT_IN_RANGE(102, "lock not found", "no lock with this address is in range"),
    NOT_IN_SETTING_MODE(103, "not in setting mode", "the lock is added already: reset it first"),
    LOCKDATA_INVALID(104, "invalid lockData", "lockData names no lock"),
    KEY_INVALID(105, "key invalid", "the lock no longer holds this lockData's key"),
    PARAMETER_INVALID(106, "invalid parameter", "a value is missing or out of range"),
    PASSCODE_EXISTS(107, "passcode exists", "the lock holds this passcode already"),
    PASSCODE_NOT_FOUND(108, "passcode not found", "the lock holds no such passcode"),
    NO_CARD(109, "no card", "no new card was shown to the reader"),
    CARD_NOT_FOUND(110, "card not found", "the lock holds no such card"),
    WIFI_NOT_FOUND(111, "Wi-Fi not found", "no network with this SSID is in range"),
    WIFI_PASSWORD_WRONG(112, "wrong Wi-Fi password", "the network refused this password"),
    WIFI_NOT_CONFIGURED(113, "no Wi-Fi", "the lock has joined no network");

    private final int code;
    private final String errorMsg;
    private final String description;

    LockError(int code, String errorMsg, String description) {
        this.code = code;
        this.errorMsg = errorMsg;
        this.description = description;
    }

    public int getIntErrorCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getDescription() {
        return description;
    }
}
