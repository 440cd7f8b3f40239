// Stand-in for the crash SDK's log settings: this build has no native crash library, so native logging is off.
package com.uc.crashsdk;

public class LogConfig {
    public static boolean nativeLogEnabled = false;
}
