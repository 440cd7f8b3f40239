// Stand-in for the crash-reporting SDK: keeps the user nick that reports would carry; nothing is reported.
package com.alibaba.motu.crashreporter;

public class MotuCrashReporter {
    private static final MotuCrashReporter INSTANCE = new MotuCrashReporter();
    private volatile String userNick;
    private volatile String appVersion;
    private volatile String channel;

    /** Turns reporting on for this app version and channel (kept; nothing is sent). */
    public void enable(android.content.Context context, String appVersion, String channel) {
        this.appVersion = appVersion;
        this.channel = channel;
    }

    public String getAppVersion() {
        return appVersion;
    }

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
