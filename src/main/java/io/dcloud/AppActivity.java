/*
 * Builds the runtime's module table for JS. onCreate passes itself and the saved state to
 * InitTask, and onRuntimeCreate then makes one UniSDKInstance, gives it to a new TTLockService and
 * a new TTGatewayService, and stores each in modules under its class's TAG.
 */
package io.dcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cc.calledex.uni.ttlock.TTGatewayService;
import cc.calledex.uni.ttlock.TTLockService;

import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

import java.util.HashMap;
import java.util.Map;

/**
 * The host app's activity: onCreate runs InitTask, whose InitCallback starts the runtime that
 * holds both modules.
 */
public class AppActivity extends Activity {
    final AppActivity that = this;
    String logTag;
    /**
     * Stays "Main_App" unless handleIntent finds an "appid" extra.
     */
    String appId = "Main_App";
    /** The runtime's modules, by the name that JS calls them by. */
    public final Map<String, UniModule> modules = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires super.onCreate before any other setup, and throws if it is never
        // called.
        super.onCreate(savedInstanceState);
        new InitTask(this, savedInstanceState).run();
    }

    static void handleIntent(AppActivity activity, Intent intent) {
        String appId = intent.getStringExtra("appid");
        // getStringExtra gives null when the extra is absent, so this check keeps the default
        // instead of writing null.
        if (appId != null) {
            activity.appId = appId;
        }
    }

    static void runOnInit(AppActivity activity, Runnable callback) {
        // The callback runs at once, on the caller's thread.
        callback.run();
    }

    void onRuntimeCreate(Bundle savedInstanceState) {
        // Both modules share this one instance, which is built on this activity, so this activity
        // is their context.
        UniSDKInstance instance = new UniSDKInstance(this);
        TTLockService lockService = new TTLockService();
        lockService.mWXSDKInstance = instance;
        modules.put(TTLockService.TAG, lockService);
        TTGatewayService gatewayService = new TTGatewayService();
        gatewayService.mWXSDKInstance = instance;
        modules.put(TTGatewayService.TAG, gatewayService);
    }
}
