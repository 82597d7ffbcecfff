package io.dcloud.feature.uniapp.common;

/**
 * Stand-in for the uni-app runtime's module base class. The host sets mWXSDKInstance before JS
 * calls any method.
 */
public abstract class UniModule {
    public UniSDKInstance mWXSDKInstance;
}
