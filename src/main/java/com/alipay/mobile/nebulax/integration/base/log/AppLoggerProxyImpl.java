/*
 * Adapts the kernel's app logger to the host. Each log is written at debug level under
 * "NebulaAppLog" in its String.valueOf form, so a null log prints "null". The QoS level comes from
 * AlipayQosService, and the business type is the constant "Nebula".
 */
package com.alipay.mobile.nebulax.integration.base.log;

import com.alibaba.ariver.kernel.common.log.AppLoggerProxy;
import com.alibaba.ariver.kernel.common.log.BaseAppLog;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.common.transport.monitor.networkqos.AlipayQosService;

public class AppLoggerProxyImpl implements AppLoggerProxy {

    @Override
    public void log(BaseAppLog appLog) {
        RVLogger.d("NebulaAppLog", String.valueOf(appLog));
    }

    @Override
    public int getQosLevel() {
        return AlipayQosService.getInstance().getQosLevel();
    }

    @Override
    public String getBizType() {
        return "Nebula";
    }

}
