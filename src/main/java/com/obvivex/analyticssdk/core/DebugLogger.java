package com.obvivex.analyticssdk.core;

/**
 * The SDK's debug flag: its debug logs are written only while it is on.
 */
public class DebugLogger {
    private static boolean debug;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        DebugLogger.debug = debug;
    }
}
