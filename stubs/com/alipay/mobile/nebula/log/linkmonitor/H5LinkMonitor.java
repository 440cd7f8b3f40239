// Stand-in for the H5 container's link monitor of a session (no member is called here).
package com.alipay.mobile.nebula.log.linkmonitor;

public interface H5LinkMonitor {
}
