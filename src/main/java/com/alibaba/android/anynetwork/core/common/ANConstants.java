package com.alibaba.android.anynetwork.core.common;

/**
 * Constants for anyNetwork
 */
public final class ANConstants {
    /**
     * Mutable and false by default, so any caller can switch it at runtime.
     */
    public static boolean DEBUG = false;
}
