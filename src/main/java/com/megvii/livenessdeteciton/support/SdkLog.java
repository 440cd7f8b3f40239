package com.megvii.livenessdeteciton.support;

import android.util.Log;

/**
 * An utility which let developer send some debug log.
 */
public final class SdkLog {
    /**
     * Whether error logging is on.
     */
    public static boolean enabled = false;

    /**
     * The tag text.
     */
    public static String tag = "MegviiSDK";

    /**
     * Enable the SDK log.
     *
     */
    public static void enable() {
        enabled = true;
    }

    /**
     * Disable the SDK log.
     */
    public static void disable() {
        enabled = false;
    }

    /**
     * Does nothing.
     *
     * @param tag
     *            The text.
     * @param msg
     *            The text content.
     */
    public static void print(final String tag, final String msg) {
    }

    /**
     * Print the error text only on.
     *
     * @param tag
     *            The text.
     * @param error
     *            The error text content.
     */
    public static void logError(final String tag, final String error) {
        // Only error output follows this flag, and it starts false.
        if (enabled) {
            // A null tag falls back to the class tag and a null error becomes an empty string, so
            // Log.e never gets null arguments.
            Log.e((tag != null) ? tag : SdkLog.tag, (error != null) ? error : "");
        }
    }

    /**
     * Print the error text.
     *
     * @param error
     *            The error text content.
     */
    public static void error(final String error) {
        logError(SdkLog.tag, error);
    }

    /**
     * Pass the common text to {@link #print(String, String)}.
     *
     * @param message
     *            The text content.
     */
    public static void debug(final String message) {
        // Routed through print, whose body is empty, so debug messages are dropped whatever
        // enabled is set to.
        print(tag, message);
    }
}
