package com.ttlock.bl.sdk.entity;

/**
 * Stand-in for the TTLock SDK's result of an unlock or lock: the lock's clock, the action done,
 * the battery level and the id of the record that the lock wrote.
 */
public class ControlLockResult {
    private final long lockTime;
    private final int controlAction;
    private final int battery;
    private final int uniqueid;

    public ControlLockResult(long lockTime, int controlAction, int battery, int uniqueid) {
        this.lockTime = lockTime;
        this.controlAction = controlAction;
        this.battery = battery;
        this.uniqueid = uniqueid;
    }

    public long getLockTime() {
        return lockTime;
    }

    public int getControlAction() {
        return controlAction;
    }

    public int getBattery() {
        return battery;
    }

    public int getUniqueid() {
        return uniqueid;
    }
}
