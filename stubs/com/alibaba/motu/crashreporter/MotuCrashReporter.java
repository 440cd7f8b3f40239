// Stand-in for the crash-reporting SDK: keeps the user nick that reports would carry; nothing is reported.
package com.alibaba.motu.crashreporter;

public class MotuCrashReporter {
    private static final MotuCrashReporter INSTANCE = new MotuCrashReporter();
    private volatile String userNick;

    public static MotuCrashReporter getInstance() {
        return INSTANCE;
    }

    public void setUserNick(String nick) {
        this.userNick = nick;
    }

    public String getUserNick() {
        return userNick;
    }
}
