// Stand-in for the socket-craft WebSocket SDK's log sink contract.
package com.alipay.android.phone.mobilesdk.socketcraft.platform.logcat;

/**
 * Each method takes a tag, then a message, a throwable or both.
 */
public interface SCLogCatInterface {
    void debug(String tag, String msg);

    void error(String tag, String msg);

    void error(String tag, String msg, Throwable throwable);

    void error(String tag, Throwable throwable);

    void info(String tag, String msg);

    void printError(String tag, Throwable throwable);

    void printInfo(String tag, String msg);

    void verbose(String tag, String msg);

    void warn(String tag, String msg);

    void warn(String tag, String msg, Throwable throwable);

    void warn(String tag, Throwable throwable);
}
