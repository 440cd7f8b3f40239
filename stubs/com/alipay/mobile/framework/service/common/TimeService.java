// Stand-in for the framework's server-time service: the device clock (no server here).
package com.alipay.mobile.framework.service.common;

public class TimeService {
    public long getServerTime() {
        return System.currentTimeMillis();
    }
}
