package io.dcloud.feature.internal.splash;

import android.util.Log;

/**
 * Stand-in for the DCloud runtime's splash screen: this host shows none, so it logs the app that
 * would show one.
 */
public class SplashManager {
    public static void start(String appId) {
        Log.d("SplashManager", "splash for " + appId);
    }
}
