package com.bun.supplier;

/**
 * The OAID SDK's listener for an id supplier. Its calls are all made in native code.
 */
public interface SupplierListener {
}
