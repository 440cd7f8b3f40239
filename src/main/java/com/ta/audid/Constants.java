/*
 * Shared constants: a marker for an invalid identifier and the SDK version string.
 */
package com.ta.audid;

public class Constants {
    public static final String UTDID_INVALID = "ffffffffffffffffffffffff";
    public static final String SDK_VERSION = "2.3.4.4";
}
