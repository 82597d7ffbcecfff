package com.bun.miitmdid.core.client.internal;

/**
 * The OAID SDK's supplier that MiitClient hands on. Its calls are all made in native code.
 */
public interface ClientSupplier {
}
