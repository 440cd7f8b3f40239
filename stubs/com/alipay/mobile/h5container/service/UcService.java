// Stand-in for the container's UC web core service contract (none registered here).
package com.alipay.mobile.h5container.service;

public interface UcService {
    void init(boolean sync);
}
