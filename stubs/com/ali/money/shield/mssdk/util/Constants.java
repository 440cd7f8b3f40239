// Stand-in for the device-security SDK's constants.
package com.ali.money.shield.mssdk.util;

public class Constants {
    /** Whether the package list is read with the shell's pm command instead of the package manager. */
    public static boolean isUsingCmd = false;
    /** Wait before the first app scan after init, in ms. */
    public static final int TIME_BEFORE_FIRST_APP_SCAN = 10000;
}
