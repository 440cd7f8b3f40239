// Stand-in for the container's UC web core provider contract (none registered here).
package com.alipay.mobile.nebula.provider;

public interface H5UCProvider {
    String getWebViewCoreSoPath();
}
