package com.bun.miitmdid.core.client.internal;

/**
 * The OAID SDK's id provider, as MiitClient holds them. Its calls are all made in native code.
 */
public interface IdProvider {
}
