/*
 * Pluggable log sink with Android-style levels from verbose to error, each returning an int.
 */
package com.alipay.mobile.artvc.log;

public interface Logger {

    public int v(String tag, String msg);
    public int d(String tag, String msg);
    public int i(String tag, String msg);
    public int w(String tag, String msg);
    public int e(String tag, String msg, Throwable e);
    public int e(String tag, String msg);

}
