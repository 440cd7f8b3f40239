// Stand-in for the login SDK's status-bar helper: keeps the dark-mode flag and status-bar type its screens would use.
package com.ali.user.mobile.base.ui;

public class StatusBarHelper {
    private static boolean darkMode;
    private static int statusBarType;

    public static void setDarkMode(boolean dark) {
        darkMode = dark;
    }

    public static boolean isDarkMode() {
        return darkMode;
    }

    public static void initStatusBarType(int type) {
        statusBarType = type;
    }

    public static int getStatusBarType() {
        return statusBarType;
    }
}
