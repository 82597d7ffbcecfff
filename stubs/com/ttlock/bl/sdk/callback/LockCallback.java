package com.ttlock.bl.sdk.callback;

import com.ttlock.bl.sdk.entity.LockError;

/**
 * Stand-in for the TTLock SDK's callback base: every lock call ends in its success method or in
 * onFail.
 */
public interface LockCallback {
    void onFail(LockError lockError);
}
