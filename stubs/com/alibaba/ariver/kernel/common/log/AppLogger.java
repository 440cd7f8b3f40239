// Stand-in for the mini-app kernel's app logger: hands an entry to the host's log sink (AppLoggerProxy), if one is set.
package com.alibaba.ariver.kernel.common.log;

import com.alibaba.ariver.kernel.common.RVProxy;

public final class AppLogger {
    private AppLogger() {
    }

    public static void log(BaseAppLog appLog) {
        AppLoggerProxy proxy = RVProxy.get(AppLoggerProxy.class);
        if (proxy != null) {
            proxy.log(appLog);
        }
    }
}
