// Stand-in for the transport SDK's network-quality service. No quality probes run here, so the level
// stays 0 (not measured).
package com.alipay.mobile.common.transport.monitor.networkqos;

public final class AlipayQosService {
    private static final AlipayQosService INSTANCE = new AlipayQosService();

    private AlipayQosService() {
    }

    public static AlipayQosService getInstance() {
        return INSTANCE;
    }

    public int getQosLevel() {
        return 0;
    }
}
