/*
 * Holds a gateway's model number and firmware and hardware revisions, fixed at construction.
 */
package com.ttlock.bl.sdk.gateway.model;

/** Stand-in for the TTLock SDK's gateway model and revisions, as initGateway reports them. */
public class DeviceInfo {
    private final String modelNum;
    private final String firmwareRevision;
    private final String hardwareRevision;

    public DeviceInfo(String modelNum, String firmwareRevision, String hardwareRevision) {
        this.modelNum = modelNum;
        this.firmwareRevision = firmwareRevision;
        this.hardwareRevision = hardwareRevision;
    }

    public String getModelNum() {
        return modelNum;
    }

    public String getFirmwareRevision() {
        return firmwareRevision;
    }

    public String getHardwareRevision() {
        return hardwareRevision;
    }
}
