/*
 * Declares level-based logging calls that each take a tag and message and return an int, with an
 * error variant that also takes a throwable.
 */
package com.alipay.mobile.artvccore.api.wrapper.log;

public interface Logger {
    public int v(String tag, String msg);
    public int d(String tag, String msg);
    public int i(String tag, String msg);
    public int w(String tag, String msg);
    public int e(String tag, String msg);
    public int e(String tag, String msg, Throwable tr);
}
