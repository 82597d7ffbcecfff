package com.ttlock.bl.sdk.callback;

import com.ttlock.bl.sdk.entity.ControlLockResult;

/** Stand-in for the TTLock SDK's callback of the same name. */
public interface ControlLockCallback extends LockCallback {
    void onControlLockSuccess(ControlLockResult controlLockResult);
}
