package com.ttlock.bl.sdk.callback;

/** Stand-in for the TTLock SDK's callback of the same name. */
public interface GetAllValidICCardCallback extends LockCallback {
    void onGetAllValidICCardSuccess(String cards);
}
