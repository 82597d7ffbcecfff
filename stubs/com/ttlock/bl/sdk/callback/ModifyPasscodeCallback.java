package com.ttlock.bl.sdk.callback;

/** Stand-in for the TTLock SDK's callback of the same name. */
public interface ModifyPasscodeCallback extends LockCallback {
    void onModifyPasscodeSuccess();
}
