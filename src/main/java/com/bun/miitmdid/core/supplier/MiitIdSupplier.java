/*
 * Implements InnerIdSupplier with a Java constructor that only stores the Context; each overriding
 * method is native, so the AAID, OAID, UDID and VAID values come from native code.
 */
package com.bun.miitmdid.core.supplier;

import android.content.Context;

import com.bun.supplier.InnerIdSupplier;
import com.bun.supplier.SupplierListener;

public class MiitIdSupplier implements InnerIdSupplier
{
    public MiitIdSupplier(Context context)
    {
        this.context = context;
    }

    static native Context access$4900(MiitIdSupplier supplier);

    static native String access$6200(MiitIdSupplier supplier, String value);

    private native void b();

    static native void access$6700(MiitIdSupplier supplier);

    @Override
    public native void a(SupplierListener supplierListener);

    @Override
    public native boolean a();

    @Override
    public native String getAAID();

    @Override
    public native String getOAID();

    @Override
    public native String getUDID();

    @Override
    public native String getVAID();

    @Override
    public native boolean isSupported();

    @Override
    public native void shutDown();

    /**
     * Field initializers run before the constructor body, so a new instance starts with empty ID
     * strings, a null listener, initialized false and then the given context.
     */
    private boolean initialized = false;
    private String aaid = "";
    private String vaid = "";
    private String oaid = "";
    private SupplierListener listener;
    private Context context;
}
