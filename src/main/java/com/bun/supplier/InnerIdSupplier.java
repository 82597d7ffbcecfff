package com.bun.supplier;

/**
 * The OAID SDK's id supplier, as MiitIdSupplier implements it natively.
 */
public interface InnerIdSupplier {
    void a(SupplierListener supplierListener);

    boolean a();

    String getAAID();

    String getOAID();

    String getUDID();

    String getVAID();

    boolean isSupported();

    void shutDown();
}
