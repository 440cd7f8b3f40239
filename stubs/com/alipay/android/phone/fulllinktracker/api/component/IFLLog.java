// Stand-in for the full-link tracker's log contract.
package com.alipay.android.phone.fulllinktracker.api.component;

public interface IFLLog {
    void d(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg, Throwable t);
}
