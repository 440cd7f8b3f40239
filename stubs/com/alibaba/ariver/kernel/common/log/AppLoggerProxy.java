// Stand-in for the mini-app kernel's app-log sink contract (the host's proxy writes the logs).
package com.alibaba.ariver.kernel.common.log;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface AppLoggerProxy extends Proxiable {
    void log(BaseAppLog appLog);

    int getQosLevel();

    String getBizType();
}
