package io.dcloud.feature.uniapp.bridge;

/**
 * Stand-in for the uni-app runtime's JS callback: the host hands one to a module method and
 * passes each result on to the JS function.
 */
public interface UniJSCallback {
    /** Delivers the last result: the JS function is released after it. */
    void invoke(Object data);

    /** Delivers a result and keeps the JS function for more. */
    void invokeAndKeepAlive(Object data);
}
