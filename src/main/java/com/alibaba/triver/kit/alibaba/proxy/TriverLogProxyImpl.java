/*
 * Routes Ariver log calls to the TLog adapter, prefixing every tag with the module name, so tag
 * "Foo" is logged as "Triver.Foo"; debug and d both go to the debug level.
 */
package com.alibaba.triver.kit.alibaba.proxy;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.taobao.tlog.adapter.AdapterForTLog;

public class TriverLogProxyImpl implements RVLogger.Proxy {

    public static final String TLOG_MODULE = "Triver";

    @Override
    public void debug(String tag, String msg) {
        AdapterForTLog.logd(TLOG_MODULE + "." + tag, msg);
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        AdapterForTLog.loge(TLOG_MODULE + "." + tag, msg, tr);
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        AdapterForTLog.logw(TLOG_MODULE + "." + tag, msg, tr);
    }

    @Override
    public void d(String tag, String msg) {
        AdapterForTLog.logd(TLOG_MODULE + "." + tag, msg);
    }
}
