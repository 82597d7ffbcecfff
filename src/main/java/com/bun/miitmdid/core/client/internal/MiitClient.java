/*
 * Declares a class whose methods are all native, so its behaviour cannot be read from Java. The
 * private constructor leaves the static a(Context), which returns a MiitClient, as the only source
 * of instances declared here.
 */
package com.bun.miitmdid.core.client.internal;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

public class MiitClient {
    private MiitClient() {}

    public static native MiitClient a(Context context);

    public static native String a(String key, String value);

    private static native void a(Context context, int code, String message);

    private native void b(int code, String message);

    static native ClientSupplier access$4900();

    static native String access$6200(String value);

    static native Object access$6700();

    public static native void e();

    private static native void f();

    public native String a();

    public native String a(String key);

    public native void a(int code, String message);

    public native String b(String key);

    public native boolean b();

    /**
     * Only lock has an initializer; every other static field starts as null or false, and no Java
     * code in this class assigns them.
     */
    private static Object lock = new Object();
    private static HandlerThread handlerThread;
    private static Handler handler;
    private static Context context;
    private static String keyName;
    private static String valueName;
    private static String packageName;
    private static String token;
    private static MiitClient instance;
    private static IdProvider primary;
    private static IdProvider secondary;
    private static IdProvider tertiary;
    private static ClientSupplier supplier;
    private static boolean initialized;
}
