// Stand-in for the media SDK's log sink contract.
package com.alipay.xmedia.serviceapi.log;

public interface APMLogger {
    void d(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable throwable);

    void i(String tag, String msg);

    void p(String tag, String msg);

    void v(String tag, String msg);

    void w(String tag, String msg);
}
