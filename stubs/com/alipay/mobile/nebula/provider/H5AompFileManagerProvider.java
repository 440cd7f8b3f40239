// Stand-in for the H5 container's provider interface of the mini-app file manager.
package com.alipay.mobile.nebula.provider;

import com.alipay.mobile.nebula.performance.TinyLocalStorageCallback;

public interface H5AompFileManagerProvider {
    void getTinyLocalStorage(String appId, TinyLocalStorageCallback callback);
}
