// Stand-in for the H5 container's event service: a proxy to an interface served by the main process.
package com.alipay.mobile.h5container.service;

public interface H5EventHandlerService {
    <T> T getIpcProxy(Class<T> type);
}
